/*
 * Turns a catalog's proxy text and proxy type into a java.net.Proxy plus the strings shown for it:
 * initProxy parses the text and builds the proxy, and getString formats the result for display.
 */
package com.obrovex.viscomp.dialogs.openfile.OPDSUtils.Second;

import android.os.Build;

import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSCatalogData;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The proxy of a catalog, parsed from "host:port[:user[:password]]". internalType is the catalog's
 * proxy type (1 HTTP, 2 SOCKS) when the text is valid, else 0.
 */
public class ProxyParameters {
    public int internalType = 0;
    public Proxy proxy = null;
    public String host = null;
    public String user = null;
    public String password = null;

    /**
     * Null when the catalog has no proxy text.
     */
    public static ProxyParameters initProxy(OPDSCatalogData data) {
        if (data == null || data.proxy == null || data.proxy.trim().length() == 0)
            return null;

        // Once the text is non-blank a result is always returned, with proxy null and internalType
        // 0 whenever the text or type is unusable, so callers must test those fields rather than
        // null.
        ProxyParameters res = new ProxyParameters();
        try {
            // Fields are split by colon: "h:3128:u:pw" gives host text "h:3128", user u and
            // password pw. A port outside 1..65535 or an empty host leaves no proxy, and so does a
            // non-numeric port, through the caught NumberFormatException.
            String[] p = data.proxy.split("\\:");
            if (p.length >= 2) {
                String h = p[0].trim();
                int port = Integer.parseInt(p[1].trim());
                if (port > 0 && port < 65536 && h.length() > 0) {
                    Proxy.Type t = null;
                    // SOCKS is accepted only from Android M (API 23) on; any other type, or SOCKS
                    // on older systems, leaves t null and no proxy is built.
                    if (data.proxyType1 == 1)
                        t = Proxy.Type.HTTP;
                    else if (data.proxyType1 == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        t = Proxy.Type.SOCKS;
                    if (t != null) {
                        res.proxy = new Proxy(t, new InetSocketAddress(h, port));
                        res.internalType = data.proxyType1;
                        res.host = h + ':' + port;
                        if (p.length >= 3)
                            res.user = p[2];
                        if (p.length >= 4)
                            res.password = p[3];
                    }
                }
            }
        } catch (Exception e) {
            res.proxy = null;
            res.internalType = 0;
        }
        return res;
    }

    public String getString() {
        return (internalType == 2 ? "SOCKS " : "HTTP ") + host + (user != null ? " (" + user + ")" : "");
    }
}
