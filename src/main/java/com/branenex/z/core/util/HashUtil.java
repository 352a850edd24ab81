package com.branenex.z.core.util;

import java.security.MessageDigest;

/**
 * Request signatures: the MD5 of the text's UTF-8 bytes as lower-case hex.
 */
public class HashUtil {

    public static String hash(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
