/*
 * Gathers the CSS declarations that apply to one tag into pending changes and then folds them into
 * one style stack level. add is called once per declaration in cascade order, each call
 * overwriting what an earlier one set, and clear resets the object before the next tag. applyTo
 * writes bits, alignment, size step, font slot and reader color into the level's packed paragraph
 * word, and a page break into prop1. The margin, padding and indent values are only parsed and
 * held here.
 */
package com.obrovex.engbook.allstyles;

import com.obrovex.engbook.level2.AlFormat;
import com.obrovex.engbook.util.AlOneStyleStack;

import java.util.Locale;

/**
 * The computed properties of one tag, gathered from its rules (later ones win) and then written
 * into the style stack's top level.
 */
public class AlCSSControl {
	/** char/paragraph bits to set and to clear */
	public long setBits, clearBits;
	/**
	 * A PAR_* value, written by applyTo only when alignSet is true.
	 */
	public long align;
	public boolean alignSet;
	/** font size step (10% each), relative to the parent unless sizeAbsolute */
	public int sizeStep;
	public boolean sizeSet, sizeAbsolute;
	/**
	 * -1 means no change; otherwise applyTo writes it into the bits from 8 up.
	 */
	public long fontSlot = -1;
	/**
	 * -1 means no change; an unknown color name stores 0, which applyTo still writes.
	 */
	public int readerColor = -1;
	public boolean pageBreak, hidden, keepNext;
	public final AlOneCSSNumberValue marginL = new AlOneCSSNumberValue(), marginR = new AlOneCSSNumberValue(),
		marginT = new AlOneCSSNumberValue(), marginB = new AlOneCSSNumberValue(), indent = new AlOneCSSNumberValue(),
		paddingL = new AlOneCSSNumberValue(), paddingR = new AlOneCSSNumberValue(),
		paddingT = new AlOneCSSNumberValue(), paddingB = new AlOneCSSNumberValue();

	/**
	 * The -1 values must match the >= 0 checks in applyTo, or a cleared object would overwrite the
	 * level's font or color.
	 */
	public void clear() {
		setBits = clearBits = 0;
		align = 0;
		alignSet = sizeSet = sizeAbsolute = false;
		sizeStep = 0;
		fontSlot = -1;
		readerColor = -1;
		pageBreak = hidden = keepNext = false;
		marginL.clear();
		marginR.clear();
		marginT.clear();
		marginB.clear();
		indent.clear();
		paddingL.clear();
		paddingR.clear();
		paddingT.clear();
		paddingB.clear();
	}

	/**
	 * Keeps setBits and clearBits disjoint, so the later declaration wins: italic followed by
	 * normal leaves ST_ITALIC only in clearBits.
	 */
	private void bit(long b, boolean on) {
		if (on) {
			setBits |= b;
			clearBits &= ~b;
		} else {
			clearBits |= b;
			setBits &= ~b;
		}
	}

	/**
	 * One declaration. apply is the format's CSS option byte for the book's own sheets (-1 = the
	 * reader's sheets, all apply): 1 font sizes, 6 vertical margins, 8 horizontal margins,
	 * 0x10 indents, 0x20 alignment.
	 */
	public void add(String n, String v, int apply) {
		// Locale.US keeps the keyword comparisons below independent of the default locale.
		v = v.trim().toLowerCase(Locale.US);
		// Priority is dropped: only the order of add calls decides.
		int imp = v.indexOf("!important");
		if (imp != -1)
			v = v.substring(0, imp).trim();
		switch (n) {
			case "font-weight":
				// Three-digit weights count by their first digit: "700" sets bold, while "400" or
				// "normal" clears it.
				bit(AlFormat.ST_BOLD, v.startsWith("bold") || (v.length() == 3 && v.charAt(0) >= '6' && v.charAt(0) <= '9'));
				break;
			case "font-style":
				bit(AlFormat.ST_ITALIC, v.equals("italic") || v.equals("oblique"));
				break;
			case "text-decoration":
			case "text-decoration-line":
				bit(AlFormat.ST_UNDER, v.contains("underline"));
				bit(AlFormat.ST_STRIKE, v.contains("line-through"));
				break;
			case "vertical-align":
				bit(AlFormat.ST_SUP, v.equals("super") || v.equals("top"));
				bit(AlFormat.ST_SUB, v.equals("sub") || v.equals("bottom"));
				break;
			case "font-family":
				if (v.contains("monospace") || v.contains("courier")) {
					bit(AlFormat.ST_CODE, true);
					fontSlot = 1;
				} else if (v.startsWith("title")) {
					fontSlot = 2;
				} else if (v.startsWith("firstletter")) {
					fontSlot = 3;
				} else if (v.startsWith("custom")) {
					// The digit after "custom" is clamped to 1..4, giving slots 4..7: "custom3"
					// gives 6, a bare "custom" gives 4.
					fontSlot = 3 + Math.max(1, Math.min(4, v.length() > 6 ? v.charAt(6) - '0' : 1));
				} else if (v.startsWith("text")) {
					fontSlot = 0;
				}
				break;
			case "reader-color":
				readerColor = v.equals("text") ? 1 : v.equals("link") ? 2 : v.equals("title") ? 3 : v.equals("firstletter") ? 4 : 0;
				break;
			case "font-size":
				// Each gate below passes when apply is -1 (every option) or when its option bit is
				// set.
				if (apply != -1 && (apply & 1) == 0)
					break;
				fontSize(v);
				break;
			case "text-align":
				if (apply != -1 && (apply & 0x20) == 0)
					break;
				alignSet = true;
				// Any other value, "justify" included, falls through to PAR_JUSTIFY.
				align = v.equals("left") || v.equals("start") ? AlFormat.PAR_LEFT : v.equals("center") ? AlFormat.PAR_CENTER :
					v.equals("right") || v.equals("end") ? AlFormat.PAR_RIGHT : AlFormat.PAR_JUSTIFY;
				break;
			case "text-indent":
				if (apply != -1 && (apply & 0x10) == 0)
					break;
				indent.parse(v);
				break;
			case "margin":
			case "padding": {
				String[] a = v.split("\\s+");
				// CSS shorthand order is top, right, bottom, left: "1em 2em" gives top = bottom =
				// 1em and left = right = 2em.
				String t = a[0], r = a.length > 1 ? a[1] : t, b = a.length > 2 ? a[2] : t, l = a.length > 3 ? a[3] : r;
				boolean m = n.equals("margin");
				// Mask 6 covers both vertical-margin bits, so either one lets top and bottom
				// through.
				if (apply == -1 || (apply & 6) != 0) {
					(m ? marginT : paddingT).parse(t);
					(m ? marginB : paddingB).parse(b);
				}
				if (apply == -1 || (apply & 8) != 0) {
					(m ? marginL : paddingL).parse(l);
					(m ? marginR : paddingR).parse(r);
				}
				break;
			}
			case "margin-top":
			case "margin-bottom":
			case "padding-top":
			case "padding-bottom":
				if (apply != -1 && (apply & 6) == 0)
					break;
				(n.equals("margin-top") ? marginT : n.equals("margin-bottom") ? marginB : n.equals("padding-top") ? paddingT : paddingB).parse(v);
				break;
			case "margin-left":
			case "margin-right":
			case "padding-left":
			case "padding-right":
				if (apply != -1 && (apply & 8) == 0)
					break;
				(n.equals("margin-left") ? marginL : n.equals("margin-right") ? marginR : n.equals("padding-left") ? paddingL : paddingR).parse(v);
				break;
			case "display":
				// Any value other than none clears a hidden set by an earlier declaration.
				hidden = v.equals("none");
				break;
			case "page-break-before":
			case "break-before":
				pageBreak = v.equals("always") || v.equals("page") || v.equals("left") || v.equals("right");
				break;
			case "page-break-after":
			case "break-after":
				// Only "avoid" keeps the next block together; any other value clears the flag.
				keepNext = v.equals("avoid");
				break;
		}
	}

	private void fontSize(String v) {
		sizeSet = true;
		sizeAbsolute = false;
		// Keywords are absolute steps from medium; smaller and larger are ±2 relative to the
		// parent.
		switch (v) {
			case "xx-small": sizeStep = -4; sizeAbsolute = true; return;
			case "x-small": sizeStep = -3; sizeAbsolute = true; return;
			case "small": sizeStep = -2; sizeAbsolute = true; return;
			case "medium": sizeStep = 0; sizeAbsolute = true; return;
			case "large": sizeStep = 2; sizeAbsolute = true; return;
			case "x-large": sizeStep = 5; sizeAbsolute = true; return;
			case "xx-large": sizeStep = 10; sizeAbsolute = true; return;
			case "smaller": sizeStep = -2; return;
			case "larger": sizeStep = 2; return;
		}
		AlOneCSSNumberValue x = new AlOneCSSNumberValue();
		// An unparsable size leaves sizeSet false, so applyTo keeps the inherited size.
		if (!x.parse(v)) {
			sizeSet = false;
			return;
		}
		float f;
		switch (x.tval) {
			case AlOneCSSNumberValue.CSS_PERCENT: f = x.dval / 100f; break;
			case AlOneCSSNumberValue.CSS_EM: f = x.dval; sizeAbsolute = v.endsWith("rem"); break;
			// 12pt counts as 1em.
			case AlOneCSSNumberValue.CSS_PT: f = x.dval / 12f; sizeAbsolute = true; break;
			default: f = x.toEm(); sizeAbsolute = true;
		}
		// Each step is 10%: 150% gives f = 1.5 and step 5; 0.8em gives -2; 18pt gives an absolute
		// 5.
		sizeStep = Math.round((f - 1f) * 10f);
	}

	/** Writes the char/paragraph bits into a style stack level (margins: AlCSSStyles.prepareMargins). */
	public void applyTo(AlOneStyleStack s) {
		s.paragraph = (s.paragraph & ~clearBits) | setBits;
		if (alignSet)
			s.paragraph = (s.paragraph & ~AlFormat.PAR_ALIGN_MASK) | align;
		if (sizeSet) {
			// The step sits as a signed byte in bits 12..19; the byte cast sign-extends it, so a
			// stored -3 reads back as -3.
			int old = (byte) ((s.paragraph >> 12) & 0xff);
			int step = sizeAbsolute ? sizeStep : old + sizeStep;
			// Clamps the result to -9..30 so it fits that byte: an inherited 28 plus a relative 5
			// stores 30.
			step = Math.max(-9, Math.min(30, step));
			s.paragraph = (s.paragraph & ~AlFormat.ST_SIZE_MASK) | (((long) step & 0xff) << 12);
		}
		if (fontSlot >= 0)
			s.paragraph = (s.paragraph & ~AlFormat.ST_FONT_MASK) | (fontSlot << 8);
		if (readerColor >= 0)
			s.paragraph = (s.paragraph & ~AlFormat.ST_COLOR_MASK) | ((long) readerColor << 20);
		if (hidden)
			s.paragraph |= AlFormat.ST_HIDDEN;
		if (keepNext)
			s.paragraph |= AlFormat.PAR_KEEPNEXT;
		// A page break is kept in prop1 rather than in the paragraph bits.
		if (pageBreak)
			s.prop1 |= AlFormat.PROP1_SECTION;
	}
}
