/*
 * Base for the handlers of pull-parser events. The caller passes startTag, characters and endTag
 * for each element, then endDocument, and an endTag result of true stops it. Character data
 * collects in the shared text buffer until a subclass clears it. The static helpers ignore
 * namespace prefixes and make links absolute.
 */
package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import com.obrovex.viscomp.dialogs.openfile.OPDSState;

import org.xmlpull.v1.XmlPullParser;

import java.net.URL;

/**
 * Receives the events of one downloaded XML document and fills the browser state from it.
 */
public abstract class NetBaseReader {
    protected final OPDSState state;
    protected final StringBuilder text = new StringBuilder();

    public NetBaseReader(OPDSState state) {
        this.state = state;
    }

    public abstract void startTag(XmlPullParser parser);

    /**
     * True stops the parsing.
     */
    public abstract boolean endTag(XmlPullParser parser);

    public void characters(XmlPullParser parser) {
        // Appends rather than replaces, so text that arrives in several events, or around nested
        // tags, adds up in one buffer.
        text.append(parser.getText());
    }

    public abstract void endDocument();

    /**
     * The tag name without its namespace prefix, lower-cased.
     */
    protected static String name(XmlPullParser parser) {
        String n = parser.getName();
        if (n == null)
            return "";
        int i = n.indexOf(':');
        // "atom:Link" becomes "link", so handlers match tags whatever prefix the document uses.
        return (i >= 0 ? n.substring(i + 1) : n).toLowerCase();
    }

    protected static String attr(XmlPullParser parser, String name) {
        // Matches the attribute name without its prefix and ignoring case; the first match wins,
        // and none gives null.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String n = parser.getAttributeName(i);
            int p = n.indexOf(':');
            if ((p >= 0 ? n.substring(p + 1) : n).equalsIgnoreCase(name))
                return parser.getAttributeValue(i);
        }
        return null;
    }

    /**
     * href made absolute against base.
     */
    protected static String resolve(String base, String href) {
        if (href == null)
            return null;
        try {
            return base == null ? href : new URL(new URL(base), href.trim()).toString();
        } catch (Exception e) {
            return href;
        }
    }
}
