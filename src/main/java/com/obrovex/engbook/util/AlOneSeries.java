package com.obrovex.engbook.util;

/** A series name and the book's number in it (below 0 = no number). */
public class AlOneSeries {
	public String name = null;
	public float num = -1;
}
