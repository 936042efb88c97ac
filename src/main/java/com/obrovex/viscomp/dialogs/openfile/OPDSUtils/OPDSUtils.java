/*
 * Fetches OPDS feeds, thumbnails and books over an HTTP connection, and lists, downloads and
 * deletes files on WebDAV, FTP and SFTP storage through sync clients. Calls that can block
 * (connecting, listing, deleting) run on a one-shot single-thread executor with a fixed wait of
 * 30, 20 or 10 seconds, so a stalled server yields a null or false result instead of hanging the
 * caller. readOPDS saves the feed to a temporary file, then runs it through an XML pull parser
 * into a reader that fills the OPDSState. The two app-started download methods share a static
 * reportApp slot guarded by syncDownloadFromAppObj, which lets only one of them run at a time.
 * Every download method records the download in the base list before and after, and the download
 * routines delete a partial file on failure.
 */
package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import android.util.Log;

import com.obrovex.alreaderext.R;
import com.obrovex.downloadservice.IDownloadUpdate;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.mainApp;
import com.obrovex.utils.SyncAll.BaseSyncAll;
import com.obrovex.utils.SyncAll.ConnectionBase;
import com.obrovex.utils.SyncAll.SyncFTP;
import com.obrovex.utils.SyncAll.SyncSFTP;
import com.obrovex.utils.SyncAll.SyncWebDav;
import com.obrovex.viscomp.dialogs.openfile.OPDSState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OPDSUtils {

    private final static boolean debug_mode = true;

    /**
     * Chunk size in bytes for stream reads; the thumbnail and OPDS book loops switch to smaller,
     * byte-by-byte reads near the end of a known length.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Listener of the app-started download now running; null means none, and a second app download
     * is refused while it is set.
     */
    protected static IDownloadUpdate reportApp = null;
    /**
     * Lock object guarding reportApp and the status callbacks made to an IDownloadUpdate during
     * downloads.
     */
    protected static final String syncDownloadFromAppObj = "";

    /**
     * Downloads a thumbnail into memory and returns its bytes plus one trailing byte. A 404 gives
     * a one-byte array holding 100, so the caller can tell a missing image from other failures,
     * which give null. A known length that does not match the bytes received also gives null.
     */
    public static byte[] getThumb1(OPDSCatalogData library, String address) {
        if (address == null)
            return null;

        long dataLengthTotal;
        long dataBytesReceived;
        // The connection object is kept so its respCode and data length can be read after
        // getConnectInputStream returns.
        OPDSConnectionBase aInputSource = new OPDSConnectionHUC();

        InputStream inputStream;
        try {
            inputStream = getConnectInputStream(aInputSource, library, address);
        } catch (Exception e) {
            e.printStackTrace();
            inputStream = null;
        }
        if (inputStream == null) {
            // respCode is checked only when no stream came back, to tell "not found" from other
            // connect failures.
            if (aInputSource.respCode == 404) {
                byte[] b = new byte[1];
                b[0] = 100;
                return b;
            } else
                return null;
        }

        ArrayList<ThumbStorage> stream = new ArrayList<ThumbStorage>();

        boolean endLoad = false;
        int iRead = 0;
        dataBytesReceived = 0;
        boolean error = false;
        // -1 means the server gave no length; every length check below is skipped in that case.
        dataLengthTotal = aInputSource.getDataLength();

        do {
            byte[] buffer;

            // near the end of known-length data, read in small chunks byte by byte
            if (dataLengthTotal != -1 && dataBytesReceived + BUFFER_SIZE * 2 >= dataLengthTotal)
                buffer = new byte[Math.min((int) (dataLengthTotal - dataBytesReceived), BUFFER_SIZE / 2)];
            else
                buffer = new byte[BUFFER_SIZE];

            try {
                if (buffer.length == BUFFER_SIZE)
                    iRead = inputStream.read(buffer);
                else {
                    iRead = 0;
                    while (iRead < buffer.length) {
                        int b = inputStream.read();
                        // An early end of stream keeps the bytes already read in this chunk, but
                        // the error flag stops the loop, and the length check below then returns
                        // null.
                        if (b == -1) {
                            error = true;
                            endLoad = true;
                            break;
                        }
                        buffer[iRead++] = (byte)(b & 0xff);
                    }
                }

            } catch (InterruptedIOException e) {
                // Sets the interrupt flag again so code higher up can still see the interruption
                // after it was caught here.
                Thread.currentThread().interrupt();
                error = true;
            } catch (ProtocolException e) {
                error = true;
                endLoad = true;
            } catch (IOException e) {
                e.printStackTrace();
                error = true;
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }

            if (iRead > 0) {
                ThumbStorage add = new ThumbStorage();
                // Caps the stored size at the bytes still expected, so the copy below never writes
                // past the total.
                if (dataLengthTotal != -1 && dataBytesReceived + iRead > dataLengthTotal) {
                    add.sz = (int) (dataLengthTotal - dataBytesReceived);
                    add.data = buffer;
                } else {
                    add.sz = iRead;
                    add.data = buffer;
                }
                dataBytesReceived += iRead;

                stream.add(add);
            }

        } while ((dataLengthTotal == -1 || dataBytesReceived < dataLengthTotal) && iRead > 0 && !error);

        aInputSource.close();

        // Only a known length is checked: a short or long transfer returns null. With an unknown
        // length, whatever arrived is accepted.
        if (dataLengthTotal != -1) {
            Log.e("OPDSs", "getThumb1: " + Long.toString(dataLengthTotal) + '/' + Long.toString(dataBytesReceived) + '/' + (endLoad ? "end" : "none"));
            if (dataBytesReceived != dataLengthTotal) {
                return null;
            }
        }

        byte[] all = null;

        // No bytes received leaves the result null. Otherwise the array has one extra slot at the
        // end, set to 0xd9, after the copied chunks.
        if (dataBytesReceived > 0) {
            all = new byte[(int) dataBytesReceived + 1];
            all[(int) dataBytesReceived] = (byte)0xd9;
            int offset = 0;
            for (ThumbStorage one: stream) {
                System.arraycopy(one.data, 0, all, offset, one.sz);
                offset += one.sz;
            }
        }

        return all;
    }

    /**
     * Lists the folder at the current history address on a WebDAV, FTP or SFTP storage and appends
     * one OneEntry per shown item to libState.feed. It returns false with lastError set when no
     * client fits the catalog, the client is not ready, or the listing fails or takes more than 20
     * seconds.
     */
    public static boolean readStorage(OPDSState libState) {
        ArrayList<ConnectionBase.OneFileRecord> files = null;

        BaseSyncAll aClient = null;

        // A negative id picks a client by type alone: its negation must equal the network type's
        // int, and the client gets no external address.
        if (libState.activeOPDS.id < 0) {
            if (libState.activeOPDS.id == -ConnectionBase.NETWORK_TYPE.toInt(ConnectionBase.NETWORK_TYPE.WebDav)) {
                aClient = new SyncWebDav(null);
            } else if (libState.activeOPDS.id == -ConnectionBase.NETWORK_TYPE.toInt(ConnectionBase.NETWORK_TYPE.FTP)) {
                aClient = new SyncFTP(null);
            } else if (libState.activeOPDS.id == -ConnectionBase.NETWORK_TYPE.toInt(ConnectionBase.NETWORK_TYPE.SFTP)) {
                aClient = new SyncSFTP(null);
            }
        } else {
            // For a catalog with a non-negative id, the address is built from its fields (proxy as
            // user, path as addr, useHTTP1 as the addon flag), and proxyType1 selects the
            // protocol.
            BaseSyncAll.ExternalAddress adr = new BaseSyncAll.ExternalAddress();

            adr.user = libState.activeOPDS.proxy;
            adr.pass = libState.activeOPDS.password;
            adr.addr = libState.activeOPDS.path;
            adr.addon = libState.activeOPDS.useHTTP1 != 0;

            if (libState.activeOPDS.proxyType1 == ConnectionBase.NETWORK_TYPE.toInt(ConnectionBase.NETWORK_TYPE.WebDav)) {
                aClient = new SyncWebDav(adr);
            } else if (libState.activeOPDS.proxyType1 == ConnectionBase.NETWORK_TYPE.toInt(ConnectionBase.NETWORK_TYPE.FTP)) {
                aClient = new SyncFTP(adr);
            } else if (libState.activeOPDS.proxyType1 == ConnectionBase.NETWORK_TYPE.toInt(ConnectionBase.NETWORK_TYPE.SFTP)) {
                aClient = new SyncSFTP(adr);
            }
        }

        if (aClient == null || !aClient.isReady(false, false)) {
            libState.lastError = mainApp.globalRes.getString(R.string.netlib_error_notconnected);
            return false;
        }

        BaseSyncAll finalAClient = aClient;

        // The listing runs on its own thread so a hung server is abandoned after 20 seconds. An
        // exception inside getList becomes null, the same as a timeout.
        ExecutorService es = Executors.newSingleThreadExecutor();

        Callable<ArrayList<ConnectionBase.OneFileRecord>> listent = new Callable<ArrayList<ConnectionBase.OneFileRecord>>() {
            @Override
            public ArrayList<ConnectionBase.OneFileRecord> call() {
                try {
                    return finalAClient.getList(libState.getHistory().address);
                } catch (Exception e) {
                    return null;
                }
            }
        };

        Future<ArrayList<ConnectionBase.OneFileRecord>> listentFUTURE = es.submit(listent);
        try {
            files = listentFUTURE.get(20000, TimeUnit.MILLISECONDS);
            // Cancelling with interruption stops the worker if it is still running. shutdownNow
            // below then discards the executor.
            listentFUTURE.cancel(true);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
        }
        es.shutdownNow();

        if (files == null) {
            libState.lastError = mainApp.globalRes.getString(R.string.netlib_error_notconnected);
            return false;
        }

        // Folders become navigation links. Files become acquisition links, or are skipped,
        // depending on size and extension.
        for (int i = 0; i < files.size(); i++) {
            ConnectionBase.OneFileRecord item = files.get(i);

            OneEntry entry = new OneEntry(libState.feed);
            entry.title = item.name;
            entry.id = item.path;

            OneLink nl = new OneLink(entry);

            if (item.isDir) {
                nl.linkType = OneLink.LINK_NAVIGATION;
                nl.href = item.path;
            } else {
                // Files over 100 * 1024 * 1024 = 104857600 bytes are hidden unless
                // storageReadAllFiles is on.
                if (item.size > 100 * 1024 * 1024 && !mainApp.pref.intopt.storageReadAllFiles)
                    continue;

                String dd = item.name.toLowerCase();

                int dotPos = dd.lastIndexOf('.');
                // A name with no dot, or one ending in a dot, has no extension and is hidden
                // unless storageReadAllFiles is on.
                if ((dotPos < 0 || dotPos == dd.length() - 1) && !mainApp.pref.intopt.storageReadAllFiles)
                    continue;
                // When storageReadAllFiles lets a dot-less name through, dotPos is -1 and the
                // whole lower-cased name is used as the extension.
                String ext = dd.substring(dotPos + 1);

                nl.linkType = OneLink.LINK_ACQUISITION;
                if (ext.contentEquals("alrxbackup")) {
                    nl.linkType |= OneLink.LINK_BACKUP;
                } else {
                    // Extensions that AlFiles accepts are marked readable. Other files appear only
                    // when storageReadAllFiles is on, as plain acquisition links.
                    if (AlFiles.isValidExt(ext, false) >= 0) {
                        nl.linkType |= OneLink.LINK_READABLE;
                    } else {
                        if (!mainApp.pref.intopt.storageReadAllFiles)
                            continue;
                    }
                }

                // A file link gets the current folder's history address as a prefix, except at
                // level 0. For example, at level 2 with address "books/sci" and item path "a.fb2",
                // href is "books/sci/a.fb2". Folder links use item.path unchanged.
                sbPath.setLength(0);
                if (libState.getLevel() > 0) {
                    sbPath.append(libState.history.get(libState.getLevel()).address);
                    sbPath.append("/");
                }
                sbPath.append(item.path);

                nl.href = sbPath.toString();
            }

            entry.fileSize = item.size;
            entry.fileDate = item.date;

            entry.links.add(nl);

            libState.feed.entries.add(entry);
        }

        return true;
    }

    /**
     * Buffer shared by all readStorage calls for building file hrefs; it is reset with
     * setLength(0) before each use.
     */
    private static StringBuilder sbPath = new StringBuilder();

    /**
     * Downloads the feed into a temporary file, then parses it with the reader chosen by
     * parser_type. It returns false only when the address is null, no stream could be opened or
     * the temporary file could not be created. A
     * parse failure still returns true and shows only through libState.lastError.
     */
    public static boolean readOPDS(OPDSState libState, ReaderType parser_type) {
        FileInputStream fis = null;

        if (libState.getHistory().address == null) {
            libState.lastError = mainApp.globalRes.getString(R.string.netlib_error_urldefective);
            return false;
        }

        boolean endLoad = false;
        int iRead = 0;
        long dataLengthTotal;
        long dataBytesReceived;
        FileOutputStream fos = null;
        OPDSConnectionBase aInputSource = null;
        InputStream inputStream = null;

        try {
            aInputSource = new OPDSConnectionHUC();
            // Connects directly on the calling thread, unlike getThumb1 and the book download,
            // which go through the timed getConnectInputStream.
            inputStream = aInputSource.connect(libState.activeOPDS, libState.getHistory().address);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (inputStream == null) {
            // Prefers the connection's own error text; the generic "not connected" text is used
            // when it has none.
            libState.lastError = aInputSource == null || aInputSource.lastError == null ? mainApp.globalRes.getString(R.string.netlib_error_notconnected): aInputSource.lastError;
            return false;
        }
        boolean error = false;
        dataLengthTotal = aInputSource.getDataLength();
        String fn;

        // Feed pages are stored per history level and search descriptions per catalog id, so each
        // kind writes its own temporary file.
        switch (parser_type) {
            case readFeed:
            default:
                fn = mainApp.device.tmpPath + "/opds_" + Integer.toString(libState.getLevel());
                break;
            case openSearch:
                fn = mainApp.device.tmpPath + "/opensearch_" + Long.toString(libState.activeOPDS.id);
                break;
        }

        try {
            fos = new FileOutputStream(fn);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            libState.lastError = mainApp.globalRes.getString(R.string.netlib_error_getdata);
            aInputSource.close();
            return false;
        }

        dataBytesReceived = 0;


        // Copies the whole response to the temporary file until read returns nothing more or
        // fails. A failed write drops that chunk, but reading continues.
        do {
            byte[] buffer = new byte[BUFFER_SIZE];

            try {
                iRead = inputStream.read(buffer);

            } catch (InterruptedIOException e) {
                Thread.currentThread().interrupt();
                error = true;
            } catch (ProtocolException e) {
                e.printStackTrace();
                error = true;
            } catch (IOException e) {
                e.printStackTrace();
                error = true;
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }

            if (iRead > 0) {
                try {
                    // dataBytesReceived counts only bytes that were written; it is used only for
                    // the log line below.
                    fos.write(buffer, 0, iRead);
                    dataBytesReceived += iRead;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } while (iRead > 0 && !error);
        if (dataLengthTotal != -1) {
            Log.e("OPDSs", "readLib: " + Long.toString(dataLengthTotal) + '/' + Long.toString(dataBytesReceived));
        }

        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The file just written is reopened for parsing. If it cannot be opened, fis stays null
        // and parsing is still attempted.
        try {
            fis = new FileInputStream(fn);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        int rows = 0;

        NetBaseReader reader;

        // The reader type must match the one used to name the temporary file above, so that each
        // parser reads its own kind of document.
        switch (parser_type) {
            case openSearch:
                reader = new NetOpenSearchReader(libState);
                break;
            case readFeed:
            default:
                reader = new NetFeedReader(libState);
                break;
        }

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(fis, null);
            int eventType = parser.getEventType();
            // Position of the last parser error, compared with the next error to detect a parser
            // that no longer advances.
            int errorLine = -1, errorColumn = -1;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // a parser error is logged and parsing goes on; a second error at the same
                // place, where the parser gets no further, ends parsing
                try {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // When next() throws, eventType is not advanced, so a failure right
                            // after the start re-enters this case. More than 100 such passes end
                            // parsing.
                            if (++rows > 100) {
                                error = true;
                                endLoad = true;
                                break;
                            }
                            break;
                        case XmlPullParser.START_TAG:
                            reader.startTag(parser);
                            break;
                        case XmlPullParser.END_TAG:
                            // A reader can ask to stop early by returning true from endTag; the
                            // loop then breaks without reading the rest of the file.
                            if (reader.endTag(parser)) {
                                Log.e("ENDTAG", "readLib: ");
                                error = true;
                                endLoad = true;
                                break;
                            }
                            break;
                        case XmlPullParser.TEXT:
                            reader.characters(parser);
                            break;
                        default:
                            break;
                    }
                    if (endLoad) {
                        break;
                    }
                    // The loop moves on only here, so any exception thrown before this line makes
                    // the same event run again on the next pass.
                    eventType = parser.next();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    if (parser.getLineNumber() == errorLine && parser.getColumnNumber() == errorColumn) {
                        libState.lastError = mainApp.globalRes.getString(R.string.netlib_error_getdata);
                        break;
                    }
                    errorLine = parser.getLineNumber();
                    errorColumn = parser.getColumnNumber();
                }
            }
            // endDocument runs whether parsing reached the end or stopped early, so the reader can
            // finish its state in both cases.
            reader.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
            libState.lastError = mainApp.globalRes.getString(R.string.netlib_error_getdata);
            error = true;
        }

        try {
            if (fis != null) {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (aInputSource != null) aInputSource.close();

        // Parse problems are reported only through lastError, as the method comment states; the
        // temporary file is left on disk.
        return true;
    }

    /**
     * Adds a finished download to favorites, using the file's own metadata where it has any. The
     * option opdsDownload2Favor must be exactly one of 1, 2, 4, 8, 16 or 32; any other value,
     * including 0 or a mix of bits, turns this off.
     */
    protected static void add2FavorAfterDownloads(String fn, String pAuthor,
                                               String pTitle) {
        int f2f = mainApp.pref.options.opdsDownload2Favor;
        if (f2f != 1 && f2f != 2 && f2f != 4 && f2f != 8 && f2f != 16 && f2f != 32)
            return;

        // A path that already has a nonzero favorites value is left unchanged, so a repeated
        // download does not overwrite it.
        if (mainApp.base.getFavoritesValuesByPath(fn) != 0)
            return;

        AlBookProperties ii = mainApp.book.scanMetadataExtended(fn, false);
        if (ii != null) {
            String title;
            String author;

            // The title falls back from metadata, to the title passed in, to an empty string. The
            // author below does the same, using only the first author from the metadata.
            if (ii.title != null)
                title = ii.title;
            else if (pTitle != null)
                title = pTitle;
            else
                title = "";
            if (ii.authors != null && ii.authors.size() > 0)
                author = ii.authors.get(0);
            else
                author = null;

            if (author == null) {
                if (pAuthor != null)
                    author = pAuthor;
                else
                    author = "";
            }

            // The key and full path come from the scanned properties, not from fn, so the entry
            // follows the scanner's form of the path.
            mainApp.base.setFavoritesValuesByPath(ii.favorPath, f2f, title, author,
                    ii.fullPath0, mainApp.pref.options.favorIsDefault);
        }
    }


    /**
     * Removes a leftover or partial download. Errors are only printed, and the result of delete is
     * not checked.
     */
    private static void deleteDownloadFile(String fn) {
        try {
            File f = new File(fn);
            if (f.exists())
                f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one file or folder on the catalog's storage and returns the client's answer. It
     * returns false for an unknown proxyType1, for a client that is not ready, on exception, or
     * after 10 seconds with no answer.
     */
    public static boolean deleteStorageFileOrFolder(OPDSCatalogData library, String fn, boolean isDir) {
        BaseSyncAll aClient;
        boolean result = false;

        BaseSyncAll.ExternalAddress adr = new BaseSyncAll.ExternalAddress();

        adr.addr = library.path;
        adr.pass = library.password;
        adr.user = library.proxy;
        adr.addon = library.useHTTP1 != 0;

        // Same mapping as in downloadStorageBook: 1 is WebDAV, 2 is FTP and 3 is SFTP.
        switch (library.proxyType1) {
            case 1:
                aClient = new SyncWebDav(adr);
                break;
            case 2:
                aClient = new SyncFTP(adr);
                break;
            case 3:
                aClient = new SyncSFTP(adr);
                break;
            default:
                return false;
        }

        if (!aClient.isReady(false, false))
            return false;

        final String dir;
        String name;

        // Splits at the last slash: "a/b/c.txt" gives dir "a/b" and name "c.txt", and "c.txt"
        // gives dir "" and name "c.txt".
        int slashPos = fn.lastIndexOf('/');
        if (slashPos != -1)
            dir = fn.substring(0, slashPos);
        else
            dir = "";

        if (slashPos != -1)
            name = fn.substring(slashPos + 1);
        else
            name = fn;

        final BaseSyncAll finalClient = aClient;

        ExecutorService es = Executors.newSingleThreadExecutor();

        Callable<Boolean> deleteFile = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    if (isDir)
                        return finalClient.deleteDir(name, dir);
                    else
                        return finalClient.deleteFile(name, dir);
                } catch (Exception e) {
                    return false;
                }
            }
        };

        Future<Boolean> deleteFileFUTURE = es.submit(deleteFile);
        try {
            // If the wait times out or fails, result keeps its initial false.
            result = deleteFileFUTURE.get(10000, TimeUnit.MILLISECONDS);
            deleteFileFUTURE.cancel(true);
        } catch (InterruptedException interruptedException) {
        } catch (ExecutionException executionException) {
        } catch (TimeoutException timeoutException) {
        }
        es.shutdownNow();

        return result;
    }

    /**
     * Delegates to the app base. The flags and the type are passed through unchanged.
     */
    protected static void add2DownloadList(OPDSCatalogData library, String downloadAddress, String fullName, String pAuthor,
                                           String pTitle, int flags, int downloadType) {
        mainApp.base.add2DownloadList(library, downloadAddress, fullName, pAuthor, pTitle, flags, downloadType);
    }

    /**
     * App-started OPDS book download. It returns null on success or an error text. If another app
     * download is already running, it returns the "not connected" text at once without
     * downloading.
     */
    public static String downloadBookOPDSFromApp2(OPDSCatalogData library, String downloadAddress, String downloadFolder, String downloadName, IDownloadUpdate app, boolean addFav, String pAuthor, String pTitle) {
        // Checking and setting reportApp under the lock makes the test-and-claim atomic, so two
        // app downloads cannot both start.
        synchronized (syncDownloadFromAppObj) {
            if (reportApp != null)
                return mainApp.globalRes.getString(R.string.netlib_error_notconnected);

            reportApp = app;
		}

        // The list entry is written before the download, with flag 2 only when addFav is set.
        // After a success it is written again with bit 1 added.
        add2DownloadList(library, downloadAddress, downloadFolder + "/" + downloadName, pAuthor, pTitle, addFav ? 2 : 0, 7);
        String ret = downloadOPDSBook(library, downloadAddress, downloadFolder, downloadName, app);
        // Favorites are added only for a successful download, before the second list update.
        if (ret == null && addFav)
            add2FavorAfterDownloads(downloadFolder + "/" +  downloadName, pAuthor, pTitle);
        if (ret == null)
            add2DownloadList(library, downloadAddress, downloadFolder + "/" + downloadName, pAuthor, pTitle, 1 | (addFav ? 2 : 0), 7);

        // Frees the slot so the next app download can start. This line is reached only when the
        // download returns normally.
        synchronized (syncDownloadFromAppObj) {
            reportApp = null;
        }

        return ret;
    }

    /**
     * Same sequence as downloadBookOPDSFromApp2 but without the reportApp slot, so several of
     * these can run at once.
     */
    public static String downloadBookOPDSFromService2(OPDSCatalogData library, String downloadAddress, String downloadFolder,
                                                              String downloadName, IDownloadUpdate app, boolean addFav,
                                                              String pAuthor, String pTitle) {
        add2DownloadList(library, downloadAddress, downloadFolder + "/" + downloadName, pAuthor, pTitle, addFav ? 2 : 0, 7);
        String ret = downloadOPDSBook(library, downloadAddress, downloadFolder, downloadName, app);
        if (ret == null && addFav)
            add2FavorAfterDownloads(downloadFolder + "/" +  downloadName, pAuthor, pTitle);
        if (ret == null)
            add2DownloadList(library, downloadAddress, downloadFolder + "/" + downloadName, pAuthor, pTitle, 1 | (addFav ? 2 : 0), 7);

        return ret;
    }

    /**
     * App-started storage download, using the same single-slot guard as the OPDS variant. Here
     * addToList alone decides whether list entries (type 10) are written.
     */
    public static String downloadBookStorageFromApp2(OPDSCatalogData library, String downloadAddress, String downloadFolder, String downloadName, IDownloadUpdate app, boolean addToList) {
        synchronized (syncDownloadFromAppObj) {
            if (reportApp != null)
                return mainApp.globalRes.getString(R.string.netlib_error_notconnected);
            reportApp = app;
        }

        if (addToList)
            add2DownloadList(library, downloadAddress, downloadFolder + "/" + downloadName, null, null, addToList ? 2 : 0, 10);
        String ret = downloadStorageBook(library, downloadAddress, downloadFolder, downloadName, app);
        if (ret == null && addToList)
            add2DownloadList(library, downloadAddress, downloadFolder + "/" + downloadName, null, null, 1 | (addToList ? 2 : 0),
                    10);

        synchronized (syncDownloadFromAppObj) {
            reportApp = null;
        }

        return ret;
    }

    /**
     * Service variant of the storage download without the single-slot guard. Despite its name,
     * addFav only controls the download-list entries here; no favorites are added.
     */
    public static String downloadBookStorageFromService2(OPDSCatalogData library, String downloadAddress, String downloadFolder, String downloadName, IDownloadUpdate app, boolean addFav) {
        if (addFav)
            add2DownloadList(library, downloadAddress, downloadFolder + "/" + downloadName, null, null, addFav ? 2 : 0, 10);
        String ret = downloadStorageBook(library, downloadAddress, downloadFolder, downloadName, app);
        if (ret == null && addFav)
            add2DownloadList(library, downloadAddress, downloadFolder + "/" + downloadName, null, null, 1 | (addFav ? 2 : 0),
                    10);

        return ret;
    }


    /**
     * Streams a book from an OPDS URL into downloadFolder/downloadName, reporting progress to app.
     * It returns null on success or an error text, and on failure deletes the partial file.
     */
    private static String downloadOPDSBook(OPDSCatalogData library, String downloadAddress, String downloadFolder, String downloadName, IDownloadUpdate app) {
        if (downloadAddress == null)
            return mainApp.globalRes.getString(R.string.netlib_error_notconnected);

        try {
            // mkdir creates only the last folder level, and its result is ignored. A missing
            // parent shows up later as a failure to open the file.
            File f = new File(downloadFolder);
            f.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
            return mainApp.globalRes.getString(R.string.message_error_unknown);
        }

        synchronized (OPDSUtils.syncDownloadFromAppObj) {
            if (app != null && !Thread.currentThread().isInterrupted()) {
                app.updateStatus(downloadName);
            }
        }

        // Any old copy is removed first, so a failed download never leaves a stale file that looks
        // complete.
        deleteDownloadFile(downloadFolder + "/" + downloadName);

        boolean endLoad = false;
        OPDSConnectionBase aInputSource = new OPDSConnectionHUC();

        InputStream inputStream = null;

        try {
            inputStream = getConnectInputStream(aInputSource, library, downloadAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The connect step runs with the 30-second limit of getConnectInputStream; a timeout also
        // ends up here.
        if (inputStream == null) {
            return mainApp.globalRes.getString(R.string.message_error_unknown);
        }

        FileOutputStream fos;

        try {
            fos = new FileOutputStream(downloadFolder + "/" + downloadName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            aInputSource.close();
            // A file that cannot be created returns the exception's own message rather than a
            // resource string.
            return e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            fos = null;
        }

        if (fos == null) {
            aInputSource.close();
            return mainApp.globalRes.getString(R.string.message_error_unknown);
        }

        int iRead = 0;
        long dataBytesReceived = 0;
        boolean error = false;
        // ends the loop without marking the download as failed
        boolean stop = false;
        long dataLengthTotal = aInputSource.getDataLength();

        // The loop ends on an empty read, a stop, an interrupt of this thread, or once the known
        // length has been reached.
        do {
            byte[] buffer;

            // Near the end of a known length, the buffer shrinks to exactly the bytes left and is
            // filled byte by byte. For 2500 bytes: two reads of 1024 give 2048, then 2048 + 1024 >
            // 2500, so the last buffer is 452.
            if (dataLengthTotal != -1 && dataBytesReceived + BUFFER_SIZE > dataLengthTotal) {
                int i = (int) (dataLengthTotal - dataBytesReceived);
                if (i > 0)
                    buffer = new byte[i];
                else
                    buffer = new byte[BUFFER_SIZE];
            } else
                buffer = new byte[BUFFER_SIZE];

            try {
                if (buffer.length == BUFFER_SIZE) {
                    iRead = inputStream.read(buffer);
                } else {
                    iRead = 0;
                    while (iRead < buffer.length) {
                        int b = inputStream.read();
                        if (b == -1) {
                            // An early end of stream is not marked as an error; the size check
                            // after the loop decides the outcome.
                            endLoad = true;
                            stop = true;
                            break;
                        }
                        buffer[iRead++] = (byte) (b & 0xff);
                    }
                }

            } catch (InterruptedIOException e) {
                // An interrupted or broken transfer only stops the loop. A known-length download
                // then fails the size check with "wrong size".
                Thread.currentThread().interrupt();
                stop = true;
            } catch (ProtocolException e) {
                stop = true;
                endLoad = true;
            } catch (IOException e) {
                e.printStackTrace();
                error = true;
                stop = true;
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
                stop = true;
            }

            if (iRead > 0) {
                try {
                    // Writes no more than the remaining expected bytes, so the file never grows
                    // past the announced length.
                    if (dataLengthTotal != -1 && dataBytesReceived + iRead >= dataLengthTotal) {
                        fos.write(buffer, 0, (int) (dataLengthTotal - dataBytesReceived));
                        dataBytesReceived += dataLengthTotal - dataBytesReceived;
                    } else {
                        fos.write(buffer, 0, iRead);
                        dataBytesReceived += iRead;
                    }

                    // Progress is shown in kB by shifting right 10 bits. For example, 2048 of 2500
                    // bytes shows "2/2 kB, name", and with no known length, 3000 bytes shows "2
                    // kB, name".
                    synchronized (OPDSUtils.syncDownloadFromAppObj) {
                        String status = null;
                        if (app != null) {
                            if (dataLengthTotal == -1) {
                                status = String.format("%d kB, %s", dataBytesReceived >> 10, downloadName);
                            } else {
                                status = String.format("%d/%d kB, %s", Math.min(dataBytesReceived, dataLengthTotal) >> 10, dataLengthTotal >> 10, downloadName);
                            }
                            if (!Thread.currentThread().isInterrupted()) app.updateStatus(status);
                        }
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    error = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                }
            }

        } while (iRead > 0 && !stop && !Thread.currentThread().isInterrupted() && (dataLengthTotal == -1 || dataBytesReceived < dataLengthTotal));

        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        aInputSource.close();

        Log.e("OPDSs", "downloadBook: " + Long.toString(dataLengthTotal) + '/' + Long.toString(dataBytesReceived) + '/' + (endLoad ? "end" : "none"));

        // A read or write error removes the file and gives the generic error text.
        if (error) {
            deleteDownloadFile(downloadFolder + "/" + downloadName);
            return mainApp.globalRes.getString(R.string.message_error_unknown);
        }

        // A known length must match exactly. With an unknown length, only an interrupt marks the
        // download as incomplete, and both cases are reported as "wrong size".
        if (dataLengthTotal != -1) {
            if (dataBytesReceived != dataLengthTotal) {
                deleteDownloadFile(downloadFolder + "/" + downloadName);
                return mainApp.globalRes.getString(R.string.netlib_error_wrongsize);
            }
        } else {
            if (Thread.currentThread().isInterrupted()) {
                deleteDownloadFile(downloadFolder + "/" + downloadName);
                return mainApp.globalRes.getString(R.string.netlib_error_wrongsize);
            }
        }
        return null;
    }


    /**
     * Downloads one file from WebDAV, FTP or SFTP storage into downloadFolder/downloadName through
     * the sync client's own transfer. It returns null on success or an error text.
     */
    private static String downloadStorageBook(OPDSCatalogData library, String downloadAddress, String downloadFolder,
                                              String downloadName, IDownloadUpdate app) {
        if (downloadAddress == null)
            return mainApp.globalRes.getString(R.string.netlib_error_notconnected);

        try {
            File f = new File(downloadFolder);
            f.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
            return mainApp.globalRes.getString(R.string.message_error_unknown);
        }

        synchronized (OPDSUtils.syncDownloadFromAppObj) {
            if (app != null && !Thread.currentThread().isInterrupted()) {
                app.updateStatus(downloadName);
            }
        }

        // Removes any old copy before the client writes, as downloadOPDSBook does.
        deleteDownloadFile(downloadFolder + "/" + downloadName);


        BaseSyncAll aClient;
        BaseSyncAll.ExternalAddress adr = new BaseSyncAll.ExternalAddress();

        adr.addr = library.path;
        adr.pass = library.password;
        adr.user = library.proxy;
        adr.addon = library.useHTTP1 != 0;

        // proxyType1 must be 1, 2 or 3; anything else returns the generic error before any
        // connection is made.
        switch (library.proxyType1) {
            case 1:
                aClient = new SyncWebDav(adr);
                break;
            case 2:
                aClient = new SyncFTP(adr);
                break;
            case 3:
                aClient = new SyncSFTP(adr);
                break;
            default:
                return mainApp.globalRes.getString(R.string.message_error_unknown);
        }

        if (!aClient.isReady(false, false))
            return mainApp.globalRes.getString(R.string.message_error_unknown);

        final String dir;
        String name;

        // The remote address is split at its last slash into folder and name, the same way as in
        // deleteStorageFileOrFolder.
        int slashPos = downloadAddress.lastIndexOf('/');
        if (slashPos != -1)
            dir = downloadAddress.substring(0, slashPos);
        else
            dir = "";

        if (slashPos != -1)
            name = downloadAddress.substring(slashPos + 1);
        else
            name = downloadAddress;

        // This call runs on the calling thread with no timeout here, unlike listing and delete.
        // Progress goes straight to app.
        BaseSyncAll.DOWNLOADRESULT dd = aClient.downloadFile(downloadFolder + "/" + downloadName,
                name, dir, "", app);
        Log.e("Storage ", "downloadBook: " + dd.toString());
        // NOTEXISTS and ERROR both remove the local file. Any other result counts as success
        // unless the thread was interrupted.
        if (dd == BaseSyncAll.DOWNLOADRESULT.NOTEXISTS) {
            deleteDownloadFile(downloadFolder + "/" + downloadName);
            return mainApp.globalRes.getString(R.string.message_error_unknown);
        }
        if (dd == BaseSyncAll.DOWNLOADRESULT.ERROR) {
            deleteDownloadFile(downloadFolder + "/" + downloadName);
            return mainApp.globalRes.getString(R.string.message_error_unknown);
        }

        // An interrupt during the transfer is reported as "wrong size", the same as in
        // downloadOPDSBook.
        if (Thread.currentThread().isInterrupted()) {
            deleteDownloadFile(downloadFolder + "/" + downloadName);
            return mainApp.globalRes.getString(R.string.netlib_error_wrongsize);
        }

        return null;
    }

    /**
     * Opens the stream on a worker thread and waits up to 30 seconds. It returns null on timeout,
     * interrupt or any exception. The passed connection object is the one connected, so the caller
     * can read its response code and length afterwards.
     */
    private static InputStream getConnectInputStream(OPDSConnectionBase opdsConnection, OPDSCatalogData library, String downloadAddress) {
        InputStream inputStream = null;
        ExecutorService es = Executors.newSingleThreadExecutor();

        final OPDSCatalogData finalLibrary = library;
        final String finalFanAddress = downloadAddress;

        Callable<InputStream> listent = new Callable<InputStream>() {
            @Override
            public InputStream call() {
                try {
                    InputStream is = opdsConnection.connect(finalLibrary, finalFanAddress);
                    // After a timeout, cancel(true) interrupts the worker. A stream that arrives
                    // late is then closed here instead of being left open.
                    if (is != null && Thread.currentThread().isInterrupted()) {
                        is.close();
                        return null;
                    }
                    return is;
                } catch (Exception e) {
                    return null;
                }
            }
        };

        Future<InputStream> listentFutur = es.submit(listent);
        try {
            // Cancelling right after a successful get has no effect on the result; after a timeout
            // the worker is interrupted instead.
            inputStream = listentFutur.get(30000, TimeUnit.MILLISECONDS);
            listentFutur.cancel(true);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
        }
        es.shutdownNow();

        return inputStream;
    }


    /**
     * Chooses both the temporary file name and the parser in readOPDS: readFeed uses NetFeedReader
     * with a per-level file, and openSearch uses NetOpenSearchReader with a per-catalog file.
     */
    public enum ReaderType {
        readFeed, openSearch
    }

}
