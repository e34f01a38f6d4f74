/*
 * Encodes in standard Base64 with '=' padding. encodeBytes sizes the output first, fills whole
 * 3-byte groups from the front and writes any padded final group into the last four slots.
 */
package com.drarodor.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 手机 Base64编码算法实现
 */
public class Base64Codec {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Each alphabet character maps to its 6-bit value and '=' maps to 0; every other byte stays
	 * -1.
	 */
	private static final int[] DECODE_TABLE = new int[256];

	// 初始化解码表
	static {
		Arrays.fill(DECODE_TABLE, -1);
		for (int i = 0, iS = ALPHABET.length; i < iS; i++) {
			DECODE_TABLE[ALPHABET[i]] = i;
		}
		DECODE_TABLE['='] = 0;
	}

	/**
	 * 按UTF-8取字节后做Base64编码, 失败时返回null
	 */
	public static final String encode(String string) {
		String encoded = null;
		try {
			encoded = new String(encodeBytes(string.getBytes("UTF-8"), false));
		} catch (UnsupportedEncodingException uue) {
			System.err.println("Base64 encoding error: " + uue.getMessage());
			uue.printStackTrace();
		}
		return encoded;
	}

	/**
	 * Base64编码, breakLines为true时每76个字符插入回车换行
	 */
	public static final char[] encodeBytes(byte[] source, boolean breakLines) {
		int len = source == null ? 0 : source.length;
		if (len == 0) {
			return new char[0];
		}
		final int len43 = (len / 3) * 3;
		// Four characters per started group of three bytes: 5 bytes give len43 = 3 and outLen = 8.
		final int outLen = (((len - 1) / 3) + 1) << 2;
		// Two extra slots per CRLF between 76-character lines, so an outLen of 152 gives 154.
		final int encodedLen = outLen + (breakLines ? (((outLen - 1) / 76) << 1) : 0);
		final char dest[] = new char[encodedLen];
		int d = 0;
		int e = 0;
		int len2 = encodedLen - 1;
		int lineLength = 0;
		for (; d < len43; d += 3) {
			int pad = (((source[d] & 0xff) << 16)) | (((source[d + 1] & 0xff) << 8) | (source[d + 2] & 0xff));
			dest[e++] = ALPHABET[(pad >>> 18) & 0x3f];
			dest[e++] = ALPHABET[(pad >>> 12) & 0x3f];
			dest[e++] = ALPHABET[(pad >>> 6) & 0x3f];
			dest[e++] = ALPHABET[pad & 0x3f];
			// 19 groups fill a 76-character line; the e check keeps a break from being written at
			// the very end.
			if (breakLines && (++lineLength == 19) && e < encodedLen - 2) {
				dest[e++] = '\r';
				dest[e++] = '\n';
				lineLength = 0;
			}
		}
		int left = len - len43;
		if (left > 0) {
			// Leftover bytes fill 18 bits: the single byte 'M' (77) gives a pad of 78848, which
			// encodes as 'T', 'Q' and "==".
			int pad = ((source[len43] & 0xff) << 10) | (left == 2 ? ((source[len - 1] & 0xff) << 2) : 0);
			dest[len2 - 3] = ALPHABET[pad >> 12];
			dest[len2 - 2] = ALPHABET[(pad >>> 6) & 0x3f];
			dest[len2 - 1] = (left == 2) ? ALPHABET[pad & 0x3f] : '=';
			dest[len2] = '=';
		}
		return dest;
	}
}
