package com.obrovex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlSourceImage;
import com.obrovex.mainApp;
import com.obrovex.utils.SyncAll.ConnectionBase;
import com.obrovex.utils.SyncAll.CopuInternalFileWorker;
import com.obrovex.viscomp.TBrightLayout;
import com.obrovex.viscomp.TMainActivity;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.UnitTop100;
import com.obrovex.viscomp.dialogs.bookmarks.AlOneBookmarkItem;
import com.obrovex.viscomp.dialogs.popups.ICheckVersion;
import com.vallezo.android.sdk.api.device.epd.EpdController;
import com.vallezo.android.sdk.api.device.epd.UpdateOption;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The device the reader runs on (mainApp.device): what kind it is, where the program keeps its
 * files, and everything that talks to the screen, the window and other apps.
 */
public class TCustomDevice {

    private static final String TAG = "device";

    private static void log(String s) {
        MainLog.logMessage(TAG, s, false);
    }

    private static void log(String s, boolean flag) {
        MainLog.logMessage(TAG, s, flag);
    }

    /**
     * standart: a plain Android device. onyx: any e-ink device of the maker whose SDK is used;
     * onyx_old/_mono/_color one of them. eink_user: an e-ink device the user (or the brand check
     * in TPref) declared; eink_color its colour kind. color_device: a device that shows colour
     * (plain devices and colour e-ink).
     */
    public enum IS_DEVICE { standart, onyx, onyx_old, onyx_mono, onyx_color, eink_user, eink_color, color_device }

    public enum SHARE_OBJECT { text, lastsharetext, filesend, image, lastshareimage1, link }

    /**
     * AUTO: the phrase dictionary for text with spaces, the word dictionary otherwise.
     * DICTIONARY: the word dictionary. TRANSLATE: the phrase dictionary (a translator).
     * INVERSE: the other one of AUTO's choice.
     */
    public enum DICTIONARU_USE { AUTO, DICTIONARY, TRANSLATE, INVERSE }

    public enum BACKLIGHT_SIDE { backlight_all, backlight_left, backlight_right, backlight_adustHi, backlight_adustLo }

    /**
     * E-ink state: pages drawn since the last full refresh, and whether the panel has the regal
     * (ghost free) mode.
     */
    public static class EInk {
        public int drawCounter = 0;
        public boolean isDeviceRegalSupport = false;
    }

    public final EInk eink = new EInk();

    public finit.DEVICE_TYPE deviceType = finit.DEVICE_TYPE.devAll0;

    public String BRAND = "";
    public String DEVICE = "";
    public String MANUFACTURER = "";

    public static String deviceId = "";

    /**
     * Host (and port) of the program's site, used by the version check and the top-100 lists. It
     * comes from the system property "obrovex.site" when set, so runs and tests point it at this
     * machine.
     */
    public static String siteAddress = System.getProperty("obrovex.site", finit.SITE_BASE_ADR);

    public boolean supportOPENGL = true;
    public boolean supportBackLight = true;
    public boolean supportAccelerometer = false;
    public boolean supportBattery = true;
    public boolean supportOrientation = true;
    public boolean supportScroll1 = true;
    public boolean supportTTS = true;
    public boolean supportTouch = true;

    public boolean isFolderOpen = false;

    public String exeName = "alrx";
    public String bookPath = null;
    public String skinPath = null;
    public String tmpPath = null;
    public String assets0Path = null;
    public String assets1Path = null;
    public String configPath = null;
    public String backupPath = null;
    public String restorePath = null;
    public String syncPath = null;
    public String cardSavePath = null;

    public ArrayList<String> fontsPaths = new ArrayList<>();
    public ArrayList<String> cardDirsBasePath = new ArrayList<>();
    public ArrayList<String> listPath = new ArrayList<>();
    public ArrayList<String> listSkinOne1 = new ArrayList<>();
    public ArrayList<String> listSkinTwo1 = new ArrayList<>();

    private static final String EMPTY_LIST_ITEM = "-";
    private static final String BACKUP_EXT = ".alrxbackup";

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public TCustomDevice() {
    }

    public static String getBuildField(String name) {
        try {
            Object o = Build.class.getField(name).get(null);
            return o == null ? "" : o.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Device kind from the build fields. The maker's devices name it as manufacturer or brand;
     * those before Android 9 are the old kind, and models named "...Color" or ending in "C" show
     * colour.
     */
    private static finit.DEVICE_TYPE detectDeviceType(String manufacturer, String brand, String model, int sdk) {
        boolean maker = "onyx".equalsIgnoreCase(manufacturer) || "onyx".equalsIgnoreCase(brand);
        if (!maker)
            return finit.DEVICE_TYPE.devAll0;
        if (sdk < Build.VERSION_CODES.P)
            return finit.DEVICE_TYPE.devOnyxOld;
        String m = model == null ? "" : model.trim();
        if (m.toLowerCase(Locale.ROOT).endsWith("color") || m.endsWith("C"))
            return finit.DEVICE_TYPE.devOnyxColor;
        return finit.DEVICE_TYPE.devOnyxMono;
    }

    public boolean isDevice(IS_DEVICE type) {
        switch (type) {
            case standart:
                return deviceType == finit.DEVICE_TYPE.devAll0;
            case onyx:
                return deviceType == finit.DEVICE_TYPE.devOnyxOld || deviceType == finit.DEVICE_TYPE.devOnyxMono ||
                        deviceType == finit.DEVICE_TYPE.devOnyxColor;
            case onyx_old:
                return deviceType == finit.DEVICE_TYPE.devOnyxOld;
            case onyx_mono:
                return deviceType == finit.DEVICE_TYPE.devOnyxMono;
            case onyx_color:
                return deviceType == finit.DEVICE_TYPE.devOnyxColor;
            case eink_user:
                return deviceType == finit.DEVICE_TYPE.devEinkMono || deviceType == finit.DEVICE_TYPE.devEinkColor;
            case eink_color:
                return deviceType == finit.DEVICE_TYPE.devEinkColor;
            case color_device:
                return deviceType == finit.DEVICE_TYPE.devAll0 || deviceType == finit.DEVICE_TYPE.devOnyxColor ||
                        deviceType == finit.DEVICE_TYPE.devEinkColor;
        }
        return false;
    }

    // ---------------------------------------------------------------- start and stop

    /**
     * Finds the device kind and what it can do, and makes the program's folders. Runs before the
     * preferences are loaded (TPref may still turn the device into a user e-ink one).
     */
    public void initAll() {
        Context ctx = mainApp.main_context;

        BRAND = Build.BRAND == null ? "" : Build.BRAND;
        DEVICE = Build.DEVICE == null ? "" : Build.DEVICE;
        MANUFACTURER = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;

        deviceType = detectDeviceType(MANUFACTURER, BRAND, Build.MODEL, Build.VERSION.SDK_INT);
        log("device type " + deviceType + " " + MANUFACTURER + "/" + BRAND + "/" + Build.MODEL, true);

        supportOPENGL = deviceType == finit.DEVICE_TYPE.devAll0;
        supportBackLight = true;
        supportBattery = true;
        supportOrientation = true;
        supportScroll1 = true;
        supportTTS = true;
        eink.drawCounter = 0;
        eink.isDeviceRegalSupport = isDevice(IS_DEVICE.onyx) && EpdController.supportRegal();

        String id = null;
        try {
            id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
            supportAccelerometer = sm != null && sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
            supportTouch = ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) || deviceType == finit.DEVICE_TYPE.devAll0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceId = id != null && id.length() > 0 ? id : Integer.toHexString((MANUFACTURER + "/" + Build.MODEL + "/" + DEVICE).hashCode());

        rescanCardPath();

        File ext = ctx.getExternalFilesDir(null);
        if (ext == null)
            ext = ctx.getFilesDir();
        String root = ext.getAbsolutePath() + "/";

        bookPath = (cardDirsBasePath.size() > 0 ? cardDirsBasePath.get(0) : root) + "Books/";
        configPath = root;
        skinPath = root + "skins/";
        tmpPath = root + "tmp/";
        assets0Path = root + "css/";
        assets1Path = root + "data/";
        backupPath = root + "backup/";
        restorePath = root + "restore/";
        syncPath = root + "sync/";
        cardSavePath = root + "notes";

        fontsPaths.clear();
        fontsPaths.add(root + "fonts/");

        for (String p : new String[]{bookPath, configPath, skinPath, tmpPath, assets0Path, assets1Path,
                backupPath, restorePath, syncPath, cardSavePath, fontsPaths.get(0)}) {
            File f = new File(p);
            if (!f.exists() && !f.mkdirs())
                log("can't create " + p, true);
        }

        updatePathList();
        updateSkinList1();
    }

    /**
     * Runs once the preferences are loaded: the maker's front light kinds, the panel's regal
     * mode.
     */
    public void delayedInit() {
        if (isDevice(IS_DEVICE.onyx)) {
            OnyxUtils.backlightWarmCold = deviceType != finit.DEVICE_TYPE.devOnyxOld;
            OnyxUtils.backlightBright = deviceType == finit.DEVICE_TYPE.devOnyxOld;
            OnyxUtils.backlightTempBright = false;
            restoreAppRegalSupport();
        }
    }

    public void freeAll() {
        unregAllReceiver();
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called with the main screen when it starts and with null when it goes away.
     */
    public void attachActivity(TMainActivity activity) {
        mainApp.mainActivity = activity;
    }

    public void recreateActivity() {
        final TMainActivity act = mainApp.mainActivity;
        if (act != null)
            uiHandler.post(act::recreate);
    }

    /**
     * Keeps the preferences: writes them to the ini files.
     */
    public void saveScreen() {
        mainApp.pref.saveAll();
        mainApp.pref.screen.saved = true;
    }

    // ---------------------------------------------------------------- dialogs, window

    public void startDialog(TBaseDialog.TYPE_DIALOG type, boolean blockRotate) {
        TMainActivity act = mainApp.mainActivity;
        if (blockRotate && act != null)
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        if (isDevice(IS_DEVICE.onyx) && mainApp.pref.screen.updateIfDialog && !mainApp.pref.screen.updateDisable)
            resetHiEINKCounter4();
    }

    public void endDialog(TBaseDialog.TYPE_DIALOG type, boolean blockRotate) {
        TMainActivity act = mainApp.mainActivity;
        if (blockRotate && act != null)
            setRotate_2(act, false);
        if (isDevice(IS_DEVICE.onyx) && mainApp.pref.screen.updateIfDialog && !mainApp.pref.screen.updateDisable)
            resetHiEINKCounter4();
    }

    /**
     * Called while the dialog is being made; its window exists only after that, so the flags are
     * set from the next message of the main thread.
     */
    public void setDialogFullScreen(final TBaseDialog dlg) {
        if (mainApp.pref.screen.isFullScreen == 0)
            return;
        uiHandler.post(() -> {
            if (dlg.getDialog() != null && dlg.getDialog().getWindow() != null)
                APIWrap.setWindowFlags(dlg.getDialog().getWindow(), WindowManager.LayoutParams.FLAG_FULLSCREEN);
        });
    }

    public void setFullScreen() {
        setFullScreen(mainApp.pref.screen.isFullScreen != 0);
    }

    public void setFullScreen(boolean fullScreen) {
        final TMainActivity act = mainApp.mainActivity;
        if (act == null)
            return;
        Window w = act.getWindow();
        if (fullScreen)
            APIWrap.setWindowFlags(w, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            APIWrap.clearWindowFlags(w, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        APIWrap.actionSetFullScreen(act, fullScreen);
    }

    public void showStatusBarForFullscreen() {
        TMainActivity act = mainApp.mainActivity;
        if (act != null && mainApp.pref.screen.isFullScreen != 0)
            APIWrap.actionShowStatusInFullscreen(act);
    }

    /**
     * options.rotate_current1: 0 as the system turns it, 1 portrait, 2 landscape, 3 reverse
     * portrait, 4 reverse landscape, 5 portrait either way, 6 landscape either way, 7 kept as it
     * is now. On the maker's newer devices the system's own rotation may be used instead.
     */
    public void setRotate_2(Activity activity, boolean force) {
        Activity act = activity == null ? mainApp.mainActivity : activity;
        if (act == null)
            return;

        int o;
        if (isDevice(IS_DEVICE.onyx) && !isDevice(IS_DEVICE.onyx_old) && mainApp.pref.options.rotate_onyx_usesystem) {
            o = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } else switch (mainApp.pref.options.rotate_current1) {
            case 1: o = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; break;
            case 2: o = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; break;
            case 3: o = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; break;
            case 4: o = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; break;
            case 5: o = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT; break;
            case 6: o = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE; break;
            case 7: o = ActivityInfo.SCREEN_ORIENTATION_LOCKED; break;
            default: o = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; break;
        }
        if (force || act.getRequestedOrientation() != o)
            act.setRequestedOrientation(o);
    }

    private final Runnable keepScreenOff = () -> {
        TMainActivity act = mainApp.mainActivity;
        if (act != null)
            APIWrap.clearWindowFlags(act.getWindow(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    };

    /**
     * on and not timed: the screen stays on (autoscroll). Timed: the screen stays on for
     * screen.keepBacklight minutes after this call, or follows the system when that is 0.
     * Neither: the system decides.
     */
    public void setKeepScreen2(final boolean on, final boolean timed) {
        uiHandler.post(() -> {
            uiHandler.removeCallbacks(keepScreenOff);
            TMainActivity act = mainApp.mainActivity;
            if (act == null)
                return;
            Window w = act.getWindow();
            if (on && !timed) {
                APIWrap.setWindowFlags(w, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (timed && mainApp.pref.screen.keepBacklight > 0) {
                APIWrap.setWindowFlags(w, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                uiHandler.postDelayed(keepScreenOff, mainApp.pref.screen.keepBacklight * 60000L);
            } else {
                APIWrap.clearWindowFlags(w, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public void setHarwareButtonLight(Activity activity, boolean on) {
        if (activity == null)
            return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.buttonBrightness = on ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Applies the current profile's backlight (TScreenState) to the window: the system's own
     * level when automatic, else the level in percent; with shadowBacklight a level at or below
     * 0 keeps the hardware minimum and darkens the page by a shadow. The maker's e-ink devices
     * have their own front light (OnyxUtils).
     */
    public void setBacklightLevel(Activity activity) {
        Activity act = activity == null ? mainApp.mainActivity : activity;
        if (act == null || isDevice(IS_DEVICE.onyx))
            return;

        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        int shadow = 0;
        if (mainApp.pref.getAutoBacklight()) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            int level = mainApp.pref.getBacklight();
            if (level <= 0 && mainApp.pref.screen.shadowBacklight) {
                shadow = -level;
                level = mainApp.pref.screen.backlightHardwareMin;
            }
            lp.screenBrightness = Math.max(1, Math.min(100, level)) / 100f;
        }
        act.getWindow().setAttributes(lp);
        TBrightLayout.setLevel(shadow);
    }

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBattery(intent);
            repaintStatus();
        }
    };

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            repaintStatus();
        }
    };

    private boolean receiversRegistered = false;
    private int batteryLevel = 0xf000;

    private void updateBattery(Intent intent) {
        if (intent == null)
            return;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        if (level < 0 || scale <= 0) {
            batteryLevel = 0xf000;
            return;
        }
        batteryLevel = Math.min(100, level * 100 / scale);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING)
            batteryLevel |= 0x100;
    }

    public void regAllReceiver() {
        if (receiversRegistered)
            return;
        Context ctx = mainApp.main_context;
        IntentFilter tf = new IntentFilter(Intent.ACTION_TIME_TICK);
        tf.addAction(Intent.ACTION_TIME_CHANGED);
        tf.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            updateBattery(ctx.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_NOT_EXPORTED));
            ctx.registerReceiver(timeReceiver, tf, Context.RECEIVER_NOT_EXPORTED);
        } else {
            updateBattery(ctx.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
            ctx.registerReceiver(timeReceiver, tf);
        }
        receiversRegistered = true;
    }

    public void unregAllReceiver() {
        if (!receiversRegistered)
            return;
        try {
            mainApp.main_context.unregisterReceiver(batteryReceiver);
            mainApp.main_context.unregisterReceiver(timeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiversRegistered = false;
    }

    /**
     * Low byte: the charge in percent; 0x100 set while charging; 0xf000 when unknown.
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void verifyPermissionNotification(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33 && activity != null && (mainApp.pref.intopt.countStart & 32) == 0 &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1010);
        }
    }

    // ---------------------------------------------------------------- repaint and e-ink

    public void repaint() {
        TMainActivity act = mainApp.mainActivity;
        if (act != null)
            repaint(act.getMainText());
    }

    /**
     * On e-ink each page drawn counts: on the maker's devices the panel gets a full refresh after
     * screen.refreshRate pages, other e-ink devices flash the page themselves (TMainTextView).
     */
    public void repaint(View view) {
        if (view != null)
            view.postInvalidate();
        if ((isDevice(IS_DEVICE.onyx) || isDevice(IS_DEVICE.eink_user)) && !mainApp.pref.screen.updateDisable) {
            eink.drawCounter++;
            if (isDevice(IS_DEVICE.onyx) && eink.drawCounter > mainApp.pref.screen.refreshRate)
                resetHiEINKCounter4();
        }
    }

    public void repaintDelayed(long delay) {
        TMainActivity act = mainApp.mainActivity;
        if (act != null && act.getMainText() != null)
            act.getMainText().postInvalidateDelayed(delay);
    }

    public void repaintStatus() {
        TMainActivity act = mainApp.mainActivity;
        if (act == null)
            return;
        if (act.getStatus() != null)
            act.getStatus().postInvalidate();
        if (act.getHeader() != null)
            act.getHeader().postInvalidate();
    }

    /**
     * A page with pictures and other objects (cntObject) leaves ghosts on e-ink, so with
     * screen.updateIfObject1 such a page gets a full refresh.
     */
    public void repaintStatus(int cntObject) {
        if (cntObject > 0 && isDevice(IS_DEVICE.onyx) && mainApp.pref.screen.updateIfObject1 && !mainApp.pref.screen.updateDisable)
            resetHiEINKCounter4();
        repaintStatus();
    }

    private UpdateOption appUpdateOption = UpdateOption.NORMAL;

    public boolean needFastScrollInGrid() {
        return isDevice(IS_DEVICE.onyx) && !mainApp.pref.screen.updateDisable;
    }

    /**
     * Refreshing is off (screen.updateDisable): the panel keeps its plain mode.
     */
    public void onyxEnterRefreshMode() {
        EpdController.setAppScopeUpdateOption(appUpdateOption);
    }

    public void resetLoEINKCounter4() {
        eink.drawCounter = 0;
        EpdController.setAppScopeUpdateOption(appUpdateOption);
    }

    /**
     * A full refresh of the page now.
     */
    public void resetHiEINKCounter4() {
        eink.drawCounter = 0;
        TMainActivity act = mainApp.mainActivity;
        EpdController.repaintEveryThing(act == null ? null : act.getMainText());
    }

    public void disableAppRegalSupport() {
        if (eink.isDeviceRegalSupport)
            EpdController.setAppRegal(false);
    }

    public void restoreAppRegalSupport() {
        if (eink.isDeviceRegalSupport)
            EpdController.setAppRegal(mainApp.pref.screen.regal);
    }

    /**
     * restore false: switches the panel to its fast mode for scrolling and returns the mode it
     * had; restore true: puts back the given mode (null: the plain one) and returns null.
     */
    public UpdateOption updateOnyxView3(boolean restore, UpdateOption option) {
        if (restore) {
            appUpdateOption = option == null ? UpdateOption.NORMAL : option;
            EpdController.setAppScopeUpdateOption(appUpdateOption);
            return null;
        }
        UpdateOption prev = EpdController.getAppScopeUpdateOption();
        EpdController.setAppScopeUpdateOption(UpdateOption.FAST);
        return prev;
    }

    // ---------------------------------------------------------------- toasts, clipboard, info

    public void showToast(Context context, int resId) {
        showToast(context, resId, false);
    }

    public void showToast(final Context context, final int resId, final boolean longDuration) {
        final Context c = context != null ? context : mainApp.main_context;
        uiHandler.post(() -> Toast.makeText(c, resId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    public void showToast(Context context, String text) {
        showToast(context, text, false);
    }

    public void showToast(final Context context, final String text, final boolean longDuration) {
        final Context c = context != null ? context : mainApp.main_context;
        uiHandler.post(() -> Toast.makeText(c, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    public boolean copyTextToClipboard(String text) {
        try {
            ClipboardManager cm = (ClipboardManager) mainApp.main_context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(mainApp.main_context.getString(R.string.app_name), text));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Shadow radius in pixels for a radius in dp; text views draw nothing above 25. */
    public float getAvailableShadowRadius(int radius) {
        return Math.min(25f, radius * mainApp.dpiMultiplier);
    }

    /** The sizes in the defaults suit every supported screen, so none is changed. */
    public float correctFontSize(float size) {
        return size;
    }

    public String getDeviceInfo() {
        return " " + MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + "), " + deviceType;
    }

    public String getDeviceBrand() {
        return BRAND + " / " + DEVICE;
    }

    public String getDPScreenSize() {
        Configuration c = mainApp.main_context.getResources().getConfiguration();
        return c.screenWidthDp + "x" + c.screenHeightDp + " dp";
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- files

    public boolean copyFromAssets2Card(String dir, String asset, boolean overwrite) {
        return copyFromAssets2Card(dir, asset, asset, overwrite);
    }

    /**
     * Copies a file of the program's assets to dir/destName; an existing file is kept unless
     * overwrite.
     */
    public boolean copyFromAssets2Card(String dir, String asset, String destName, boolean overwrite) {
        if (dir == null)
            return false;
        File d = new File(dir);
        if (!d.exists() && !d.mkdirs())
            return false;
        File f = new File(d, destName);
        if (f.exists() && !overwrite)
            return true;
        try (InputStream is = mainApp.main_context.getAssets().open(asset)) {
            return copyStreamToFile(is, f.getAbsolutePath());
        } catch (IOException e) {
            log("asset " + asset + " " + e, true);
        }
        return false;
    }

    public boolean copyFileToFile(String src, String dst) {
        File s = new File(src);
        if (!s.isFile() || !s.canRead())
            return false;
        try (InputStream is = new FileInputStream(s)) {
            return copyStreamToFile(is, dst);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean copyStreamToFile(InputStream is, String dst) {
        try (OutputStream os = new FileOutputStream(dst)) {
            byte[] buf = new byte[65536];
            int n;
            while ((n = is.read(buf)) > 0)
                os.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** true when the file is gone afterwards, also when there was none. */
    public boolean deleteFile(String path) {
        File f = new File(path);
        return !f.exists() || f.delete();
    }

    /** -1 when there is no such file. */
    public long getFileSize(String path) {
        File f = path == null ? null : new File(path);
        return f != null && f.isFile() ? f.length() : -1;
    }

    /** null when the file can't be read. */
    public String getFileAsString(String file, String charset) {
        try (InputStream is = new FileInputStream(file)) {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            byte[] buf = new byte[65536];
            int n;
            while ((n = is.read(buf)) > 0)
                bs.write(buf, 0, n);
            return bs.toString(charset);
        } catch (IOException e) {
            log("read " + file + " " + e, true);
        }
        return null;
    }

    public boolean setFileAsString(String text, String file, String charset) {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), charset)) {
            w.write(text);
            return true;
        } catch (IOException e) {
            log("write " + file + " " + e, true);
        }
        return false;
    }

    public boolean setDataToFile(byte[] data, String file) {
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(data);
            return true;
        } catch (IOException e) {
            log("write " + file + " " + e, true);
        }
        return false;
    }

    public Bitmap decodeBitmap(AlSourceImage img) {
        return decodeBitmap(img, 0);
    }

    /**
     * mode 0: the picture as it is; 1: art, at most twice the screen; 2: a thumbnail of at most
     * 256 pixels. Large pictures are read scaled down by a power of two.
     */
    public Bitmap decodeBitmap(AlSourceImage img, int mode) {
        if (img == null || img.data == null || img.data.length == 0)
            return null;
        int limit = 0;
        if (mode == 1)
            limit = 2 * Math.max(mainApp.displayMetrics == null ? 1024 : mainApp.displayMetrics.widthPixels,
                    mainApp.displayMetrics == null ? 1024 : mainApp.displayMetrics.heightPixels);
        else if (mode == 2)
            limit = 256;

        BitmapFactory.Options o = new BitmapFactory.Options();
        if (limit > 0) {
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(img.data, 0, img.data.length, o);
            int size = Math.max(o.outWidth, o.outHeight);
            int sample = 1;
            while (size / (sample * 2) >= limit)
                sample *= 2;
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
        }
        try {
            return BitmapFactory.decodeByteArray(img.data, 0, img.data.length, o);
        } catch (OutOfMemoryError e) {
            log("decode: out of memory", true);
        }
        return null;
    }

    // ---------------------------------------------------------------- cards

    /**
     * The base folders of all storages (internal and cards), each ending in '/'.
     */
    public void rescanCardPath() {
        ArrayList<String> res = new ArrayList<>();
        try {
            for (String s : APIWrap.getExternalDirs(mainApp.main_context)) {
                int i = s.indexOf("/Android/data/");
                String base = (i > 0 ? s.substring(0, i) : s) + "/";
                if (!res.contains(base))
                    res.add(base);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res.isEmpty())
            res.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
        cardDirsBasePath.clear();
        cardDirsBasePath.addAll(res);
    }

    public ArrayList<String> getAllCardNames() {
        return new ArrayList<>(cardDirsBasePath);
    }

    /** The storage base the path is on, or null. */
    public String getCardForPath(String path) {
        if (path == null)
            return null;
        for (String c : cardDirsBasePath)
            if (path.startsWith(c))
                return c;
        return null;
    }

    /** True for a folder right under a storage base, such as ".../0/Books". */
    public boolean isFirstLevelRirectory(String path) {
        if (path == null)
            return false;
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        int i = p.lastIndexOf('/');
        return i > 0 && cardDirsBasePath.contains(p.substring(0, i + 1));
    }

    public boolean canDeleteBook(String path) {
        return canDeleteBook(path, false);
    }

    /**
     * A book can be deleted when its file (for a book inside an archive, the archive, if
     * withArchive) exists in a writable folder outside the program's own folders.
     */
    public boolean canDeleteBook(String path, boolean withArchive) {
        if (path == null)
            return false;
        int a = path.indexOf((char) 1);
        if (a != -1) {
            if (!withArchive)
                return false;
            path = path.substring(0, a);
        }
        if (configPath != null && path.startsWith(configPath))
            return false;
        File f = new File(path);
        File parent = f.getParentFile();
        return f.exists() && parent != null && parent.canWrite();
    }

    /**
     * Copies the book into the program's download storage in the background.
     */
    public boolean copyToInternal(String path) {
        if (path == null)
            return false;
        try {
            Data data = new Data.Builder().putString(CopuInternalFileWorker.FILE_NAME, path).build();
            WorkManager.getInstance(mainApp.main_context).enqueue(
                    new OneTimeWorkRequest.Builder(CopuInternalFileWorker.class).setInputData(data).build());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Entry 0 stands for "none"; then the books folder and the storages. */
    public void updatePathList() {
        listPath.clear();
        listPath.add(EMPTY_LIST_ITEM);
        if (bookPath != null)
            listPath.add(bookPath);
        for (String c : cardDirsBasePath)
            if (!listPath.contains(c))
                listPath.add(c);
    }

    /**
     * Entry 0 stands for "none"; then the pictures in skinPath: one-page lists leave out the
     * two-page pictures and the other way round.
     */
    public void updateSkinList1() {
        listSkinOne1.clear();
        listSkinTwo1.clear();
        listSkinOne1.add(EMPTY_LIST_ITEM);
        listSkinTwo1.add(EMPTY_LIST_ITEM);
        String[] names = skinPath == null ? null : new File(skinPath).list();
        if (names == null)
            return;
        Arrays.sort(names);
        for (String n : names) {
            String l = n.toLowerCase(Locale.ROOT);
            if (!(l.endsWith(".png") || l.endsWith(".jpg") || l.endsWith(".jpeg")))
                continue;
            if (!l.contains("twopage"))
                listSkinOne1.add(n);
            if (!l.contains("onepage"))
                listSkinTwo1.add(n);
        }
    }

    // ---------------------------------------------------------------- backups, bookmarks, dates

    /** Backup names in backupPath, newest first, without their extension; null when there is none. */
    public String[] getBackupFilesList() {
        File[] files = backupPath == null ? null : new File(backupPath).listFiles((dir, name) -> name.endsWith(BACKUP_EXT));
        if (files == null || files.length == 0)
            return null;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        String[] res = new String[files.length];
        for (int i = 0; i < files.length; i++)
            res[i] = files[i].getName().substring(0, files[i].getName().length() - BACKUP_EXT.length());
        return res;
    }

    public String getBackupName(long time) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date(time));
    }

    private String getBookmarkLine(String text, int type, int marker, long time) {
        return "[" + getYYYYMMDDHHMMSSByLong(time) + "] (" + type + "/" + marker + ") " + text + "\r\n";
    }

    /**
     * Every added or edited bookmark is also written to cardSavePath/bookmarks.txt under the
     * book's title.
     */
    public void addBookmark2File(String text, int type, int marker) {
        String title = mainApp.book.bookInfo.title != null ? mainApp.book.bookInfo.title : mainApp.book.bookInfo.fileName;
        try (Writer w = new OutputStreamWriter(new FileOutputStream(cardSavePath + "/bookmarks.txt", true), StandardCharsets.UTF_8)) {
            w.write((title == null ? "" : title) + " " + getBookmarkLine(text, type, marker, System.currentTimeMillis()));
        } catch (IOException e) {
            log("bookmark to file " + e, true);
        }
    }

    /**
     * Writes the bookmarks shown (viewed holds their indexes into list) to a file named after the
     * book in cardSavePath; returns its name, or null.
     */
    public String addAllBookmark2File(ArrayList<AlOneBookmarkItem> list, ArrayList<Integer> viewed) {
        String title = mainApp.book.bookInfo.title != null ? mainApp.book.bookInfo.title : mainApp.book.bookInfo.fileName;
        if (title == null)
            title = "book";
        String fn = cardSavePath + "/" + title.replaceAll("[\\\\/:*?\"<>|\\u0001]", "_") + "_bookmarks.txt";
        try (Writer w = new OutputStreamWriter(new FileOutputStream(fn), StandardCharsets.UTF_8)) {
            w.write(title + "\r\n\r\n");
            for (Integer i : viewed) {
                AlOneBookmarkItem b = list.get(i);
                w.write(getBookmarkLine(b.text, b.tp, b.marker, b.dateEdit != 0 ? b.dateEdit : b.dateAdd));
            }
            return fn;
        } catch (Exception e) {
            log("bookmarks to file " + e, true);
        }
        return null;
    }

    public String getYYMMDDByLong(long time) {
        return new SimpleDateFormat("yy-MM-dd", Locale.ROOT).format(new Date(time));
    }

    public String getYYYYMMDDByLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(time));
    }

    public String getYYYYMMDDHHMMSSByLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(time));
    }

    /** The start of today, or with endOfDay the start of tomorrow. */
    public long getResetTimeOfDay(boolean endOfDay) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (endOfDay)
            c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    // ---------------------------------------------------------------- other apps

    private static ComponentName lastComponent(String s) {
        return s == null || s.length() == 0 ? null : ComponentName.unflattenFromString(s);
    }

    private boolean isComponentAvailable(ComponentName cn) {
        if (cn == null)
            return false;
        try {
            mainApp.main_context.getPackageManager().getActivityInfo(cn, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isFavorShareTextAvailable() {
        return isComponentAvailable(lastComponent(mainApp.pref.intopt.lastTextReceiverClass1));
    }

    public boolean isFavorShareImageAvailable() {
        return isComponentAvailable(lastComponent(mainApp.pref.intopt.lastImageReceiverClass));
    }

    private void addShareItems(List<ShareApplicationItem> res, Intent it, String text, Uri data, String type) {
        PackageManager pm = mainApp.main_context.getPackageManager();
        for (ResolveInfo ri : pm.queryIntentActivities(it, 0)) {
            if (ri.activityInfo == null || mainApp.main_context.getPackageName().equals(ri.activityInfo.packageName))
                continue;
            ShareApplicationItem a = new ShareApplicationItem();
            a.name = ri.loadLabel(pm);
            a.icon = ri.loadIcon(pm);
            a.pack = ri.activityInfo.packageName;
            a.cls = ri.activityInfo.name;
            a.action = it.getAction();
            a.text = text;
            a.data = data;
            a.type = type;
            res.add(a);
        }
    }

    private void addNetworkItem(List<ShareApplicationItem> res, String addr, ConnectionBase.NETWORK_TYPE type, String name, String file) {
        if (addr == null || addr.length() == 0)
            return;
        ShareApplicationItem a = new ShareApplicationItem();
        a.name = name;
        a.cls = Integer.toString(-ConnectionBase.NETWORK_TYPE.toInt(type));
        a.text = file;
        res.add(a);
    }

    private boolean showShareList(TMainActivity act, ArrayList<ShareApplicationItem> list) {
        if (list.isEmpty())
            return false;
        Intent it = new Intent();
        it.putExtra(TMainActivity.SHOWDIALOG_TEXT_ID, R.string.tooltip_share);
        it.putExtra(TMainActivity.SHOWDIALOG_SHARELIST, list);
        act.showBaseDialog(TBaseDialog.TYPE_DIALOG.sharechooser, it);
        return true;
    }

    private boolean startLast(TMainActivity act, String cls, String action, String text, String file, String type) {
        ComponentName cn = lastComponent(cls);
        if (!isComponentAvailable(cn))
            return false;
        Intent it = new Intent(action == null || action.length() == 0 ? Intent.ACTION_SEND : action);
        it.setComponent(cn);
        if (text != null) {
            if (Intent.ACTION_PROCESS_TEXT.equals(it.getAction()))
                it.putExtra(Intent.EXTRA_PROCESS_TEXT, text);
            else {
                it.setType("text/plain");
                it.putExtra(Intent.EXTRA_TEXT, text);
            }
        } else {
            Intent send = APIWrap.getOpenImageIntentSend(act, file);
            if (send == null)
                return false;
            send.setComponent(cn);
            it = send;
        }
        act.startActivity(it);
        return true;
    }

    /**
     * Hands the object to other apps: text and files through the program's share list (files
     * also to the configured network storages), a picture through the system chooser, the
     * "last" kinds straight to the app chosen the last time, a link to the browser. mime is the
     * file's type when known.
     */
    public boolean openExternal(String obj, SHARE_OBJECT type, String mime) {
        TMainActivity act = mainApp.mainActivity;
        if (act == null || obj == null)
            return false;
        try {
            ArrayList<ShareApplicationItem> list = new ArrayList<>();
            switch (type) {
                case text: {
                    Intent send = APIWrap.getOpenTextSimpleIntent(act, obj);
                    addShareItems(list, send, obj, null, "text/plain");
                    addShareItems(list, APIWrap.getOpenTextSimpleIntent2(act, obj), obj, null, "text/plain");
                    return showShareList(act, list);
                }
                case lastsharetext:
                    return startLast(act, mainApp.pref.intopt.lastTextReceiverClass1, mainApp.pref.intopt.lastTextReceiverAction, obj, null, null);
                case filesend: {
                    String m = mime != null ? mime : mainApp.book.getMimeFromExtension(obj);
                    Intent send = APIWrap.getOpenFileIntentSend(act, obj, m == null ? "*/*" : m);
                    if (send == null)
                        return false;
                    Uri data = send.getParcelableExtra(Intent.EXTRA_STREAM);
                    addShareItems(list, send, null, data, send.getType());
                    addNetworkItem(list, mainApp.pref.intopt.syncWebDAVAddr1, ConnectionBase.NETWORK_TYPE.WebDav, "WebDAV", obj);
                    addNetworkItem(list, mainApp.pref.intopt.syncFTPAddr, ConnectionBase.NETWORK_TYPE.FTP, "FTP", obj);
                    addNetworkItem(list, mainApp.pref.intopt.syncSFTPAddr, ConnectionBase.NETWORK_TYPE.SFTP, "SFTP", obj);
                    return showShareList(act, list);
                }
                case image: {
                    Intent send = APIWrap.getOpenImageIntentSend(act, obj);
                    if (send == null)
                        return false;
                    Intent chooser = Intent.createChooser(send, act.getString(R.string.tooltip_share));
                    act.startActivity(chooser);
                    return true;
                }
                case lastshareimage1:
                    return startLast(act, mainApp.pref.intopt.lastImageReceiverClass, null, null, obj, "image/*");
                case link: {
                    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(obj));
                    view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    act.startActivity(view);
                    return true;
                }
            }
        } catch (Exception e) {
            log("openExternal " + e, true);
        }
        return false;
    }

    public void callDictionary(String text, int x, int y, DICTIONARU_USE way) {
        boolean phrase = text != null && text.trim().indexOf(' ') != -1;
        switch (way) {
            case DICTIONARY: phrase = false; break;
            case TRANSLATE: phrase = true; break;
            case INVERSE: phrase = !phrase; break;
            default: break;
        }
        TMainActivity act = mainApp.mainActivity;
        TDictionaryUse.showDict(text, act != null ? act : mainApp.main_context, act, true, phrase);
    }

    public Intent getTTSSetting() {
        Intent i = new Intent("com.android.settings.TTS_SETTINGS");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    public boolean isTTSServiceRunning() {
        return mainApp.TTSRun;
    }

    public boolean isLibraryServiceRunning() {
        return mainApp.ScanRun;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return context != null && intent != null &&
                !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    // ---------------------------------------------------------------- network

    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) mainApp.main_context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return false;
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** A server on this machine needs no network. */
    public static boolean isNetworkAvailable(String host) {
        if (host != null && (host.equals("127.0.0.1") || host.equalsIgnoreCase("localhost") || host.equals("::1")))
            return true;
        return isNetworkAvailable();
    }

    public String getConnectionResult(HttpURLConnection con) throws IOException {
        try (InputStream is = con.getInputStream()) {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0)
                bs.write(buf, 0, n);
            return bs.toString("UTF-8");
        }
    }

    private static String getSiteUrl(String query) {
        return (mainApp.pref.intopt.networkUseHttps ? "https://" : "http://") + siteAddress + finit.SITE_DATA1 + query + finit.SITE_PROG1;
    }

    private interface IResult {
        void result(String s);
    }

    /**
     * Asks the site in the background; the answer (null on any failure) goes to res.
     */
    private boolean askSite(final String query, final IResult res) {
        if (!isNetworkAvailable(siteAddress.replaceAll(":\\d+$", "")))
            return false;
        new Thread(() -> {
            String s = null;
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(getSiteUrl(query)).openConnection();
                con.setConnectTimeout(15000);
                con.setReadTimeout(15000);
                if (con.getResponseCode() == 200)
                    s = getConnectionResult(con);
            } catch (Exception e) {
                log("site " + e, true);
            } finally {
                if (con != null)
                    con.disconnect();
            }
            res.result(s);
        }).start();
        return true;
    }

    /**
     * Asks the site for the newest version; cb gets it ("1.17 (2405251)") or null. False when no
     * question could be asked.
     */
    public boolean getLastVersionNumber(final ICheckVersion cb) {
        return askSite("o=version", s -> cb.versionNumber(s == null ? null : s.trim()));
    }

    /**
     * The build number of a version text: the number in brackets, as in "1.17 (2405251)";
     * null gives the installed build, a text without one 0.
     */
    public int getNumberVersion(String version) {
        if (version == null) {
            try {
                return mainApp.main_context.getPackageManager().getPackageInfo(mainApp.main_context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                return 0;
            }
        }
        int a = version.indexOf('('), b = version.indexOf(')', a + 1);
        if (a == -1 || b == -1)
            return 0;
        return finit.customStringToInt(version.substring(a + 1, b).trim(), 0);
    }

    public String getVersionLink() {
        return (mainApp.pref.intopt.networkUseHttps ? "https://" : "http://") + siteAddress + "/";
    }

    /**
     * Asks the site for a top-100 list; it is shown by the open top-100 dialog.
     */
    public boolean readTop100(finit.ETOP100 type) {
        if (type == null)
            return false;
        return askSite("o=top100&t=" + finit.ETOP100.toInt(type), s -> {
            TBaseDialog d = mainApp.getBaseDialog();
            if (d instanceof UnitTop100)
                ((UnitTop100) d).setResult(s);
        });
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Counts the opened book in the site's top-100, when the user agreed to take part.
     */
    public void addTop1001() {
        if (!mainApp.pref.intopt.top100Add)
            return;
        String title = mainApp.book.bookInfo.title;
        String author = mainApp.book.bookInfo.authors != null && mainApp.book.bookInfo.authors.size() > 0 ? mainApp.book.bookInfo.authors.get(0) : "";
        askSite("o=top100add&b=" + enc(title) + "&u=" + enc(author), s -> { });
    }

    /**
     * Counts a book the user read or marked as a must-have; true once it was sent.
     */
    public boolean addUserTop100(String title, String type, boolean fromFavor) {
        if (!mainApp.pref.intopt.top100Add || title == null)
            return false;
        return askSite("o=top100user&b=" + enc(title) + "&g=" + enc(type) + "&f=" + (fromFavor ? 1 : 0), s -> { });
    }
}
