package com.obrovex.launcher;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's other apps: a device has an app that takes shared text and files and a translator that looks up
 * selected text (the program's default dictionary), and the user sees what is handed to them. Each
 * intent the program starts for another app, each toast it shows, each text it puts on the clipboard, each
 * shortcut pinned on the home screen and each recent (dynamic) shortcut set or changed is printed
 * ("start: started ...", "start: toast ...", "start: clipboard ...", "start: shortcut ...",
 * "start: recent shortcut ..."); shortcuts are told apart by id.
 */
final class HostApps {
    private static Toast lastToast;
    private static ClipData lastClip;
    private static final java.util.Map<String, String> shortcuts = new java.util.HashMap<>();

    private HostApps() {
    }

    static void install(Application app) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        add(pm, new ComponentName("org.example.notes", "org.example.notes.ShareActivity"), Intent.ACTION_SEND, "*/*");
        add(pm, new ComponentName("com.google.android.apps.translate", "com.google.android.apps.translate.TranslateActivity"), Intent.ACTION_PROCESS_TEXT, "text/plain");
    }

    private static void add(ShadowPackageManager pm, ComponentName cn, String action, String type) {
        pm.addActivityIfNotPresent(cn);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            f.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        pm.addIntentFilterForActivity(cn, f);
    }

    private static String describe(Intent it) {
        StringBuilder s = new StringBuilder(it.toString());
        if (it.getExtras() != null)
            for (String k : it.getExtras().keySet()) {
                Object v = it.getExtras().get(k);
                s.append(' ').append(k).append('=').append(v instanceof Intent ? "[" + describe((Intent) v) + "]" : v);
            }
        return s.toString();
    }

    /** Prints what the program handed on since the last call; an activity of the program's own goes to own. */
    static void report(Application app, java.util.function.Consumer<Intent> own) {
        for (Intent it = shadowOf(app).getNextStartedActivity(); it != null; it = shadowOf(app).getNextStartedActivity()) {
            if (it.getComponent() != null && app.getPackageName().equals(it.getComponent().getPackageName()))
                own.accept(it);
            else
                System.out.println("start: started " + describe(it));
        }
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t != lastToast) {
            lastToast = t;
            System.out.println("start: toast " + ShadowToast.getTextOfLatestToast());
        }
        android.content.pm.ShortcutManager sm = app.getSystemService(android.content.pm.ShortcutManager.class);
        shortcuts(sm.getPinnedShortcuts(), "start: shortcut ");
        shortcuts(sm.getDynamicShortcuts(), "start: recent shortcut ");
        ClipData c = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (c != null && c != lastClip) {
            lastClip = c;
            System.out.println("start: clipboard " + c.getItemAt(0).getText());
        }
    }

    /** Prints each shortcut that is new or changed, by its id. */
    private static void shortcuts(java.util.List<android.content.pm.ShortcutInfo> list, String prefix) {
        for (android.content.pm.ShortcutInfo si : list) {
            String line = si.getId() + " " + si.getShortLabel() + " " + describe(si.getIntent());
            if (!line.equals(shortcuts.put(prefix + si.getId(), line)))
                System.out.println(prefix + line);
        }
    }
}
