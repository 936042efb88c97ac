package com.obrovex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Pushes reading progress into the e-ink device's own library, so its shelf shows the progress
 * and the last access time of the book. Used on those devices only; the caller catches failures
 * (a device without that library has no such provider).
 */
public class MetadataUtils {

    private static final Uri LIBRARY_METADATA_URI = Uri.parse("content://com.vallezo.android.sdk.provider.library/metadata");

    public static void updateProgress(Context context, String path, int page, int pages, boolean forceCurrentTime) {
        if (context == null || path == null || pages <= 0)
            return;

        ContentValues cv = new ContentValues();
        // progress as the library shows it, "page/pages" counted from 1
        cv.put("progress", Math.min(page + 1, pages) + "/" + pages);
        if (forceCurrentTime)
            cv.put("lastAccess", System.currentTimeMillis());

        context.getContentResolver().update(LIBRARY_METADATA_URI, cv, "nativeAbsolutePath = ?", new String[]{path});
    }
}
