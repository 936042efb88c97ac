// Stand-in for ftp4j's FTPFile (it.sauronsoftware.ftp4j, not served as a package): one entry of a
// listing, filled from a commons-net FTPFile.
package it.sauronsoftware.ftp4j;

import java.util.Date;

public class FTPFile {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_DIRECTORY = 1;
    public static final int TYPE_LINK = 2;

    private final String name;
    private final long size;
    private final int type;
    private final Date modifiedDate;

    FTPFile(org.apache.commons.net.ftp.FTPFile f) {
        name = f.getName();
        size = f.getSize();
        type = f.isDirectory() ? TYPE_DIRECTORY : f.isSymbolicLink() ? TYPE_LINK : TYPE_FILE;
        modifiedDate = f.getTimestamp() != null ? f.getTimestamp().getTime() : new Date(0);
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }
}
