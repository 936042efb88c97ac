package com.obrovex.libservice;

/**
 * Older name of the library browser state, kept for the callers that use it.
 */
public class LibraryState extends LibraryStateSimple {
}
