// Stand-in for sardine-android's Sardine (com.thegrizzlylabs.sardineandroid, not served as a package):
// the WebDAV calls that ConnectionWebDAV and SyncWebDav make; impl.OkHttpSardine does them over okhttp.
package com.thegrizzlylabs.sardineandroid;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface Sardine {
    void setCredentials(String username, String password);

    boolean exists(String url) throws IOException;

    void createDirectory(String url) throws IOException;

    void delete(String url) throws IOException;

    List<DavResource> list(String url) throws IOException;

    List<DavResource> list(String url, int depth, boolean allProp) throws IOException;

    void put(String url, File localFile, String contentType, boolean expectContinue) throws IOException;

    void put(String url, byte[] data, String contentType) throws IOException;

    InputStream get(String url) throws IOException;
}
