/*
 * Loads the native GameHelper library on first use of the class and exposes its native entry
 * points, plus two Java helpers that delegate to CodecHelper.
 */
package cn.elreza.tv.gamebox.jni;

import android.content.Context;

import cn.elreza.codec.util.CodecHelper;

/**
 * 游戏JNI执行类
 */
public class JNIGameHelper {

    // Load the native library
    static {
        System.loadLibrary("GameHelper");
    }

    public static native String key(Context context, String key);

    public static native int memoryClean(int mode);

    public static native void stopMemoryClean();

    public static String peri(byte[] value) {
        return CodecHelper.bytesToString(value);
    }

    /**
     * Any exception from the transform is printed and swallowed, so the caller gets an empty
     * string.
     */
    public static String beast(String data, String key) {
        String result = "";
        try {
            result = CodecHelper.transform(data, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
