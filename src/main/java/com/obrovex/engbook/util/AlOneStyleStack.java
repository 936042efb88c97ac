package com.obrovex.engbook.util;

/**
 * The property words of one open tag: paragraph (low 32 bits = char style, 1 bold, 2 italic),
 * prop1, prop2, prop3, and the tag (hash of its name) and class that opened it.
 */
public class AlOneStyleStack {
	public int tag;
	public String cls;
	public long paragraph;
	public long prop1;
	public long prop2;
	public long prop3;

	public void copyFrom(AlOneStyleStack s) {
		paragraph = s.paragraph;
		prop1 = s.prop1;
		prop2 = s.prop2;
		prop3 = s.prop3;
	}
}
