/*
 * Reads the app's own version code and name from the package manager; when the package lookup
 * fails it returns 0 for the code and null for the name.
 */
package cn.elreza.ko.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具
 */
public class AppBasicUtils {

    public static int getVersionCode(Context pContext) {
        PackageInfo info = getPackageInfo(pContext);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context pContext) {
        PackageInfo info = getPackageInfo(pContext);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context pContext) {
        try {
            // Flag 0 asks for the basic package record, which holds both version fields.
            return pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
