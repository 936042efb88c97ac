/*
 * Reads an EPUB book in two stages through the inherited parser. While the package document is the
 * active file, externPrepareTAG fills listFiles and mapId from the manifest, records spine idrefs
 * and cover candidates, and buffers Dublin Core and EPUB 3 metadata. When the package element
 * closes, prepareCustom settles series, authors and cover, and each spine file's href is queued in
 * parseQueue for the HTML handling of the superclass. After parsing, makeContent rebuilds the
 * content list from the NCX or navigation document, using the anchors recorded while the spine
 * files were read.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneContent;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EPUB 2 and 3. The active file is the package (OPF): its metadata (Dublin Core, calibre series,
 * EPUB 3 refines and collections), manifest, spine and guide; then the spine's XHTML files are read
 * in order as HTML, and the table of contents comes from the NCX or the EPUB 3 navigation
 * document (else from the headings).
 */
public class AlFormatEPUB extends AlFormatHTML {

	/**
	 * One manifest entry. href is already resolved against the package file's path, mediaType is
	 * never null (it is an empty string when the attribute is missing), and isFont is true when
	 * the media type contains "font".
	 */
	public static class ManifestItem {
		public String id;
		public String href;
		public String mediaType;
		public String properties;
		public boolean isFont;
	}

	/**
	 * Element and attribute codes compared with tag.tag and passed to attr(). Each must equal the
	 * code that tag.tag carries for that name, so a value cannot be changed on its own.
	 */
	static final int T_PACKAGE = -807062458;
	static final int T_METADATA = -450004177;
	static final int T_MANIFEST = 130625071;
	static final int T_SPINE = 109645923;
	static final int T_ITEM = 3242771;
	static final int T_ITEMREF = 2116223136;
	static final int T_REFERENCE = -925155509;
	static final int T_CREATOR = 1028554796;
	static final int T_LANGUAGE = -1613589672;
	static final int T_SUBJECT = -1867885268;
	static final int T_IDENTIFIER = -1618432855;
	static final int T_DATE = 3076014;
	static final int T_DESCRIPTION = -1724546052;
	static final int A_IDREF = 100061592;
	static final int A_MEDIA_TYPE = 1893699459;
	static final int A_PROPERTIES = -926053069;
	static final int A_REFINES = 1085184934;
	static final int A_PROPERTY = -993141291;
	static final int A_ROLE = 3506294;
	static final int A_TOC = 115016;

	/** state.description: inside the package */
	static final long D_OPF = 0x20000000000000L;

	/**
	 * Every manifest item that has an href, in document order. makeContent searches it for an NCX
	 * media type when neither the spine's toc nor a nav item is given.
	 */
	public final List<ManifestItem> listFiles = new ArrayList<>();
	/**
	 * Manifest items by id. A later item with a duplicate id replaces the earlier one.
	 */
	public final Map<String, ManifestItem> mapId = new HashMap<>();
	/**
	 * Spine idrefs in reading order. Duplicates stay here, but addFiles2Read queues each href only
	 * once.
	 */
	protected final ArrayList<String> spine = new ArrayList<>();
	/**
	 * Holds the id from a meta element named cover while the package is read. When the package
	 * closes it becomes that item's href, or null if the item is missing or is not an image.
	 */
	protected String coverMETAIID = null;
	protected String coverITEM_hrefImage = null;
	/**
	 * The first image in the manifest, which is the last fallback for the cover.
	 */
	protected String imageFIRST = null;
	/**
	 * The guide's cover reference. It is kept only when the archive contains that file.
	 */
	protected String coverREFERENCE_XML = null;
	protected int toc_state = 0;
	protected int toc_section = -1;
	protected String toc_point = null;

	/** the book is read (not only scanned): the spine's files follow the package */
	private boolean reading = false;
	/**
	 * The spine's toc attribute, that is, the manifest id of the NCX.
	 */
	private String tocId = null;
	private String navHref = null;
	private String calibreSeries = null, calibreIndex = null;
	/**
	 * Attributes of the currently open meta element, held until its closing tag delivers the text.
	 */
	private String metaProperty = null, metaRefines = null, metaId = null;
	/**
	 * Entries of the form {name, role attribute, id}, resolved into authors by
	 * prepareEPUB3Creators once refines are known.
	 */
	private final ArrayList<String[]> creators = new ArrayList<>();
	/**
	 * Keyed "id|property" with any leading '#' removed. For example, meta refines="#c1"
	 * property="role" with the text aut is stored as "c1|role" → "aut".
	 */
	private final HashMap<String, String> refines = new HashMap<>();
	/**
	 * Entries of the form {meta id, collection name} from belongs-to-collection metadata.
	 */
	private final ArrayList<String[]> collections = new ArrayList<>();
	/**
	 * The Dublin Core tag whose text is being gathered. It is 0 when none is open, so a closing
	 * tag that does not match is ignored.
	 */
	private int collectTag = 0;
	private String collectRole = null, collectId = null;

	public AlFormatEPUB() {
		multiFile = true;
	}

	public static boolean isEPUB(AlFiles a) {
		return "epub".equalsIgnoreCase(a.getIdentStr());
	}

	@Override
	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		bookOptions.formatOptionsShift = 16L;
		initStateForScan(bookOptions, files);
		initPreferences(props);
		ident = "EPUB";
		mimeType = "application/epub";
		xmlFormat = true;
		supportSource = true;
		autoCodePage = true;
		// Code page 65001 is UTF-8.
		setCP(65001);
		multiFile = true;

		cssStyles.init(this, 65001, AlCSSHtml.CSSHTML_SET.epub, formatOptionWorked & 0xffL);
		cssStyles.disableExternal = false;

		// The flag reading must be true before parser runs, because the closing package tag only
		// queues the spine when it is set.
		state.state_parser = STATE_SKIP;
		currentFile = null;
		reading = true;
		parser(0, -1);
		// This must run after parser, because addTocEntry resolves entries through anchors that
		// exist only once the spine files have been read.
		makeContent();
		if (bookOptions.noUseCover)
			mainPartition.removeCover();
	}

	/** Queues a file of the book: 0 text (read after the package), 4 image, 5 font. */
	void addFiles2Read(String href, int kind) {
		// Kind 4 registers the image name and kind 0 appends to parseQueue unless the href is
		// already there. Any other kind, including 5, does nothing here.
		if (href == null)
			return;
		if (kind == 4) {
			imageName(href);
		} else if (kind == 0) {
			if (!parseQueue.contains(href))
				parseQueue.add(href);
		}
	}

	@Override
	protected void onFileStart() {
		// Each spine file starts a new section paragraph and an anchor named by its path, which
		// addTocEntry falls back to. The parser state, description bits, style stack and code page
		// are reset so nothing carries over from the previous file.
		newParagraph();
		Z(PROP1_SECTION);
		addAnchor(currentFile);
		cssStyles.disableWorkSet();
		state.state_parser = STATE_SKIP;
		state.preformat = false;
		state.description = 0;
		styleStack.clear();
		setCP(65001);
	}

	/**
	 * Ends text collection and returns the trimmed text, or null when only whitespace was
	 * gathered.
	 */
	private String opfValue() {
		String s = specialText.buff.toString().trim();
		specialText.clear();
		state.state_special_flag = false;
		return s.length() == 0 ? null : s;
	}

	@Override
	protected boolean externPrepareTAG() {
		// The package rules below apply only when active_file is 0xfffff. Otherwise the tag goes
		// to the HTML handling of the superclass.
		if (active_file != 0xfffff)
			return super.externPrepareTAG();
		switch (tag.tag) {
			case T_PACKAGE:
				// D_OPF gates the meta and Dublin Core cases, so metadata-like tags outside the
				// package element are ignored.
				if (!tag.closed) {
					state.description |= D_OPF;
					descriptionStart = tag.start_pos;
				} else if ((state.description & D_OPF) != 0) {
					state.description &= ~D_OPF;
					if (descriptionEnd == -1)
						descriptionEnd = state.start_position;
					// The meta cover is turned from an id into an href here, once the whole
					// manifest is known, because the meta may come before its item.
					if (coverMETAIID != null) {
						ManifestItem vv = mapId.get(coverMETAIID);
						coverMETAIID = null;
						if (vv != null && vv.mediaType.startsWith("image"))
							coverMETAIID = vv.href;
					}
					// Series, authors and cover are settled before the spine is queued.
					prepareCustom();
					// Spine ids that have no manifest item are skipped.
					for (int i = 0; reading && i < spine.size(); i++) {
						String id = spine.get(i);
						ManifestItem it = mapId.get(id);
						if (it != null)
							addFiles2Read(it.href, 0);
					}
					// Added while the package is still being parsed, so the cover paragraph comes
					// before any spine text.
					if (coverName != null && reading)
						addCoverParagraph();
				}
				return true;
			case T_METADATA:
				return true;
			case T_ITEM:
				// An item without href is dropped completely, even from mapId. The media type
				// check is a prefix match and the properties checks are substring matches.
				if (!tag.closed) {
					ManifestItem it = new ManifestItem();
					it.id = attr(A_ID);
					String href = attr(A_HREF);
					it.href = href == null ? null : AlFiles.getAbsoluteName(currentFile, href);
					it.mediaType = attr(A_MEDIA_TYPE);
					if (it.mediaType == null)
						it.mediaType = "";
					it.properties = attr(A_PROPERTIES);
					it.isFont = it.mediaType.contains("font");
					if (it.href == null)
						return true;
					listFiles.add(it);
					if (it.id != null)
						mapId.put(it.id, it);
					if (it.mediaType.startsWith("image/")) {
						if (imageFIRST == null)
							imageFIRST = it.href;
						if (it.properties != null && it.properties.contains("cover-image"))
							coverITEM_hrefImage = it.href;
						addFiles2Read(it.href, 4);
					}
					if (it.properties != null && it.properties.contains("nav"))
						navHref = it.href;
				}
				return true;
			case T_SPINE:
				if (!tag.closed)
					tocId = attr(A_TOC);
				return true;
			case T_ITEMREF:
				if (!tag.closed) {
					String id = attr(A_IDREF);
					if (id != null)
						spine.add(id);
				}
				return true;
			case T_REFERENCE:
				if (!tag.closed) {
					String href = attr(A_HREF), type = attr(A_TYPE);
					// Only a guide reference of type cover counts.
					if (type != null && href != null && type.equals("cover")) {
						String abs = AlFiles.getAbsoluteName(currentFile, href);
						if (aFiles.getExternalFileNum(abs) != -1)
							coverREFERENCE_XML = abs;
					}
				}
				return true;
			case T_META:
				if ((state.description & D_OPF) == 0)
					return true;
				if (!tag.closed) {
					String n = attr(A_NAME), c = attr(A_CONTENT);
					if (n != null && c != null) {
						if (n.equals("cover"))
							coverMETAIID = c;
						else if (n.equals("calibre:series"))
							calibreSeries = c;
						else if (n.equals("calibre:series_index"))
							calibreIndex = c;
					}
					metaProperty = attr(A_PROPERTY);
					metaRefines = attr(A_REFINES);
					metaId = attr(A_ID);
					// Only EPUB 3 metas with a property attribute gather text. EPUB 2 metas carry
					// their value in the content attribute.
					if (metaProperty != null) {
						state.state_special_flag = true;
						specialText.clear();
					}
				} else if (metaProperty != null) {
					String v = opfValue();
					if (v != null) {
						// A refining meta is stored for later lookup. A non-refining
						// belongs-to-collection meta becomes a collection. Any other property
						// value is dropped.
						if (metaRefines != null) {
							String r = metaRefines.startsWith("#") ? metaRefines.substring(1) : metaRefines;
							refines.put(r + "|" + metaProperty, v);
						} else if (metaProperty.equals("belongs-to-collection")) {
							collections.add(new String[]{metaId, v});
						}
					}
					metaProperty = null;
				}
				return true;
			case T_TITLE:
			case T_CREATOR:
			case T_LANGUAGE:
			case T_SUBJECT:
			case T_IDENTIFIER:
			case T_DATE:
			case T_DESCRIPTION:
				// Dublin Core elements count only inside the package element. Their text is
				// gathered between the opening and the matching closing tag.
				if ((state.description & D_OPF) == 0)
					return true;
				if (!tag.closed) {
					collectTag = tag.tag;
					collectRole = attr(A_ROLE);
					collectId = attr(A_ID);
					state.state_special_flag = true;
					specialText.clear();
				} else if (collectTag == tag.tag) {
					String v = opfValue();
					collectTag = 0;
					if (v == null)
						return true;
					switch (tag.tag) {
						case T_TITLE:
							// For title, language, identifier, date and description the first
							// non-empty value wins. Every subject becomes a genre, and every
							// creator is kept for prepareEPUB3Creators.
							if (bookTitle == null)
								bookTitle = v;
							break;
						case T_CREATOR:
							creators.add(new String[]{v, collectRole, collectId});
							break;
						case T_LANGUAGE:
							if (bookLang == null)
								bookLang = v;
							break;
						case T_SUBJECT:
							bookGenres.add(v);
							break;
						case T_IDENTIFIER:
							if (bookId == null)
								bookId = v;
							break;
						case T_DATE:
							// A date that starts with a digit is cut to its first four characters,
							// so "2011-05-01" becomes "2011". A date such as "May 2011" is kept
							// whole.
							if (bookYear1 == null)
								bookYear1 = v.length() >= 4 && Character.isDigit(v.charAt(0)) ? v.substring(0, 4) : v;
							break;
						case T_DESCRIPTION:
							if (bookAnnotation == null)
								bookAnnotation = v;
							break;
					}
				}
				return true;
		}
		return false;
	}

	/** The series of calibre's metadata. */
	void addSeries() {
		// calibre's series is used only when no series was set before. It is cleared afterwards,
		// so a second call adds nothing.
		if (calibreSeries != null && bookSeries.size() == 0)
			addSeries(calibreSeries, calibreIndex);
		calibreSeries = null;
	}

	/** EPUB 3 collections (series) with their group-position. */
	void prepareEPUB3Values() {
		// A collection with no id, or with no collection-type refine, counts as a series. A name
		// already in bookSeries is skipped. For example, id "c1" with "c1|group-position" = "3"
		// adds the series at index "3".
		for (String[] c : collections) {
			String type = c[0] == null ? null : refines.get(c[0] + "|collection-type");
			if (type != null && !type.equals("series"))
				continue;
			boolean have = false;
			for (int i = 0; i < bookSeries.size(); i++)
				if (bookSeries.get(i).name.equals(c[1]))
					have = true;
			if (!have)
				addSeries(c[1], c[0] == null ? null : refines.get(c[0] + "|group-position"));
		}
		collections.clear();
	}

	/** The authors: creators whose role (attribute or EPUB 3 refines) is aut, or none. */
	void prepareEPUB3Creators() {
		// The role comes from the attribute or, failing that, from the "id|role" refine. A creator
		// with no role at all is treated as an author, and repeated names are added once.
		for (String[] c : creators) {
			String role = c[1];
			if (role == null && c[2] != null)
				role = refines.get(c[2] + "|role");
			if (role == null || role.equals("aut")) {
				String fileAs = c[2] == null ? null : refines.get(c[2] + "|file-as");
				String n = c[0];
				if (!bookAuthors.contains(n))
					bookAuthors.add(n);
				if (fileAs != null && fileAs.length() == 0)
					bookAuthors.remove(n);
			}
		}
		creators.clear();
	}

	@Override
	protected void prepareCustom() {
		// The order matters. calibre's series goes first, so an EPUB 3 collection with the same
		// name is not added twice. The cover is chosen in this order: meta cover image,
		// cover-image property, first image, and only if coverName is still null.
		addSeries();
		prepareEPUB3Values();
		prepareEPUB3Creators();
		if (coverName == null) {
			if (coverMETAIID != null)
				coverName = coverMETAIID;
			else if (coverITEM_hrefImage != null)
				coverName = coverITEM_hrefImage;
			else if (imageFIRST != null)
				coverName = imageFIRST;
		}
	}

	// ------------------------------------------------------------------ table of contents

	private static final Pattern NCX = Pattern.compile(
		"<(/?)(?:\\w+:)?(navpoint|text|content|li|a|ol|nav)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	/**
	 * NCX matches opening and closing tags of the TOC elements, with an optional namespace prefix.
	 * Group 1 is the slash, group 2 the name and group 3 the attributes. SRC takes the first
	 * quoted src or href value from those attributes.
	 */
	private static final Pattern SRC = Pattern.compile("(?:src|href)\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

	/** The table of contents from the NCX or the navigation document, when there is one. */
	private void makeContent() {
		// The spine's toc item takes precedence over the nav item. Failing both, the loop does not
		// break, so the last NCX-typed manifest item is used.
		String file = navHref;
		if (tocId != null && mapId.get(tocId) != null)
			file = mapId.get(tocId).href;
		if (file == null)
			for (ManifestItem it : listFiles)
				if (it.mediaType.contains("dtbncx"))
					file = it.href;
		if (file == null)
			return;
		// A missing, empty or unreadable file leaves content as it was.
		int num = aFiles.getExternalFileNum(file);
		int size = num < 0 ? 0 : aFiles.getExternalFileSize(num);
		if (size <= 0)
			return;
		byte[] b = new byte[size];
		if (!aFiles.fillBufFromExternalFile(num, 0, b, 0, size))
			return;
		// The bytes are always decoded as UTF-8.
		String s = new String(b, StandardCharsets.UTF_8);
		// Any file that does not end in ".ncx" is parsed as an EPUB 3 navigation document.
		boolean isNav = !file.toLowerCase().endsWith(".ncx");
		ArrayList<AlOneContent> res = new ArrayList<>();
		Matcher m = NCX.matcher(s);
		int level = -1, textStart = -1;
		String href = null;
		// In an NCX every tag counts. In a navigation document only tags inside a nav element
		// whose attributes contain "toc" count, which leaves out landmarks and page lists.
		boolean inToc = !isNav;
		while (m.find()) {
			boolean close = m.group(1).length() > 0;
			String t = m.group(2).toLowerCase();
			if (isNav && t.equals("nav")) {
				if (!close)
					inToc = m.group(3).contains("toc");
				else
					inToc = false;
				continue;
			}
			if (!inToc)
				continue;
			// The depth starts at -1, so the outermost navPoint or ol gives level 0 and each
			// nested one adds 1.
			if (t.equals("navpoint") || t.equals("ol")) {
				level += close ? -1 : 1;
			} else if (!close && (t.equals("text") || t.equals("a"))) {
				textStart = m.end();
				if (t.equals("a")) {
					Matcher h = SRC.matcher(m.group(3));
					href = h.find() ? h.group(1) : null;
				}
			} else if (close && (t.equals("text") || t.equals("a")) && textStart != -1) {
				String name = s.substring(textStart, m.start()).replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
				textStart = -1;
				if (t.equals("a"))
					addTocEntry(res, name, file, href, level);
				else
					pendingName = name;
			} else if (!close && t.equals("content")) {
				Matcher h = SRC.matcher(m.group(3));
				if (h.find())
					addTocEntry(res, pendingName, file, h.group(1), level);
			}
		}
		// The content list is replaced only when at least one entry resolved, so otherwise it
		// keeps whatever content it already held.
		if (res.size() > 0) {
			content.clear();
			content.addAll(res);
		}
	}

	/**
	 * The last NCX label text, used by the next content element.
	 */
	private String pendingName = null;

	/**
	 * The href is resolved against the TOC file's path and looked up in anchors with its fragment
	 * first, then without, which matches the per-file anchor from onFileStart. Targets with no
	 * anchor are skipped. An empty name becomes "*", and a negative level is raised to 0.
	 */
	private void addTocEntry(ArrayList<AlOneContent> res, String name, String base, String href, int level) {
		if (href == null)
			return;
		int h = href.indexOf('#');
		String abs = AlFiles.getAbsoluteName(base, href);
		Integer pos = anchors.get(h == -1 ? abs : abs + href.substring(h));
		if (pos == null)
			pos = anchors.get(abs);
		if (pos == null)
			return;
		res.add(AlOneContent.add(decodeEntities(name == null || name.length() == 0 ? "*" : name), pos, Math.max(0, level)));
	}
}
