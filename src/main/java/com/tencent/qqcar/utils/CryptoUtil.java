package com.tencent.qqcar.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of request parameters.
 */
public class CryptoUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Encrypts the UTF-8 bytes of text with the DES key made from key, using the given
     * transformation (for example "DES/ECB/PKCS5Padding"). Returns null when encryption fails.
     */
    public static byte[] encrypt(String key, String text, String transformation) {
        if (key == null || text == null) {
            return null;
        }
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(key.getBytes(UTF8)));
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return cipher.doFinal(text.getBytes(UTF8));
        } catch (Exception e) {
            LogUtil.handleException(e);
            return null;
        }
    }
}
