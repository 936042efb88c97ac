/*
 * Serves a folder over HTTP on a free local port using the JDK's built-in HttpServer. Each request
 * path maps onto a file under root, and each WebDAV method maps onto a plain file operation. The
 * single handler first compares the Authorization header with the Basic value built in the
 * constructor. It then performs the method, drains the request body and writes the status and
 * body. For PROPFIND it builds a multistatus XML reply through entry, one response element per
 * file with its encoded href, type, length and modification time. The constructor starts the
 * server, and callers stop it through the server field.
 */
package com.obrovex.utils.SyncAll;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** A WebDAV server on 127.0.0.1 over a folder (HEAD, MKCOL, PUT, GET, DELETE, PROPFIND), with Basic auth. */
class WebDavTestServer {
    final HttpServer server;
    final File root;
    /**
     * The whole header value expected from the client, compared as an exact string, so any other
     * user, password or scheme gets 401.
     */
    private final String auth;

    WebDavTestServer(File root, String user, String pass) throws IOException {
        this.root = root;
        auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + pass).getBytes(StandardCharsets.UTF_8));
        // Port 0 picks a free port, which url reads back; a backlog of 0 leaves the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // With no executor set, requests run one at a time on the server's own dispatcher thread.
        server.createContext("/", this::handle);
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = new byte[0];
        int status;
        // getPath returns the decoded path, so a request for b%231.txt maps to the file named
        // b#1.txt.
        String path = ex.getRequestURI().getPath();
        File f = new File(root, path);
        if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"dav\"");
            status = 401;
        } else switch (ex.getRequestMethod()) {
            case "HEAD": status = f.isFile() ? 200 : 404; break; // a folder has no page, as with Apache's mod_dav alone
            // mkdir fails, giving 405, when the folder already exists or its parent is missing.
            case "MKCOL": status = f.mkdir() ? 201 : 405; break;
            // PUT creates or replaces the file and answers 201 either way.
            case "PUT": Files.write(f.toPath(), ex.getRequestBody().readAllBytes()); status = 201; break;
            case "GET": status = f.isFile() ? 200 : 404; if (status == 200) body = Files.readAllBytes(f.toPath()); break;
            case "DELETE": status = f.delete() ? 204 : 404; break;
            case "PROPFIND":
                if (!f.exists()) { status = 404; break; }
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><D:multistatus xmlns:D=\"DAV:\">");
                entry(sb, path, f);
                File[] kids = f.listFiles();
                // A Depth of 0 lists only the target. An absent or other Depth adds the direct
                // children, one level only. listFiles gives null for a plain file, so a file gets
                // only its own entry.
                if (!"0".equals(ex.getRequestHeaders().getFirst("Depth")) && kids != null)
                    for (File k : kids)
                        entry(sb, (path.endsWith("/") ? path : path + "/") + k.getName(), k);
                body = sb.append("</D:multistatus>").toString().getBytes(StandardCharsets.UTF_8);
                status = 207;
                break;
            default: status = 405;
        }
        // The request body is read to its end before answering, including for methods that ignore
        // it.
        ex.getRequestBody().readAllBytes();
        // HttpServer takes -1 to mean no body and 0 to mean a chunked body of unknown length, so
        // an empty reply must pass -1.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * HTTP date form in GMT with English day and month names, whatever the default locale is.
     */
    private static void entry(StringBuilder sb, String href, File f) {
        SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String enc;
        try {
            // The four-argument URI constructor percent-encodes characters that are illegal in a
            // path, and getRawPath keeps that form: b#1.txt becomes b%231.txt in the href.
            enc = new java.net.URI(null, null, href, null).getRawPath();
        } catch (java.net.URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
        // Folders are marked as collections with no length; files get an empty resourcetype and
        // their size in bytes.
        sb.append("<D:response><D:href>").append(enc).append("</D:href><D:propstat><D:prop>")
                .append(f.isDirectory() ? "<D:resourcetype><D:collection/></D:resourcetype>" : "<D:resourcetype/><D:getcontentlength>" + f.length() + "</D:getcontentlength>")
                .append("<D:getlastmodified>").append(fmt.format(new Date(f.lastModified()))).append("</D:getlastmodified>")
                .append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
    }
}
