package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import java.io.InputStream;
import java.net.IDN;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A connection that opens one address of a catalog. lastError holds the text of the last failure,
 * respCode the last HTTP status (-1 before any answer).
 */
public abstract class OPDSConnectionBase {
    public String lastError = null;
    public int respCode = -1;

    abstract void close();
    abstract InputStream connect(OPDSCatalogData library, String url);
    abstract int getDataLength();

    /**
     * The URL of an address, with spaces and non-ASCII characters encoded; null when malformed.
     */
    protected URL getUrl(String adr) {
        if (adr == null)
            return null;
        try {
            String a = adr.trim();
            URL raw = new URL(a);
            String host = raw.getHost();
            String ahost = IDN.toASCII(host);
            if (!ahost.contentEquals(host))
                a = a.replaceFirst(java.util.regex.Pattern.quote(host), ahost);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < a.length(); ) {
                int c = a.codePointAt(i);
                i += Character.charCount(c);
                if (c == ' ') {
                    sb.append("%20");
                } else if (c < 128) {
                    sb.append((char) c);
                } else {
                    for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8))
                        sb.append('%').append(String.format("%02X", b & 0xff));
                }
            }
            return new URL(sb.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
