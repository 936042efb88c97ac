package com.obrovex.engbook.level2;

/** Collects the text of a heading or a description value while state_special_flag is set. */
public class AlSpecialText {
	public final StringBuilder buff = new StringBuilder();
	public boolean isTitle0;
	public boolean isTitle1;

	public void add(char c) {
		buff.append(c);
	}

	public void clear() {
		buff.setLength(0);
	}
}
