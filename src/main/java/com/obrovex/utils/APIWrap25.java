/*
 * Keeps the launcher's dynamic shortcuts in step with the recent-file list from mainApp.base.
 * addRecentShortCut1 compares that list's file names, in order, with the copy kept in lastRecent
 * and stops when they all match. Otherwise it replaces every dynamic shortcut with one per entry.
 * Each shortcut opens the given activity on an alreaderext:/ URI built from the file path.
 */
package com.obrovex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;

import java.util.ArrayList;
import java.util.List;

public class APIWrap25 {
    /**
     * File list last pushed to the launcher; null until the first push.
     */
    private static ArrayList<DinamicShortcutInfo> lastRecent;

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static void addRecentShortCut1(Activity activity) {
        ArrayList<DinamicShortcutInfo> newRecent = mainApp.base.getLastRecentList();

        int diffPos = 0;
        // diffPos counts the leading entries with matching fileName. It reaches the list size only
        // when both lists are the same size and every name matches.
        if (lastRecent != null && lastRecent.size() == newRecent.size()) {
            for (int i = 0; i < newRecent.size(); i++) {
                if (!newRecent.get(i).fileName.contentEquals(lastRecent.get(i).fileName)) {
                    break;
                } else {
                    diffPos++;
                }
            }
        }

        // An empty new list also returns here, since diffPos 0 equals size 0, so existing
        // shortcuts stay as they are.
        if (diffPos == newRecent.size()) {
            return;
        }

        // Stored before the shortcut manager is fetched, so if that lookup fails, the same list is
        // not retried on the next call.
        lastRecent = newRecent;

        ShortcutManager sm = null;
        try {
            sm = mainApp.main_context.getSystemService(ShortcutManager.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sm == null) return;

        List<ShortcutInfo> shortcuts = new ArrayList<>();
        // Existing dynamic shortcuts are removed before the new ones are built, so failures
        // further down leave fewer or none.
        sm.removeAllDynamicShortcuts();

        for (int i = 0; i < newRecent.size(); i++) {

            try {
                String title2 = null;

                // With no title, the part after the last '/' is used, so "/sdcard/Books/a.fb2"
                // gives "a.fb2". A name without '/' is used whole.
                if (newRecent.get(i).title == null || newRecent.get(i).title.length() == 0) {
                    int idx = newRecent.get(i).fileName.lastIndexOf('/');
                    if (idx != -1) {
                        title2 = newRecent.get(i).fileName.substring(idx + 1);
                    } else {
                        title2 = newRecent.get(i).fileName;
                    }
                } else {
                    title2 = newRecent.get(i).title;
                }

                Intent ss = new Intent(mainApp.main_context, activity.getClass());
                ss.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ss.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ss.setAction("android.intent.action.VIEW");
                ss.setData(Uri.parse("alreaderext:/" + newRecent.get(i).fileName));

                // The shortcut id comes from the entry id, so entry 42 becomes "id42".
                shortcuts.add(new ShortcutInfo.Builder(mainApp.main_context, "id" + Long.toString(newRecent.get(i).id))
                        .setShortLabel(title2)
                        .setLongLabel(title2)
                        .setIcon(Icon.createWithResource(mainApp.main_context, R.drawable.shortcutbook))
                        .setIntent(ss)
                        .build());

            } catch (Exception e) {
                // A failure on one entry skips only that shortcut.
                e.printStackTrace();
            }
        }

        try {
            // Nothing is set when every entry failed, which leaves no dynamic shortcuts after the
            // earlier removal.
            if (shortcuts.size() > 0) {
                sm.setDynamicShortcuts(shortcuts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
