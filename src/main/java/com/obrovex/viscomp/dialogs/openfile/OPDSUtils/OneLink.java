/*
 * Describes one link of an entry, with linkType as a set of flag bits that classify it. The MIMES
 * table maps extensions to mime types in both directions, and its order decides the result.
 * getMimeByFileName tests suffixes in table order, so "fb2.zip" wins over "zip". getExtByMime
 * returns the first extension listed for a type, so application/fb2+zip gives "fb2.zip", not
 * "fbz", and text/html gives "html".
 */
package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import java.io.Serializable;

/**
 * One link of an entry. linkType is a set of the bits below.
 */
public class OneLink implements Serializable {
    /**
     * Each value is one bit, so READABLE or BACKUP can be combined with ACQUISITION and tested
     * with getLinkByMask.
     */
    public static final int LINK_NAVIGATION = 1;
    public static final int LINK_RELATED = 2;
    public static final int LINK_THUMBNAIL = 4;
    public static final int LINK_IMAGE = 8;
    public static final int LINK_SEARCH = 16;
    public static final int LINK_ALTERNATE = 32;
    public static final int LINK_ACQUISITION = 64;
    public static final int LINK_NEXT = 128;
    public static final int LINK_PREV = 256;
    public static final int LINK_FIRST = 512;
    public static final int LINK_LAST = 1024;
    public static final int LINK_UP = 2048;
    public static final int LINK_START = 4096;
    public static final int LINK_OPENSEARCH = 8192;
    public static final int LINK_BUY = 16384;
    public static final int LINK_READABLE = 0x40000;
    public static final int LINK_BACKUP = 0x80000;

    public final OneEntry parent;
    public String href = null;
    public String type = null;
    public String rel = null;
    public String title = null;
    public int linkType = 0;

    public OneLink(OneEntry parent) {
        this.parent = parent;
    }

    private static final String[][] MIMES = {
        {"fb2.zip", "application/fb2+zip"}, {"fbz", "application/fb2+zip"}, {"fb2", "application/fb2+xml"},
        {"epub", "application/epub+zip"}, {"mobi", "application/x-mobipocket-ebook"},
        {"azw3", "application/vnd.amazon.ebook"}, {"azw", "application/vnd.amazon.ebook"},
        {"prc", "application/x-mobipocket-ebook"}, {"pdf", "application/pdf"}, {"djvu", "image/vnd.djvu"},
        {"txt", "text/plain"}, {"html", "text/html"}, {"htm", "text/html"}, {"rtf", "application/rtf"},
        {"doc", "application/msword"},
        {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
        {"odt", "application/vnd.oasis.opendocument.text"}, {"fb3", "application/fb3"},
        {"cbz", "application/x-cbz"}, {"cbr", "application/x-cbr"}, {"zip", "application/zip"},
        {"rar", "application/x-rar-compressed"}, {"7z", "application/x-7z-compressed"}, {"md", "text/markdown"}
    };

    /**
     * The mime type for a file name, by its extension; any other file is octet data.
     */
    public static String getMimeByFileName(String fileName) {
        // "Book.FB2.ZIP" matches the "fb2.zip" row before "zip"; a null name is treated as "" and
        // gets octet data.
        String s = fileName == null ? "" : fileName.toLowerCase();
        for (String[] m : MIMES)
            if (s.endsWith("." + m[0]))
                return m[1];
        return "application/octet-stream";
    }

    /**
     * The file extension for a mime type (parameters after ';' ignored), or null.
     */
    public static String getExtByMime(String mime) {
        // "application/epub+zip; charset=x" gives "epub". Three fb2 names and the zipped fb2 name
        // are handled before the table because the table does not list them.
        if (mime == null)
            return null;
        String m = mime.toLowerCase();
        int i = m.indexOf(';');
        if (i >= 0)
            m = m.substring(0, i);
        m = m.trim();
        if (m.contentEquals("application/fb2") || m.contentEquals("text/fb2+xml") || m.contentEquals("application/x-fictionbook+xml"))
            return "fb2";
        if (m.contentEquals("application/x-zip-compressed-fb2"))
            return "fb2.zip";
        for (String[] e : MIMES)
            if (e[1].contentEquals(m))
                return e[0];
        return null;
    }
}
