/*
 * Encrypts and decrypts text with AES in CBC mode under one fixed key and IV, carrying the
 * ciphertext as single-line Base64, and hashes text to lowercase hex MD5. encrypt and decrypt both
 * build their Cipher through cipher(), so the two sides always agree on transformation, key and
 * IV.
 */
package cn.elreza.ko.util;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 协议与本地数据加解密（AES，Base64文本），以及生成缓存文件名的md5
 */
public class EncryptUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * AES accepts only 16-, 24- or 32-byte keys and CBC needs a 16-byte IV; other lengths make
     * cipher() throw at init.
     */
    private static final byte[] KEY = "k0Gam3B0xPr0t0c1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "c4lv1l10-1v-2016".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String pPlain) throws Exception {
        byte[] result = cipher(Cipher.ENCRYPT_MODE).doFinal(pPlain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * Throws for null, for text that is not Base64, and for data this key did not encrypt.
     */
    public static String decrypt(String pEncrypted) throws Exception {
        byte[] result = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(pEncrypted, Base64.NO_WRAP));
        return new String(result, StandardCharsets.UTF_8);
    }

    /**
     * A new Cipher on every call, since a Cipher keeps state between doFinal calls and is not
     * thread-safe.
     */
    private static Cipher cipher(int pMode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(pMode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    public static String md5(String pText) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(pText.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads back to 32 hex digits; a digest
            // starting with 0x00 would otherwise give 30.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
