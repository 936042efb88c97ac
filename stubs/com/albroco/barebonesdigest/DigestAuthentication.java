// Stand-in for com.albroco.barebonesdigest (HTTP digest authentication, not served as a package):
// written from the calls of OPDSConnectionHUC.
package com.albroco.barebonesdigest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the bare-bones-digest library (HTTP Digest access authentication, RFC 7616/2617):
 * reads the Digest challenge of a 401 or 407 answer and builds the Authorization header of the
 * next request. Algorithms MD5, MD5-sess, SHA-256 and SHA-256-sess; qop "auth" or none.
 */
public class DigestAuthentication {
    private final Map<String, String> challenge;
    private String user = null;
    private String pass = null;
    private int nonceCount = 0;
    private static final SecureRandom random = new SecureRandom();

    private DigestAuthentication(Map<String, String> challenge) {
        this.challenge = challenge;
    }

    /**
     * The challenge of a 401 (WWW-Authenticate) or 407 (Proxy-Authenticate) answer.
     */
    public static DigestAuthentication fromResponse(HttpURLConnection connection) throws IOException {
        String name = connection.getResponseCode() == HttpURLConnection.HTTP_PROXY_AUTH ? "Proxy-Authenticate" : "WWW-Authenticate";
        List<String> values = null;
        for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet())
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name))
                values = e.getValue();
        if (values != null)
            for (String v : values) {
                Map<String, String> c = parse(v);
                if (c != null)
                    return new DigestAuthentication(c);
            }
        throw new IOException("no digest challenge");
    }

    public DigestAuthentication username(String username) {
        user = username;
        return this;
    }

    public DigestAuthentication password(String password) {
        pass = password;
        return this;
    }

    public boolean canRespond() {
        String qop = challenge.get("qop");
        return user != null && pass != null && challenge.containsKey("nonce") && challenge.containsKey("realm")
                && algorithm(challenge.get("algorithm")) != null && (qop == null || hasAuthQop(qop));
    }

    public synchronized String getAuthorizationForRequest(String method, String uri) {
        String alg = challenge.get("algorithm");
        String hash = algorithm(alg);
        String realm = challenge.get("realm");
        String nonce = challenge.get("nonce");
        // Any qop offered is answered as "auth", and HA2 never includes a request body. The
        // library also has an overload that takes the request body for "auth-int"; this stub has
        // no such overload and cannot answer a challenge that offers only "auth-int".
        String qop = challenge.get("qop") != null ? "auth" : null;
        String nc = String.format("%08x", ++nonceCount);
        String cnonce = String.format("%016x", random.nextLong());

        String ha1 = digest(hash, user + ":" + realm + ":" + pass);
        if (alg != null && alg.toLowerCase().endsWith("-sess"))
            ha1 = digest(hash, ha1 + ":" + nonce + ":" + cnonce);
        String ha2 = digest(hash, method + ":" + uri);
        String response = qop == null ? digest(hash, ha1 + ":" + nonce + ":" + ha2)
                : digest(hash, ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + ha2);

        StringBuilder sb = new StringBuilder("Digest ");
        sb.append("username=\"").append(user).append("\", realm=\"").append(realm).append("\", nonce=\"").append(nonce)
                .append("\", uri=\"").append(uri).append("\", response=\"").append(response).append('"');
        if (alg != null)
            sb.append(", algorithm=").append(alg);
        if (challenge.containsKey("opaque"))
            sb.append(", opaque=\"").append(challenge.get("opaque")).append('"');
        if (qop != null)
            sb.append(", qop=").append(qop).append(", nc=").append(nc).append(", cnonce=\"").append(cnonce).append('"');
        return sb.toString();
    }

    private static boolean hasAuthQop(String qop) {
        for (String q : qop.split(","))
            if (q.trim().equalsIgnoreCase("auth"))
                return true;
        return false;
    }

    private static String algorithm(String alg) {
        if (alg == null || alg.equalsIgnoreCase("MD5") || alg.equalsIgnoreCase("MD5-sess"))
            return "MD5";
        if (alg.equalsIgnoreCase("SHA-256") || alg.equalsIgnoreCase("SHA-256-sess"))
            return "SHA-256";
        return null;
    }

    private static String digest(String hash, String s) {
        try {
            byte[] d = MessageDigest.getInstance(hash).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The parameters of one "Digest k=v, k="v"" challenge, or null when it is no Digest challenge.
     */
    private static Map<String, String> parse(String header) {
        String h = header.trim();
        // Each header value is read as one challenge, from its "Digest " prefix to the end of the
        // value. The library can also split one header that lists several schemes, such as Basic
        // and then Digest; a value like that is read wrongly or skipped here.
        if (h.length() < 7 || !h.substring(0, 7).equalsIgnoreCase("Digest "))
            return null;
        Map<String, String> res = new HashMap<>();
        int i = 7, n = h.length();
        while (i < n) {
            while (i < n && (h.charAt(i) == ' ' || h.charAt(i) == ',')) i++;
            int eq = h.indexOf('=', i);
            if (eq < 0) break;
            String key = h.substring(i, eq).trim().toLowerCase();
            i = eq + 1;
            StringBuilder v = new StringBuilder();
            if (i < n && h.charAt(i) == '"') {
                i++;
                while (i < n && h.charAt(i) != '"') {
                    if (h.charAt(i) == '\\' && i + 1 < n) i++;
                    v.append(h.charAt(i++));
                }
                i++;
            } else {
                while (i < n && h.charAt(i) != ',') v.append(h.charAt(i++));
            }
            res.put(key, v.toString().trim());
        }
        return res;
    }
}
