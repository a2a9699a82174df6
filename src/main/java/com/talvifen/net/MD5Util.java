package com.talvifen.net;

import java.security.MessageDigest;

/**
 * MD5 of a text as lower-case hex, for the request signatures.
 */
public class MD5Util {

    /** The text's bytes in the charset (the platform's when empty or null) hashed with MD5. */
    public static String MD5Encode(String origin, String charsetName) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = charsetName == null || charsetName.length() == 0
                    ? origin.getBytes() : origin.getBytes(charsetName);
            byte[] digest = md.digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
