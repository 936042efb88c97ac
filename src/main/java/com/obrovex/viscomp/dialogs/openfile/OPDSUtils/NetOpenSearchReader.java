/*
 * Reads an OpenSearch description by looking only at Url elements that carry a template. The last
 * Atom template found is stored as the simple search link. If the document has none, endDocument
 * uses the first other template, unless state already holds a search link.
 */
package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import com.obrovex.viscomp.dialogs.openfile.OPDSState;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an OpenSearch description: its Atom Url template becomes state.searchLinkSipmle.
 */
public class NetOpenSearchReader extends NetBaseReader {
    private OneLink other = null;

    public NetOpenSearchReader(OPDSState state) {
        super(state);
    }

    @Override
    public void startTag(XmlPullParser parser) {
        // Only Url elements with a template count; every other element is ignored.
        if (!name(parser).contentEquals("url"))
            return;
        String template = attr(parser, "template");
        if (template == null)
            return;
        String type = attr(parser, "type");
        OneLink l = new OneLink(state.feed == null ? null : state.feed.main);
        l.href = resolve(state.getHistory().address, template);
        l.type = type;
        l.rel = "search";
        l.linkType = OneLink.LINK_SEARCH;
        // A later Atom Url replaces an earlier one. For other types, only the first one is kept as
        // the fallback.
        if (type != null && type.toLowerCase().contains("atom"))
            state.searchLinkSipmle = l;
        else if (other == null)
            other = l;
    }

    @Override
    public boolean endTag(XmlPullParser parser) {
        return false;
    }

    @Override
    public void endDocument() {
        // The fallback is used only when no search link is set, including one stored before this
        // document was read.
        if (state.searchLinkSipmle == null && other != null)
            state.searchLinkSipmle = other;
    }
}
