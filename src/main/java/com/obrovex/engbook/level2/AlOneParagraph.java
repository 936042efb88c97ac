package com.obrovex.engbook.level2;

import com.obrovex.engbook.util.AlOneStyleStack;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * One paragraph of a book's text, as the formats build it and the engine lays it out.
 * ptext[0..length) are its chars (control chars as AlFormat describes), pstyle[i] the style word of
 * ptext[i]. start is the text position of ptext[0]; positionS/positionE the
 * source range it was read from. The paragraph words are the inherited paragraph (v_0, low 32
 * bits = default char style), prop1, prop2, prop3; AlFormat documents their bits.
 * While a format fills it (AlFormat.e) sizeStart holds the start, style the style of the next char
 * and haveLetter tells whether it has more than spaces.
 */
public class AlOneParagraph extends AlOneStyleStack implements Externalizable {
	public int start;
	public int length;
	public int positionS;
	public int positionE;
	public char[] ptext;
	public long[] pstyle;

	public int sizeStart;
	public boolean haveLetter;
	public long style;
	/** bits of paragraph that the format set itself, kept when the style stack's word is merged in */
	long mask0;
	/** bits of prop1 that the format set itself */
	long mask1;

	public AlOneParagraph() {
		ptext = new char[16];
		pstyle = new long[16];
	}

	public void add(char c) {
		if (length == ptext.length) {
			char[] t = new char[length * 2];
			System.arraycopy(ptext, 0, t, 0, length);
			ptext = t;
			long[] s = new long[length * 2];
			System.arraycopy(pstyle, 0, s, 0, length);
			pstyle = s;
		}
		pstyle[length] = style;
		ptext[length++] = c;
	}

	/** A compact copy for the partition; the builder is then cleared. */
	AlOneParagraph copyAndClear() {
		AlOneParagraph p = new AlOneParagraph();
		p.ptext = new char[length];
		p.pstyle = new long[length];
		System.arraycopy(ptext, 0, p.ptext, 0, length);
		System.arraycopy(pstyle, 0, p.pstyle, 0, length);
		p.length = length;
		p.start = sizeStart;
		p.positionS = positionS;
		p.positionE = positionE;
		p.paragraph = paragraph;
		p.prop1 = prop1;
		p.prop2 = prop2;
		p.prop3 = prop3;
		p.haveLetter = haveLetter;
		length = 0;
		paragraph = prop1 = prop2 = prop3 = mask0 = mask1 = 0;
		haveLetter = false;
		return p;
	}

	/**
	 * At the first char of a paragraph the style stack's top (AlStyleStack.getActualProperties) is
	 * merged in: the words the format set itself since newParagraph() are kept.
	 */
	@Override
	public void copyFrom(AlOneStyleStack s) {
		style = s.paragraph & 0xffffffffL;
		paragraph = (s.paragraph & ~mask0) | paragraph;
		prop1 = (s.prop1 & ~mask1) | prop1;
		prop2 |= s.prop2;
		prop3 |= s.prop3;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(start);
		out.writeInt(length);
		out.writeInt(positionS);
		out.writeInt(positionE);
		out.writeLong(paragraph);
		out.writeLong(prop1);
		out.writeLong(prop2);
		out.writeLong(prop3);
		for (int i = 0; i < length; i++) {
			out.writeChar(ptext[i]);
			out.writeLong(pstyle[i]);
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		start = in.readInt();
		length = in.readInt();
		positionS = in.readInt();
		positionE = in.readInt();
		paragraph = in.readLong();
		prop1 = in.readLong();
		prop2 = in.readLong();
		prop3 = in.readLong();
		ptext = new char[length];
		pstyle = new long[length];
		for (int i = 0; i < length; i++) {
			ptext[i] = in.readChar();
			pstyle[i] = in.readLong();
		}
	}
}
