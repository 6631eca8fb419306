/*
 * Encrypts and decrypts with triple DES in CBC mode with PKCS5 padding, and wraps both directions
 * in Base64 for strings. The key is the seed's bytes in the platform default charset, and the IV
 * is fixed and identical in both directions, so decrypt reverses encrypt only with the same seed.
 * Every failure is swallowed and returns null.
 */
package cn.m4399.operate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesEdeCipher {

    private static String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

    public static byte[] encrypt(String seed, byte[] clear) {
        byte[] rawKey = null;
        byte[] result = null;
        try {
            // The seed's byte length must be one the DESede key accepts, such as 24; otherwise
            // init throws and null is returned.
            rawKey = seed.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "DESede");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            result = cipher.doFinal(clear);
        } catch (Exception e) {
        }
        return result;
    }

    public static byte[] decrypt(String seed, byte[] encrypted) {
        byte[] rawKey = null;
        byte[] result = null;
        try {
            rawKey = seed.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "DESede");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            result = (cipher.doFinal(encrypted));
        } catch (Exception e) {
        }
        return result;
    }

    public static String encryptString(String seed, String plain) {
        String result = null;
        try {
            result = Base64Codec.encode(encrypt(seed, plain.getBytes()));
        } catch (Exception e) {}
        return result;
    }

    public static String decryptString(String seed, String coded) {
        String result = null;
        try {
            byte[] original = decrypt(seed, Base64Codec.decode(coded));
            // When decrypt returns null, new String throws a NullPointerException, which is
            // caught, so the result stays null.
            result = new String(original);
        } catch (Exception e) {}
        return result;
    }

}
