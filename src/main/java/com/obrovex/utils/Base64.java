package com.obrovex.utils;

import java.io.IOException;

/**
 * Base64 of the standard alphabet. options 16 (the only value callers pass) means one line
 * without breaks, as an HTTP header needs; no other option changes the output. Declared to throw
 * IOException as the callers expect of a stream-based encoder; this one never does.
 */
public class Base64 {

    public static String encodeBytes(byte[] source, int options) throws IOException {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
