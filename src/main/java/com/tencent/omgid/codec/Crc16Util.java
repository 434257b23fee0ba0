/*
 * Computes a CRC-16 with polynomial 0x1021 and start value 0xFFFF over the UTF-8 bytes of a
 * string, returned as four lowercase hex digits.
 */
package com.tencent.omgid.codec;

import java.io.UnsupportedEncodingException;

/**
 * ID的CRC16(CCITT)校验位：四位小写十六进制。
 */
public class Crc16Util {

	public static String compute(String text) {
		if (text == null) {
			return "";
		}
		byte[] bytes;
		try {
			bytes = text.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		int crc = 0xFFFF;
		for (byte b : bytes) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				if ((crc & 0x8000) != 0) {
					crc = (crc << 1) ^ 0x1021;
				} else {
					crc <<= 1;
				}
			}
			crc &= 0xFFFF;
		}
		// Empty text leaves crc at 0xFFFF and gives "ffff"; null text returned "" earlier.
		return String.format("%04x", crc);
	}
}
