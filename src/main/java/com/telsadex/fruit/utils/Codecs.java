/*
 * Converts bytes to lowercase hex and back, and strings to and from UTF-8.
 */
package com.telsadex.fruit.utils;

import java.nio.charset.StandardCharsets;

public class Codecs {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static byte[] fromHex(String hex) {
		// An odd length drops the last character.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; ++i) {
			// parseInt reads two digits as 0 to 255, and the cast turns 255 into -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static String toHex(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; ++i) {
			// The mask clears the sign bits that >> copies from a negative byte, so -1 gives ff.
			chars[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0F];
			chars[2 * i + 1] = DIGITS[bytes[i] & 0x0F];
		}
		return new String(chars);
	}

	public static String newString(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static byte[] getBytes(String string) {
		return string.getBytes(StandardCharsets.UTF_8);
	}

}
