package com.obrovex.engbook.util;

/** Reader preferences a format applies while it builds paragraphs. */
public class AlPreferenceOptions {

	/** The property words of a plain text paragraph (prop2 bits 48..55: default size/interline class). */
	public static class AlParProps {
		public long p_prop_2 = 0;
	}

	public final AlParProps defTextPar = new AlParProps();
}
