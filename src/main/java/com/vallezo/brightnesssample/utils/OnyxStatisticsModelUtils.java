/*
 * Records reading events for a document as rows inserted into the content provider at
 * STATISTICS_URI. Open, page-change, close and finish events all go through updateReadingRecords,
 * which fingerprints the file with a sampled MD5, builds a row with the path, file name, time,
 * duration, event type, a fresh uuid, the session id and the hash, and then inserts it. The static
 * storedMD5 both caches the fingerprint and marks a document as open. onDocumentOpened clears and
 * refills it, page-change and close write only while it is set, and close clears it so that
 * repeated closes write nothing. sessionId is created once per class load and shared by every row.
 */
package com.vallezo.brightnesssample.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.UUID;

public class OnyxStatisticsModelUtils {
    /**
     * These values are stored in the type column. Only OPEN, PAGE_CHANGE, CLOSE and FINISH are
     * written by the methods here.
     */
    public static final int DATA_TYPE_OPEN = 0;
    public static final int DATA_TYPE_PAGE_CHANGE = 1;
    public static final int DATA_TYPE_ANNOTATION = 2;
    public static final int DATA_TYPE_LOOKUP_DIC = 3;
    public static final int DATA_TYPE_TEXT_SELECTED = 4;
    public static final int DATA_TYPE_CLOSE = 5;
    public static final int DATA_TYPE_FINISH = 6;
    public static final int DATA_TYPE_BATTERY = 7;
    public static final int DATA_TYPE_FORM = 8;

    public static final int DATA_STATUS_TEST = -1;
    public static final int DATA_STATUS_NOT_PUSH = 0;
    public static final int DATA_STATUS_PUSHED = 1;

    public static final String DATA_ACTION_ADD = "add";
    public static final String DATA_ACTION_UPDATE = "update";
    public static final String DATA_ACTION_DELETE = "delete";

    public static final int INVALID_ID = -1;

    public static final Uri STATISTICS_URI = Uri.parse("content://com.vallezo.kreader.statistics.provider/OnyxStatisticsModel");

    public static class Column
    {
        public static final String id = "id";
        public static final String uuid = "uuid";
        public static final String sid = "sid";
        public static final String path = "path";
        public static final String name = "name";
        public static final String eventTime = "eventTime";
        public static final String durationTime = "durationTime";
        public static final String md5 = "md5";
        public static final String md5short = "md5short";


        public static final String action = "action";
        public static final String type = "type";
        public static final String status = "status";
        public static final String score = "score";

        public static final String comment = "comment";

        public static final String orgText = "orgText";
        public static final String chapter = "chapter";
        public static final String currPage = "currPage";
        public static final String lastPage = "lastPage";
        public static final String position = "position";

        public static final String mac ="mac";

        public static final String accountId ="accountId";

        public static final String hideRecord ="hideRecord";

        public static final String title ="title";
        public static final String author ="author";

    }

    public static String sessionId = UUID.randomUUID().toString();
    /**
     * Holds the hash of the current document. It is null between a close and the next open.
     */
    static String storedMD5 = null;

    /**
     * Returns the cached hash whatever filePath is given, so the cache must be cleared before a
     * different document is hashed. A null or missing path throws FileNotFoundException, and a
     * directory throws IllegalArgumentException.
     */
    public static String computeMD5(String filePath) throws IOException, NoSuchAlgorithmException {
        if (storedMD5 != null)
            return storedMD5;

        if (filePath == null) {
            throw new FileNotFoundException();
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException();
        }
        if (!file.isFile()) {
            throw new IllegalArgumentException();
        }
        // Only the sampled bytes are hashed, so files that match in every sampled block produce
        // the same hash.
        byte buffer[] = getDigestBuffer(file);
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(buffer);
        byte[] resultArray = messageDigest.digest();

        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        char[] resultCharArray = new char[resultArray.length * 2];
        int index = 0;
        for (byte b : resultArray) {
            // Masking after the shift removes sign extension. For example, byte 0xA3 (-93) >> 4
            // gives -6, and & 0xf gives 10, which is 'a'. The low nibble gives '3', so the pair is
            // "a3". A 16-byte digest becomes 32 characters.
            resultCharArray[index++] = hexDigits[b >> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        storedMD5 = new String(resultCharArray);
        return storedMD5;
    }

    /**
     * Returns null for a null name or an empty hash, and updateReadingRecords then skips the
     * insert.
     */
    private static ContentValues createBasicMetadataContentValues(String fullName, String md5, Integer type, Date now, long duration,String action) {
        if (fullName == null)
            return null;

        if (TextUtils.isEmpty(md5))
            return null;

        ContentValues contentValues = new ContentValues();
        contentValues.put(OnyxStatisticsModelUtils.Column.path, fullName);
        // The path column keeps the full path, while name keeps the part after the last '/'. For
        // example, "/sdcard/books/a.epub" gives "a.epub". A path with no slash is stored whole.
        int pos = fullName.lastIndexOf('/');
        if (pos != -1) {
            fullName = fullName.substring(pos + 1);
        }
        contentValues.put(OnyxStatisticsModelUtils.Column.name, fullName);

        contentValues.put(OnyxStatisticsModelUtils.Column.durationTime, duration);
        contentValues.put(OnyxStatisticsModelUtils.Column.eventTime, now.getTime());

        contentValues.put(OnyxStatisticsModelUtils.Column.action, action);

        contentValues.put(OnyxStatisticsModelUtils.Column.type, type);
        // Each row gets a new uuid, but all rows share the same sid.
        contentValues.put(OnyxStatisticsModelUtils.Column.uuid, UUID.randomUUID().toString());
        contentValues.put(OnyxStatisticsModelUtils.Column.sid, sessionId);
        contentValues.put(OnyxStatisticsModelUtils.Column.md5, md5);
        return contentValues;
    }

    /**
     * Files of up to 1536 bytes are read whole. Larger files contribute three 512-byte blocks: the
     * start, a block centred on the middle and the end. For a 10000-byte file, the blocks start at
     * 0, at 5000 - 256 = 4744 and at 9488, and they fill buffer offsets 0, 512 and 1024.
     */
    public static byte[] getDigestBuffer(File file) throws IOException {
        final int block = 512;
        final int blockCount = 3;
        final int maxFullLoadFileSize = blockCount * block;
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long fileLen = randomAccessFile.length();
            byte[] buffer;
            if (fileLen <= maxFullLoadFileSize) {
                buffer = new byte[(int) fileLen];
                randomAccessFile.read(buffer);
            } else {
                buffer = new byte[maxFullLoadFileSize];
                randomAccessFile.seek(0);
                randomAccessFile.read(buffer, 0, block);
                randomAccessFile.seek(fileLen / 2 - (block/2));
                randomAccessFile.read(buffer, block, block);
                randomAccessFile.seek(fileLen - block);
                randomAccessFile.read(buffer, block*2, block);
            }
            return buffer;
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
    }

    public static void onDocumentOpened(Context ctx, String path)
    {
        try {
            // The cache is cleared so that the new document is hashed. The open event's computeMD5
            // then sets storedMD5 again, which lets later page changes and the close be recorded.
            storedMD5 = null;
            updateReadingRecords(ctx, path, OnyxStatisticsModelUtils.DATA_TYPE_OPEN, new Date(), 0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // send statistics at every page change
    public static void onDocumentPageChanged(Context ctx, String path, long duration)
    {
        try {
            // Page changes are written only after an open has stored a hash.
            if (storedMD5 != null)
                updateReadingRecords(ctx, path, OnyxStatisticsModelUtils.DATA_TYPE_PAGE_CHANGE, new Date(), duration);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // sending statistics only once session, ignoring duplicated closes
    public static void onDocumentClose(Context ctx, String path, long duration, int pageNumber, int pageCount)
    {
        try {
            // The close row is written before the finish check. storedMD5 is cleared in every
            // case, so a second close writes nothing.
            if (storedMD5 != null) {
                updateReadingRecords(ctx, path, OnyxStatisticsModelUtils.DATA_TYPE_CLOSE, new Date(), duration);
                onDocumentFinish(ctx, path, pageNumber, pageCount);
            }
            storedMD5 = null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void onDocumentFinish(Context ctx, String path, int pageNumber, int pageCount)
    {
        // A finish row is written only when the last page is reached. For example, 250 of 250
        // writes a row, but 249 of 250 does not.
        if (pageNumber != pageCount)
            return;
        try {
            updateReadingRecords(ctx, path, OnyxStatisticsModelUtils.DATA_TYPE_FINISH, new Date(), 0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Uri of the inserted row. It returns null for a null path, for a row that cannot
     * be built, or when hashing or the insert throws, in which case the exception is printed. The
     * action is always "add".
     */
    private static Uri updateReadingRecords(Context ctx, String path, Integer type, Date now, long duration) {
        if (path == null)
            return null;

        try {
            String md5 = computeMD5(path);
            ContentValues contentValues = createBasicMetadataContentValues(path, md5, type, now, duration,OnyxStatisticsModelUtils.DATA_ACTION_ADD);
            if (contentValues == null)
                return null;
            return ctx.getContentResolver().insert(STATISTICS_URI, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
