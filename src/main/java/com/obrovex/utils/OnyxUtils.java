/*
 * Utility methods for an e-ink reader device, all static with shared static state. The three
 * backlight flags pick how incBacklight1 and decBacklight1 step the front light: through separate
 * cool and warm channels, through a list of brightness values, or through numbered brightness
 * providers. The first true flag wins, checked in that order. setWakeLock1 acquires a wake lock
 * and saves the device's power-off and standby timeouts, and clearWakeLock1 restores them and
 * releases the lock, so the two must be called in that order. setScreenSaver renders the open
 * book's cover, or a title and author page, to a PNG on a background thread and hands it to the
 * screensaver manager.
 */
package com.obrovex.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.bookobj.AlUtilFunc;
import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.engbook.util.EngBitmap;
import com.obrovex.mainApp;
import com.vallezo.android.sdk.api.device.FrontLightController;
import com.vallezo.android.sdk.api.device.brightness.BaseBrightnessProvider;
import com.vallezo.android.sdk.api.device.brightness.BrightnessController;
import com.vallezo.android.sdk.api.device.screensaver.ScreenResourceManager;
import com.vallezo.android.sdk.device.Device;
import com.vallezo.android.sdk.utils.ReflectUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnyxUtils {

    /**
     * Mode flags read by incBacklight1 and decBacklight1; when several are true, backlightWarmCold
     * takes precedence, then backlightBright, then backlightTempBright.
     */
    public static boolean backlightBright = false;
    public static boolean backlightWarmCold = false;
    public static boolean backlightTempBright = false;

    public static boolean canShowSystemBrightnessDialog = true;

    /**
     * Channel ids passed to FrontLightController for the cool and warm lights; set once by the
     * static block below and never changed in this class.
     */
    public static int COOL_COLOR_LIGHT;
    public static int WARM_COLOR_LIGHT;

    static {
        // On API 28 and later the ids are fixed at 3 (cool) and 2 (warm); on older systems they
        // are read by reflection, and if the fields are absent the requested values come back,
        // giving cool = 2 and warm = 1.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.P) {
            COOL_COLOR_LIGHT = 3;
            WARM_COLOR_LIGHT = 2;
        } else {
            COOL_COLOR_LIGHT = getNewLightType(2);
            WARM_COLOR_LIGHT = getNewLightType(1);
        }
    }

    /**
     * Maps 1 to the warm field and 2 to the cold field of a device configuration class looked up
     * by name, returning that Integer if it is non-null; a null field, any exception, or any other
     * input returns value unchanged.
     */
    private static int getNewLightType(int value) {
        try {
            if (value == 1) {
                Integer warmLight = (Integer) ReflectUtil.getStaticFieldSafely(ReflectUtil.classForName("android.onyx.hardware.DeviceConfig"), "LIGHT_TYPE_CTM_WARM");
                if (warmLight != null) {
                    return warmLight;
                }
            } else if (value == 2) {
                Integer coolLight = (Integer) ReflectUtil.getStaticFieldSafely(ReflectUtil.classForName("android.onyx.hardware.DeviceConfig"), "LIGHT_TYPE_CTM_COLD");
                if (coolLight != null) {
                    return coolLight;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Non-null exactly while setWakeLock1 holds a lock; clearWakeLock1 sets it back to null.
     */
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * Restores the timeouts saved by setWakeLock1 before releasing the lock. The reference is
     * cleared even when release throws, so a later setWakeLock1 can acquire a fresh lock; with no
     * lock held, the call only clears the field.
     */
    public static void clearWakeLock1() {
        try {
            if (wakeLock != null) {
                setPowerTimeout(timeOutPower);
                setStandByTimeout(timeOutStandBy);

                wakeLock.release();

                Log.d("WAKELOCKAS", "OFF");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        wakeLock = null;
    }

    /**
     * Timeouts captured in setWakeLock1, read back by clearWakeLock1; they hold -1 if the device
     * query threw.
     */
    static private int timeOutPower;
    static private int timeOutStandBy;

    /**
     * Acquires the lock at most once; the early return keeps a second call from saving the
     * already-raised timeouts over the originals.
     */
    @SuppressLint("InvalidWakeLockTag")
    public static void setWakeLock1() {
        if (wakeLock != null) return;

        try {
            PowerManager powerManager = (PowerManager) mainApp.appInstance.getSystemService(Context.POWER_SERVICE);

            // The older device type gets a screen-bright lock that keeps the display on, others a
            // partial lock that keeps only the CPU running; the tag is the package name plus a
            // fixed suffix.
            if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old)) {
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, mainApp.appInstance.getPackageName() + "#" + "WAKEAS");
            } else {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mainApp.appInstance.getPackageName() + "#" + "WAKEAS");
            }

            if (wakeLock != null) {
                wakeLock.acquire();

                Log.d("WAKELOCKAS", "ON");

                // Timeouts are read after acquiring and before overwriting, so clearWakeLock1
                // later restores the values the device had before.
                timeOutPower = getPowerTimeout();
                timeOutStandBy = getStandByTimeout();

                // 0x0fffffff is 268,435,455, a large positive int that stays clear of the sign
                // bit.
                setPowerTimeout(0x0fffffff);
                setStandByTimeout(0x0fffffff);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one after acquire, leaves the field null so the next call
            // tries again.
            wakeLock = null;
        }
    }

    public static void setPowerTimeout(int value) {}

    /**
     * Returns the device's power-off timeout, or -1 when the device query throws; the value is
     * also logged.
     */
    public static int getPowerTimeout() {
        int result = -1;

        try {
            result = Device.currentDevice().getPowerOffTimeout();
            Log.d("getPowerOffTimeout", Integer.toString(result));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void setStandByTimeout(int value) {}

    /**
     * Same pattern as getPowerTimeout for the standby timeout, with -1 on failure.
     */
    public static int getStandByTimeout() {
        int result = -1;

        try {
            result = Device.currentDevice().getStandbyTimeout();
            Log.d("getStandbyTimeout", Integer.toString(result));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends an intent with a custom action through the application's main context; errors are
     * logged and swallowed.
     */
    public static void showSystemBrightnessDialog(Context context) {
        try {
            Intent intent = new Intent("action.show.brightness.dialog");

            mainApp.main_context.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Characters rendered by makeGlyph1, one PNG each, in list order.
     */
    static ArrayList<Character> glyphCodes = new ArrayList<Character>();
    static {
        glyphCodes.add('\uE14C');
        glyphCodes.add('\uE88B');
    };

    // Renders each icon glyph from glyphCodes into its own PNG file
    @TargetApi(Build.VERSION_CODES.O)
    public static void makeGlyph1() {
        Rect bounds = new Rect();

        int fontSize = 96;

        AlBitmap al = new AlBitmap();

        // A 96 by 96 bitmap is made once and reused for every glyph; if it cannot be created,
        // nothing is written.
        if (!EngBitmap.reCreateBookBitmap(al, fontSize, fontSize, null)) return;

        Typeface typeface = mainApp.globalRes.getFont(R.font.materialiconsregular);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(false);
        p.setColor(0xff0099cc);
        p.setTextSize(fontSize);
        p.setTypeface(typeface);

        Paint.FontMetricsInt fmi = new Paint.FontMetricsInt();
        p.getFontMetricsInt(fmi);

        // Full line height from the font metrics, used to centre the glyph vertically.
        int height = fmi.bottom - fmi.top + fmi.leading;
        float []ar = new float[2];
        // Only tt[0] is drawn, since the draw and measure calls use a count of 1.
        char []tt = new char[2];

        for (int cc = 0; cc < glyphCodes.size(); cc++) {
            tt[0] = glyphCodes.get(cc);
            // Cleared before each glyph so the previous one does not show through.
            al.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            al.canvas.drawColor(0xffffff);

            p.getTextWidths(tt, 0, 1, ar);

            // x centres the measured glyph width in 96 px; the baseline subtracts the negative top
            // metric. Example: top -100, bottom 30, leading 0 gives height 130, (96 - 130) >> 1 =
            // -17, baseline = -17 + 100 = 83.
            al.canvas.drawText(tt, 0, 1, (fontSize - (int) ar[0]) >> 1, ((fontSize - height) >> 1) - fmi.top, p);

            // The name holds the character's decimal code and the size, e.g. p<code>_96.png; a
            // write failure is caught per glyph, so the remaining glyphs are still attempted.
            String name = "/storage/emulated/0/png/" + "p" + Integer.toString(tt[0]) + "_" + Integer.toString(fontSize) + ".png";
            try (FileOutputStream fos = new FileOutputStream(name)) {
                al.bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true as soon as the thread starts, not when rendering succeeds; false only if
     * creating or starting the thread throws.
     */
    public static boolean setScreenSaver() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setScreenSaverReal();
                }
            }).start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Deletes writable, non-hidden files older than ten minutes, optionally only those with the given prefix
    private static void clearDirectory1(final String name, final String what, final String timestamp) {
        // Taken once, so every file is compared with the same moment.
        long actualTime = System.currentTimeMillis();

        try {
            final File directory = new File(name);

            if (!directory.isDirectory() || !directory.canRead()) return;

            try {
                // The filter is used only for its side effect: it deletes matching files and
                // always returns false, so the array listFiles returns is empty and is discarded.
                directory.listFiles((dir, filename) -> {
                    if (filename.startsWith(".")) return false;
                    final File file = new File(dir + "/" + filename);
                    if (file.isFile() && file.canWrite() && (what == null || filename.startsWith(what))) {
                        final long dateOfFile = file.lastModified();
                        // 10 * 60 * 1000 = 600,000 ms; files modified more recently are kept.
                        if (actualTime - dateOfFile > 10 * 60 * 1000) {
                            try {
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    return false;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a display-sized PNG and registers it as the screensaver. It returns false if the
     * bitmap cannot be created, compression fails, the screensaver call fails, or anything throws.
     * Cleanup of old covers runs in every case.
     */
    public static boolean setScreenSaverReal() {
        boolean result = true;
        StringBuilder timestamp = new StringBuilder(256);

        String tmpCover = mainApp.device.assets1Path + "cover/";

        String pngCoverFile = "";

        try {
            final Context context = mainApp.main_context;
            Bitmap cover = mainApp.book.getCover();
            String title = mainApp.book.bookInfo.title;
            // Title falls back to the file name; the author is the first entry, or "-" when the
            // list is null or empty, so an author line is always drawn.
            if (title == null) title = mainApp.book.bookInfo.fileName;
            String autor = (mainApp.book.bookInfo.authors == null || mainApp.book.bookInfo.authors.size() < 1) ? "-" : mainApp.book.bookInfo.authors.get(0);

            new File(tmpCover).mkdir();

            // The millisecond timestamp gives each call a new file name, so the existence check
            // below normally fails and the cover is rendered.
            pngCoverFile = tmpCover + "arxcover" + Long.toString(System.currentTimeMillis()) + ".png";

            File fileCover = new File(pngCoverFile);

            // A non-empty, readable file already at this path is reused without rendering.
            if (fileCover.exists() && fileCover.isFile() && fileCover.canRead() && fileCover.length() > 0) {
            } else {
                AlBitmap al = new AlBitmap();

                result = EngBitmap.reCreateBookBitmap(al, mainApp.displayMetrics.widthPixels, mainApp.displayMetrics.heightPixels, null);

                if (result) {
                    al.canvas.drawColor(0xffffffff);

                    if (cover != null) {
                        final Rect convertRect = new Rect();
                        final int widthRotated = cover.getWidth();
                        final int heightRotated = cover.getHeight();
                        int widthDisplay = mainApp.displayMetrics.widthPixels;
                        int heightDisplay = mainApp.displayMetrics.heightPixels;

                        // Margin threshold in pixels, rounded: dpiMultiplier 2 gives (int)(3.5) =
                        // 3.
                        int fitIntoScreen = (int) (1.5f * mainApp.dpiMultiplier + 0.5f);

                        // The first guess fits the whole cover. Example: display 1000x1400, cover
                        // 500x800 gives scaleX 2, scaleY 1.75, scale 1.75, so the cover is 875
                        // wide with left = 62 and top = 0.
                        float scaleX = (float) widthDisplay / widthRotated;
                        float scaleY = (float) heightDisplay / heightRotated;
                        float scale = Math.min(scaleX, scaleY);

                        // second pass rescales so that a thin margin is either kept whole or cropped away
                        for (; ; ) {
                            int left = (int) ((widthDisplay - widthRotated * scale) / 2);
                            convertRect.left = left;
                            convertRect.right = widthDisplay - left;
                            int top = (int) ((heightDisplay - heightRotated * scale) / 2);
                            convertRect.top = top;
                            convertRect.bottom = heightDisplay - top;

                            // On the final pass, an overflowing top is halved by moving the rect
                            // down. Example: top -40 becomes -20 and bottom H + 40 becomes H + 60,
                            // so more is cropped at the bottom than at the top.
                            if (fitIntoScreen == 0) {

                                if (top < 0) {
                                    float shift = -top * 0.5f;

                                    convertRect.top = (int) (convertRect.top + shift);
                                    convertRect.bottom = (int) (convertRect.bottom + shift);
                                }
                                break;
                            }

                            // A margin of 1 to threshold-1 px is removed by fitting that axis
                            // exactly. Otherwise the cover overflows by the threshold on each side
                            // of the axis with the smaller margin. In the example above, left 62 >
                            // top 0 gives scale (1400 + 6) / 800 = 1.7575.
                            if (left > 0 && left < fitIntoScreen) scale = scaleX;
                            else if (top > 0 && top < fitIntoScreen) scale = scaleY;
                            else
                                scale = left > top ? (heightDisplay + 2 * fitIntoScreen) / (float) heightRotated : (widthDisplay + 2 * fitIntoScreen) / (float) widthRotated;

                            fitIntoScreen = 0;
                        }

                        Rect targetRect = new Rect();

                        targetRect.top = 0;
                        targetRect.left = 0;
                        targetRect.right = widthDisplay;
                        targetRect.bottom = heightDisplay;

                        // The dominant cover colour, forced opaque by OR-ing 0xff000000, fills the
                        // margins around the cover.
                        long idx = EngBitmap.getDominantColor(cover);

                       float colorTransfer = ((float)Math.min(((double)convertRect.width()) / widthDisplay, ((double)convertRect.height()) / heightDisplay));

                       al.canvas.drawColor((int)idx | 0xff000000);
                       Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                       paint.setColor(0xffffffff);
                       // White is drawn under the cover so transparent cover pixels show white.
                       // The whole cover is scaled into convertRect, which may extend past the
                       // canvas and is clipped there.
                       al.canvas.drawRect(convertRect, paint);
                        al.canvas.drawBitmap(cover, null, convertRect, paint);

                    } else {
                        // Without a cover, the icon is centred 10 px from the top, with the author
                        // at a quarter of the height and the title at two thirds.
                        AlBitmap al2 = AlUtilFunc.loadImageFromResources(mainApp.globalRes, R.drawable.icon_eink);
                        al.canvas.drawBitmap(al2.bmp, (mainApp.displayMetrics.widthPixels - al2.width) / 2, 10, null);
                        Paint textPaint = new Paint();
                        textPaint.setAntiAlias(true);
                        textPaint.setColor(0xff000000);
                        Rect bb = new Rect();

                        int widthFont = 0;
                        // Text size starts at 60 times density and drops by 1 until the author is
                        // narrower than 60% of the screen; x is centred using the last measured
                        // width.
                        int maxTitle0 = 60;
                        if (autor != null) {
                            while (maxTitle0 > 10) {
                                textPaint.setTextSize(maxTitle0 * mainApp.displayMetrics.density);
                                textPaint.getTextBounds(autor, 0, autor.length(), bb);
                                widthFont = bb.right - bb.left;
                                if (widthFont < mainApp.displayMetrics.widthPixels * 0.6) break;
                                maxTitle0--;
                            }
                            al.canvas.drawText(autor, (mainApp.displayMetrics.widthPixels - widthFont) / 2, mainApp.displayMetrics.heightPixels / 4, textPaint);
                        }

                        // The title starts at 120 and must fit 80% of the width. If it never fits,
                        // the loop stops after trying 11, so the title is drawn at 11 times
                        // density even if it is wider than the screen.
                        maxTitle0 = 120;

                        while (maxTitle0 > 10) {
                            textPaint.setTextSize(maxTitle0 * mainApp.displayMetrics.density);
                            textPaint.getTextBounds(title, 0, title.length(), bb);
                            widthFont = bb.right - bb.left;
                            if (widthFont < mainApp.displayMetrics.widthPixels * 0.8) break;
                            maxTitle0--;
                        }

                        al.canvas.drawText(title, (mainApp.displayMetrics.widthPixels - widthFont) / 2, 2 * mainApp.displayMetrics.heightPixels / 3, textPaint);
                    }
                }

                // Compression is attempted only when the bitmap was created, and its return value
                // becomes the result.
                if (result)
                try (FileOutputStream fos = new FileOutputStream(pngCoverFile)) {
                    result = al.bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (result)
                result = ScreenResourceManager.setScreensaver(context, pngCoverFile, false);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        // Old files in the cover folder are always purged, and prefixed files in the Pictures
        // folder only after success; the file just written is younger than ten minutes, so it
        // survives.
        try {
            clearDirectory1(tmpCover, null, timestamp.toString());
            if (result) {
                clearDirectory1("/storage/emulated/0/Pictures", "arxcover", timestamp.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Lowers the front light for a key on the given side; a null context does nothing. In
     * warm/cold mode, preference values 2 to 5 remap the side, and any other value keeps it. Left
     * lowers the cool channel and right the warm one. The two adjust modes shift balance, lowering
     * one channel and raising the other.
     */
    public static void decBacklight1(Context context, final TCustomDevice.BACKLIGHT_SIDE bkSide1) {
        if (context == null) return;

        TCustomDevice.BACKLIGHT_SIDE bkSide = bkSide1;

        if (backlightWarmCold) {
            if (bkSide == TCustomDevice.BACKLIGHT_SIDE.backlight_left) {
                switch (mainApp.pref.options.sideBacklightLeft1) {
                    case 2:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_right;
                        break;
                    case 3:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_all;
                        break;
                    case 4:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_adustHi;
                        break;
                    case 5:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_adustLo;
                        break;
                }
            } else if (bkSide == TCustomDevice.BACKLIGHT_SIDE.backlight_right) {
                switch (mainApp.pref.options.sideBacklightRight1) {
                    case 2:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_left;
                        break;
                    case 3:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_all;
                        break;
                    case 4:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_adustHi;
                        break;
                    case 5:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_adustLo;
                        break;
                }
            }

            switch (bkSide) {
                case backlight_left:
                    FrontLightController.decreaseBrightness(context, COOL_COLOR_LIGHT);
                    break;
                case backlight_right:
                    FrontLightController.decreaseBrightness(context, WARM_COLOR_LIGHT);
                    break;
                case backlight_all:
                    FrontLightController.decreaseBrightness(context, WARM_COLOR_LIGHT);
                    FrontLightController.decreaseBrightness(context, COOL_COLOR_LIGHT);
                    break;
                case backlight_adustHi:
                    FrontLightController.decreaseBrightness(context, WARM_COLOR_LIGHT);
                    FrontLightController.increaseBrightness(context, COOL_COLOR_LIGHT);
                    break;
                case backlight_adustLo:
                    FrontLightController.decreaseBrightness(context, COOL_COLOR_LIGHT);
                    FrontLightController.increaseBrightness(context, WARM_COLOR_LIGHT);
                    break;
            }
        } else if (backlightBright) {
            // The colour device type steps channel 1 down. Other devices sort the value list
            // descending and set the first value below the current one. Example: list 5, 20, 50
            // with current 20 gives 5; current 5 finds nothing below and turns the light off.
            if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
                FrontLightController.decreaseBrightness(context, 1);
            } else {
                int brt = FrontLightController.getBrightness(context);
                List<Integer> b = FrontLightController.getFrontLightValueList(context);
                Collections.reverse(b);
                for (int a: b) {
                    if (a < brt) {
                        FrontLightController.setBrightness(context, a);
                        return;
                    }
                }
                FrontLightController.turnOff(context);
            }
        } else if (backlightTempBright) {
            // Provider type from preferences: left 0 means none, 1 gives 7, 2 gives 6 and others
            // 7; right 0 means none, 1 gives 6 and others 7; any other side gives 7. Type 0 skips
            // the change.
            int type = 0;


            if (bkSide == TCustomDevice.BACKLIGHT_SIDE.backlight_left) {
                switch (mainApp.pref.options.sideBacklightLeft1) {
                    case 0:
                        type = 0;
                        break;
                    case 1:
                        type = 7;
                        break;
                    case 2:
                        type = 6;
                        break;
                    default:
                        type = 7;
                        break;
                }
            } else if (bkSide == TCustomDevice.BACKLIGHT_SIDE.backlight_right) {
                switch (mainApp.pref.options.sideBacklightRight1) {
                    case 0:
                        type = 0;
                        break;
                    case 1:
                        type = 6;
                        break;
                    default:
                        type = 7;
                        break;
                }
            } else {
                type = 7;
            }

            if (type != 0) {
                try {
                    BaseBrightnessProvider bb = BrightnessController.getBrightnessProvider(context, type);
                    int idx = bb.getIndex();
                    int max = bb.getMaxIndex();
                    // Index drops by one but never below 0.
                    bb.setIndex(idx > 0 ? idx - 1 : idx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirror of decBacklight1 with every direction reversed; the same preference remapping and
     * provider type table apply.
     */
    public static void incBacklight1(Context context, final TCustomDevice.BACKLIGHT_SIDE bkSide1) {
        if (context == null) return;

        TCustomDevice.BACKLIGHT_SIDE bkSide = bkSide1;

        if (backlightWarmCold) {
            if (bkSide == TCustomDevice.BACKLIGHT_SIDE.backlight_left) {
                switch (mainApp.pref.options.sideBacklightLeft1) {
                    case 2:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_right;
                        break;
                    case 3:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_all;
                        break;
                    case 4:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_adustHi;
                        break;
                    case 5:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_adustLo;
                        break;
                }
            } else if (bkSide == TCustomDevice.BACKLIGHT_SIDE.backlight_right) {
                switch (mainApp.pref.options.sideBacklightRight1) {
                    case 2:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_left;
                        break;
                    case 3:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_all;
                        break;
                    case 4:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_adustHi;
                        break;
                    case 5:
                        bkSide = TCustomDevice.BACKLIGHT_SIDE.backlight_adustLo;
                        break;
                }
            }

            switch (bkSide) {
                case backlight_left:
                    FrontLightController.increaseBrightness(context, COOL_COLOR_LIGHT);
                    break;
                case backlight_right:
                    FrontLightController.increaseBrightness(context, WARM_COLOR_LIGHT);
                    break;
                case backlight_all:
                    FrontLightController.increaseBrightness(context, WARM_COLOR_LIGHT);
                    FrontLightController.increaseBrightness(context, COOL_COLOR_LIGHT);
                    break;
                case backlight_adustHi:
                    FrontLightController.increaseBrightness(context, WARM_COLOR_LIGHT);
                    FrontLightController.decreaseBrightness(context, COOL_COLOR_LIGHT);
                    break;
                case backlight_adustLo:
                    FrontLightController.increaseBrightness(context, COOL_COLOR_LIGHT);
                    FrontLightController.decreaseBrightness(context, WARM_COLOR_LIGHT);
                    break;
            }
        } else if (backlightBright) {
            if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
                FrontLightController.increaseBrightness(context, 1);
            } else {
                // The light is switched on first if off. The ascending list is scanned for the
                // first value above the current one; when none exists, brightness stays as it is.
                if (!FrontLightController.isLightOn(context)) FrontLightController.turnOn(context);
                int brt = FrontLightController.getBrightness(context);
                List<Integer> b = FrontLightController.getFrontLightValueList(context);
                for (int a: b) {
                    if (a > brt) {
                        FrontLightController.setBrightness(context, a);
                        return;
                    }
                }
            }
        } else if (backlightTempBright) {
            int type = 0;

            if (bkSide == TCustomDevice.BACKLIGHT_SIDE.backlight_left) {
                switch (mainApp.pref.options.sideBacklightLeft1) {
                    case 0:
                        type = 0;
                        break;
                    case 1:
                        type = 7;
                        break;
                    case 2:
                        type = 6;
                        break;
                    default:
                        type = 7;
                        break;
                }
            } else if (bkSide == TCustomDevice.BACKLIGHT_SIDE.backlight_right) {
                switch (mainApp.pref.options.sideBacklightRight1) {
                    case 0:
                        type = 0;
                        break;
                    case 1:
                        type = 6;
                        break;
                    default:
                        type = 7;
                        break;
                }
            } else {
                type = 7;
            }

            if (type != 0) {
                try {
                    BaseBrightnessProvider bb = BrightnessController.getBrightnessProvider(context, type);
                    int idx = bb.getIndex();
                    int max = bb.getMaxIndex();
                    // Index rises by one but never past getMaxIndex.
                    bb.setIndex(idx < max ? idx + 1 : idx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
