package com.obrovex.utils;

/**
 * Base64 of the standard alphabet. options 16 (the only value callers pass) means one line
 * without breaks, as an HTTP header needs; no other option changes the output.
 */
public class Base64 {

    public static String encodeBytes(byte[] source, int options) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
