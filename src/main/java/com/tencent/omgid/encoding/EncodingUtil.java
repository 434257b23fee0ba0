/*
 * RC4-transforms byte arrays with a key from ApkInstaller's app secret, falling back to the app
 * key and then to a fixed literal when each is empty. Because RC4 is its own inverse and the
 * keystream is rebuilt from the same key on every call, encrypt, decrypt and decryptRc4 run
 * identical code.
 */
package com.tencent.omgid.encoding;

import android.util.Base64;

import com.tencent.omgid.ApkInstaller;

import java.io.UnsupportedEncodingException;

/**
 * 与ID服务通信和本地保存用的RC4加解密，密钥为应用的appSecret。
 */
public class EncodingUtil {

	/**
	 * 加密后转成Base64文本。
	 */
	public static String encode(byte[] data) throws UnsupportedEncodingException {
		// Base64 without line breaks, so the result fits on one line of text.
		return new String(Base64.encode(encrypt(data), Base64.NO_WRAP), "utf-8");
	}

	public static byte[] encrypt(byte[] data) {
		return rc4(data, key());
	}

	public static byte[] decrypt(byte[] data) {
		return rc4(data, key());
	}

	public static byte[] decryptRc4(byte[] data) {
		return rc4(data, key());
	}

	private static byte[] key() {
		String secret = ApkInstaller.getAppSecret();
		if (secret.length() == 0) {
			secret = ApkInstaller.getAppKey();
		}
		if (secret.length() == 0) {
			secret = "omgid";
		}
		try {
			return secret.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			return secret.getBytes();
		}
	}

	private static byte[] rc4(byte[] data, byte[] key) {
		// Null data passes through as null without building the key schedule.
		if (data == null) {
			return null;
		}
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int k = 0, i = 0, j = 0; k < data.length; k++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return out;
	}
}
