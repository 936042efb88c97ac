package com.obrovex.readbase;

/**
 * Last reading time and percent of one book, from the recent table.
 */
public class FileLastReadItem {
    public long date;
    public float percent;
}
