package com.torbedor.iReader.util;

import java.security.MessageDigest;

/** MD5 digests as lower-case hex text. */
public final class Md5Util {
    private Md5Util() {
    }

    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; null when text is null. */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
