/*
 * Parses CSS text into one rule map per sheet and applies the matching declarations to the top
 * level of a style stack. init builds set 0 from the reader's sheet for the format, and each book
 * sheet read later becomes a new set that joins the work set. apply1ClassX and parseTemp gather
 * declarations from set 0 and then from each work-set sheet into one AlCSSControl, apply it to the
 * level, and write margins, indent and paddings as bytes of that level's prop1. The control, the
 * parse scratch and cur are instance state that every call reuses.
 */
package com.obrovex.engbook.allstyles;

import com.obrovex.engbook.level1.AlRandomAccessFile;
import com.obrovex.engbook.level2.AlFormat;
import com.obrovex.engbook.util.AlOneStyleStack;
import com.obrovex.engbook.util.AlStyleStack;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * The CSS of a book: allSets[0] is the reader's sheet for the format, the others the book's own
 * sheets; the work set is the list of sheets that apply to the file now read. apply1ClassX writes
 * a tag's computed style into the style stack's top level.
 */
public class AlCSSStyles {

	public enum CSSHTML_SET {
		fb2, fb3, epub, html, mobi, docx, txt
	}

	/** scratch of the parser */
	protected static class ParseTemp {
		/**
		 * Every parse call clears this scratch first, so a mode 1 result stays valid only until
		 * the next parse.
		 */
		public final AlOneCSSPair css_value = new AlOneCSSPair();

		public void clear() {
			css_value.clear();
		}
	}

	protected AlFormat format = null;
	/**
	 * Code page passed to AlFormat.charsetOf when sheet bytes are decoded; init replaces it.
	 */
	protected int cp4f = 65001;
	protected final ArrayList<AlSetCSS> allSets = new ArrayList<>();
	/**
	 * Index in allSets that parse writes rules into: init sets it to 0, and parseBuffer sets it to
	 * the new set.
	 */
	protected int lastUsedSet = -1;
	/** the format's CSS option byte (see AlCSSControl.add) */
	protected int supportLevel = 0;
	/**
	 * Stays false until init has parsed the reader's sheet; while it is false, apply1ClassX and
	 * parseTemp do nothing.
	 */
	protected boolean enable = false;
	protected final ParseTemp b = new ParseTemp();
	/**
	 * When true, parseFile, parseBuffer and parseTemp return false, so only the reader's sheet
	 * styles the book.
	 */
	public boolean disableExternal = false;

	/**
	 * Indexes of book sheets in the order they were added; the code here adds only indexes 1 and
	 * up, so set 0 is never read twice in one lookup.
	 */
	protected final ArrayList<Integer> workSet = new ArrayList<>();
	private final ArrayList<ArrayList<Integer>> fixedSets = new ArrayList<>();
	private final AlCSSControl control = new AlCSSControl();
	/**
	 * The stack level written by the last apply1ClassX or parseTemp; prepareMargins and setByte
	 * work on it.
	 */
	private AlOneStyleStack cur = null;

	public void init(AlFormat frt, int cpc, CSSHTML_SET cssauto, long styleApply) {
		// The cast keeps only the low 32 bits of styleApply.
		init(frt, cpc, cssauto, (int) styleApply);
	}

	public void init(AlFormat frt, int cpc, CSSHTML_SET cssauto, int styleApply) {
		format = frt;
		cp4f = cpc;
		// Every earlier sheet, work set and fixed set is dropped; set 0 is rebuilt from
		// getReaderCSS, and lastUsedSet = 0 makes parse write into it.
		allSets.clear();
		workSet.clear();
		fixedSets.clear();
		supportLevel = styleApply;
		AlSetCSS s = new AlSetCSS((AlCSSHtml) this);
		s.name = "::default";
		allSets.add(s);
		lastUsedSet = 0;
		String text = AlCSSHtml.getReaderCSS(cssauto);
		parse(0, text);
		enable = true;
	}

	// ------------------------------------------------------------------ parsing

	/** Reads a sheet from the book's container (f an absolute name); false if absent or not wanted. */
	public boolean parseFile(String f, String id, int deflate, int encoding) {
		if (disableExternal || format == null || format.aFiles == null)
			return false;
		// A sheet already read under the same name is put back into the work set instead of being
		// parsed again.
		for (int i = 1; i < allSets.size(); i++)
			if (allSets.get(i).name.equals(f)) {
				addAllUsing2WorkSet(i);
				return true;
			}
		int num = format.aFiles.getExternalFileNum(f);
		if (num < 0)
			return false;
		int size = format.aFiles.getExternalFileSize(num);
		// Empty files and files over 4 MiB (0x400000 bytes) are skipped.
		if (size <= 0 || size > 0x400000)
			return false;
		byte[] buf = new byte[size];
		if (!format.aFiles.fillBufFromExternalFile(num, 0, buf, 0, size))
			return false;
		return parseBuffer(buf, 0, size, f);
	}

	public boolean parseBuffer(byte[] buffer, int offs, int len, String fileid) {
		Charset cs = AlFormat.charsetOf(cp4f);
		return parseBuffer(new StringBuilder(new String(buffer, offs, len, cs)), fileid);
	}

	/** A sheet as text (a style element or a file): a new set that joins the work set. */
	public boolean parseBuffer(StringBuilder sb, String path) {
		if (disableExternal)
			return false;
		AlSetCSS s = new AlSetCSS((AlCSSHtml) this);
		// A sheet with no path is named ::style plus the set count, e.g. ::style3 when three sets
		// exist.
		s.name = path == null ? "::style" + allSets.size() : path;
		allSets.add(s);
		lastUsedSet = allSets.size() - 1;
		parse(0, sb.toString());
		addAllUsing2WorkSet(lastUsedSet);
		return true;
	}

	/**
	 * mode 0: a sheet into allSets[lastUsedSet]; mode 1: declarations only (a style attribute),
	 * returned in b.css_value.
	 */
	protected AlOneCSSPair parse(int mode, byte[] buffer, int offs, int len, int positionStart, String file_id, int isime) {
		return parse(mode, new String(buffer, offs, len, AlFormat.charsetOf(cp4f)));
	}

	private AlOneCSSPair parse(int mode, String text) {
		b.clear();
		// Comments are removed first, so braces or semicolons inside them cannot split rules.
		text = stripComments(text);
		// A style attribute has no selectors, so its whole text is read as one declaration list.
		if (mode == 1) {
			declarations(text, b.css_value);
			return b.css_value;
		}
		AlSetCSS set = allSets.get(lastUsedSet);
		int i = 0, n = text.length();
		while (i < n) {
			// Each pass reads one selector and its block; the loop stops when no '{' is left, so
			// trailing text without a block is ignored.
			int ob = text.indexOf('{', i);
			if (ob == -1)
				break;
			String sel = text.substring(i, ob).trim();
			int cb = text.indexOf('}', ob);
			// A block that is never closed runs to the end of the text.
			if (cb == -1)
				cb = n;
			// The text before '{' can still hold the '}' that closed an @media block, and only
			// what follows it is the selector: in "@media print { p {a:b} } h1 {c:d}" the second
			// selector read is "} h1", which becomes "h1".
			int rb = sel.lastIndexOf('}');
			if (rb != -1)
				sel = sel.substring(rb + 1).trim();
			// An at-rule ended by ';' can come before a real selector in the same span, e.g.
			// "@charset x; p" leaves "p".
			if (sel.startsWith("@")) {
				int semi = sel.lastIndexOf(';');
				if (semi != -1)
					sel = sel.substring(semi + 1).trim();
			}
			// @media and @supports blocks are entered, not skipped: parsing resumes after their
			// '{', so their inner rules are stored as if they always applied.
			if (sel.startsWith("@media") || sel.startsWith("@supports")) {
				i = ob + 1;
				continue;
			}
			// Other at-rule blocks are skipped as far as their first '}'.
			if (sel.startsWith("@")) {
				i = cb + 1;
				continue;
			}
			// The block's declarations are parsed once and copied into the rule of each
			// comma-separated selector.
			AlOneCSSPair decl = new AlOneCSSPair();
			declarations(text.substring(ob + 1, cb), decl);
			for (String one : sel.split(",")) {
				one = one.trim();
				if (one.indexOf('}') != -1)
					one = one.substring(one.lastIndexOf('}') + 1).trim();
				addRule(set, one, decl);
			}
			i = cb + 1;
		}
		return b.css_value;
	}

	private static String stripComments(String s) {
		int i = s.indexOf("/*");
		if (i == -1)
			return s;
		StringBuilder r = new StringBuilder(s.length());
		int p = 0;
		while (i != -1) {
			r.append(s, p, i);
			int e = s.indexOf("*/", i + 2);
			if (e == -1) {
				p = s.length();
				break;
			}
			p = e + 2;
			i = s.indexOf("/*", p);
		}
		r.append(s.substring(Math.min(p, s.length())));
		return r.toString();
	}

	private static void declarations(String s, AlOneCSSPair out) {
		for (String d : s.split(";")) {
			int c = d.indexOf(':');
			// c <= 0 skips parts with no colon or with nothing before it. Names are lower-cased,
			// values are kept as written, and repeated names are all kept in order.
			if (c <= 0)
				continue;
			String n = d.substring(0, c).trim().toLowerCase(Locale.US);
			String v = d.substring(c + 1).trim();
			if (n.length() > 0 && v.length() > 0)
				out.add(n, v);
		}
	}

	/** The last compound of a selector: tag, .class or tag.class (pseudo and attribute selectors are dropped). */
	private static void addRule(AlSetCSS set, String sel, AlOneCSSPair decl) {
		// A selector holding ':' or '[' anywhere is dropped whole, not just its pseudo or
		// attribute part.
		if (sel.length() == 0 || sel.indexOf(':') != -1 || sel.indexOf('[') != -1)
			return;
		// Combinators are ignored, so "div > p.note" is stored as p.note and matches every p.note.
		String[] parts = sel.split("[\\s>+~]+");
		String last = parts[parts.length - 1];
		// Rules whose last compound is an id or * are not stored.
		if (last.length() == 0 || last.startsWith("#") || last.equals("*"))
			return;
		int dot = last.indexOf('.');
		if (dot == -1) {
			// Tag rules are keyed by the hash of the lower-cased name, so callers must pass the
			// same hash, e.g. 112 for p.
			set.forTag(last.toLowerCase(Locale.US).hashCode(), true).addAll(decl);
		} else if (dot == 0) {
			String cls = last.substring(1);
			// When several classes are chained, only the last is kept: .a.b is stored as .b.
			int d2 = cls.lastIndexOf('.');
			if (d2 != -1)
				cls = cls.substring(d2 + 1);
			set.forClass("." + cls, true).addAll(decl);
		} else {
			String cls = last.substring(dot + 1);
			int d2 = cls.lastIndexOf('.');
			if (d2 != -1)
				cls = cls.substring(d2 + 1);
			// A tag.class key joins the tag hash and the class, e.g. p.note becomes "112.note",
			// which is the form applyOneSelector builds from val + selector. Class names keep
			// their case.
			set.forClass(last.substring(0, dot).toLowerCase(Locale.US).hashCode() + "." + cls, true).addAll(decl);
		}
	}

	/** A style attribute applied to the top level of ss. */
	public boolean parseTemp(byte[] buffer, int count, AlStyleStack ss) {
		return parseTemp(new StringBuilder(new String(buffer, 0, count, AlFormat.charsetOf(cp4f))), ss);
	}

	public boolean parseTemp(StringBuilder sb, AlStyleStack ns) {
		if (!enable || disableExternal)
			return false;
		AlOneCSSPair p = parse(1, sb.toString());
		// An attribute with no usable declaration leaves the level untouched.
		if (p.size() == 0)
			return false;
		control.clear();
		for (int i = 0; i < p.size(); i++)
			control.add(p.name.get(i), p.value.get(i), supportLevel);
		// cur must point at the top level before prepareMargins runs, because it writes there.
		cur = ns.buffer[ns.position];
		control.applyTo(cur);
		prepareMargins(control);
		return true;
	}

	// ------------------------------------------------------------------ work sets

	protected void addAllUsing2WorkSet(int idx) {
		// Each sheet joins the work set only once, at the place where it was first added.
		if (!workSet.contains(idx))
			workSet.add(idx);
	}

	/** Keeps the work set now in use; enableWorkSet(id) brings it back. */
	public int fixWorkSet() {
		// A copy is kept, so later changes to the work set leave the fixed one unchanged.
		fixedSets.add(new ArrayList<>(workSet));
		return fixedSets.size() - 1;
	}

	public void enableWorkSet(int id) {
		// An unknown id leaves the work set unchanged.
		if (id >= 0 && id < fixedSets.size()) {
			workSet.clear();
			workSet.addAll(fixedSets.get(id));
		}
	}

	/** Only the reader's sheet applies. */
	public void disableWorkSet() {
		workSet.clear();
	}

	// ------------------------------------------------------------------ applying

	/** The rules of a tag from the reader's sheet and the work set. */
	protected void applySelector(int val, AlCSSControl styleOut) {
		// s = -1 stands for set 0, the reader's sheet, which is read first and added with apply
		// -1; each work-set sheet follows in order and uses supportLevel.
		for (int s = -1; s < workSet.size(); s++) {
			int idx = s == -1 ? 0 : workSet.get(s);
			AlOneCSSPair p = allSets.get(idx).forTag(val, false);
			if (p != null)
				addPairs(p, styleOut, idx == 0 ? -1 : supportLevel);
		}
	}

	/** The rules of one class (".cls") and of tag.class. */
	protected void applyOneSelector(int val, String selector, AlCSSControl styleOut) {
		for (int s = -1; s < workSet.size(); s++) {
			int idx = s == -1 ? 0 : workSet.get(s);
			AlSetCSS set = allSets.get(idx);
			// For each sheet, the bare class rule is added before the tag.class rule.
			AlOneCSSPair p = set.forClass(selector, false);
			if (p != null)
				addPairs(p, styleOut, idx == 0 ? -1 : supportLevel);
			p = set.forClass(val + selector, false);
			if (p != null)
				addPairs(p, styleOut, idx == 0 ? -1 : supportLevel);
		}
	}

	private static void addPairs(AlOneCSSPair p, AlCSSControl out, int apply) {
		for (int i = 0; i < p.size(); i++)
			out.add(p.name.get(i), p.value.get(i), apply);
	}

	/** The style of a tag (and its classes, space separated) into the top level of stack. */
	public void apply1ClassX(int tagHash, String cls, AlStyleStack stack) {
		if (!enable)
			return;
		// Clearing the shared control keeps the previous tag's rules out. Tag rules from every
		// sheet go in first, then each class in the order given.
		control.clear();
		applySelector(tagHash, control);
		if (cls != null)
			for (String c : cls.trim().split("\\s+"))
				if (c.length() > 0)
					applyOneSelector(tagHash, "." + c, control);
		cur = stack.buffer[stack.position];
		control.applyTo(cur);
		prepareMargins(control);
	}

	/** Sheet rules given by an ODT document (its automatic styles) for a selector. */
	public void applyODTSelector(String selector, AlOneCSSPair odtPair) {
		if (allSets.size() == 0)
			return;
		// Rules go into the last parsed book sheet, or into the reader's sheet when none was
		// parsed.
		int idx = lastUsedSet > 0 ? lastUsedSet : 0;
		addRule(allSets.get(idx), selector, odtPair);
	}

	/** The margins, paddings and indent of styleOut into the current level. */
	public void prepareMargins(AlCSSControl styleOut) {
		// Nothing is written until apply1ClassX or parseTemp has chosen a level.
		if (cur == null)
			return;
		// Margins are written before paddings because each padding is added to the byte its margin
		// just set: margin-left 1em (10) with padding-left 0.5em (5) gives 15.
		if (styleOut.marginL.isSet) setMarginLToInternal(styleOut.marginL);
		if (styleOut.marginR.isSet) setMarginRToInternal(styleOut.marginR);
		if (styleOut.marginT.isSet) setMarginTToInternal(styleOut.marginT);
		if (styleOut.marginB.isSet) setMarginBToInternal(styleOut.marginB);
		if (styleOut.indent.isSet) setMarginIToInternal(styleOut.indent);
		if (styleOut.paddingL.isSet) setPaddingLToInternal(styleOut.paddingL);
		if (styleOut.paddingR.isSet) setPaddingRToInternal(styleOut.paddingR);
		if (styleOut.paddingT.isSet) setPaddingTToInternal(styleOut.paddingT);
		if (styleOut.paddingB.isSet) setPaddingBToInternal(styleOut.paddingB);
	}

	private void setByte(int shift, int v, boolean add) {
		// Each length is one byte of prop1 at the given shift: 0 left, 8 right, 16 top, 24 bottom,
		// 32 indent.
		long mask = 0xffL << shift;
		// With add, the old byte is added and the sum is capped at 255 (200 + 100 gives 255);
		// without add, the byte is replaced.
		if (add)
			v = Math.min(255, v + (int) ((cur.prop1 & mask) >>> shift));
		cur.prop1 = (cur.prop1 & ~mask) | ((long) v << shift);
	}

	public void setMarginLToInternal(AlOneCSSNumberValue acs) {
		setByte(0, acs.toInternal(), false);
	}

	public void setMarginRToInternal(AlOneCSSNumberValue acs) {
		setByte(8, acs.toInternal(), false);
	}

	public void setMarginTToInternal(AlOneCSSNumberValue acs) {
		setByte(16, acs.toInternal(), false);
	}

	public void setMarginBToInternal(AlOneCSSNumberValue acs) {
		setByte(24, acs.toInternal(), false);
	}

	/** The first line indent. */
	public void setMarginIToInternal(AlOneCSSNumberValue acs) {
		setByte(32, acs.toInternal(), false);
		// This flag marks the indent as given, so an indent of 0 still overrides the default
		// indent.
		cur.prop1 |= AlFormat.PROP1_INDENT_SET;
	}

	protected void setPaddingLToInternal(AlOneCSSNumberValue acs) {
		setByte(0, acs.toInternal(), true);
	}

	protected void setPaddingRToInternal(AlOneCSSNumberValue acs) {
		setByte(8, acs.toInternal(), true);
	}

	protected void setPaddingTToInternal(AlOneCSSNumberValue acs) {
		setByte(16, acs.toInternal(), true);
	}

	protected void setPaddingBToInternal(AlOneCSSNumberValue acs) {
		setByte(24, acs.toInternal(), true);
	}

	/** Writes every rule of every sheet. */
	public void debugStyles(AlRandomAccessFile h) {
		for (AlSetCSS s : allSets) {
			h.outString("/* " + s.name + " */\n");
			// Tag rules are printed by their name hash, because the names themselves are not kept.
			for (Map.Entry<Integer, AlOneCSSPair> t : s.tags.entrySet())
				h.outString("tag#" + t.getKey() + " " + pairs(t.getValue()) + "\n");
			for (Map.Entry<String, AlOneCSSPair> t : s.classes.entrySet())
				h.outString(t.getKey() + " " + pairs(t.getValue()) + "\n");
		}
	}

	private static String pairs(AlOneCSSPair p) {
		StringBuilder r = new StringBuilder("{");
		for (int i = 0; i < p.size(); i++)
			r.append(p.name.get(i)).append(':').append(p.value.get(i)).append(';');
		return r.append('}').toString();
	}
}
