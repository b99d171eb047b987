/*
 * Hashes a string with MD5 and returns 32 lowercase hex characters, or null for null or empty
 * input.
 */
package com.example.nn20.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private static final String MD5_ALGORITHM = "MD5";

    public static String md5(String input) {
        if (input == null || input.length() == 0) {
            return null;
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(MD5_ALGORITHM);
            // getBytes uses the platform default charset, so non-ASCII input is hashed as encoded
            // by that charset.
            byte[] digestBytes = messageDigest.digest(input.getBytes());
            StringBuilder md5String = new StringBuilder();
            for (byte digestByte : digestBytes) {
                // %02x prints each byte unsigned and zero-padded: -1 becomes ff, 5 becomes 05.
                md5String.append(String.format("%02x", digestByte));
            }
            return md5String.toString();
        } catch (NoSuchAlgorithmException e) {
            KLog.d(5, "MD5 algorithm is not supported", e);
            return null;
        }
    }
}
