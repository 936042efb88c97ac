/*
 * Loads, caches and shows per-row details for a file-open list: cover, author, title and series
 * for books, and folder and book counts for directories. The load* methods record in holderViews
 * which path each FileViewHolder now waits for. The queue* methods then submit work to a shared
 * thread pool and post the result to a main-thread Handler. That Handler applies the result only
 * if the holder still maps to the same path and its image view has a non-null tag. Book metadata
 * comes from a binary cache file under the device temp path, or from a scan through mainApp.book
 * that is then written back. clearAllTmpFiles prunes old temp files in the background until
 * loadBitmap lowers clearAvailable.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.libservice.LibraryStateSimple;
import com.obrovex.libservice.WorkReadSimple;
import com.obrovex.libservice.WorkWriteLib;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.TCustomDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Single shared instance; its constructor sizes the worker pool from the device when the enum is
 * first initialised.
 */
public enum CoverManager {
    INSTANCE;

    /**
     * Chooses which fields queueCover's result handler fills; none sets only the cover (or the
     * archive icon and text) and leaves the text untouched when no result comes back.
     */
    public enum UPDATE_DESCRIPTION {
        none,
        cover_title_author,
        cover_title_series,
        cover_author,
        cover_series,
        cover
    }

    /**
     * Counts shown for a directory row; dirCount holds readable, non-hidden subdirectories, and
     * allDirCount is filled only by readBaseDirectory.
     */
    public static class DirData {
        public int dirCount = 0;
        public int fileCount = 0;
        public int allDirCount = 0;
    }

    /**
     * Metadata for one book as kept in a cache record; archive is 0 for a plain book, a positive
     * book count for an archive, and 0x00ffffff is treated as a bad archive by queueCover's
     * handler.
     */
    private static class CoverData {
        public Bitmap cover = null;
        public String author = null;
        public String title = null;
        public String series = null;
        public int archive = 0;
    }

    private final String TAG = "CoverManager";


    /**
     * Maps each holder to the path it is currently waiting for; weak keys let discarded holders be
     * collected, and the map is wrapped for synchronized access.
     */
    private final Map<FileViewHolder, String> holderViews = Collections.synchronizedMap(new WeakHashMap<>());



    /**
     * Four-byte header at the start of every cache record written by saveCash; downloadAllData
     * parses the fields only when a file starts with it.
     */
    private static final byte[] magicCashe = {'A', 'l', 'R', 'X'};
    /**
     * Lock object held around both BitmapFactory decode steps in downloadAllData, so workers in
     * this class decode one cover at a time.
     */
    private final String syncObj = "";
    /**
     * Starts as PNG but the constructor replaces it with WEBP; saveCash compresses covers with it
     * at quality 80.
     */
    private Bitmap.CompressFormat formatForSave = Bitmap.CompressFormat.PNG;

    /**
     * Walks path recursively and deletes regular, writable files last modified more than ten days
     * before the call; subdirectories reached by recursion (addedDir true) are deleted afterwards,
     * which succeeds only once they are empty. Each step rechecks clearAvailable, so setting it
     * false stops the walk early.
     */
    private void clearDirectory(String path, boolean addedDir) {

        long current = System.currentTimeMillis();
        // Ten days in milliseconds: 10 * 24 * 60 * 60 * 1000 = 864,000,000; the 1000L factor makes
        // the final multiply a long one.
        final long ten = 10 * 24 * 60 * 60 * 1000L;

        if (!clearAvailable) return;

        try {
            File f = new File (path);

            if (!f.isDirectory()) return;

            if (!f.canRead()) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            File f = new File (path);
            // The filter serves only as a visitor: it acts on each entry and always returns false,
            // so listFiles builds no result list.
            f.listFiles((dir, name) -> {

                if (!clearAvailable) return false;

                // Hidden entries, whose names start with a dot, are neither visited nor deleted.
                if (name.startsWith(".")) {
                    return false;
                }

                String currentPath = dir + "/" + name;
                File ff = new File(currentPath);

                if (ff.isDirectory()) {
                    clearDirectory(ff.getAbsolutePath(), true);
                } else if (ff.isFile() && ff.canWrite()) {
                    long td = current - ff.lastModified();

                    // A file with a modification time in the future gives a negative difference
                    // and is kept.
                    if (td > ten) {
                        try {
                            ff.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                return false;
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The top call from clearAllTmpFiles passes addedDir false, so the temp directory itself
        // stays and only its subdirectories are removed.
        if (addedDir && clearAvailable) {
            try {
                File f = new File (path);
                f.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a new low-priority thread on each call to prune the temp directory; any exception is
     * only printed.
     */
    public void clearAllTmpFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

                    log("clear temp start");
                    clearDirectory(mainApp.device.tmpPath, false);
                    log("clear temp end");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Counts readable, non-hidden subdirectories of dir, then asks the library database for its
     * book counts. If the database cannot be opened, is not correctly open, or throws, fileCount
     * and allDirCount stay 0.
     */
    private DirData readBaseDirectory(String dir, LibraryStateSimple librarySettings) {
        final DirData result = new DirData();

        try {
            File f = new File(dir);
            f.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.startsWith(".")) {
                        return false;
                    }

                    String currentPath = dir + "/" + name;
                    File ff = new File(currentPath);

                    // Unreadable entries are not counted.
                    if (!ff.canRead()) return false;

                    long len = ff.length();

                    if (ff.isDirectory()) {
                        result.dirCount++;
                    }

                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Holding WorkWriteLib.TransactionSyncObj keeps this read from overlapping with code
            // that locks the same object; the two queries differ only in their last flag.
            synchronized (WorkWriteLib.TransactionSyncObj) {
                WorkReadSimple d = new WorkReadSimple();
                if (d.open(mainApp.main_context.getApplicationContext(),false,false )) {
                    if (d.isBaseCorrectOpen()) {
                        result.fileCount = d.getBookInFolder(librarySettings, dir, false);
                        result.allDirCount = d.getBookInFolder(librarySettings, dir, true);
                    }
                    d.close();
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Counts readable, non-hidden subdirectories and non-empty files whose lowercase extension
     * AlFiles.isValidExt accepts with a result of 0 or more; an exception only stops the walk,
     * keeping the counts gathered so far.
     */
    private DirData readDirectory(String dir) {
        final DirData result = new DirData();

        try {
            File f = new File(dir);
            f.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.startsWith(".")) {
                        return false;
                    }

                    String currentPath = dir + "/" + name;
                    File ff = new File(currentPath);

                    if (!ff.canRead()) return false;

                    long len = ff.length();

                    if (ff.isDirectory()) {
                        result.dirCount++;
                    } else {
                        // Zero-length files are not counted as books.
                        if (len < 1) {
                            return false;
                        }

                        // Example: "Book.FB2" becomes "book.fb2", the last dot is at index 4, and
                        // "fb2" is checked; "README" (no dot) and "name." (dot at the end) are
                        // skipped before the check.
                        String nn = name.toLowerCase();
                        int current = nn.lastIndexOf('.');

                        if (current < 0 || current == nn.length() - 1) {
                            return false;
                        }
                        String ext = nn.substring(current + 1);

                        current = AlFiles.isValidExt(ext, false);

                        if (current < 0) {
                            return false;
                        }

                        result.fileCount++;
                    }

                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns cached metadata for a local file, or scans the file and stores the result; network
     * URLs return null at once. An existing zero-length cache file also returns null without a
     * rescan, and an exception while building the path or scanning returns null.
     */
    private CoverData downloadAllData(String filename, long len, boolean isArchive) {
        boolean isNetworkLoad = (filename.contains("://") && !filename.toLowerCase().startsWith("file://"));

        if (isNetworkLoad) return null;

        try {
            CoverData cData = new CoverData();

            File f = null;

            try {

                // генерим имя
                StringBuilder PathP = new StringBuilder();
                StringBuilder Name = new StringBuilder();

                // Bucket directory: the sum of the path's chars keeps only its low 8 bits, so
                // there are at most 256 buckets; for "ab", 97 + 98 = 195 = 0xc3, giving directory
                // "c3".
                int cc = 0;
                for (int i = 0; i < filename.length(); i++) {
                    cc += filename.charAt(i);
                }
                cc = cc & 0xff;

                PathP.setLength(0);
                PathP.append(mainApp.device.tmpPath);
                PathP.append("metadatb");
                // The cover option and screen density are part of the directory name, so changing
                // either one misses the old cache and fills a separate tree; a densityDpi of 480
                // adds "1e0".
                PathP.append(mainApp.pref.options.dialogUseCover ? '1' : '0');
                PathP.append(Integer.toHexString(mainApp.displayMetrics.densityDpi));
                PathP.append('/');
                PathP.append(Long.toHexString(cc));

                Name.setLength(0);
                Name.append(PathP);
                Name.append('/');
                // The file name joins, in hex, the size xored with the path length, then the path
                // hash, then the path length.
                Name.append(Long.toHexString(len ^ filename.length()));
                Name.append(Integer.toHexString(filename.hashCode()));
                Name.append(Integer.toHexString(filename.length()));

                // Appends the hash of each suffix starting at a '/', up to 11 of them, while the
                // name is shorter than 200 chars. The search starts at index 1, so a '/' at index
                // 0 never starts a suffix.
                cc = 0;
                for (int i = 0; i <= 10 && Name.length() < 200; i++) {
                    cc = filename.indexOf('/', cc + 1);
                    if (cc == -1) {
                        break;
                    }
                    Name.append(Integer.toHexString(filename.substring(cc).hashCode()));
                }

                f = new File(Name.toString());

                boolean isBad = false;
                // A readable, non-empty cache file is parsed and returned; when parsing throws,
                // isBad leads on to a fresh scan that overwrites the file.
                if (f.exists() && f.isFile() && f.canRead()) {


                    if (f.length() > 0) {
                        FileInputStream fr = null;
                        try {
                            byte[] buf = new byte[4];
                            fr = new FileInputStream(f);

                            fr.read(buf);
                            // Record layout as saveCash writes it: magic, then archive, author,
                            // title, series and cover. Each field after the magic has a 4-byte
                            // header whose first three bytes hold a little-endian length or value.
                            if (buf[0] == magicCashe[0] && buf[1] == magicCashe[1] && buf[2] == magicCashe[2] && buf[3] == magicCashe[3]) {

                                // читаем рарность

                                fr.read(buf);
                                // Example: bytes 05 00 00 give 5, and ff ff ff give 0x00ffffff,
                                // the bad-archive value checked in queueCover.
                                int rarc = (buf[0] & 0xff) | (buf[1] & 0xff) << 8 | ((buf[2] & 0xff) << 16);
                                cData.archive = rarc;

                                // читаем автора
                                fr.read(buf);
                                int len2 = (buf[0] & 0xff) | (buf[1] & 0xff) << 8 | (buf[2] & 0xff) << 16;

                                // A zero length means the field was absent when saved, so it stays
                                // null here.
                                if (len2 > 0) {
                                    byte[] buf2 = new byte[len2];
                                    fr.read(buf2);
                                    cData.author = new String(buf2, "UTF-8");
                                }


                                // читаем авторитле
                                fr.read(buf);
                                len2 = (buf[0] & 0xff) | (buf[1] & 0xff) << 8 | (buf[2] & 0xff) << 16;

                                if (len2 > 0) {
                                    byte[] buf2 = new byte[len2];
                                    fr.read(buf2);
                                    cData.title = new String(buf2, "UTF-8");
                                }

                                // читаем авсерию
                                fr.read(buf);
                                len2 = (buf[0] & 0xff) | (buf[1] & 0xff) << 8 | (buf[2] & 0xff) << 16;

                                if (len2 > 0) {
                                    byte[] buf2 = new byte[len2];
                                    fr.read(buf2);
                                    cData.series = new String(buf2, "UTF-8");
                                }

                                // читаем обложку
                                fr.read(buf);
                                len2 = (buf[0] & 0xff) | (buf[1] & 0xff) << 8 | (buf[2] & 0xff) << 16;

                                if (len2 > 0) {
                                    byte[] buf2 = new byte[len2];
                                    fr.read(buf2);
                                    // The cached cover is decoded at the size it was stored with,
                                    // with no sampling.
                                    cData.cover = BitmapFactory.decodeByteArray(buf2, 0, buf2.length);
                                }
                            } else {
                                isBad = true;
                                f = null;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            isBad = true;
                        } finally {
                            if (fr != null) {
                                try {
                                    fr.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (!isBad) return cData;
                    } else {
                        // A zero-length file means no record was written for this path, so null is
                        // returned without scanning again.
                        return null;
                    }
                }

                // Creates the bucket directory and an empty cache file before the scan, so another
                // request for the same file during the scan finds a zero-length file and returns
                // null.
                try {
                    (new File(PathP.toString())).mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    f.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If scanMetadata returns null, the record is still saved with every field empty
                // and archive 0, so later calls read that empty record instead of scanning again.
                AlBookProperties bookProperties = mainApp.book.scanMetadata(filename, isArchive);
                if (bookProperties != null) {
                    cData.author = null;
                    if (bookProperties.authors != null && bookProperties.authors.size() > 0) {
                        cData.author = bookProperties.authors.get(0);
                    }

                    cData.title = bookProperties.title;

                    cData.series = null;
                    if (bookProperties.series != null && bookProperties.series.size() > 0) {
                        // Only the first series is kept, in quotes; a positive number is added
                        // with one decimal in US format, so name "Saga" with number 3 gives "Saga
                        // #3.0" in quotes.
                        if (bookProperties.series.get(0).num > 0) {
                            cData.series = "\"" + bookProperties.series.get(0).name + " #" +
                                    String.format(Locale.US, "%.1f", bookProperties.series.get(0).num) + "\"";
                        } else {
                            cData.series = "\"" + bookProperties.series.get(0).name + "\"";
                        }
                    }

                    // Copied as is; saveCash stores only its low 24 bits.
                    cData.archive = bookProperties.isArchiveScanResult0;

                    if (bookProperties.coverImageData != null) {
                        try {
                            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();

                            // The first pass reads only the image size and type, without
                            // allocating pixels.
                            bitmapFactoryOptions.inJustDecodeBounds = true;

                            //1-я проверка
                            synchronized (syncObj) {
                                try {
                                    BitmapFactory.decodeByteArray(bookProperties.coverImageData, 0, bookProperties.coverImageData.length, bitmapFactoryOptions);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    bitmapFactoryOptions.outMimeType = null;
                                }
                            }

                            // Halves both sides until each fits within 320 dp in pixels, doubling
                            // inSampleSize each time. With dpiMultiplier 2 the limit is 640, and a
                            // 1600x2400 image goes to 800x1200, then 400x600, giving inSampleSize
                            // 4.
                            if (bitmapFactoryOptions.outMimeType != null && bitmapFactoryOptions.outHeight != -1 && bitmapFactoryOptions.outWidth != -1) {

                                int width_tmp = bitmapFactoryOptions.outWidth;
                                int height_tmp = bitmapFactoryOptions.outHeight;
                                bitmapFactoryOptions.inSampleSize = 1;

                                int dpixs = (int) (320 * mainApp.dpiMultiplier + 0.5f);


                                while (true) {
                                    if (width_tmp > dpixs || height_tmp > dpixs) {
                                        width_tmp >>= 1;
                                        height_tmp >>= 1;
                                        bitmapFactoryOptions.inSampleSize <<= 1;
                                    } else break;
                                }

                                //2-я проверка
                                bitmapFactoryOptions.inJustDecodeBounds = false;

                                // RGB_565 uses 2 bytes per pixel, and with inScaled false the
                                // density fields cause no extra scaling, so the bitmap keeps just
                                // the sampled size.
                                bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;

                                bitmapFactoryOptions.inPurgeable = false;
                                bitmapFactoryOptions.inInputShareable = false;
                                bitmapFactoryOptions.inDither = true;
                                bitmapFactoryOptions.inScaled = false;
                                bitmapFactoryOptions.inDensity = 240;
                                bitmapFactoryOptions.inTargetDensity = 160;

                                synchronized (syncObj) {
                                    try {
                                        cData.cover = BitmapFactory.decodeByteArray(bookProperties.coverImageData, 0, bookProperties.coverImageData.length, bitmapFactoryOptions);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Writes the record whether or not a cover was decoded.
                saveCash (f, cData);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return cData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites f with one record in the layout downloadAllData parses; an exception is only
     * printed, and the stream is closed in every case.
     */
    private void saveCash (File f, CoverData cData) {
        FileOutputStream fout = null;

        try {
            fout = new FileOutputStream(f);
            fout.write(magicCashe);

            byte[] buf = new byte[4];

            // пишем признак рарности
            int rc = cData.archive;
            // Only the low three bytes are stored, little-endian, followed by a zero fourth byte;
            // archive 5 becomes 05 00 00 00.
            buf[0] = (byte) (rc & 0xff);
            buf[1] = (byte) ((rc >> 8) & 0xff);
            buf[2] = (byte) ((rc >> 16) & 0xff);
            buf[3] = (byte) 0;
            fout.write(buf);

            // пишем автора
            int len2 = 0;
            if (cData.author != null && cData.author.length() > 0) {
                // The length is the UTF-8 byte count, not the char count, because the reader
                // allocates and decodes that many bytes; the header holds values up to 0xFFFFFF.
                len2 = cData.author.getBytes("UTF-8").length;
                buf[0] = (byte) (len2 & 0xff);
                buf[1] = (byte) ((len2 >> 8) & 0xff);
                buf[2] = (byte) ((len2 >> 16) & 0xff);
                buf[3] = (byte) 0;
                fout.write(buf);
                fout.write(cData.author.getBytes("UTF-8"));
            } else {

                // An absent or empty author is written as a zero length, which the reader leaves
                // as null.
                buf[3] = (byte) 0;
                buf[2] = (byte) 0;
                buf[1] = (byte) 0;
                buf[0] = (byte) 0;

                fout.write(buf);
            }

            // пишем авторитле
            if (cData.title != null && cData.title.length() > 0) {
                len2 = cData.title.getBytes("UTF-8").length;
                buf[0] = (byte) (len2 & 0xff);
                buf[1] = (byte) ((len2 >> 8) & 0xff);
                buf[2] = (byte) ((len2 >> 16) & 0xff);
                buf[3] = (byte) 0;
                fout.write(buf);
                fout.write(cData.title.getBytes("UTF-8"));
            } else {

                buf[3] = (byte) 0;
                buf[2] = (byte) 0;
                buf[1] = (byte) 0;
                buf[0] = (byte) 0;

                fout.write(buf);
            }

            // пишем автсерию
            if (cData.series != null && cData.series.length() > 0) {
                len2 = cData.series.getBytes("UTF-8").length;
                buf[0] = (byte) (len2 & 0xff);
                buf[1] = (byte) ((len2 >> 8) & 0xff);
                buf[2] = (byte) ((len2 >> 16) & 0xff);
                buf[3] = (byte) 0;
                fout.write(buf);
                fout.write(cData.series.getBytes("UTF-8"));
            } else {

                buf[3] = (byte) 0;
                buf[2] = (byte) 0;
                buf[1] = (byte) 0;
                buf[0] = (byte) 0;

                fout.write(buf);
            }

            // пишем обложку
            if (cData.cover != null) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // The compressed bytes are buffered first because their count must be written
                // before them.
                cData.cover.compress(formatForSave, 80, outputStream);

                len2 = outputStream.size();

                buf[0] = (byte) (len2 & 0xff);
                buf[1] = (byte) ((len2 >> 8) & 0xff);
                buf[2] = (byte) ((len2 >> 16) & 0xff);
                buf[3] = (byte) 0;
                fout.write(buf);
                fout.write(outputStream.toByteArray());
            } else {

                buf[3] = (byte) 0;
                buf[2] = (byte) 0;
                buf[1] = (byte) 0;
                buf[0] = (byte) 0;

                fout.write(buf);
            }

            fout.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void log(String message) {
        log(message, false);
    }

    /**
     * Forwards to MainLog with this class's tag, passing showThread through.
     */
    protected void log(String message, boolean showThread) {
        MainLog.logMessage(TAG, message, showThread);
    }

    /**
     * Work queue handed to the pool; tasks wait here while all workers are busy.
     */
    private final BlockingLifoQueue queue = new BlockingLifoQueue();
    private final ExecutorService pool;

    /**
     * Uses half the available processors on API 23 and above unless the device is onyx_old, and
     * one otherwise. The count is clamped to 1..4, so 8 cores give 4, 2 cores give 1, and 12 cores
     * give 6 and then 4.
     */
    CoverManager() {
        int mNumOfCores;

        if (Build.VERSION.SDK_INT >= 23 && !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old)) {
            mNumOfCores = 0;
            try {
                mNumOfCores = Runtime.getRuntime().availableProcessors();
                mNumOfCores >>= 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mNumOfCores = 1;
        }

        if (mNumOfCores > 4) mNumOfCores = 4;
        if (mNumOfCores < 1) mNumOfCores = 1;

        // Core and maximum size are equal, so the pool keeps a fixed number of workers, and the 10
        // ms keep-alive does not retire core threads.
        pool = new ThreadPoolExecutor(mNumOfCores, mNumOfCores, 10L, TimeUnit.MILLISECONDS, queue);
        formatForSave = Bitmap.CompressFormat.WEBP;
    }


    /**
     * Counts a library folder on the pool and shows the counts on the main thread; listItem keeps
     * the formatted text once a result arrives.
     */
    @SuppressLint("HandlerLeak")
    public void queueBaseList(final LibraryStateSimple librarySettings, final String dir, final FileViewHolder vHolder, final FileListItem listItem) {
        // Runs on the main thread. A result is dropped when the image view tag is null or the
        // holder now waits for another path, since the holder then belongs to a newer request.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // update the view
                String tag = holderViews.get(vHolder);


                if (vHolder.imageView.getTag() == null) {
                    return;
                }

                if (tag == null || !tag.contentEquals(dir)) {
                    return;
                }

                DirData d = (DirData) msg.obj;
                if (d != null) {
                    // descriptActual lets loadBaseInfo show this text again without queueing.
                    listItem.descriptActual = true;
                    listItem.descriptUp = mainApp.globalRes.getString(R.string.dialog_fileopen_directories) + " " + Integer.toString(d.dirCount);
                    vHolder.descriptUp.setText(listItem.descriptUp);
                    // Shows the two database counts as fileCount/allDirCount, for example 3/10.
                    listItem.descriptDown = mainApp.globalRes.getString(R.string.dialog_library_booksforcounters) + " " + Integer.toString(d.fileCount) + "/" + Integer.toString(d.allDirCount);
                    vHolder.descriptDown.setText(listItem.descriptDown);
                } else {
                    vHolder.descriptUp.setText(null);
                    vHolder.descriptDown.setText(null);
                }

                // Removing the entry after an applied or null result lets a later load of the same
                // path queue again; an early return for a stale result leaves the newer entry in
                // place.
                holderViews.remove(vHolder);
            }
        };

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Lowered priority keeps the count work behind the UI thread.
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

                DirData d = readBaseDirectory(dir, librarySettings);

                Message msg = Message.obtain();
                msg.obj = d;

                handler.sendMessage(msg);
            }
        };

        pool.submit(task);
    }

    /**
     * Same flow as queueBaseList, but counts on disk with readDirectory and shows a single book
     * count.
     */
    @SuppressLint("HandlerLeak")
    public void queueDirList(final String dir, final FileViewHolder vHolder, final FileListItem listItem) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // update the view
                String tag = holderViews.get(vHolder);


                if (vHolder.imageView.getTag() == null) {
                    return;
                }

                if (tag == null || !tag.contentEquals(dir)) {
                    return;
                }

                DirData d = (DirData) msg.obj;
                if (d != null) {
                    // Lets loadDirectoryInfo show this text again without queueing.
                    listItem.descriptActual = true;
                    listItem.descriptUp = mainApp.globalRes.getString(R.string.dialog_fileopen_directories) + " " + Integer.toString(d.dirCount);
                    vHolder.descriptUp.setText(listItem.descriptUp);
                    listItem.descriptDown = mainApp.globalRes.getString(R.string.dialog_fileopen_books) + " " + Integer.toString(d.fileCount);
                    vHolder.descriptDown.setText(listItem.descriptDown);
                } else {
                    vHolder.descriptUp.setText(null);
                    vHolder.descriptDown.setText(null);
                }

                holderViews.remove(vHolder);
            }
        };

        Runnable task = new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

                DirData d = readDirectory(dir);

                Message msg = Message.obtain();
                msg.obj = d;

                handler.sendMessage(msg);
            }
        };

        pool.submit(task);
    }


    /**
     * Handlers skip every result while the image view tag is null, so a non-null tag must be set
     * for results to show.
     */
    public void setUniqueTagForView(FileViewHolder vH, String imageUrl) {
        vH.imageView.setTag(imageUrl);
    }


    /**
     * Volatile so the cleanup thread sees a change made on another thread; clearDirectory reads it
     * at each step, and loadBitmap sets it false.
     */
    public volatile boolean clearAvailable = true;


    /**
     * Loads one book's cached or scanned metadata on the pool and applies it on the main thread
     * according to upd; unlike the count tasks, it keeps the worker's normal priority.
     */
    @SuppressLint("HandlerLeak")
    public void queueCover(final String imageUrl, final long size, final FileViewHolder vHolder, final UPDATE_DESCRIPTION upd, final boolean isArchive) {
        // Applies the same staleness checks as the count handlers, comparing against imageUrl.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // update the view
                String tag = holderViews.get(vHolder);


                if (vHolder.imageView.getTag() == null) {
                    return;
                }

                if (tag == null || !tag.contentEquals(imageUrl)) {
                    return;
                }

                CoverData d = (CoverData) msg.obj;

                if (d != null) {
                    // Archive states are shown only in these three modes: 0x00ffffff shows a
                    // cancel icon and bad-archive text, and a positive value shows a work icon and
                    // its book count. A value of 0 shows the cover and, in the two text modes, the
                    // chosen fields.
                    if (upd == UPDATE_DESCRIPTION.cover_title_author || upd == UPDATE_DESCRIPTION.cover_title_series || upd == UPDATE_DESCRIPTION.none) {
                        if (d.archive == 0x00ffffff) {
                            vHolder.imageView.setCoverOrTextUpdate(null, R.string.font_icon_cancel, true);
                            vHolder.descriptUp.setText(mainApp.globalRes.getString(R.string.dialog_fileopen_archive));
                            vHolder.descriptDown.setText(mainApp.globalRes.getString(R.string.dialog_fileopen_badarchive));
                        } else if (d.archive > 0) {
                            vHolder.imageView.setCoverOrTextUpdate(null, R.string.font_icon_work, true);
                            vHolder.descriptUp.setText(mainApp.globalRes.getString(R.string.dialog_fileopen_archive));
                            vHolder.descriptDown.setText(mainApp.globalRes.getString(R.string.dialog_fileopen_books) + " " + Integer.toString(d.archive));
                        } else  {
                            // A recycled bitmap is skipped, and the current image stays as it is.
                            if (d.cover != null && !d.cover.isRecycled()) {
                                vHolder.imageView.setCoverOrTextUpdate(d.cover, 0, true);
                            }

                            if (upd == UPDATE_DESCRIPTION.cover_title_author) {
                                if (d.author != null) {
                                    vHolder.descriptUp.setText(d.author);
                                } else {
                                    vHolder.descriptUp.setText(null);
                                }
                                if (d.title != null) {
                                    vHolder.descriptDown.setText(d.title);
                                } else {
                                    vHolder.descriptDown.setText(null);
                                }
                            } else if (upd == UPDATE_DESCRIPTION.cover_title_series) {
                                if (d.series != null) {
                                    vHolder.descriptUp.setText(d.series);
                                } else {
                                    vHolder.descriptUp.setText(null);
                                }

                                if (d.title != null) {
                                    vHolder.descriptDown.setText(d.title);
                                } else {
                                    vHolder.descriptDown.setText(null);
                                }
                            }
                        }
                    } else if (upd == UPDATE_DESCRIPTION.cover_author) {
                        if (d.cover != null && !d.cover.isRecycled()) {
                            vHolder.imageView.setCoverOrTextUpdate(d.cover, 0, true);
                        }
                        if (d.author != null) {
                            vHolder.descriptUp.setText(d.author);
                        } else {
                            vHolder.descriptUp.setText(null);
                        }
                    } else if (upd == UPDATE_DESCRIPTION.cover_series){
                        if (d.cover != null && !d.cover.isRecycled()) {
                            vHolder.imageView.setCoverOrTextUpdate(d.cover, 0, true);
                        }
                        if (d.series != null) {
                            vHolder.descriptUp.setText(d.series);
                        } else {
                            vHolder.descriptUp.setText(null);
                        }
                    } else if (upd == UPDATE_DESCRIPTION.cover){
                        if (d.cover != null && !d.cover.isRecycled()) {
                            vHolder.imageView.setCoverOrTextUpdate(d.cover, 0, true);
                        }
                    }
                } else if (upd != UPDATE_DESCRIPTION.none){
                    vHolder.descriptUp.setText(null);
                    vHolder.descriptDown.setText(null);
                }

                // remove tag
                holderViews.remove(vHolder);
            }
        };

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // downloadAllData may return null, which the handler treats as no result.
                CoverData cData = downloadAllData(imageUrl, size, isArchive);

                Message msgObj = Message.obtain();
                // The obtained message only serves as the copy source; the new Message carries the
                // CoverData to the handler.
                Message msg = new Message();
                msg.copyFrom(msgObj);

                msg.obj = cData;

                handler.sendMessage(msg);
            }
        };

        pool.submit(task);
    }

    /**
     * Shows the stored text when the item already has it; otherwise queues a count unless the
     * holder already waits for this same path.
     */
    public void loadDirectoryInfo(String fileName, final FileViewHolder vHolder, final FileListItem listItem) {
        if (listItem.descriptActual) {
            vHolder.descriptUp.setText(listItem.descriptUp);
            vHolder.descriptDown.setText(listItem.descriptDown);
            return;
        }

        String tag = holderViews.get(vHolder);
        // When the holder already waits for fileName, a task is in flight and nothing new is
        // queued.
        if (tag != null && tag.contentEquals(fileName))  {
            if (tag.contentEquals(fileName)) return;
            holderViews.remove(vHolder);
        }

        // Replacing the holder's entry makes the handler of any older pending request drop its
        // result.
        holderViews.put(vHolder, fileName);
        queueDirList(fileName, vHolder, listItem);
    }

    public void loadBaseInfo(LibraryStateSimple librarySettings, String fileName, final FileViewHolder vHolder, final FileListItem listItem) {
        if (listItem.descriptActual) {
            vHolder.descriptUp.setText(listItem.descriptUp);
            vHolder.descriptDown.setText(listItem.descriptDown);
            return;
        }

        String tag = holderViews.get(vHolder);
        if (tag != null && tag.contentEquals(fileName))  {
            if (tag.contentEquals(fileName)) return;
            holderViews.remove(vHolder);
        }

        holderViews.put(vHolder, fileName);
        queueBaseList(librarySettings, fileName, vHolder, listItem);
    }

    /**
     * Queues a cover load for fileName unless the holder already waits for the same path; a null
     * name or holder does nothing.
     */
    public void loadBitmap(String fileName, long size, final FileViewHolder vHolder, final UPDATE_DESCRIPTION upd, boolean isArchive) {
        if (fileName == null) return;

        if (vHolder == null) {
            return;
        }

        String tag = holderViews.get(vHolder);
        if (tag != null && tag.contentEquals(fileName))  {
            if (tag.contentEquals(fileName)) return;
            holderViews.remove(vHolder);
        }

        // Stops a running clearDirectory walk at its next check and makes later clearAllTmpFiles
        // runs return at once while the flag stays false.
        clearAvailable = false;
        holderViews.put(vHolder, fileName);
        queueCover(fileName, size, vHolder, upd, isArchive);
    }
}
