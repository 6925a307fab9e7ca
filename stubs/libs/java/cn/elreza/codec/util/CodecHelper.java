/*
 * Stand-in for the game's codec library, which decodes the game's hidden strings and resources.
 * This project decodes none of them, so every call refuses.
 */
package cn.elreza.codec.util;

public class CodecHelper {
    public static String bytesToString(byte[] value) {
        throw new UnsupportedOperationException("the game's codec is not part of this build");
    }

    public static String transform(String data, String key) throws Exception {
        throw new UnsupportedOperationException("the game's codec is not part of this build");
    }
}
