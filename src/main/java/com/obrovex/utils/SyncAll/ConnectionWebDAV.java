/*
 * Implements the WebDAV variant of the sync connection on top of Sardine over OkHttp. connect
 * builds the client; then cd, cdOrCreateFolder, list, uploadFile, downloadFile and the delete
 * methods reach remote resources as addr plus an escaped folder and name. Most operations share
 * the inherited resSync flag, where 0 means healthy: they do nothing unless it is 0 and set it to
 * 1 on failure, so one error turns later calls in the session into no-ops. The value 2 serves only
 * inside cd and cdOrCreateFolderReal as a "not found yet" mark and becomes 0 or 1 before they
 * return.
 */
package com.obrovex.utils.SyncAll;

import android.net.Uri;

import com.obrovex.downloadservice.IDownloadUpdate;
import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class ConnectionWebDAV extends ConnectionBase {
    /**
     * Created by connect; every remote call goes through it, so connect must run before any other
     * method.
     */
    Sardine sardine = null;
    /**
     * When true, connect limits the OkHttp client to HTTP/1.1; otherwise Sardine's default client
     * is used.
     */
    boolean useHTTP1 = true;
    public ConnectionWebDAV(String currentDir, boolean useHTTP1) {
        NETWORKType = NETWORK_TYPE.WebDav;
        addr = currentDir;
        this.useHTTP1 = useHTTP1;
    }

    /**
     * Base URL prefix from the constructor's currentDir; folders and names are appended to it as
     * plain strings, so the caller's arguments decide where slashes fall.
     */
    String addr;

    @Override
    void cd(String dir) {
        dir = escapeFilename(dir);
        if (resSync == 0) {
            try {
                // A missing directory leaves resSync at 2, which is turned into 1 below, so cd is
                // an existence check that also fails the session.
                resSync = 2;
                if (sardine.exists(addr + dir)) {
                    resSync = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resSync = 1;
            }
            if (resSync == 2) {
                resSync = 1;
            }
        }
    }

    @Override
    public void cdOrCreateFolder(String dir) {
        // If the whole path already exists nothing is created; when cd finds it missing it has set
        // resSync to 1, which is reset here so creation can proceed.
        if (resSync == 0) {
            cd(dir);
            if (resSync == 0) return;
            resSync = 0;
        }
        // Each prefix is created in turn, since creating a folder needs its parent to exist. For
        // "/a/b/c" the search starts at index 1, so the leading slash is not a separator: the loop
        // handles "/a" and then "/a/b", stops when indexOf returns -1 or a prefix fails, and the
        // full path is handled last.
        if (dir.indexOf('/', 1 ) != -1) {
            int pos = 0;
            do {
                pos = dir.indexOf('/', pos + 1);
                if (pos == -1  || resSync != 0) {
                    break;
                }
                String subdir = dir.substring(0, pos);

                cdOrCreateFolderReal(subdir);
            } while (true);
            if (resSync == 0) {
                cdOrCreateFolderReal(dir);
            }
            return;
        }
        cdOrCreateFolderReal(dir);
    }

    /**
     * Checks the folder and, if it is missing, creates it and checks again, in at most two passes.
     * The second exists check decides the outcome: if the folder is still missing, resSync stays
     * at 2 and becomes 1.
     */
    public void cdOrCreateFolderReal(String dir) {
        dir = escapeFilename(dir);
        if (resSync == 0) {

            for (int i = 0; i < 2; i++) {
                try {
                    resSync = 2;
                    if (sardine.exists(addr + dir)) {
                        resSync = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resSync = 1;
                }
                if (resSync != 2) {
                    break;
                } else if (i == 0) {
                    try {
                        // Errors here are only printed, because the loop's second pass verifies
                        // whether the folder now exists.
                        sardine.createDirectory(addr + dir);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (resSync == 2) {
                resSync = 1;
            }
        }
    }

    @Override
    public void deleteFile(String folder, String path) {
        folder = escapeFilename(folder);
        path = escapeFilename(path);

        // A failed delete marks the session failed, so later operations are skipped.
        if (resSync == 0) {
            try {
                sardine.delete(addr + folder + '/' + path);
            } catch (IOException e) {
                e.printStackTrace();
                resSync = 1;
            }
        }
    }

    @Override
    void deleteDir(String folder, String path) {
        // Folders are removed through the same delete call as files.
        deleteFile(folder, path);
    }

    @Override
    public void deleteFileSilence(String folder, String path) {
        folder = escapeFilename(folder);
        path = escapeFilename(path);

        // Unlike deleteFile, runs whatever resSync is and never changes it, so a failed cleanup
        // does not stop the sync.
        try {
            final String finalStr = folder + '/' + path;
            sardine.delete(addr + finalStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connect(String addr, String login) {
        try {
            // The addr parameter shadows the field, so the base URL stays the one from the
            // constructor; the two arguments go to setCredentials as its user-name and password
            // pair, and any exception while building the client sets resSync to 1.
            if (useHTTP1) {
                OkHttpClient client = new OkHttpClient.Builder()
                        .protocols(Collections.singletonList(Protocol.HTTP_1_1)).build();
                sardine = new OkHttpSardine(client);
            } else
                sardine = new OkHttpSardine();
            sardine.setCredentials(addr, login);
        } catch (Exception e) {
            e.printStackTrace();
            resSync = 1;
        }
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean uploadFile(File from, String folder, String from_name, boolean checkSizeFile) {
        // True only when a PUT ran and succeeded; a skipped or failed upload returns false, and
        // needUpload stays true unless a matching remote file was found.
        boolean result = true;

        needUpload = true;

        String origName = from_name;
        folder = escapeFilename(folder);
        from_name = escapeFilename(from_name);

        // The folder is listed, and the upload is skipped when an entry has the escaped or
        // original name and the same byte length as the local file. A listing error is only
        // printed, and the upload still goes ahead.
        if (checkSizeFile && resSync == 0) {
            try {
                List<DavResource> list = sardine.list(addr + folder + '/');
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (
                                (from_name.contentEquals(list.get(i).getName())
                                        ||
                                        origName.contentEquals(list.get(i).getName()))
                                        && list.get(i).getContentLength() == from.length()) {
                            log("file exist!");
                            needUpload = false;
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (needUpload && resSync == 0) {
            try {
                sardine.put(addr + folder + '/' + from_name, from, "*/*", false);
            } catch (IOException e) {
                e.printStackTrace();
                resSync = 1;
                result = false;
            }
        } else
            result = false;

        return result;
    }

    /**
     * '%' would start a percent escape and '#' a URL fragment once the name is appended to the
     * URL. For example, "a#b%c" is returned as "a%23b%25c", while spaces and other characters pass
     * through unchanged.
     */
    protected String escapeFilename(String name) {
        // the encoded result is not used; only '%' and '#' are escaped below
        String _name = Uri.encode(name, "@#%");
        StringBuilder chk = new StringBuilder();

        for (int i = 0; i < name.length(); i++) {
            switch (name.charAt(i)) {
                case '%':
                    chk.append("%25");
                    break;

                case '#':
                    chk.append("%23");
                    break;

                default:
                    chk.append(name.charAt(i));
                    break;
            }
        }

        return chk.toString();
    }

    @Override
    public void downloadFile(File to, String folder, String from_name, Object dlg, IDownloadUpdate act) {
        long length = -1;
        fileExist = false;

        String origName = from_name;
        folder = escapeFilename(folder);
        from_name = escapeFilename(from_name);


        // The file is fetched only when the listing holds an entry with the original, unescaped
        // name and a positive length, kept to verify the download. A missing or empty file leaves
        // fileExist false and resSync unchanged; a listing error fails the session.
        if (resSync == 0) {
            try {
                List<DavResource> list = sardine.list(addr + folder);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (
                                origName.contentEquals(list.get(i).getName())
                                        && list.get(i).getContentLength() > 0
                        ) {
                            log("file exist!");
                            length = list.get(i).getContentLength();
                            fileExist = length > 0;
                            break;
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                resSync = 1;
            }
        }

        if (fileExist && resSync == 0) {
            InputStream stream = null;
            try {
                stream = sardine.get(addr + folder + '/' + from_name);
                long len = 0;
                if (stream != null) {
                    // Copies in 4 KB chunks and reports after each one. Shifting by 10 turns bytes
                    // into kB, so a 10000-byte file shows a total of 9 kB, and Math.min keeps the
                    // shown count from passing the total.
                    byte[] buff = new byte[4096];
                    int cnt;

                    try (FileOutputStream out = new FileOutputStream(to)) {
                        while ((cnt = stream.read(buff)) != -1) {
                            out.write(buff, 0, cnt);

                            len += cnt;
                            reportMessage(String.format("%d/%d kB, %s", Math.min(len, length) >> 10, length >> 10, from_name), dlg, act);
                        }
                        out.flush();
                    }

                    stream.close();
                }
                // Any byte count different from the listed length, shorter or longer, counts as a
                // failed download.
                if (len != length) {
                    log(String.format("error size %d > %d", len, length), true);
                    resSync = 1;
                }

              reportMessage(String.format("%d/%d kB, %s", Math.min(len, length) >> 10, length >> 10, from_name), dlg, act);

            } catch (Exception e) {
                e.printStackTrace();
                resSync = 1;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    ArrayList<OneFileRecord> list(String folder) {
        folder = escapeFilename(folder);
        if (resSync == 0) {
            try {
                ArrayList<OneFileRecord> l2 = new ArrayList<>();
                // A depth-1 PROPFIND returns the folder itself along with its children, so a
                // result of one entry or fewer yields an empty list.
                List<DavResource> list = sardine.list(addr + folder, 1, true);
                if (list != null && list.size() > 1) {

                    for (int i = 0; i < list.size(); i++) {
                        DavResource rec = list.get(i);
                        if (rec.getName() != null) {
                            if (rec.isDirectory()) {
                                // Directory entries whose href equals the requested folder, with
                                // or without a trailing slash, or is a suffix of it are the folder
                                // itself and are skipped. The check runs on the raw href and again
                                // after URL-decoding, since the server may encode it differently
                                // from addr + folder.
                                String test = rec.getHref().toString();
                                if (test.contentEquals(addr + folder)
                                        || test.contentEquals(addr + folder + '/')
                                        || (addr + folder).endsWith(test)
                                        || (addr + folder + '/').endsWith(test)
                                )
                                    continue;

                                test = URLDecoder.decode(test, "UTF-8");
                                if (test.contentEquals(addr + folder)
                                        || test.contentEquals(addr + folder + '/')
                                        || (addr + folder).endsWith(test)
                                        || (addr + folder + '/').endsWith(test)
                                )
                                    continue;
                            }
                            OneFileRecord one = new OneFileRecord();
                            one.isDir = rec.isDirectory();
                            // Both path and name take the bare resource name, not a full path.
                            one.path = rec.getName();
                            one.size = rec.getContentLength();
                            one.name = rec.getName();
                            one.date = rec.getModified().getTime();
                            l2.add(one);
                        }
                    }

                }
                return l2;
            } catch (IOException e) {
                e.printStackTrace();
                resSync = 1;
            }
        }
        // null, unlike an empty list, means the listing failed or was skipped because resSync was
        // not 0.
        return null;
    }

}
