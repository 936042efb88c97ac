package com.obrovex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import java.io.File;

public class APIWrap24 {

    /**
     * Files are handed to other apps as content URIs of the app's FileProvider (authority
     * "<package>.provider"), with read permission granted to the receiver.
     */
    private static Uri getUriForFile(Context context, String filepath) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filepath));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Intent getOpenFileIntentView(Activity activity, String filepath, String mimetype) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(getUriForFile(activity, filepath), mimetype);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Intent getOpenFileIntentSend(Activity activity, String filepath, String mimetype) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mimetype);
            intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(activity, filepath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Intent getOpenImageIntentView(Activity activity, String filepath) {
        return getOpenFileIntentView(activity, filepath, "image/*");
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Intent getOpenImageIntentSend(Activity activity, String filepath) {
        return getOpenFileIntentSend(activity, filepath, "image/*");
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void setIntentPropertiesEmail(Activity activity, String filepath, Intent intent) {
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(activity, filepath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * True when the path lies on a removable volume.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean isExternalMemory(Context c, String s) {
        try {
            StorageManager sm = (StorageManager) c.getSystemService(Context.STORAGE_SERVICE);
            StorageVolume v = sm == null ? null : sm.getStorageVolume(new File(s));
            return v != null && v.isRemovable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
