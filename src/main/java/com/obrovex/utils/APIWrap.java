/*
 * Wraps Android calls whose form depends on the running API level, choosing at runtime between
 * inline code for old releases and the per-level helpers APIWrap21 through APIWrap35 for newer
 * ones. It builds open and share intents for files, images and text, applies theme and night mode
 * from the app preferences, lists external storage folders, and builds the foreground
 * notifications for the TTS, library-scan and download services. Methods read shared state in
 * mainApp (preferences, device, context, resources), so that state must exist before they run.
 * Every service helper first checks a running flag on mainApp.device and then routes its intent
 * through startService.
 */
package com.obrovex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.app.NotificationCompat;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.util.InternalFunc;
import com.obrovex.libservice.LibraryService;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.ttsservice.TTSService;
import com.obrovex.viscomp.TMainActivity;
import com.vallezo.android.sdk.device.Device;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members; the one piece of mutable state is the lazily cached AudioManager.
 */
public class APIWrap {

    public enum SUPPORT_NATIVE {not, both, only}

    public static Intent getOpenFileIntentView(@NonNull Activity activity, @NonNull String filepath, @NonNull String mimetype) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Both branches rewrite the fb2 type to zip before the intent is built, so viewers
            // receive application/zip rather than application/fb2.
            if (mimetype.contentEquals("application/fb2"))
                mimetype = "application/zip";
            final File file = new File(filepath);
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // getAbsolutePath resolves a relative path against the process working directory, so
            // the URI always carries a full path.
            intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), mimetype);
            if (intent.getType() == null) intent.setType("*/*");
            return intent;
        } else {
            if (mimetype.contentEquals("application/fb2"))
                mimetype = "application/zip";
            Intent intent = APIWrap24.getOpenFileIntentView(activity, filepath, mimetype);
            // The null check keeps a null result from the helper from throwing here; a null is
            // returned to the caller unchanged.
            if (intent != null && intent.getType() == null) intent.setType("*/*");
            return intent;
        }
    }

    public static Intent getOpenFileIntentSend(@NonNull Activity activity, @NonNull String filepath, @NonNull String mimetype) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (mimetype.contentEquals("application/fb2"))
                mimetype = "application/zip";
            final File file = new File(filepath);
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), mimetype);
            if (intent.getType() == null) intent.setType("*/*");
            return intent;
        } else {
            if (mimetype.contentEquals("application/fb2"))
                mimetype = "application/zip";
            Intent intent = APIWrap24.getOpenFileIntentSend(activity, filepath, mimetype);
            if (intent != null && intent.getType() == null) intent.setType("*/*");
            return intent;
        }
    }

    public static Intent getOpenImageIntentView(@NonNull Activity activity, @NonNull String filepath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            final File file = new File(filepath);
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), "image/*");
            return intent;
        } else {
            return APIWrap24.getOpenImageIntentView(activity, filepath);
        }
    }

    public static Intent getOpenImageIntentSend(@NonNull Activity activity, @NonNull String filepath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            final File file = new File(filepath);
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), "image/*");
            return intent;
        } else {
            return APIWrap24.getOpenImageIntentSend(activity, filepath);
        }
    }

    public static void setIntentPropertiesEmail(Activity activity, String filepath, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            final File file = new File(filepath);
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        } else {
            APIWrap24.setIntentPropertiesEmail(activity, filepath, intent);
        }
    }

    public static boolean isExternalMemory(Context c, String s) {
        // Only the part before the first character with code 1 is kept. Example:
        // "/storage/card/x.fb2" followed by that character and "12" becomes "/storage/card/x.fb2".
        int ind = s.indexOf((char)1);

        if (ind != -1)
            s = s.substring(0, ind);
        // Below N the answer is always false, without looking at the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return APIWrap24.isExternalMemory(c, s);
        } else {
            return false;
        }
    }

    /**
     * Returns false for a null intent. Below M it launches with request code 1002 and reports true
     * without checking whether anything handled it; from M on the result comes from APIWrap23.
     */
    public static boolean openExternalText(Activity activity, Intent intent) {
        boolean result = false;
        if (intent != null) {
            result = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = APIWrap23.openExternalText(activity, intent);
            } else {
                activity.startActivityForResult(
                        intent,
                        1002);
            }
        }

        return result;
    }

    /**
     * The tint comes from the menu accent color preference and goes through APIWrap21 on every API
     * level, with no version check here.
     */
    public static void setSeekBarTint(SeekBar seekBar) {
        APIWrap21.setSeekBarTint(seekBar, ColorStateList.valueOf(mainApp.pref.getMenuAccentColor()));
    }

    /**
     * setSupportButtonTintList is marked as restricted by AppCompat, which is why the lint warning
     * is suppressed.
     */
    @SuppressLint("RestrictedApi")
    public static void setRadioButtonTint(AppCompatRadioButton button) {
        button.setSupportButtonTintList(ColorStateList.valueOf(mainApp.pref.getMenuAccentColor()));
    }

    public static void setEditTextTint(EditText editText) {
        APIWrap21.setEditTextTint(editText);
    }

    public static void setProgressTint(ProgressBar progressBar) {
        APIWrap21.setProgressTint(progressBar);
    }

    public static void setPopupBackgroundDrawableForSpinner(Spinner spinner, Drawable dr) {
        spinner.setPopupBackgroundDrawable(dr);
    }

    public static void setColorsForDrawable(GradientDrawable drawable, int[] i) {
        drawable.setColors(i);
    }

    public static void setBackground(View menuLayoutForm, GradientDrawable gradientDrawable) {
        menuLayoutForm.setBackground(gradientDrawable);
    }

    public static void setBackground(ViewGroup menuLayoutForm, GradientDrawable gradientDrawable) {
        menuLayoutForm.setBackground(gradientDrawable);
    }

    /**
     * Cached system AudioManager, filled on the first getAU call.
     */
    private static AudioManager audioManager;

    /**
     * The first call fetches the service from mainApp.main_context, which must already be set;
     * later calls return the cached instance.
     */
    public static AudioManager getAU() {
        if (audioManager == null) {
            audioManager = (AudioManager) (mainApp.main_context.getSystemService(Context.AUDIO_SERVICE));
        }
        return audioManager;
    }

    /**
     * A null activity returns at once. Devices whose deviceType is not devAll0 always get the
     * non-reader variant. Below M the reader flag is ignored and true is passed. Ranges: M to
     * N_MR1 use APIWrap23, O to Q use APIWrap26, R to the level before VANILLA_ICE_CREAM use
     * APIWrap30, later ones APIWrap35; e.g. SDK 29 takes APIWrap26.
     */
    public static void changeInterfaceColor2(Activity activity, boolean isReader) {
        int sdk = Build.VERSION.SDK_INT;
        boolean localR = isReader;
        if (activity == null)
            return;

        if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0)
            localR = false;

        if (sdk < Build.VERSION_CODES.M)
            APIWrap21.changeInterfaceColor(activity, true);
        else if (sdk < Build.VERSION_CODES.O) {
            APIWrap23.changeInterfaceColor(activity, localR);
        }  else if (sdk < Build.VERSION_CODES.R) {
            APIWrap26.changeInterfaceColor(activity, localR);
        }  else if (sdk < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            APIWrap30.changeInterfaceColor(activity, localR);
        } else {
            APIWrap35.changeInterfaceColor(activity, localR);
        }
    }

    /**
     * Does nothing below API 30.
     */
    public static void actionShowKeyboardDialog(Dialog dialog, View view, boolean show) {
        if (Build.VERSION.SDK_INT >= 30) {
            APIWrap30.actionShowKeyboardDialog(dialog, view, show);
        }
    }

    /**
     * API 29 and up and API 28 each have their own helper. Older levels turn -1
     * (AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) into a fixed mode from the current UI state, so
     * the mode does not follow later system changes. Example: API 27, system in night mode, mode
     * -1 gives MODE_NIGHT_YES.
     */
    public static void setLocalNightMode0(AppCompatActivity activity, int mode) {
        if (Build.VERSION.SDK_INT >= 29) {
            APIWrap29.setLocalNightMode(activity, mode);
        } else {
            if (Build.VERSION.SDK_INT == 28) {
                APIWrap28.setLocalNightMode(activity, mode);
            } else {
                int md = mode;
                if (mode == -1)
                    if (isUINight()) {
                        md = AppCompatDelegate.MODE_NIGHT_YES;
                    } else {
                        md = AppCompatDelegate.MODE_NIGHT_NO;
                    }
                activity.getDelegate().setLocalNightMode(md);
            }
        }
    }

    /**
     * Same version split and -1 resolution as setLocalNightMode0, but it sets the process-wide
     * default mode instead of one activity's mode.
     */
    public static void setDefaultNightMode0(int mode) {
        if (Build.VERSION.SDK_INT >= 29) {
            APIWrap29.setDefaultNightMode(mode);
        } else {
            if (Build.VERSION.SDK_INT == 28) {
                APIWrap28.setDefaultNightMode(mode);
            } else {
                int md = mode;

                if (mode == -1)
                    if (isUINight()) {
                        md = AppCompatDelegate.MODE_NIGHT_YES;
                    } else {
                        md = AppCompatDelegate.MODE_NIGHT_NO;
                    }

                AppCompatDelegate.setDefaultNightMode(md);
            }
        }
    }

    /**
     * Below 28 it masks uiMode with UI_MODE_NIGHT_MASK and compares the result with
     * UI_MODE_NIGHT_YES. Any exception, such as one from an unset app instance, is printed and
     * gives false.
     */
    public static boolean isUINight() {
        if (Build.VERSION.SDK_INT >= 28) {
            return APIWrap28.isUINight();
        } else {
            try {
                int nightModeFlags = mainApp.appInstance.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Below 26, File.lastModified is used, which returns 0 for a missing file.
     */
    public static long getLastModifiedFileTime(File f) {
        if (Build.VERSION.SDK_INT >= 26) {
            return APIWrap26.getLastModifiedFileTime(f);
        }
        return f.lastModified();
    }

    /**
     * Passing the flags as both value and mask sets just those bits and leaves the others alone.
     */
    public static void setWindowFlags(Window w, int flags) {
        setWindowFlags(w, flags, flags);
    }

    /**
     * A value of 0 under the mask clears just the given bits.
     */
    public static void clearWindowFlags(Window w, int flags) {
        setWindowFlags(w, 0, flags);
    }

    /**
     * setFlags is skipped when the masked bits already match, and a null window is ignored.
     * Example: mask 0b110, value 0b010, current flags 0b011 gives 0b010 after masking, which
     * equals the value, so nothing is called.
     */
    public static void setWindowFlags(Window w, int flags, int mask) {
        if (w != null && ((w.getAttributes().flags & mask) != flags)) {
            w.setFlags(flags, mask);
        }
    }

    /**
     * Below O the long-click listener that stands in for the tooltip replaces any listener already
     * set on the view and consumes the event by returning true.
     */
    public static void setTooltipTextForButton(View b, final String tooltip) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            APIWrap26.setTooltipTextForButton(b, tooltip);
        } else {
            b.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mainApp.device.showToast(view.getContext(), tooltip);
                    return true;
                }

            });
        }
    }

    /**
     * Below O the string is looked up once from mainApp.globalRes when the listener is set, not on
     * each click. The toast uses the application context, and any exception from showing it is
     * swallowed.
     */
    public static void setTooltipTextForButton(View b, final int tooltip) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            APIWrap26.setTooltipTextForButton(b, tooltip);
        } else {
            final String text = mainApp.globalRes.getString(tooltip);

            b.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        mainApp.device.showToast(mainApp.main_context, text);
                    } catch (Exception e) {
                    }

                    return true;
                }

            });
        }
    }

    /**
     * Returns a suffix that starts with "/" so it can be appended straight to a storage root,
     * giving "<root>/Android/data/<package>/files".
     */
    public static String getAppPackageFiles() {
        return "/Android/data/" + mainApp.main_context.getPackageName() + "/files";
    }

    /**
     * Counts both mounted and read-only mounted storage as present; any Throwable gives false.
     */
    private static boolean hasExternalSDCard() {
        try {
            String state = Environment.getExternalStorageState();

            return (Environment.MEDIA_MOUNTED.equals(state) ||
                    Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));

        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Same state check as hasExternalSDCard, but exceptions are not caught here.
     */
    public static boolean isAvailable() {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    /**
     * When the device check reports onyx, it asks the device SDK for the primary storage and
     * removable cards and appends the app files suffix to each. onyx_old devices ask for a single
     * removable directory; others ask for a list. Removable entries must exist and be readable. If
     * nothing was collected, or the device is not onyx, getExternalDirsReal does the work.
     */
    public static ArrayList<String> getExternalDirs(Context context) {
        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
            ArrayList<String> list = new ArrayList<>();

            File f = Device.currentDevice().getExternalStorageDirectory();
            if (f != null) {
                list.add(f.getAbsolutePath() + getAppPackageFiles());
            }

            if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old)) {
                f = Device.currentDevice().getRemovableSDCardDirectory();
                if (f != null && f.exists() && f.canRead()) {
                    list.add(f.getAbsolutePath() + getAppPackageFiles());
                }
            } else {
                List<File> l= Device.currentDevice().getRemovableSDCardDirs();

                if (l != null) {
                    for (int i = 0; i < l.size(); i++) {
                        // Logs each candidate card path and its exists, read and write status
                        // under a tag with the card's index.
                        Log.d("ALLCARD$" + i, ">" + l.get(i));
                        f = l.get(i);
                        Log.d("ALLCARD$" + i, "/" + f.exists() + "/" + f.canRead() + "/" + f.canWrite());
                        if (f.exists() && f.canRead()) {
                            list.add(f.getAbsolutePath() + getAppPackageFiles());
                        }
                    }
                }
            }
            if (list.size() > 0)
                return list;
        }

        return getExternalDirsReal(context);
    }

    /**
     * Fixed candidate card roots, tried in order; getExternalDirsReal uses them only when a single
     * storage folder was found.
     */
    private final static String POSSIBLE_ROOT_FOLDER[] = {
            "/mnt/ext_card",
            "/mnt/external_sd",
            "/mnt/ext_sd",
            "/mnt/external",
            "/mnt/extSdCard",
            "/mnt/externalSdCard",
            "/mnt/sdcard1",
            "/storage/ext_card",
            "/storage/external_sd",
            "/storage/ext_sd",
            "/storage/external",
            "/storage/extSdCard",
            "/storage/externalSdCard",
            "/storage/sdcard1"
    };

    /**
     * Has three stages: it scans /storage for volume folders, gathers the app's external files
     * folders, then adds folders the system missed. Volumes not under any app folder are added as
     * "<volume>/Android/data/", without the package part, so the list mixes both forms. If no app
     * folder is found, it returns a fixed emulated-storage path.
     */
    private static ArrayList<String> getExternalDirsReal(Context context) {
        final ArrayList<String> base = new ArrayList<>();

        try {
            final File f = new File("/storage/");
            if (f.isDirectory() && f.canRead()) {
                // the filter only collects volume folders like "XXXX-XXXX", it never accepts anything
                f.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        // A name qualifies when it has 9 characters with '-' at index 4, e.g.
                        // "1A2B-3C4D"; it is kept only if it is a readable folder.
                        if (s.length() == 9) {
                            if (s.charAt(4) == '-') {
                                File f1 = new File(file + "/" + s);
                                if (f1.isDirectory() && f1.canRead()) {
                                    base.add(f1.getAbsolutePath());
                                }
                            }

                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getExternalFilesDirs can hold null entries for volumes that are not available, which is
        // why each entry is checked before use.
        File[] f1 = context.getExternalFilesDirs(null);

        if (f1 != null && f1.length > 0) {
            ArrayList<String> l1 = new ArrayList<>();

            for (int i = 0; i < f1.length; i++) {
                if (f1[i] != null) {
                    l1.add(f1[i].getAbsolutePath());
                }
            }

            if (l1.size() > 0) {
                if (base.size() > 0) {
                    for (int i = 0; i < base.size(); i++) {
                        boolean findi = false;
                        for (int j = 0; j < l1.size(); j++) {
                            // A volume counts as covered when any app folder starts with its path.
                            // Example: "/storage/1A2B-3C4D" is covered by
                            // "/storage/1A2B-3C4D/Android/data/pkg/files".
                            if (l1.get(j).startsWith(base.get(i))) {
                                findi = true;
                            }
                        }

                        if (!findi) {
                            l1.add(base.get(i) + "/Android/data/");
                        }
                    }
                }



                // Only when a single folder remains and storage is mounted are the fixed candidate
                // roots tried.
                if (l1.size() == 1 && hasExternalSDCard()) {
                    for (final String possible_path : POSSIBLE_ROOT_FOLDER) {
                        final File possible_folder = new File(possible_path);
                        if (possible_folder.exists() && possible_folder.canRead()) {
                            String path = possible_folder.getAbsolutePath();
                            // A candidate that is a prefix of the first folder is the same volume
                            // and is skipped; the break means at most one extra root is added.
                            if (!l1.get(0).startsWith(path)) {
                                l1.add(possible_folder.getAbsolutePath() + "/Android/data/");
                                break;
                            }
                        }
                    }
                }
                return l1;
            }
        }

        // Reached when getExternalFilesDirs returns null, an empty array, or only null entries.
        ArrayList<String> cc = new ArrayList<>();
        cc.add("/storage/emulated/0/Android/data/" + context.getPackageName() + "/files");
        return cc;
    }


    /**
     * Below O this always reports false.
     */
    public static boolean isFingerprintAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return  APIWrap26.isFingerprintAvailable();
        }

        return false;
    }

    /**
     * S and later use APIWrap31, R uses APIWrap30, and older levels do nothing.
     */
    public static void actionShowStatusInFullscreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            APIWrap31.actionShowStatusInFullscreen(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            APIWrap30.actionShowStatusInFullscreen(activity);
        }
    }

    /**
     * VANILLA_ICE_CREAM and later use APIWrap35, S and later APIWrap31, R APIWrap30; below R the
     * call does nothing.
     */
    public static void actionSetFullScreen(Activity activity, boolean fullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            APIWrap35.actionSetFullScreen(activity, fullScreen);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            APIWrap31.actionSetFullScreen(activity, fullScreen);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            APIWrap30.actionSetFullScreen(activity, fullScreen);
        }
    }

    /**
     * From N on APIWrap24 parses the HTML; older levels use the one-argument Html.fromHtml.
     */
    public static Spanned fromHtml(@NonNull String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return APIWrap24.fromHtml(html);
        }
        return Html.fromHtml(html);
    }

    /**
     * Below M it builds a chooser by hand. It queries every activity that handles a text/plain
     * ACTION_SEND and makes one package-bound intent per match, without the title extra. These
     * become EXTRA_INITIAL_INTENTS of an ACTION_PICK_ACTIVITY around the base intent. Example: two
     * matching apps give two targeted intents. It returns null when nothing matches.
     */
    public static Intent getOpenTextIntent(Activity activity, String text, String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return APIWrap23.getOpenTextIntent(activity, text, title);
        }

        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TITLE, title);
        i.putExtra(Intent.EXTRA_TEXT, text);
        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(i, 0);
        if (!resInfos.isEmpty()) {
            final List<Intent> targetedShareIntents = new ArrayList<>();

            for (ResolveInfo resInfo : resInfos) {
                final Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text);
                targetedShareIntent.setPackage(resInfo.activityInfo.packageName);
                targetedShareIntents.add(targetedShareIntent);
            }

            final Intent chooserIntent = new Intent();
            chooserIntent.setAction(Intent.ACTION_PICK_ACTIVITY);

            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
            return chooserIntent;
        }

        return null;
    }

    /**
     * Plain text/plain ACTION_SEND with the text as EXTRA_TEXT and no chooser.
     */
    public static Intent getOpenTextSimpleIntent(Activity activity, String text) {
        final Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.setType("text/plain");

        return i;
    }

    /**
     * Uses the PROCESS_TEXT action and extra names as literal strings, so it compiles at any SDK
     * level.
     */
    public static Intent getOpenTextSimpleIntent2(Activity activity, String text) {
        final Intent i = new Intent("android.intent.action.PROCESS_TEXT");
        i.putExtra("android.intent.extra.PROCESS_TEXT", text);
        i.setType("text/plain");

        return i;
    }

    /**
     * Adds the shortcut only on devAll0 devices running N_MR1 or later.
     */
    public static void addRecentShortCut1(Activity activity) {
        if ((mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)) {
            APIWrap25.addRecentShortCut1(activity);
        }
    }

    /**
     * Below O nothing is added and false is returned.
     */
    public static boolean addShortCut(Context c, Intent intent, Icon icon, String name) {
        boolean res = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            res = APIWrap26.addShortCut(c, intent, icon, name);
        }

        return res;
    }

    /**
     * Chooses the application theme from the useTheme2 preference and sets the matching default
     * night mode. The eink branch leaves the night mode as it was. The fallback branch picks night
     * or day from whether the menu background color is dark.
     */
    public static void setTheme(Application app) {
        if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.system_day) {
            app.setTheme(R.style.AppThemeCustomDay);
            APIWrap.setDefaultNightMode0(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.system_night) {
            app.setTheme(R.style.AppThemeCustomNight);
            APIWrap.setDefaultNightMode0(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.system_daynight) {
            app.setTheme(R.style.AppThemeCustomAuto);
            APIWrap.setDefaultNightMode0(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.eink) {
            app.setTheme(R.style.AppThemeEink);
        } else {
            app.setTheme(R.style.AppThemeDefault);
            if (InternalFunc.isDarkColor(mainApp.pref.options.menuConfigBackColor)) {
                APIWrap.setDefaultNightMode0(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                APIWrap.setDefaultNightMode0(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
    }
    /**
     * Same theme mapping as the Application overload, but night mode is set for this activity
     * only. Android applies a theme only if setTheme runs before the activity's views are
     * inflated. Hardware acceleration is turned on for devAll0 and eink_user devices, and from P
     * on the cutout handling is set through APIWrap28 or APIWrap35.
     */
    public static void setTheme(AppCompatActivity activity) {
        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 || mainApp.device.isDevice(TCustomDevice.IS_DEVICE.eink_user))
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.system_day) {
            activity.setTheme(R.style.AppThemeCustomDay);
            APIWrap.setLocalNightMode0(activity, AppCompatDelegate.MODE_NIGHT_NO);
        } else if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.system_night) {
            activity.setTheme(R.style.AppThemeCustomNight);
            APIWrap.setLocalNightMode0(activity, AppCompatDelegate.MODE_NIGHT_YES);
        } else if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.system_daynight) {
            activity.setTheme(R.style.AppThemeCustomAuto);
            APIWrap.setLocalNightMode0(activity, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.eink) {
            activity.setTheme(R.style.AppThemeEink);
        } else {
            activity.setTheme(R.style.AppThemeDefault);
            if (InternalFunc.isDarkColor(mainApp.pref.options.menuConfigBackColor)) {
                APIWrap.setLocalNightMode0(activity, AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                APIWrap.setLocalNightMode0(activity, AppCompatDelegate.MODE_NIGHT_NO);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            APIWrap35.setCutOffScreen(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            APIWrap28.setCutOffScreen(activity);
        }
    }

    /**
     * Does nothing below Q.
     */
    public static void hiddenAPIEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            APIWrap29.hiddenAPIEnabled();
        }
    }

    //TTSServiceWrap
    public static final String SERVICE_TTS_CHANNEL_ID = "TTSCHANNEL";
    /**
     * The TTS, library and download notifications use ids 3, 1 and 2, so each service's foreground
     * notification is separate from the others.
     */
    public static final int SERVICE_TTS_NOTIFICATION_ID = 3;

    /**
     * Builds a PendingIntent that sends TTSService an ACTION_MEDIA_BUTTON intent with a key-down
     * event for the given action. The request code keyCode + 7000 differs per action, so
     * FLAG_UPDATE_CURRENT does not merge them. Example: ACTION_PLAY_PAUSE maps to
     * KEYCODE_MEDIA_PLAY_PAUSE, 85, giving request code 7085. From S on, a mutability flag is
     * required, so FLAG_IMMUTABLE is added.
     */
    private static PendingIntent myBuildMediaButtonPendingIntent(Context c, long action) {
        ComponentName component = new ComponentName(c.getPackageName(), TTSService.class.getName());
        int keyCode = PlaybackStateCompat.toKeyCode(action);
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(component);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getService(c, keyCode + 7000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getService(c, keyCode + 7000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * From S on, tapping opens TMainActivity through an explicit, immutable ACTION_PICK intent
     * with request code 12345; before S the session's own activity intent is used.
     */
    private static PendingIntent getActivityIntent(MediaControllerCompat c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ComponentName cn = new ComponentName(mainApp.main_context.getPackageName(), TMainActivity.class.getName());
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(null, null);
            intent.setComponent(cn);
            return PendingIntent.getActivity(mainApp.main_context, 12345, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return c.getSessionActivity();
        }
    }

    /**
     * Reads title, subtitle, description and icon from the session's current metadata, so metadata
     * must be set on the session before the notification is built.
     */
    private static NotificationCompat.Builder mediaHelperFrom(Context c, MediaSessionCompat m) {
        MediaControllerCompat controller = m.getController();
        MediaMetadataCompat mediaMetadata = controller.getMetadata();
        MediaDescriptionCompat description = mediaMetadata.getDescription();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(c, SERVICE_TTS_CHANNEL_ID);
        builder
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setSubText(description.getDescription())
                .setLargeIcon(description.getIconBitmap())
                .setContentIntent(getActivityIntent(controller))
                .setDeleteIntent(myBuildMediaButtonPendingIntent(c, PlaybackStateCompat.ACTION_STOP))
                .setVisibility(Notification.VISIBILITY_PUBLIC);
        return builder;
    }

    /**
     * Creates the channel first on O and later, because the builder names that channel. It then
     * adds three actions in order: previous, play/pause and next. On any exception the trace is
     * printed and no foreground notification is posted.
     */
    public static void createTTSServiceNotification(Service s, MediaSessionCompat m, int playState) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                APIWrap26.createServiceNotificationChannel(s, SERVICE_TTS_CHANNEL_ID, "Foreground TTS");
            }

            NotificationCompat.Builder builder = mediaHelperFrom(s, m);
            builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_previous, s.getString(R.string.tooltip_menu_backward), myBuildMediaButtonPendingIntent(s, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)));
            // While playing, the middle button shows pause, otherwise play; both send
            // ACTION_PLAY_PAUSE, and the service decides what the toggle does.
            if (playState == PlaybackStateCompat.STATE_PLAYING) {
                builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_pause, s.getString(R.string.tooltip_pause), myBuildMediaButtonPendingIntent(s, PlaybackStateCompat.ACTION_PLAY_PAUSE)));
            } else {
                builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_play, s.getString(R.string.tooltip_play), myBuildMediaButtonPendingIntent(s, PlaybackStateCompat.ACTION_PLAY_PAUSE)));
            }
            builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_next, s.getString(R.string.command_forward), myBuildMediaButtonPendingIntent(s, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)));

            PendingIntent pendingIntent = myBuildMediaButtonPendingIntent(s, PlaybackStateCompat.ACTION_STOP);
            // Index 1 is the second action added above, so the compact view shows only play/pause.
            androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(1 /* #1: play/pause button */)
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(pendingIntent)
                            .setMediaSession(m.getSessionToken());
            builder.setStyle(mediaStyle);
            builder.setSmallIcon(R.drawable.icon_notify);

            // Replaces the delete intent set in mediaHelperFrom with the same ACTION_STOP intent
            // used by the cancel button.
            builder.setDeleteIntent(pendingIntent);
            builder.setOngoing(true); //foreground
            builder.setShowWhen(false); //time
            builder.setSilent(true); //sound
            builder.setNotificationSilent(); //sound

            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setOnlyAlertOnce(true);
            builder.setChannelId(SERVICE_TTS_CHANNEL_ID);

            startForegroundTTSNotify(s, SERVICE_TTS_NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * API 29 and later go through APIWrap29; older levels call startForeground directly.
     */
    public static void startForegroundTTSNotify(Service s, int n, Notification builder) {
        if (Build.VERSION.SDK_INT >= 29) {
            APIWrap29.startForegroundTTSNotify(s, n, builder);
        } else {
            s.startForeground(n, builder);
        }
    }

    //LibServiceWrap
    public static final String SERVICE_LIBRARY_CHANNEL_ID = "SCANLIBCHANNEL";
    public static final int SERVICE_LIBRARY_NOTIFICATION_ID = 1;


    /**
     * Builds a silent notification on the library-scan channel whose tap opens TMainActivity, then
     * posts it as the service's foreground notification. Exceptions are printed and swallowed.
     */
    public static void createLibraryServiceNotification(Service s, String title, String msg) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                APIWrap26.createServiceNotificationChannel(s, SERVICE_LIBRARY_CHANNEL_ID, "Foreground Scan Library");
            }

            Intent i = new Intent(s, TMainActivity.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(s, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                // Before S no mutability flag is needed, so flags are 0.
                pendingIntent = PendingIntent.getActivity(s, 0, i, 0);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(s, SERVICE_LIBRARY_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setSilent(true)
                    .setSmallIcon(R.drawable.icon_notify)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(pendingIntent);

            APIWrap.startForegroundLibraryNotify(s, SERVICE_LIBRARY_NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * API 29 and later go through APIWrap29; older levels call startForeground directly.
     */
    public static void startForegroundLibraryNotify(Service s, int n, Notification builder) {
        if (Build.VERSION.SDK_INT >= 29) {
            APIWrap29.startForegroundLibraryNotify(s, n, builder);
        } else {
            s.startForeground(n, builder);
        }
    }

    /**
     * Same version split as the other startForeground helpers, for the download service.
     */
    public static void startForegroundDownloadNotify(Service s, int n, Notification builder) {
        if (Build.VERSION.SDK_INT >= 29) {
            APIWrap29.startForegroundDownloadNotify(s, n, builder);
        } else {
            s.startForeground(n, builder);
        }
    }

    /**
     * Same steps as createLibraryServiceNotification on the download channel, with
     * setNotificationSilent added.
     */
    public static void createDownloadServiceNotification(Service s, String title, String msg) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                APIWrap26.createServiceNotificationChannel(s, SERVICE_DOWNLOAD_CHANNEL_ID, "Foreground Download");
            }

            Intent i = new Intent(s, TMainActivity.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(s, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(s, 0, i, 0);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(s, SERVICE_DOWNLOAD_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setSilent(true)
                    .setSmallIcon(R.drawable.icon_notify)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(pendingIntent);
            builder.setNotificationSilent();

            startForegroundDownloadNotify(s, SERVICE_DOWNLOAD_NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These are compile-time constants, so being declared after createDownloadServiceNotification
     * uses them does not matter.
     */
    public static final String SERVICE_DOWNLOAD_CHANNEL_ID = "DOWNLOADCHANNEL";
    public static final int SERVICE_DOWNLOAD_NOTIFICATION_ID = 2;

    /**
     * Q and later use APIWrap29, O to P use APIWrap26, and older levels call startService on the
     * app instance. It returns true whenever no exception was thrown, which does not show that the
     * service handled the intent.
     */
    public static boolean startService(Intent intent) {
        boolean f = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                APIWrap29.startForegroundService(intent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    APIWrap26.startForegroundService(intent);
                } else {
                    mainApp.appInstance.startService(intent);
                }
            }
            f = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f;
    }

    /**
     * Returns false without sending when the TTS service already runs. Otherwise it sends the
     * start command with the start and end positions as "posstart" and "posend".
     */
    public static boolean startTTSService(int ps, int pe) {
        boolean f = false;
        if (mainApp.device.isTTSServiceRunning())
            return f;

        Intent intent = new Intent(mainApp.main_context, TTSService.class);
        intent.putExtra("command", TTSService.TTS_COOMAND.start);
        intent.putExtra("posstart", ps);
        intent.putExtra("posend", pe);
        try {
            // Running from the start on: the dialog that starts it checks this before the service's onCreate.
            f = mainApp.TTSRun = startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Forwards a command only while the TTS service runs; otherwise it returns false and sends
     * nothing.
     */
    public static boolean sendCommandTTSService(TTSService.TTS_COOMAND cmd) {
        boolean f = false;
        if (!mainApp.device.isTTSServiceRunning())
            return f;

        Intent intent = new Intent(mainApp.main_context, TTSService.class);
        intent.putExtra("command", cmd);

        try {
            f = startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    public static boolean scrollTTSService(boolean isNext) {
        boolean f = false;
        if (!mainApp.device.isTTSServiceRunning())
            return f;

        Intent intent = new Intent(mainApp.main_context, TTSService.class);
        // true sends next, false sends prev.
        intent.putExtra("command", isNext?TTSService.TTS_COOMAND.next:TTSService.TTS_COOMAND.prev);
        try {
            f = startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f;
    }

    public static boolean setVolumeTTSService(int volume) {
        boolean f = false;
        if (!mainApp.device.isTTSServiceRunning())
            return f;

        Intent intent = new Intent(mainApp.main_context, TTSService.class);
        intent.putExtra("command", TTSService.TTS_COOMAND.volume);
        // The volume goes in the "val" extra together with the volume command.
        intent.putExtra("val", volume);
        try {
            f = startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f;
    }

    /**
     * Returns false if a library scan already runs. Otherwise it sends command 1 with the paths,
     * the partial flag and the alias preference as read at call time.
     */
    public static boolean startLibraryService(String[] ext, boolean isPartial) {
        boolean f = false;
        boolean useAliase;

        if (mainApp.device.isLibraryServiceRunning())
            return f;

        useAliase = mainApp.pref.options.libraryUseAliases;

        Intent intent = new Intent(mainApp.main_context, LibraryService.class);
        intent.putExtra("COMMAND", 1);
        intent.putExtra("PATH", ext);
        intent.putExtra("PARTIAL", isPartial);
        intent.putExtra("USEALIASE", useAliase);
        try {
            f = startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f;
    }
}
