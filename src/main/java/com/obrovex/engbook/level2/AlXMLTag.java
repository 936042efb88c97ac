package com.obrovex.engbook.level2;

import java.util.ArrayList;

/**
 * The tag just read by the tokenizer: tag is the hash of its lower-case name without a namespace
 * prefix ("l:href" gives the hash of "href"), closed is true for an end tag, start_pos the source
 * offset of its '<'. Attribute names are hashed the same way.
 */
public class AlXMLTag {
	public int tag;
	public boolean closed;
	public boolean ended;
	public int start_pos;
	public int end_pos;
	public String name;
	public int aCount;
	public final ArrayList<AlXMLTagParam> attr = new ArrayList<>();

	public StringBuilder getATTRValue(int hash) {
		for (int i = 0; i < aCount; i++)
			if (attr.get(i).name == hash)
				return attr.get(i).value;
		return null;
	}

	public String getATTR(String n) {
		StringBuilder s = getATTRValue(n.hashCode());
		return s == null ? null : s.toString();
	}

	void clear() {
		aCount = 0;
		closed = ended = false;
		tag = 0;
		name = null;
	}

	AlXMLTagParam addAttr(int hash) {
		if (aCount == attr.size())
			attr.add(new AlXMLTagParam());
		AlXMLTagParam p = attr.get(aCount++);
		p.name = hash;
		p.value.setLength(0);
		return p;
	}
}
