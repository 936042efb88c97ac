// Stand-in for sardine-android's DavResource (com.thegrizzlylabs.sardineandroid, not served as a
// package): one <response> of a PROPFIND multistatus.
package com.thegrizzlylabs.sardineandroid;

import java.net.URI;
import java.util.Date;

public class DavResource {
    private final URI href;
    private final Long contentLength;
    private final boolean directory;
    private final Date modified;

    public DavResource(URI href, Long contentLength, boolean directory, Date modified) {
        this.href = href;
        this.contentLength = contentLength;
        this.directory = directory;
        this.modified = modified;
    }

    public URI getHref() {
        return href;
    }

    /** The last segment of the decoded path, without a trailing slash. */
    public String getName() {
        String path = href.getPath();
        if (path == null)
            return null;
        if (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Long getContentLength() {
        return contentLength;
    }

    public boolean isDirectory() {
        return directory;
    }

    public Date getModified() {
        return modified;
    }
}
