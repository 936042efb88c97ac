package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

/**
 * One received chunk of a thumbnail: sz valid bytes of data.
 */
public class ThumbStorage {
    public byte[] data;
    public int sz;
}
