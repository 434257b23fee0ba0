/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding, using key and IV constants, and hashes
 * files with MD5. encryptUserData pads the text with '&' to a multiple of 8 characters and
 * encrypts it through encode. It then puts a byte of value 1 in front and Base64-encodes the
 * result with no line wraps. encode and decode return null on any failure, and in that case
 * encryptUserData returns the padded plaintext instead.
 */
package com.tencent.tads.utility;

import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptUtil
{
	public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";
    private static final String DES_IV = "12345678";
    private static final String DES_PASSWORD = "DES_KEY_PLACEHOLDER";

    /**
     * The padding counts chars, not bytes. For example, 13 chars give 13 % 8 = 5 and 3 '&' are
     * added to reach 16, while 16 chars give a pad of 8, which is skipped. PKCS5 then still adds a
     * full block, so 16 bytes of input become 24 bytes of ciphertext, 25 with the prefix, and 36
     * Base64 characters. A null argument throws at length().
     */
    public static String encryptUserData(String data)
    {
        int len = data.length();
        int playload = 8 - len % 8;
        if(playload < 8)
        {
            StringBuilder dataBuilder = new StringBuilder(data);
            for(int i = 0; i < playload; i++)
                dataBuilder.append("&");

            data = dataBuilder.toString();
        }
        byte dataByte[] = null;
        try
        {
            // The literal arguments are the same values as the DES_PASSWORD and DES_IV constants;
            // getBytes uses the platform default charset.
            dataByte = encode("DES_KEY_PLACEHOLDER", "12345678", data.getBytes());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // On failure dataByte stays null, so the returned string is the padded plaintext, not
        // Base64.
        if(dataByte != null)
        {
            byte IV[] = new byte[dataByte.length + 1];
            // The output is the ciphertext with a single byte of value 1 in front; decode does not
            // remove this byte, so a reader must strip it after Base64 decoding.
            IV[0] = (byte)1;
            System.arraycopy(dataByte, 0, IV, 1, dataByte.length);
            data = Base64.encodeToString(IV, Base64.NO_WRAP);
        }
        return data;
    }

    /**
     * DESKeySpec uses the first 8 bytes of the password and throws if there are fewer, and the IV
     * must be exactly 8 bytes or init throws. Each exception is logged and yields null. The DES_IV
     * parameter shadows the class constant.
     */
    public static byte[] encode(String password, String DES_IV, byte[] data)
    {
        byte cipherData[] = null;
        if(password != null && DES_IV != null && data != null)
            try
            {
                DESKeySpec dks = new DESKeySpec(password.getBytes());
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                Key secretKey = keyFactory.generateSecret(dks);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec(DES_IV.getBytes());
                AlgorithmParameterSpec paramSpec = iv;
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
                cipherData = cipher.doFinal(data);
            }
            catch(Exception e)
            {
            	SLog.e(e.getMessage());
            }
        return cipherData;
    }

    /**
     * Mirrors encode with DECRYPT_MODE. A wrong key, IV or corrupt input fails the padding check
     * and yields null. The result still carries any '&' padding added by encryptUserData.
     */
    public static byte[] decode(String password, String DES_IV, byte[] data)
    {
        byte decryptedData[] = null;
        if(password != null && DES_IV != null && data != null)
            try
            {
                DESKeySpec dks = new DESKeySpec(password.getBytes());
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                Key secretKey = keyFactory.generateSecret(dks);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec(DES_IV.getBytes());
                AlgorithmParameterSpec paramSpec = iv;
                cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
                decryptedData = cipher.doFinal(data);
            }
            catch(Exception e)
            {
            	SLog.e(e.getMessage());
            }
        return decryptedData;
    }
    
    /**
     * Reads the file in 1024-byte chunks into an MD5 digest and returns it as hex through
     * Utils.toHexString with no separator. It returns null for anything that is not a regular file
     * or when a read fails, and a null file throws.
     */
    public static String toMd5(File file)
    {
        byte buffer[] = new byte[1024];
        String hashValue = null;
        if(file.isFile())
        {
            MessageDigest digest;
            int len;
            FileInputStream in = null;
            try
            {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                do
                {
                    len = in.read(buffer, 0, 1024);
                    if(len == -1)
                    {
                        // The stream is closed here on normal end of file; the catch below closes
                        // it on the error path.
                        in.close();
                        break;
                    }
                    digest.update(buffer, 0, len);
                } while(true);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                try { if (in != null) in.close(); } catch(Exception ioe) { }
                return hashValue;
            }
            byte bt[] = digest.digest();
            hashValue = Utils.toHexString(bt,"");
        }
        return hashValue;
    }
}
