/*
 * Wraps DES in CBC mode with PKCS5 padding to encrypt and decrypt byte arrays. encryptUserData
 * builds on encode: it pads a string, encrypts it with the class key and IV, adds a one-byte
 * header and returns Base64 text. Also computes a file's MD5 as hex text through
 * Utils.toHexString.
 */
package com.tencent.ads.utility;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptUtil {
    private static final String DES_PASSWORD = "DES_KEY_PLACEHOLDER";
    private static final String DES_IV = "12345678";
    public final static String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    /**
     * DESKeySpec uses the first 8 bytes of the key and needs at least 8; DES in CBC mode needs an
     * IV of exactly 8 bytes. Both come from getBytes in the default charset. Any failure, such as
     * bad padding from a wrong key, is logged and returns null.
     */
    public static byte[] decode(String key, String iv, final byte[] data) {
        if (key == null || iv == null || data == null) {
            return null;
        }
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(dks);

            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec paramSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);

            return cipher.doFinal(data);
        } catch (Exception e) {
            SLog.e(e.getMessage());
        }

        return null;
    }

    /**
     * Mirror of decode in ENCRYPT_MODE; PKCS5 padding rounds the output up to the next multiple of
     * 8 and adds a full block when the input length is already a multiple of 8.
     */
    public static byte[] encode(String key, String iv, final byte[] data) {
        if (key == null || iv == null || data == null)
            return null;
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(dks);

            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec paramSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);

            return cipher.doFinal(data);
        } catch (Exception e) {
            SLog.e(e.getMessage());
        }

        return null;
    }

    public static String encryptUserData(String strIn) {
        // begNum is 8 when the length is already a multiple of 8, and then nothing is appended.
        // Otherwise "&" characters fill up to the next multiple, e.g. 13 chars get 3 to reach 16.
        // The count is in chars, not encoded bytes.
        int begNum = 8 - strIn.length() % 8;
        String strOut = strIn;
        if (begNum < 8) {
            for (int i = 0; i < begNum; i++) {
                strOut = strOut + "&";
            }
        }
        byte[] basedata = null;
        try {
            basedata = EncryptUtil.encode(DES_PASSWORD, DES_IV, strOut.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encryption fails, the input string is returned unchanged, with no header byte.
        if (null == basedata) {
            return strIn;
        }
        final int headerLen = 1;
        byte[] dataWithHeader = new byte[basedata.length + headerLen];
        // Header byte 1 goes before the ciphertext, and the whole array is Base64-encoded without
        // line breaks.
        dataWithHeader[0] = 1;
        System.arraycopy(basedata, 0, dataWithHeader, headerLen, basedata.length);
        return Base64.encodeToString(dataWithHeader, Base64.NO_WRAP);
    }
    
    /**
     * Feeds the file to MD5 in 1024-byte chunks; returns null for anything that is not a regular
     * file and for any read error.
     */
    public static String toMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            try { if (in != null) in.close(); } catch (Exception ioe) { }
            return null;
        }
        return Utils.toHexString(digest.digest(), "");
    }
}
