/*
 * Turns the events of an Atom/OPDS feed into state.feed. Elements outside an entry fill feed.main,
 * which must already exist; elements inside one fill the entry being built, and current() picks
 * between the two. Links are sorted by rel and type into OneLink bits, and search links are also
 * stored in state. The markup inside content and summary is flattened to text by counting its
 * depth. At the end, the feed title becomes the page title in history.
 */
package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import com.obrovex.viscomp.dialogs.openfile.OPDSState;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an Atom/OPDS feed into state.feed: the feed's title and links into feed.main, each entry
 * into feed.entries, and the search links into state.
 */
public class NetFeedReader extends NetBaseReader {
    /**
     * Null outside an entry element; set at <entry> and added to the feed at </entry>.
     */
    private OneEntry entry = null;
    private boolean inAuthor = false;
    /**
     * 0 outside content or summary, 1 at that element, and higher for each open tag nested inside
     * it.
     */
    private int contentDepth = 0;
    private final String base;

    public NetFeedReader(OPDSState state) {
        super(state);
        // Captured once, so every link resolves against the page address that was current when the
        // reader was made.
        base = state.getHistory().address;
    }

    private OneEntry current() {
        return entry != null ? entry : state.feed.main;
    }

    @Override
    public void startTag(XmlPullParser parser) {
        String n = name(parser);
        // Nested tags inside content only raise the depth and do not clear the text. br and p add
        // a line break, so "<p>A</p><p>B</p>" becomes "A\nB" after trimming.
        if (contentDepth > 0) {
            contentDepth++;
            if (n.contentEquals("br") || n.contentEquals("p"))
                text.append('\n');
            return;
        }
        // Each outer element starts with an empty buffer, so endTag sees only that element's own
        // text.
        text.setLength(0);
        switch (n) {
            case "entry":
                entry = new OneEntry(state.feed);
                break;
            case "author":
                inAuthor = true;
                break;
            case "content":
            case "summary":
                contentDepth = 1;
                break;
            case "category": {
                String c = attr(parser, "label");
                // label is preferred to term. Categories outside an entry are dropped.
                if (c == null)
                    c = attr(parser, "term");
                if (c != null && entry != null)
                    entry.categories.add(c);
                break;
            }
            case "link":
                addLink(parser);
                break;
        }
    }

    private void addLink(XmlPullParser parser) {
        String href = attr(parser, "href");
        if (href == null)
            return;
        OneEntry e = current();
        OneLink l = new OneLink(e);
        l.href = resolve(base, href);
        l.rel = attr(parser, "rel");
        l.type = attr(parser, "type");
        l.title = attr(parser, "title");
        String rel = l.rel == null ? "" : l.rel.toLowerCase();
        String type = l.type == null ? "" : l.type.toLowerCase();

        // Buy, borrow and subscribe links get LINK_BUY without the acquisition bit, so
        // getDownloadLinks skips them. Other acquisition links take their extension from the mime
        // type, or else from the last path segment before any query. That segment may be a whole
        // name such as "book.epub", which isReadableName still reads as epub.
        if (rel.startsWith("http://opds-spec.org/acquisition")) {
            if (rel.contains("/buy") || rel.contains("/borrow") || rel.contains("/subscribe")) {
                l.linkType = OneLink.LINK_BUY;
            } else {
                l.linkType = OneLink.LINK_ACQUISITION;
                String ext = OneLink.getExtByMime(l.type);
                if (ext == null) {
                    String p = l.href;
                    int q = p.indexOf('?');
                    if (q >= 0) p = p.substring(0, q);
                    ext = p.substring(p.lastIndexOf('/') + 1);
                }
                if (OneEntry.isReadableName("." + ext))
                    l.linkType |= OneLink.LINK_READABLE;
            }
        } else if (rel.contains("thumbnail")) {
            l.linkType = OneLink.LINK_THUMBNAIL;
        } else if (rel.contentEquals("http://opds-spec.org/image") || rel.contains("cover-image")) {
            l.linkType = OneLink.LINK_IMAGE;
        } else if (rel.contentEquals("search")) {
            l.linkType = OneLink.LINK_SEARCH;
            if (type.contains("opensearchdescription")) {
                l.linkType |= OneLink.LINK_OPENSEARCH;
                state.searchLinkOpen = l;
            } else if (l.href.contains("{searchTerms}")) {
                state.searchLinkSipmle = l;
            }
        } else if (rel.contentEquals("next")) {
            l.linkType = OneLink.LINK_NEXT;
        } else if (rel.contentEquals("prev") || rel.contentEquals("previous")) {
            l.linkType = OneLink.LINK_PREV;
        } else if (rel.contentEquals("first")) {
            l.linkType = OneLink.LINK_FIRST;
        } else if (rel.contentEquals("last")) {
            l.linkType = OneLink.LINK_LAST;
        } else if (rel.contentEquals("up")) {
            l.linkType = OneLink.LINK_UP;
        } else if (rel.contentEquals("start")) {
            l.linkType = OneLink.LINK_START;
        } else if (type.contains("atom+xml") || type.contains("opds")) {
            // Inside an entry, the first Atom or OPDS link becomes navigation and any later one
            // becomes related. At feed level it is navigation unless rel is "related".
            l.linkType = rel.contentEquals("related") || (entry != null && e.getLinkByMask(OneLink.LINK_NAVIGATION, OneLink.LINK_NAVIGATION) != null)
                    ? OneLink.LINK_RELATED : OneLink.LINK_NAVIGATION;
        } else {
            l.linkType = OneLink.LINK_ALTERNATE;
        }
        e.links.add(l);
    }

    @Override
    public boolean endTag(XmlPullParser parser) {
        String n = name(parser);
        // End tags nested inside content only unwind the depth, so the text keeps growing until
        // content or summary itself closes.
        if (contentDepth > 1) {
            contentDepth--;
            return false;
        }
        String t = text.toString().trim();
        OneEntry e = current();
        switch (n) {
            case "entry":
                if (entry != null)
                    state.feed.entries.add(entry);
                entry = null;
                break;
            case "author":
                inAuthor = false;
                break;
            case "name":
                if (inAuthor && t.length() > 0)
                    e.authors.add(t);
                break;
            case "title":
                // The first title wins and titles inside author are skipped. id also keeps its
                // first value, while updated and language keep their last.
                if (!inAuthor && e.title == null)
                    e.title = t;
                break;
            case "id":
                if (e.id == null)
                    e.id = t;
                break;
            case "updated":
                e.updated = t;
                break;
            case "language":
                e.lang = t;
                break;
            case "content":
            case "summary":
                contentDepth = 0;
                // content replaces a summary, but a summary never replaces content; empty text is
                // ignored.
                if (t.length() > 0 && (e.content == null || n.contentEquals("content")))
                    e.content = t;
                break;
        }
        text.setLength(0);
        // Never stops the parse early.
        return false;
    }

    @Override
    public void endDocument() {
        OneHistory h = state.getHistory();
        // The feed's own title wins when it is not empty; else an earlier history title stays;
        // else the catalog title, or "" without a catalog.
        if (state.feed.main.title != null && state.feed.main.title.length() > 0)
            h.titles = state.feed.main.title;
        else if (h.titles == null)
            h.titles = state.activeOPDS != null ? state.activeOPDS.title : "";
    }
}
