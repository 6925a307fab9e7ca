package cn.elreza.ko.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识工具
 */
public class DeviceBasicUtils {

    /**
     * The preference key for the made id, so the same id comes back on later launches until app
     * data is cleared.
     */
    private static final String SP_KEY_INSTALL_ID = "ko_install_id";

    /**
     * ANDROID_ID, or an id made once for this install when the device gives none.
     */
    public static String getUDID(Context pContext) {
        String androidId = Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? getInstallId(pContext) : androidId;
    }

    /**
     * The IMEI, or the UDID when the device gives none or it may not be read.
     */
    public static String getDeviceId(Context pContext) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager == null ? null : manager.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        return TextUtils.isEmpty(imei) ? getUDID(pContext) : imei;
    }

    /**
     * Synchronized so two first callers cannot each make and store a different id.
     */
    private static synchronized String getInstallId(Context pContext) {
        String id = SharedPreferenceUtils.getString(pContext, SP_KEY_INSTALL_ID, "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID without its dashes, so always 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPreferenceUtils.setString(pContext, SP_KEY_INSTALL_ID, id);
        }
        return id;
    }
}
