/*
 * Produces the Base64 text that DesUtil returns for cipher text; ApiClient removes the spaces it
 * inserts before sending the sign.
 */
package com.drarodor.util;

public class Base64Lines {
	
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();
	
	// Base64编码, 每15组(60个字符)后插入一个空格
	public static String encodeWrapped(byte[] bytesIn) {
        int iOff = 0;
        // bytesIn must not be null; an empty array gives an empty string.
        int iLen = bytesIn.length;
        StringBuffer result = new StringBuffer(bytesIn.length * 3 / 2);
        int ip = iOff;
        int iEnd = iOff + iLen;
        int count=0;
        while (ip <= iEnd - 3) {
            int i0 = bytesIn[ip++] & 0xff;
            int i1 = bytesIn[ip++] & 0xff;
            int i2 = bytesIn[ip++] & 0xff;
            int o0 = i0 >> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >> 6);
            int o3 = i2 & 0x3f;
            result.append(ALPHABET[o0 & 0x3f]);
            result.append(ALPHABET[o1 & 0x3f]);
            result.append(ALPHABET[o2 & 0x3f]);
            result.append(ALPHABET[o3 & 0x3f]);
            // count is compared before it is incremented, so the space follows the 15th group,
            // every 60 characters; an input whose length is a nonzero multiple of 45 bytes ends
            // with a space.
            if(count++ >= 14){
            	result.append(" ");
            	count = 0;
            }
        }
        // Two leftover bytes give three characters and '='; one gives two characters and "==".
        if (ip == iEnd - 2) {
            int i0 = bytesIn[ip++] & 0xff;
            int i1 = bytesIn[ip++] & 0xff;
            int o0 = i0 >> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >> 4);
            int o2 = ((i1 & 0xf) << 2);
            result.append(ALPHABET[o0 & 0x3f]);
            result.append(ALPHABET[o1 & 0x3f]);
            result.append(ALPHABET[o2 & 0x3f]);
            result.append("=");
        } else if (ip == iEnd - 1) {
            int i0 = bytesIn[ip++] & 0xff;
            int o0 = i0 >> 2;
            int o1 = ((i0 & 3) << 4);
            result.append(ALPHABET[o0 & 0x3f]);
            result.append(ALPHABET[o1 & 0x3f]);
            result.append("==");
        }
        return result.toString();
    }
}
