/*
 * Per-slot font settings kept in parallel arrays of length FONT_COUNT, so one index addresses a
 * slot's name, size, style, width and spacing in every array. Serializable, so it can be stored
 * with a profile.
 */
package com.obrovex.engbook.forpublic;

import java.io.Serializable;

/** Fonts of a profile in 8 slots: 0 text, 1 monospace, 2 title, 3 first letter, 4..7 custom. */
public class AlPublicProfileFonts implements Serializable {
	public static final int FONT_COUNT = 8;

	public String[] font_names = new String[FONT_COUNT];
	public float[] font_sizes = new float[FONT_COUNT];
	public boolean[] font_bolds = new boolean[FONT_COUNT];
	public boolean[] font_italics = new boolean[FONT_COUNT];
	public int[] font_widths = new int[FONT_COUNT];
	public int[] font_interlines = new int[FONT_COUNT];
	public int[] font_weight = new int[FONT_COUNT];
	public int[] font_letterspacing = new int[FONT_COUNT];
	/** 5..13, 10 = normal */
	public int[] font_spacewidths = new int[FONT_COUNT];
	public int first_letter_shift = 0;
	public int notes_size = 65;
	public boolean cleartype = true;

	public AlPublicProfileFonts() {
		for (int i = 0; i < FONT_COUNT; i++) {
			// Slots 1..7 keep size 100 while slot 0 is then set to 27; names stay null and bold
			// and italic stay false until a profile fills them.
			font_sizes[i] = 100f;
			font_widths[i] = 100;
			font_interlines[i] = 10;
			font_spacewidths[i] = 10;
		}
		font_sizes[0] = 27f;
	}
}
