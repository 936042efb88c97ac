/*
 * Records reading-time statistics for a book file in a content provider at ENDPOINT_URI, keyed by
 * the file's absolute path. updateEndPoint is the entry point: it queries rows for the path, turns
 * them into ContentValues with readColumnData, and then inserts either a new "open" row built by
 * createBasicEndPointContentValues or a "page change" row built by createEndPointColumnData. The
 * page-change row reuses the md5 and sid of an existing row, so an open row for the book must
 * exist before any reading time is stored. The md5 is a hex MD5 of up to 1536 sampled bytes of the
 * file, not of the whole file.
 */
package com.obrovex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 该类的主要作用就是定义常用的 URI,COLUMN DATA 和常用的方法.
 * <p/>
 * 其中最核心的功能就是提供方法指明统计阅读时间的调用.
 */
public class OnyxStatisticsModelUtils {

    /**
     * Values of Column.action; only DATA_ACTION_ADD is written by the code here.
     */
    public static final String DATA_ACTION_ADD = "add";
    public static final String DATA_ACTION_UPDATE = "update";
    public static final String DATA_ACTION_DELETE = "delete";
    /**
     * Values of Column.status; every row inserted here starts as DATA_STATUS_NOT_PUSH.
     */
    public static final int DATA_STATUS_NOT_PUSH = 0;
    public static final int DATA_STATUS_PUSHED = 1;
    /**
     * Values of Column.type; updateEndPoint only writes DATA_TYPE_OPEN and DATA_TYPE_PAGE_CHANGE
     * rows.
     */
    public static final int DATA_TYPE_OPEN = 0;
    public static final int DATA_TYPE_PAGE_CHANGE = 1;
    public static final int DATA_TYPE_ANNOTATION = 2;
    public static final int DATA_TYPE_LOOKUP_DIC = 3;

    /**
     * 无效的 id 值.
     */
    public static final int INVALID_ID = -1;

    /**
     * Every query and insert in this class goes through this single provider URI.
     */
    public final static Uri ENDPOINT_URI = Uri.parse("content://com.vallezo.kreader.statistics.provider/OnyxStatisticsModel");

    /**
     * Column names shared by the provider's rows, the query selection and the ContentValues built
     * here.
     */
    public static class Column {
        /**
         * id
         * long
         */
        public static final String id = "id";
        /**
         * 操作标识符
         * String
         */
        public static final String uuid = "uuid";
        /**
         * 类型,一共有4种
         * Integer
         * 1. 0:记录打开时间   2. 1:记录翻页数据  3. 2:记录注释(高亮) 4. 3:查字典
         */
        public static final String type = "type";
        /**
         * 操作,一共有存在增删改
         * String
         */
        public static final String action = "action";
        /**
         * 事件时间 创建该条数据的事件时间
         * long
         */
        public static final String evenTime = "eventTime";
        /**
         * 设备账户.
         * String
         */
        public static final String accountId = "accountId";
        /**
         * 是否推送 0: 未推送 1: 推送
         * Integer
         */
        public static final String status = "status";
        /**
         * 书籍文件的 MD5.
         * String
         */
        public static final String md5 = "md5";
        /**
         * 阅读sid id
         * String
         */
        public static final String sid = "sid";
        /**
         * 书目的绝对路径
         * String
         */
        public static final String path = "path";
        /**
         * 书籍的名字
         * String
         */
        public static final String name = "name";
        /**
         * 作者
         * String
         */
        public static final String author = "author";
        /**
         * 上次页
         * Integer
         */
        public static final String lastPage = "lastPage";
        /**
         * 当前页
         * Integer
         */
        public static final String currPage = "currPage";
        /**
         * 当前位置 翻页记录的位置数据值.
         * Integer
         */
        public static final String position = "position";
        /**
         * 阅读持续的时间
         */
        public static final String durationTime = "durationTime";
        /**
         * 笔记标题
         * String
         */
        public static final String title = "title";
        /**
         * 笔记对应的章节
         * String
         */
        public static final String chapter = "chapter";
        /**
         * 高亮匹配的原文
         * String
         */
        public static final String orgText = "orgText";
        /**
         * 高亮标记笔记文本
         * String
         */
        public static final String note = "note";
        /**
         * 笔记做的注释
         * String
         */
        public static final String comment = "comment";
        /**
         * 用户手动的打分
         * Integer
         */
        public static final String score = "score";
    }

    /**
     * Inserts a new open row for the file and returns the provider's Uri, or null when the path is
     * empty or the file does not exist.
     */
    private static Uri createReadTimeData(Context context, final String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File f = new File(path);
        if (!f.exists()) {
            return null;
        }
        ContentValues values = createBasicEndPointContentValues(f);
        return context.getContentResolver().insert(ENDPOINT_URI, values);
    }

    /**
     * Inserts a page-change row whose durationTime is readTime, tied to an earlier open row
     * through the same md5 and sid.
     */
    private static Uri addReadTimeData(Context context, final String md5, final String sid, long readTime) {
        ContentValues values = createEndPointColumnData(DATA_ACTION_ADD, DATA_TYPE_PAGE_CHANGE, md5, sid, readTime);
        return context.getContentResolver().insert(ENDPOINT_URI, values);
    }

    /**
     * 记录 path 对应书籍的阅读时间.
     *
     * @param readTime 当前阅读时间
     */
    public static boolean updateEndPoint(Context context, final String path, long readTime) {
        // Only a negative readTime or an empty path returns false; every later outcome, including
        // a null cursor and a caught exception, returns true.
        if (readTime < 0 || TextUtils.isEmpty(path)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ENDPOINT_URI, null,
                    Column.path + "=?",
                    new String[]{path}, null);
            if (cursor == null) {
                return true;
            }

            // The first row must have an id above INVALID_ID (-1); an empty result or such a row
            // falls to the else branch, which creates an open row instead.
            if (cursor.getCount() > 0 && cursor.moveToNext()
                    && cursor.getInt(cursor.getColumnIndex(Column.id)) > INVALID_ID) {

                // readColumnData rewinds the cursor to before the first row, so the row already
                // consumed by moveToNext above is still read.
                List<ContentValues> result = readColumnData(cursor);
                cursor.close();
                //如果结果中没有 open 对应的数据则新建一条 否则新建一条翻页时间数据.
                boolean no = true;
                String md5 = null;
                String sid = null;
                if (result.size() > 0) {
                    // md5 and sid are overwritten on each pass, so the values of the last row are
                    // used, whatever its type.
                    for (ContentValues vallue : result) {
                        int type = (int) vallue.get(Column.type);
                        md5 = (String) vallue.get(Column.md5);
                        sid = (String) vallue.get(Column.sid);

                        if (type == DATA_TYPE_OPEN) {
                            no = false;
                        }
                    }
                } else {
                    no = true;
                }

                // With no open row, only an open row is created and this readTime is not stored;
                // the next call finds that row and records time against it.
                if (no) {
                    createReadTimeData(context, path);
                } else {
                    addReadTimeData(context, md5, sid, readTime);
                }
            } else {
                cursor.close();
                createReadTimeData(context, path);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }


    /**
     * Builds an open row for an existing file, or returns null for a null or missing file.
     */
    public static ContentValues createBasicEndPointContentValues(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(Column.uuid, UUID.randomUUID().toString());
        values.put(Column.action, DATA_ACTION_ADD);
        values.put(Column.type, DATA_TYPE_OPEN);
        values.put(Column.evenTime, (new Date()).getTime());
        values.put(Column.status, DATA_STATUS_NOT_PUSH);
        // Each open row gets a fresh sid; page-change rows copy it, which links them to this open
        // record.
        values.put(Column.sid, UUID.randomUUID().toString());
        values.put(Column.path, file.getAbsolutePath());
        values.put(Column.name, file.getName());
        // If hashing fails, the row is still returned without an md5, and later page-change rows
        // copy that missing value.
        try {
            values.put(Column.md5, computeMD5(file));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return values;
    }

    /**
     * lastPage and currPage are always 0 here; only durationTime carries the reading time.
     */
    private static ContentValues createEndPointColumnData(String action, int type, String md5, String sid, Long durationTime) {
        ContentValues values = new ContentValues();
        values.put(Column.uuid, UUID.randomUUID().toString());
        values.put(Column.action, action);
        values.put(Column.type, type);
        values.put(Column.evenTime, (new Date()).getTime());
        values.put(Column.md5, md5);
        values.put(Column.sid, sid);
        values.put(Column.status, DATA_STATUS_NOT_PUSH);
        values.put(Column.lastPage, 0);
        values.put(Column.currPage, 0);
        values.put(Column.durationTime, durationTime);
        return values;
    }

    /**
     * Copies eight columns of every row into a new list; returns null for a null cursor and an
     * empty list when there are no rows.
     */
    public static List<ContentValues> readColumnData(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        List<ContentValues> arlResult = new ArrayList<ContentValues>();
        // 从第一行开始读取所有行
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put(Column.md5, cursor.getString(cursor.getColumnIndex(Column.md5)));
            values.put(Column.sid, cursor.getString(cursor.getColumnIndex(Column.sid)));
            values.put(Column.type, cursor.getInt(cursor.getColumnIndex(Column.type)));
            values.put(Column.status, cursor.getInt(cursor.getColumnIndex(Column.status)));
            values.put(Column.path, cursor.getString(cursor.getColumnIndex(Column.path)));
            values.put(Column.title, cursor.getString(cursor.getColumnIndex(Column.title)));
            values.put(Column.name, cursor.getString(cursor.getColumnIndex(Column.name)));
            values.put(Column.author, cursor.getString(cursor.getColumnIndex(Column.author)));
            arlResult.add(values);
        }
        return arlResult;
    }


    /**
     * The digest covers only the bytes from getDigestBuffer, so two large files that match in
     * those three sampled blocks get the same value.
     */
    private static String computeMD5(File file) throws IOException, NoSuchAlgorithmException {
        if (!file.exists()) {
            throw new FileNotFoundException();
        }

        if (!file.isFile()) {
            throw new IllegalArgumentException();
        }
        final byte[] digestBuffer = getDigestBuffer(file);
        final MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(digestBuffer);
        byte digestBytes[] = md5.digest();
        char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] chars = new char[digestBytes.length * 2];
        // Each digest byte becomes two lowercase hex chars, high nibble first, so a 16-byte MD5
        // gives 32 chars; the mask undoes sign extension, so byte 0xA3 (-93) gives (-93 >> 4) &
        // 0xf = 10, i.e. 'a', then 0x3 gives '3'.
        for (int i = 0; i < digestBytes.length; i ++) {
            chars[i << 1] = HEX_DIGITS[(digestBytes[i] >> 4) & 0xf];
            chars[(i << 1) + 1] = HEX_DIGITS[digestBytes[i] & 0xf];
        }
        return String.valueOf(chars);
    }


    /**
     * Returns the bytes that computeMD5 hashes: the whole file when it is small, otherwise three
     * 512-byte samples.
     */
    private static byte[] getDigestBuffer(File file) throws IOException {
        long start = 0;
        byte[] buf = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            final long fileLength = raf.length();
            // At 1536 bytes (3 * 512) or fewer, the whole file is read into a buffer of exactly
            // its length, so an empty file gives an empty buffer.
            if (fileLength <= 512 * 3) {
                buf = new byte[(int) fileLength];
                raf.read(buf);
            } else {
                buf = new byte[512 * 3];
                raf.seek(start);
                raf.read(buf, 0, 512);

                // The middle sample is centred on the file's midpoint; for a 10000-byte file it
                // starts at 5000 - 256 = 4744 and covers bytes 4744 to 5255.
                raf.seek((fileLength / 2) - 256);
                raf.read(buf, 512, 512);

                // The last sample is the final 512 bytes; for 10000 bytes it starts at 9488, and
                // all three samples fill offsets 0, 512 and 1024 of the buffer.
                raf.seek(fileLength - 512);
                raf.read(buf, 1024, 512);
            }
            return buf;
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
    }
}
