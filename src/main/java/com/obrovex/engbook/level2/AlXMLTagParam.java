/*
 * Serializable tag parameter: int positions, an int name, and a final value builder that can be
 * changed but not replaced.
 */
package com.obrovex.engbook.level2;

import java.io.Serializable;

public class AlXMLTagParam implements Serializable {
    public int start;
    public int end;
    public int name;
    final public StringBuilder value = new StringBuilder();
}
