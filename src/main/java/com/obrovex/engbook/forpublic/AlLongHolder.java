/*
 * Mutable holder for one long; the field is volatile, so writes are visible to other threads.
 */
package com.obrovex.engbook.forpublic;

public class AlLongHolder{
    
    public volatile long value = 0;
    public AlLongHolder(long val)
    {
        this.value = val;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
