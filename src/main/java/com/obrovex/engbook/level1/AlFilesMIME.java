/*
 * Detects and opens MHT/MHTML web archives by parsing the file as a MIME message with mime4j and
 * exposing each leaf part as an entry in the archive file list. isMHTFile checks the extension and
 * a text sample for a "mime-version:" header, parses the whole stream, flattens nested multiparts
 * through scanPart and add2List, and answers MHT only when a text part was found. initState then
 * makes the first HTML part, or failing that the first plain-text part, the active file. getBuffer
 * and fillBufFromExternalFile read a part by reopening its decoded body stream and skipping bytes
 * up to the requested position.
 */
package com.obrovex.engbook.level1;

import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.level2.AlFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.james.mime4j.dom.Entity;
import org.apache.james.mime4j.dom.Multipart;
import org.apache.james.mime4j.dom.SingleBody;
import org.apache.james.mime4j.message.DefaultMessageBuilder;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;

public class AlFilesMIME extends AlFiles {

    private static final String MIME_VERSION_MARKER = "mime-version:";


    /**
     * Names the part from its Content-Location header, falling back to the MIME filename. Non-text
     * parts get size -1, filled in later by getExternalFileSize, and are dropped when unnamed.
     * HTML and plain-text parts get their body size and, if unnamed, a made-up name from the hex
     * list index plus the current millis, so they are always kept.
     */
    private static boolean add2List(Entity e, long fSize, ArrayList<AlFileZipEntry> fList) {
        AlFileZipEntry ae = new AlFileZipEntry();

        if (e != null) {
            Field f = null;
            if (e.getHeader() != null)
                f = e.getHeader().getField("Content-Location");
            if (f != null)
                ae.name = f.getBody();
            if (ae.name == null)
                ae.name = e.getFilename();
            ae.mimeType = e.getMimeType();
        }
        if (!"text/html".equalsIgnoreCase(ae.mimeType) && !"text/plain".equalsIgnoreCase(ae.mimeType)) {
            ae.cSize = -1;
            if (ae.name == null) {
                return false;
            }
        } else {
            SingleBody b = (SingleBody) e.getBody();
            try {
                ae.cSize = (int) b.size();
            } catch (IOException ignore) {
                ignore.printStackTrace();
            }
            if (ae.name == null) {
                ae.name = Integer.toHexString(fList.size()) + System.currentTimeMillis();
            }
        }
        ae.uSize = ae.cSize;
        ae.handle = e;
        fList.add(ae);
        return true;
    }

    public static EngBookMyType.TAL_FILE_TYPE isMHTFile(AlFiles f, String ident, ArrayList<AlFileZipEntry> fList) {
        int i = 0;
        Entity msg = null;
        EngBookMyType.TAL_FILE_TYPE res = EngBookMyType.TAL_FILE_TYPE.TXT;

        // A null ident skips the extension check and leaves the decision to the content.
        if (ident != null && !ident.equalsIgnoreCase(".mht") && !ident.equalsIgnoreCase(".mhtml")) return res;
        if (f == null) return res;
        // Part sizes and read positions are handled as int, so larger files are rejected.
        if (f.getSize() > Integer.MAX_VALUE) return res;

        char[] mime = new char[2048];
        // The marker test is case-sensitive and runs only when the sample could be read; if
        // reading fails, parsing is still attempted.
        if (AlFormat.getTestBuffer(f, 1250, mime, 2048, true)) {
            String t = String.copyValueOf(mime);
            if (!t.contains(MIME_VERSION_MARKER)) return res;
        }


        // A limit of -1 removes the header and line length caps, so very long encoded lines in
        // saved pages do not abort parsing.
        MimeConfig config = new MimeConfig.Builder().setMaxHeaderLen(-1).setMaxLineLen(-1).build();
        DefaultMessageBuilder builder = new DefaultMessageBuilder();
        builder.setMimeEntityConfig(config);

        try {
            // The stream must be rewound because reading the test sample consumed its start.
            f.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            msg = builder.parseMessage(f);
        } catch (IOException e) {
            e.printStackTrace();
            msg = null;
        }


        if (msg != null) {
            if (msg.isMultipart()) {
                scanPart((Multipart) msg.getBody(), fList);
            } else
                add2List(msg, f.size, fList);
        }

        // Only HTML or plain-text parts under 0x10000000 bytes (256 MiB) count; image and other
        // parts alone do not make the file an MHT.
        int cntt = 0;
        for (i = 0; i < fList.size(); i++) {
            if (("text/plain".equalsIgnoreCase(fList.get(i).mimeType) ||
                    "text/html".equalsIgnoreCase(fList.get(i).mimeType)) &&
                    fList.get(i).uSize < 0x10000000)
                cntt++;
        }

        return cntt > 0 ? EngBookMyType.TAL_FILE_TYPE.MHT : EngBookMyType.TAL_FILE_TYPE.TXT;
    }

    // Walks nested multiparts and collects every leaf part.
    private static void scanPart(Multipart mp, ArrayList<AlFileZipEntry> fList) {
        List<Entity> parts = mp.getBodyParts();
        for (int i = 0; i < parts.size(); i++) {
            Entity e = parts.get(i);
            if (e.isMultipart()) {
                scanPart((Multipart) e.getBody(), fList);
            } else {
                add2List(e, 0, fList);
            }
        }
    }


    @Override
    public boolean fillBufFromExternalFile(int fileNum, int pos, byte[] buf, int offset, int count) {
        // Copies count bytes of part fileNum, starting at byte pos, into buf at offset, and
        // returns true only if all count bytes arrived. For example, with pos=10 and count=4,
        // bytes 0 to 9 are read and discarded, bytes 10 to 13 are copied, and the loop ends once i
        // reaches 4.
        boolean res = false;
        if (fileNum >= 0 && fileNum < fileList.size()) {

            Entity e = (Entity) fileList.get(fileNum).handle;

            SingleBody b = (SingleBody) e.getBody();

            InputStream f = null;
            int j = 0;
            int k = 0;
            int i = 0;

            try {
                f = b.getInputStream();
                while (i < count) {
                    j = f.read();
                    if (j == -1) {
                        break;
                    }

                    if (k >= pos) {
                        buf[i + offset] = (byte) (j & 0xff);
                        i++;
                    }
                    // Stops the read even if bytes are still coming, so a run past the window
                    // cannot continue.
                    if (k > (pos + count)) break;
                    k++;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            if (f != null)
                try {
                    f.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            if (i == count) res = true;
        }

        return res;
    }

    @Override
    public int getBuffer(long pos, byte[] buf, int count) {

        // Works like fillBufFromExternalFile but on the active part, copying into buf from index
        // 0. It returns the number of bytes copied, which is 0 when pos lies outside 0 to uSize-1.
        AlFileZipEntry ae = fileList.get(fileActiveNum);

        int j = 0;
        int k = 0;
        int i = 0;

        if (pos < 0 || pos >= ae.uSize) return i;

        Entity e = (Entity) ae.handle;
        SingleBody b = (SingleBody) e.getBody();

        InputStream f = null;

        try {
            f = b.getInputStream();
            while (i < count) {
                k = f.read();
                if (k == -1) {
                    break;
                }

                if (j >= pos) {
                    buf[i] = (byte) (k & 0xff);
                    i++;
                }
                if (j > (pos + count)) break;
                j++;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        if (f != null)
            try {
                f.close();
            } catch (IOException ignore) {
                ignore.printStackTrace();
            }

        return i;
    }

    @Override
    public int getExternalFileNum(String fname) {
        int res = super.getExternalFileNum(fname);
        // Parts are named by their Content-Location URLs: a name relative to the page (with or
        // without a leading '/') is resolved against the URL of the active part.
        if (res == -1 && fname != null && fileActiveNum >= 0 && fileList.get(fileActiveNum).name != null) {
            String base = fileList.get(fileActiveNum).name;
            res = super.getExternalFileNum(getAbsoluteName(base, fname.startsWith("/") ? fname.substring(1) : fname));
            // When the stripped name fails, it is retried with the leading slash kept.
            if (res == -1 && fname.startsWith("/"))
                res = super.getExternalFileNum(getAbsoluteName(base, fname));
        }
        return res;
    }

    @Override
    public int getExternalFileSize(int fileNum) {
        int res = 0;
        if (fileNum >= 0 && fileNum < fileList.size()) {
            // A non-negative size is cached. The -1 set by add2List for non-text parts triggers a
            // single size computation here, which is stored in both cSize and uSize.
            if (fileList.get(fileNum).uSize >= 0) {
                return fileList.get(fileNum).uSize;
            }

            AlFileZipEntry ae = fileList.get(fileNum);

            Entity e = (Entity) ae.handle;
            SingleBody b = (SingleBody) e.getBody();

            try {
                ae.cSize = (int) b.size();
            } catch (IOException ignore) {
                ignore.printStackTrace();
            }
            ae.uSize = ae.cSize;

            res = fileList.get(fileNum).uSize;
        }
        return res;
    }

    @Override
    public int initState(String fileName, AlFiles file, ArrayList<AlFileZipEntry> fList) {
        super.initState(fileName, file, fList);

        ident = "mht";
        // The first HTML part wins and ends the scan. A plain-text part is taken only while no
        // part is active yet, and a later HTML part replaces it.
        for (int i = 0; i < fileList.size(); i++) {
            if ("text/html".equalsIgnoreCase(fileList.get(i).mimeType)) {
                this.fileName = fileName;
                size = fileList.get(i).uSize;
                fileActiveNum = i;
                break;
            } else if (fileActiveNum == -1 && "text/plain".equalsIgnoreCase(fileList.get(i).mimeType)) {
                this.fileName = fileName;
                size = fileList.get(i).uSize;
                fileActiveNum = i;
            }
        }

        usefileName = false;

        return 0;
    }
}
