package com.obrovex.engbook.level2;

/** A paragraph style: the four paragraph words (v_0..v_3 as in AlOneParagraph prop0..prop3). */
public class AlOneDOCX_STYLE {
	public static class Prop {
		public long v_0, v_1, v_2, v_3;
	}

	public final Prop prop = new Prop();
}
