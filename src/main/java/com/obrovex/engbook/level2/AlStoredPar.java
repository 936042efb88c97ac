/*
 * Serializable holder for a char array and two int counters.
 */
package com.obrovex.engbook.level2;

import java.io.Serializable;

public class AlStoredPar implements Serializable {
    public int size = 0;
    public int length = 0;
    public char [] data = null;
}
