/*
 * Loads cover thumbnails for OPDS catalog entries on a fixed-size background pool and shows them
 * in file-list rows. loadBitmap records which URL each view holder now wants, drops a repeated
 * request, and hands off to queueCover. queueCover submits downloadAllData to the pool and posts
 * the result through a Handler bound to the calling thread's Looper, so it must be called from a
 * thread with a Looper. downloadAllData first tries a per-URL cache file, otherwise fetches,
 * downsamples and decodes the image and writes the cache through saveCash. Every BitmapFactory
 * decode here is serialized on syncObj.
 */
package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.viscomp.dialogs.openfile.BlockingLifoQueue;
import com.obrovex.viscomp.dialogs.openfile.CoverManager;
import com.obrovex.viscomp.dialogs.openfile.FileViewHolder;
import com.obrovex.viscomp.dialogs.openfile.OPDSState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public enum NetCoverManager  {
    INSTANCE;

    /**
     * Result of one lookup; is404 marks a cover known to be absent, so the row shows an icon
     * instead of an image.
     */
    private class CoverData  {
        public Bitmap cover = null;
        public boolean is404 = false;
    }
    private String TAG = "NetCoverManager";
    private Bitmap.CompressFormat formatForSave = Bitmap.CompressFormat.PNG;
    /**
     * Four-byte header that every cache file written by saveCash starts with; a file without it is
     * not read as a cache hit.
     */
    private final static byte[] magicCashe = {(byte)'A',(byte)'l',(byte)'R',(byte)'X'};

    /**
     * Maps each holder to the URL or tag it currently expects; the handler applies a result only
     * when this entry still matches. Weak keys let discarded holders drop out of the map.
     */
    private Map<FileViewHolder, String> holderViews = Collections.synchronizedMap(new WeakHashMap<FileViewHolder, String>());

    /**
     * Lock taken around every bitmap decode in this class.
     */
    private String syncObj = new String();

    /**
     * The last request's holder hash, URL, URL length and time, used by loadBitmap to skip an
     * identical request made within three seconds.
     */
    private int lastTaskCoverHolder = 0;
    private String lastTaskCoverUrl = null;
    private long lastTaskCoverSize = 0;
    private long lastTaskCoverTime = 0;

    private BlockingLifoQueue queue = new BlockingLifoQueue<Runnable>();
    private final ExecutorService pool;

    /**
     * Both core and maximum pool size are p, so at most p downloads run at once and further tasks
     * wait in the queue. On API 26 and above p is 4; below it p is 2.
     */
    NetCoverManager() {
        int p;

        formatForSave = Bitmap.CompressFormat.WEBP;
        if (Build.VERSION.SDK_INT >= 26) {
            p = 2;
            if (Build.VERSION.SDK_INT >= 21) {
                p = 4;
            } else {
                formatForSave = Bitmap.CompressFormat.JPEG;
            }
        } else {
            p = 2;
        }
        pool = new ThreadPoolExecutor(p, p, 0L, TimeUnit.MILLISECONDS, queue);
    }


    private CoverData downloadAllData(String url, OPDSState libState) {
        if (!url.contains("://") || url.toLowerCase().startsWith("file://")) return null;
        String cashedName;
        String md5Name;
        CoverData res = new CoverData();

        FileInputStream io = null;


        try {
            int sm = 0;
            for(int i =0; i < url.length();i++) {
                sm += (int)url.charAt(i);
            }

            md5Name = mainApp.device.tmpPath + "neta1" + Integer.toHexString(mainApp.displayMetrics.densityDpi) + "/" + Long.toHexString((long)(sm &0xff));
            // Base file name: hex of the catalog path length, the URL hash and the URL length.
            cashedName = md5Name + "/" + Long.toHexString((long)libState.activeOPDS.path.length())+ Integer.toHexString(url.hashCode()) + Integer.toHexString(url.length());
            int st = 0;
            int step = 0;

            while (cashedName.length() < 200 && st != -1 && step <= 10) {
                st = url.indexOf('/', st + 1);
                if (st != -1) {
                    cashedName += Integer.toHexString(url.substring(st).hashCode());
                    step += 1;
                }
            }

            File f = new File(cashedName);

            // a readable cache file is used as is; otherwise the cover is downloaded again
            if (f.exists() && f.isFile() && f.canRead() && f.length() > 0) {
                try {
                    try {
                        io = new FileInputStream(f);

                        byte[] text = new byte[4];

                        io.read(text);

                        if ((text[0] == magicCashe[0] &&
                                text[1] == magicCashe[1] &&
                                text[2] == magicCashe[2] &&
                                text[3] == magicCashe[3])) {
                            // Layout after the header: four bytes, then three blocks, each with a
                            // length prefix. Only the third block, the compressed image, is
                            // decoded. The first two are read past.
                            io.read(text);

                            int typeFormat = text[0];
                            int sz2W = text[1];
                            int sz2H = text[2];

                            int sz;
                            io.read(text);
                            // Block length is a 24-bit little-endian value. For example, bytes 10
                            // 27 00 give 0x2710 = 10000.
                            sz = (text[0] & 0xff) | ((text[1] & 0xff) << 8) | ((text[2] & 0xff) << 16);
                            if (sz > 0) {
                                byte[] bumpText = new byte[sz];

                                io.read(bumpText);
                            }
                            io.read(text);
                            sz = (text[0] & 0xff) | ((text[1] & 0xff) << 8) | ((text[2] & 0xff) << 16);
                            if (sz > 0) {
                                byte[] bumpText = new byte[sz];

                                io.read(bumpText);
                            }
                            io.read(text);
                            sz = (text[0] & 0xff) | ((text[1] & 0xff) << 8) | ((text[2] & 0xff) << 16);
                            if (sz > 0) {
                                byte[] bumpText = new byte[sz];

                                io.read(bumpText);

                                synchronized (syncObj) {
                                    res.cover = BitmapFactory.decodeByteArray(bumpText, 0, sz);
                                }
                            }

                            // A cache file whose image block is empty, as saved for a missing
                            // cover, yields is404 with no network fetch.
                            res.is404 = res.cover == null;
                            io.close();
                            return res;
                        } else {
                            try {
                                io.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            f = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        if (io != null) io.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The bucket directory must exist before the cache file can be created in it.
            try {
                File file = new File(md5Name);
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                f.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            byte[] content = OPDSUtils.getThumb1(libState.activeOPDS, url);

            // A one-byte reply equal to 0x64 is recorded as a missing cover and cached, so later
            // lookups of this URL skip the fetch.
            if (content != null && content.length == 1 && content[0] == (byte)0x64) {
                res.cover = null;
                res.is404 = true;
                saveCash(f, res);
                return res;
            } else {
                if (content != null) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the image dimensions and MIME type, without
                        // allocating pixels.
                        options.inJustDecodeBounds = true;

                        synchronized (syncObj) {
                            try {
                                BitmapFactory.decodeByteArray(content, 0, content.length, options);
                            } catch (Exception e) {
                                e.printStackTrace();
                                options.outMimeType = null;
                            }
                        }

                        if (options.outMimeType != null && options.outHeight != -1 && options.outWidth != -1) {
                            int thumbWidth = options.outWidth;
                            int thumbImgHeight = options.outHeight;
                            int imageHeight = thumbImgHeight;
                            int imageWidth = thumbWidth;
                            int scaleFactor = 1;

                            // Halves both sides until neither exceeds max, doubling the sample
                            // size each time. With max 320, a 1000x1500 image goes to 500x750,
                            // 250x375 and then 125x187, so inSampleSize is 8.
                            int max = (int) (320f * mainApp.dpiMultiplier + 0.5f);

                            while (thumbWidth > max || thumbImgHeight > max) {
                                imageHeight = thumbImgHeight;
                                imageWidth = thumbWidth;
                                thumbImgHeight = imageHeight >> 1;
                                thumbWidth = imageWidth >> 1;
                                scaleFactor <<= 1;
                            }
                            options.inSampleSize = scaleFactor;
                            options.inJustDecodeBounds = false;
                            // RGB_565 uses 2 bytes per pixel instead of 4. With inScaled false, no
                            // density scaling is applied, so the output size comes from
                            // inSampleSize alone.
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inPurgeable = false;
                            options.inInputShareable = false;
                            options.inDither = true;
                            options.inScaled = false;
                            options.inDensity = 240;
                            options.inTargetDensity = 160;

                            synchronized (syncObj) {
                                try {
                                    res.cover = BitmapFactory.decodeByteArray(content, 0, content.length, options);

                                    res.is404 = res.cover == null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only a successful decode is cached. A failed decode writes no cache, so the
                    // fetch is tried again on the next request.
                    if (res.cover != null) {
                        saveCash(f, res);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return res;
    }

    /**
     * Writes the layout that downloadAllData reads: the header, four zero bytes, two empty blocks,
     * then the image compressed at quality 80 in formatForSave. A null cover writes an empty image
     * block. Errors are printed and not rethrown.
     */
    private void saveCash(File f, CoverData cv) {
        FileOutputStream out = null;

        try {
            try {
                out = new FileOutputStream(f);

                out.write(magicCashe);
                byte[] sL = new byte[]{0, 0, 0, 0};

                sL[0] = 0;
                sL[1] = 0;
                sL[2] = 0;
                sL[3] = 0;
                out.write(sL);
                sL[0] = 0;
                sL[1] = 0;
                sL[2] = 0;
                sL[3] = 0;
                out.write(sL);

                sL[0] = 0;
                sL[1] = 0;
                sL[2] = 0;
                sL[3] = 0;
                out.write(sL);

                if (cv.cover != null) {
                    ByteArrayOutputStream blob = new ByteArrayOutputStream();

                    cv.cover.compress(formatForSave, 80, blob);

                    int sz = blob.size();

                    // Length stored as three little-endian bytes plus a zero fourth byte, matching
                    // the 24-bit read in downloadAllData.
                    sL[0] = (byte) (sz & 0xff);
                    sL[1] = (byte) ((sz >> 8) & 0xff);
                    sL[2] = (byte) ((sz >> 16) & 0xff);
                    sL[3] = 0;
                    out.write(sL);

                    out.write(blob.toByteArray());
                } else {
                    sL[0] = 0;
                    sL[1] = 0;
                    sL[2] = 0;
                    sL[3] = 0;
                    out.write(sL);
                }
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (out != null) try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null URL or holder does nothing. A request matching the previous holder hash, URL and length
     * within 3000 ms is dropped only while tasks are still waiting in the queue. Otherwise the
     * holder's expected URL is recorded before queueing, which the handler checks later.
     */
    public void loadBitmap(String url, OPDSState libState, FileViewHolder vHolder) {
        if (url == null || vHolder == null) return;

        // Sets CoverManager's clearAvailable flag to false on every accepted call.
        CoverManager.INSTANCE.clearAvailable = false;
        long time = System.currentTimeMillis();

        try {
            if (lastTaskCoverHolder == vHolder.hashCode() && lastTaskCoverUrl != null && lastTaskCoverUrl.contentEquals(url) &&
                    lastTaskCoverSize == (long) url.length() && (time - lastTaskCoverTime) < 3000 &&
                    queue.size() > 0)
                return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastTaskCoverTime = time;
        lastTaskCoverHolder = vHolder.hashCode();
        lastTaskCoverUrl = url;
        lastTaskCoverSize = (long)url.length();
        holderViews.put(vHolder, url);

        queueCover(url, libState, vHolder);
    }

    protected void log(String message, boolean error) {
        MainLog.logMessage(TAG, message, error);
    }

    protected void log(String message) {
        log(message, false);
    }

    @SuppressLint("HandlerLeak")
    public void queueCover(final String url, final OPDSState libState, final FileViewHolder vHolder) {

        // Runs on the thread that called queueCover.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(final android.os.Message message) {

                String url1 = holderViews.get(vHolder);

                // A view whose tag was cleared ignores any result.
                if (vHolder.imageView.getTag() == null) {
                    return;
                }

                // Skips results for a URL the holder no longer expects, so a reused row is not
                // given another entry's cover.
                if (url1 != null && url1.contentEquals(url)) {

                    CoverData data = (CoverData) message.obj;

                    if (data != null) {
                        if (data.is404)
                            vHolder.imageView.setCoverOrTextUpdate(null, R.string.font_icon_import_contacts, true);
                        else if (data.cover != null && !data.cover.isRecycled())
                            vHolder.imageView.setCoverOrTextUpdate(data.cover, 0, true);
                    }

                }
            }
        };

        pool.submit(new Runnable() {
            @Override
            public void run() {
                // Lower priority lets downloads and decoding yield to the UI thread.
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                CoverData data = downloadAllData(url, libState);

                android.os.Message msg = android.os.Message.obtain();
                msg.obj = data;

                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Sets both the view tag and the holder's map entry to text. Pending results then apply only
     * if text equals their URL, and a null text makes the handler skip them via the tag check.
     */
    public void setUniqueTagForView(FileViewHolder vHolder, String text) {
        vHolder.imageView.setTag(text);
        holderViews.put(vHolder, text);
    }
}
