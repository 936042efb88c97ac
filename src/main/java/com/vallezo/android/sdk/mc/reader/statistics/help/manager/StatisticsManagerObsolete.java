/*
 * Statistics manager that keeps StatisticsManagerV1's session state and its broadcasts for close,
 * finish, pause and resume. Document opens and page changes are instead recorded as rows inserted
 * into the provider at StatisticsConstants.ENDPOINT_URI. The open row carries the md5 that the
 * parent computes before calling notifyDocumentOpen. Each page-change row copies md5 and sid from
 * the last row stored for the current path. It then adds the page numbers and the duration from
 * the parent's timer.
 */
package com.vallezo.android.sdk.mc.reader.statistics.help.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vallezo.android.sdk.mc.reader.data.Constants;
import com.vallezo.android.sdk.mc.reader.statistics.util.CollectionUtils;
import com.vallezo.android.sdk.mc.reader.statistics.util.FileUtils;
import com.vallezo.android.sdk.mc.reader.statistics.util.UUIDUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatisticsManagerObsolete extends StatisticsManagerV1{

    @Override
    protected void notifyDocumentOpen(Context context, String path, String title, List<String> authors, String fileName) {
        ContentValues contentValues = buildDocumentOpenValues(md5, path, fileName);
        saveValues(context, contentValues);
    }

    /**
     * uuid and sid both get fresh random values, so this sid is not the parent's sessionId. Later
     * page-change rows copy this sid back through findLastRecord.
     */
    private ContentValues buildDocumentOpenValues(String md5, String path, String fileName) {
        ContentValues values = new ContentValues();
        values.put("md5", md5);
        values.put("uuid", UUIDUtils.randomUUID());
        values.put("sid", UUIDUtils.randomUUID());
        values.put("action", "add");
        values.put("type", 0);
        values.put("eventTime", new Date().getTime());
        values.put("status", 0);
        values.put("path", path);
        values.put("name", fileName);
        return values;
    }

    @Override
    protected void notifyPageChange(Context context, int currentPageIndex) {
        try {
            // The page-change row starts from the md5 and sid of the latest row stored for this
            // path, which keeps it linked to the current open record.
            ContentValues lastRecord = findLastRecord(context, path);
            // onPageChangedEvent sets lastPageIndex before this call, so the row holds the page
            // being left and the page reached.
            fillPageChangeValues(currentPageIndex, lastPageIndex, lastRecord);
            saveValues(context, lastRecord);
        } catch (Exception e) {
            // Query or insert failures are printed and the page event is not recorded.
            e.printStackTrace();
        }
    }

    private void fillPageChangeValues(int currentPage, int lastPage, ContentValues value) {
        value.put("uuid", UUIDUtils.randomUUID());
        value.put("action", "add");
        value.put("type", 1);
        value.put("eventTime", new Date().getTime());
        value.put("status", 0);
        value.put("lastPage", lastPage);
        value.put("currPage", currentPage);
        value.put("durationTime", getDuration());
    }

    /**
     * Returns empty values when the cursor is null, holds no rows or the query throws; the page
     * row is then saved without md5 or sid.
     */
    private ContentValues findLastRecord(Context context, String path) {
        ContentValues contentValues = new ContentValues();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Constants.StatisticsConstants.ENDPOINT_URI, null,
                    "path=?", new String[]{path}, null);
            if (cursor == null || cursor.getCount() == 0) {
                return contentValues;
            }
            List<ContentValues> list = readRecords(cursor);
            if (CollectionUtils.isNullOrEmpty(list)) {
                return contentValues;
            }
            // The last row in the provider's returned order is taken as the latest; the query
            // gives no sort order.
            contentValues = list.get(list.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(cursor);
        }
        return contentValues;
    }

    private static List<ContentValues> readRecords(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<ContentValues> list = new ArrayList<>();
        // Rewinding to before the first row makes the loop read every row, wherever the cursor was
        // left.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // Only md5 and sid are carried over; the other columns of the stored row are not
            // copied into the page row.
            ContentValues values = new ContentValues();
            String md5 = cursor.getString(cursor.getColumnIndex("md5"));
            values.put("md5", md5);
            String sid = cursor.getString(cursor.getColumnIndex("sid"));
            values.put("sid", sid);
            list.add(values);
        }
        return list;
    }

    private void saveValues(Context context, ContentValues value) {
       context.getContentResolver().insert(Constants.StatisticsConstants.ENDPOINT_URI, value);
    }
}
