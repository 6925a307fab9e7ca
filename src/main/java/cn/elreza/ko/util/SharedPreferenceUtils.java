/*
 * Stores and reads strings in one private preferences file; setString uses apply, so getString
 * sees the value at once while the disk write happens in the background.
 */
package cn.elreza.ko.util;

import android.content.Context;

/**
 * SharedPreferences读写工具
 */
public class SharedPreferenceUtils {

    private static final String PREFERENCES_NAME = "ko_preferences";

    public static String getString(Context pContext, String pKey, String pDefault) {
        return pContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(pKey, pDefault);
    }

    public static void setString(Context pContext, String pKey, String pValue) {
        pContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(pKey, pValue).apply();
    }
}
