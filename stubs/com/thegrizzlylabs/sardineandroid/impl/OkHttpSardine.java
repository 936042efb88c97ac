// Stand-in for sardine-android's OkHttpSardine (com.thegrizzlylabs.sardineandroid.impl, not served as
// a package): WebDAV (PROPFIND, MKCOL, PUT, GET, DELETE) over okhttp, answering a 401 with the
// Basic credentials given to setCredentials.
package com.thegrizzlylabs.sardineandroid.impl;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpSardine implements Sardine {
    private static final String DAV = "DAV:";
    private static final String PROPFIND_ALL = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<D:propfind xmlns:D=\"DAV:\"><D:allprop/></D:propfind>";

    private OkHttpClient client;

    public OkHttpSardine() {
        this(new OkHttpClient());
    }

    public OkHttpSardine(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void setCredentials(String username, String password) {
        final String credential = Credentials.basic(username == null ? "" : username,
                password == null ? "" : password);
        client = client.newBuilder().authenticator((route, response) -> {
            if (credential.equals(response.request().header("Authorization")))
                return null;
            return response.request().newBuilder().header("Authorization", credential).build();
        }).build();
    }

    private Response execute(Request request) throws IOException {
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected response (" + response.code() + " " + response.message() + ")");
        }
        return response;
    }

    @Override
    public boolean exists(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).header("Depth", "0").method("PROPFIND", null).build()).execute()) {
            if (response.code() == 404)
                return false;
            if (!response.isSuccessful())
                throw new IOException("Unexpected response (" + response.code() + " " + response.message() + ")");
            return true;
        }
    }

    @Override
    public void createDirectory(String url) throws IOException {
        execute(new Request.Builder().url(url).method("MKCOL", null).build()).close();
    }

    @Override
    public void delete(String url) throws IOException {
        execute(new Request.Builder().url(url).delete().build()).close();
    }

    @Override
    public List<DavResource> list(String url) throws IOException {
        return list(url, 1, true);
    }

    @Override
    public List<DavResource> list(String url, int depth, boolean allProp) throws IOException {
        // The allProp argument is ignored and the body always asks for allprop, unlike the
        // library, which sends a propfind naming specific properties when allProp is false.
        Request request = new Request.Builder().url(url).header("Depth", Integer.toString(depth))
                .method("PROPFIND", RequestBody.create(PROPFIND_ALL, MediaType.parse("text/xml"))).build();
        try (Response response = execute(request)) {
            return parseMultistatus(response.body().byteStream());
        }
    }

    @Override
    public void put(String url, File localFile, String contentType, boolean expectContinue) throws IOException {
        // The expectContinue argument is ignored, unlike the library, which adds an "Expect:
        // 100-Continue" header to the PUT when it is true.
        execute(new Request.Builder().url(url)
                .put(RequestBody.create(localFile, MediaType.parse(contentType))).build()).close();
    }

    @Override
    public void put(String url, byte[] data, String contentType) throws IOException {
        execute(new Request.Builder().url(url)
                .put(RequestBody.create(data, MediaType.parse(contentType))).build()).close();
    }

    @Override
    public InputStream get(String url) throws IOException {
        return execute(new Request.Builder().url(url).get().build()).body().byteStream();
    }

    private static List<DavResource> parseMultistatus(InputStream in) throws IOException {
        ArrayList<DavResource> res = new ArrayList<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            NodeList responses = f.newDocumentBuilder().parse(in).getElementsByTagNameNS(DAV, "response");
            for (int i = 0; i < responses.getLength(); i++) {
                Element r = (Element) responses.item(i);
                String href = text(r, "href");
                if (href == null)
                    continue;
                URI uri;
                try {
                    uri = new URI(href.trim());
                } catch (Exception e) {
                    continue;
                }
                String len = text(r, "getcontentlength");
                String mod = text(r, "getlastmodified");
                Date date = null;
                if (mod != null) {
                    SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                    fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                    try {
                        date = fmt.parse(mod.trim());
                    } catch (Exception ignored) {
                    }
                }
                boolean dir = r.getElementsByTagNameNS(DAV, "collection").getLength() > 0;
                res.add(new DavResource(uri, len == null ? -1L : Long.parseLong(len.trim()), dir, date));
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        return res;
    }

    private static String text(Element e, String name) {
        NodeList l = e.getElementsByTagNameNS(DAV, name);
        Node n = l.getLength() > 0 ? l.item(0) : null;
        return n == null ? null : n.getTextContent();
    }
}
