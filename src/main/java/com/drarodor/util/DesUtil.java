/*
 * Builds a DES key from the UTF-8 bytes of a key string, encrypts the UTF-8 bytes of value and
 * returns Base64Lines text, which ApiClient uses as its sign. Every crypto failure propagates to
 * the caller as a checked exception.
 */
package com.drarodor.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
	private static byte[] SAMPLE_BYTES = new byte[] {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};
	private static final byte[] EMPTY_BYTES = "".getBytes();
	
	 // DES加密后做Base64编码, value为空时返回null
	 public static String encryptDes(final String value, String key) throws UnsupportedEncodingException,
	                                                                         InvalidKeyException,
	                                                                         NoSuchAlgorithmException,
	                                                                         InvalidKeySpecException,
	                                                                         BadPaddingException,
	                                                                         IllegalBlockSizeException,
	                                                                         NoSuchPaddingException {
	        // "".equals(null) is false, so the null check after it is reached without throwing.
	        if ("".equals(value) || value == null) {
	            return null;
	        }
	        final SecureRandom sr = new SecureRandom();
	        // DESKeySpec reads only the first 8 bytes of the encoded key.
	        final DESKeySpec dks = new DESKeySpec(key.getBytes("utf-8"));
	        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
	        final SecretKey key2 = keyFactory.generateSecret(dks);
	        // With only "DES" given, the mode and padding are the provider's defaults, so output
	        // can differ between providers.
	        final Cipher cipher = Cipher.getInstance("DES");
	        cipher.init(Cipher.ENCRYPT_MODE, key2, sr);
	        final byte data[] = value.getBytes("utf-8");
	        byte[] encryptedData = cipher.doFinal(data);
	        // The spaces Base64Lines inserts stay in the returned string; ApiClient strips them.
	        return Base64Lines.encodeWrapped(encryptedData);
	    }

}
