package com.obrovex.engbook.util;

/** One font family the engine knows. */
public class AlOneFont {
	public String aName;
	public boolean isSystem;
}
