package com.obrovex.engbook.allstyles;

import java.util.ArrayList;

/** The declarations of one CSS rule: property names (lower case) and their values. */
public class AlOneCSSPair {
	public final ArrayList<String> name = new ArrayList<>();
	public final ArrayList<String> value = new ArrayList<>();

	public void clear() {
		name.clear();
		value.clear();
	}

	public void add(String n, String v) {
		name.add(n);
		value.add(v);
	}

	public void addAll(AlOneCSSPair p) {
		name.addAll(p.name);
		value.addAll(p.value);
	}

	public int size() {
		return name.size();
	}
}
