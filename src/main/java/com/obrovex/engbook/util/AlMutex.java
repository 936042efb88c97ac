package com.obrovex.engbook.util;

/** A plain monitor object for synchronized blocks. */
public class AlMutex {
}
