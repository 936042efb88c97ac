package com.obrovex.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Finds the file system path behind a content or file URI, or null when there is none.
 */
public class FileUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;

        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();

        if (!"content".equalsIgnoreCase(uri.getScheme()))
            return null;

        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();

            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:Books/a.fb2" or "1A2B-3C4D:Books/a.fb2"
                String[] split = docId.split(":", 2);
                String rest = split.length > 1 ? split[1] : "";
                if ("primary".equalsIgnoreCase(split[0]))
                    return Environment.getExternalStorageDirectory() + "/" + rest;
                return "/storage/" + split[0] + "/" + rest;
            }

            if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:"))
                    return docId.substring(4);
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    String res = getDataColumn(context, contentUri, null, null);
                    if (res != null)
                        return res;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return getDataColumn(context, uri, null, null);
            }

            if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":", 2);
                Uri contentUri;
                if ("image".equals(split[0]))
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(split[0]))
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(split[0]))
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                else
                    contentUri = MediaStore.Files.getContentUri("external");
                return getDataColumn(context, contentUri, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
            }
        }

        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0) {
                    String s = cursor.getString(index);
                    if (s != null && new File(s).isAbsolute())
                        return s;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
