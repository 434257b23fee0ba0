/*
 * Loads an RSA private key from a Base64 PKCS#8 string and encrypts byte arrays with it using
 * PKCS#1 padding. Callers get a PrivateKey from loadPrivateKey, then pass it with the data to
 * rsaEncrypt.
 */
package com.tencent.httpproxy;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaUtils {
    private static String keyAlgorithm = "RSA";

    /**
     * Expects Base64 of a PKCS#8 DER key. A missing algorithm, an invalid key spec or a
     * NullPointerException is rethrown as a plain Exception with a fixed message and without the
     * cause. Other exceptions, such as malformed Base64, propagate unchanged.
     */
    public static PrivateKey loadPrivateKey(String keyStr) throws Exception {
        try {
            byte[] buffer = Base64.decode(keyStr, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory =  KeyFactory.getInstance(keyAlgorithm);
            RSAPrivateKey key = (RSAPrivateKey)keyFactory.generatePrivate(keySpec);
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("\u65e0\u6b64\u7b97\u6cd5");
        } catch (InvalidKeySpecException e) {
            throw new Exception("\u79c1\u94a5\u975e\u6cd5");
        } catch (NullPointerException e) {
            throw new Exception("\u79c1\u94a5\u6570\u636e\u4e3a\u7a7a");
        }
    }

    // Encrypts with the private key; returns null on any failure.
    public static byte[] rsaEncrypt(byte[] data, PrivateKey privateKey) {
        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            // PKCS#1 padding limits input to the key size in bytes minus 11, for example 245 bytes
            // for a 2048-bit key; longer data makes doFinal throw, which yields null.
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
