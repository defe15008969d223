/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex digits,
 * high nibble first.
 */
package com.bellevex.wywy.utils;

import java.security.MessageDigest;

public class MD5Encoder {

    /** 32 位小写 MD5 (UTF-8) */
    public static String encode(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The & 0xf drops the sign the shift copies in: byte -1 (0xff) >> 4 is -1, masked
                // to 15, giving 'f'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
