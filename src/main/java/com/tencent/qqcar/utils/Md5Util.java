/*
 * Computes the MD5 digest of a byte array as a 32-character uppercase hexadecimal string.
 */
package com.tencent.qqcar.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5Hex(byte[] data) {
        // Null or empty input gives "", which is also the value returned when MD5 is unavailable.
        if (data == null || data.length == 0) {
            return "";
        }
        try {
            MessageDigest messageDigest;
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(data);
            byte[] m = messageDigest.digest();

            StringBuilder hexBuilder = new StringBuilder();

            for (byte b : m) {
                // Masking to 0..255 avoids negative values: byte -1 gives "ff", and byte 10 gives
                // "a", which is padded to "0a".
                String info = Integer.toHexString(b & 0xFF);
                while (info.length() < 2) {
                    info = "0" + info;
                }
                hexBuilder.append(info);
            }
            // Uppercasing turns a digest starting "0aff" into "0AFF".
            return hexBuilder.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
