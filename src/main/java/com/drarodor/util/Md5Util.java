/*
 * Produces the digest that ApiClient joins with a timestamp before encrypting it into the request
 * sign.
 */
package com.drarodor.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    // 计算摘要并转为大写十六进制字符串, 失败时返回空串
    public static String digestUpper(String message) {
	String result = "";
	try {
	    MessageDigest md = MessageDigest
		    .getInstance("");
	    // getBytes() uses the platform default charset, so non-ASCII messages hash according to
	    // the device encoding.
	    md.update(message.getBytes());
	    result = HexUtil.toHexString(md.digest()).toUpperCase();
	} catch (NoSuchAlgorithmException e) {
	}
	return result;
    }
}
