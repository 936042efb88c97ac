package com.obrovex.engbook.allstyles;

import java.util.HashMap;

/**
 * One parsed style sheet: its rules by selector. Keys: a tag's name hash (tag), ".cls" (class),
 * tag hash + ".cls" (tag.class).
 */
public class AlSetCSS {
	public String name;
	public final AlCSSHtml owner;
	public final HashMap<Integer, AlOneCSSPair> tags = new HashMap<>();
	public final HashMap<String, AlOneCSSPair> classes = new HashMap<>();

	public AlSetCSS(AlCSSHtml owner) {
		this.owner = owner;
	}

	AlOneCSSPair forTag(int hash, boolean create) {
		AlOneCSSPair p = tags.get(hash);
		if (p == null && create)
			tags.put(hash, p = new AlOneCSSPair());
		return p;
	}

	AlOneCSSPair forClass(String key, boolean create) {
		AlOneCSSPair p = classes.get(key);
		if (p == null && create)
			classes.put(key, p = new AlOneCSSPair());
		return p;
	}
}
