/*
 * Application object that owns the shared base, pref, book, device and commands objects. It
 * initializes them in a fixed order at startup and frees them on restartInit or termination. It
 * applies the user's chosen interface language, font scale and screen-size class to application
 * and activity resources, and reapplies them when the system configuration changes. As the book
 * engine's listener, it handles each notification here (command blocking, wake lock, the save
 * flow) and then forwards it to the book and, if attached, to the main activity. It also maps
 * content URIs to local book files, and copies an edited book to a target folder before pointing
 * the last-book record at the copy.
 */
package com.obrovex;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.work.WorkManager;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.engbook.forpublic.AlEngineNotifyForUI;
import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_NOTIFY_ID;
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_NOTIFY_RESULT;
import com.obrovex.prefs.TPref;
import com.obrovex.readbase.TBase;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.FileUtils;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.OnyxUtils;
import com.obrovex.utils.SyncAll.SyncManager;
import com.obrovex.utils.TCommands;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.viscomp.TMainActivity;
import com.obrovex.viscomp.TTapCommand;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.settings.SettingBackupStorage;
import com.vallezo.android.sdk.api.device.eac.SimpleEACManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

public class mainApp extends Application implements EngBookListener {

    public static final int START_PERMISSION_NOTIFY = 32;

    /**
     * Package-visible alias that sends the message to the same "app" info log as logInfo.
     */
    static void logEvent(String s) {
        logInfo(s);
    }

    /**
     * Set in the constructor, so it is non-null from before onCreate runs. Static code elsewhere
     * reaches the application instance through it.
     */
    public static mainApp appInstance = null;

    private static TBaseDialog baseDialog = null;
    /**
     * Both accessors synchronize on the mainApp class, so a dialog attached or detached on one
     * thread is seen by readers on another.
     */
    public synchronized static TBaseDialog getBaseDialog() {
        return baseDialog;
    }
    public synchronized static void setBaseDialog(TBaseDialog baseDialog) {
        // Logs "attach" or "detach" depending on whether a dialog or null is passed.
        logInfo(baseDialog == null?"detach":"attach");
        mainApp.baseDialog = baseDialog;
    }

    public mainApp() {
        super();
        appInstance = this;
    }

    public static TMainActivity mainActivity = null;

    public static Context main_context = null;
    public static DisplayMetrics displayMetrics = null;
    public static int heightStatus = 0;
    public static float dpiMultiplier = 1.0f;
    /**
     * Read from boolean resources in onCreate. In verifyConfiguration, proMode decides whether
     * skin textures are copied to the card.
     */
    static public boolean proMode = false;
    static public boolean onlyeink = false;
    static public boolean myVersion = false;
    /**
     * These five objects are created once and never replaced. restartInit and onTerminate only
     * free and reinitialize their contents, so references held elsewhere stay valid.
     */
    public static final TBase base = new TBase();
    public static final TPref pref = new TPref();
    public static final TBook book = new TBook();
    public static final TCustomDevice device = new TCustomDevice();
    public static final TCommands commands = new TCommands();
    public static Resources globalRes = null;
    public static boolean TTSRun = false;
    public static boolean ScanRun = false;

    /**
     * Created lazily by whichever of registerNetworkReceiver1 or requestOperation runs first, so
     * callers need no setup order.
     */
    private static SyncManager syncManager = null;
    public static void registerNetworkReceiver1(Activity activity) {
        if (syncManager == null)
            syncManager = new SyncManager();
        syncManager.regReceiver1(activity);
    }
    /**
     * Any exception, including one thrown while constructing the SyncManager, is turned into
     * RESULT.denied, so callers never see a throw from here.
     */
    public static SyncManager.RESULT requestOperation(SyncManager.STATE network, long timeout, String title, String filepath) {
        try {
            if (syncManager == null)
                syncManager = new SyncManager();
            return syncManager.requestOperation(network, timeout, title, filepath);
        } catch (Exception e) {
            return SyncManager.RESULT.denied;
        }
    }

    /**
     * Does nothing if no receiver was ever registered, because the manager has not been created
     * yet.
     */
    public static void unregisterNetworkReceiver1(Activity activity) {
        if (syncManager == null)
            return;
        syncManager.unregReceiver1(activity);
    }

    /**
     * Frees every shared object and then repeats the full startup sequence, including locale, font
     * scale and engine owner wiring, without recreating the objects.
     */
    public void restartInit() {
        releaseAll();
        setupApp();
    }

    private void releaseAll() {
        logInfo("freeAll");
        // Frees in the order commands, book, base, pref, device, which is roughly the reverse of
        // initializeAll.
        commands.freeAll();
        book.freeAll();
        base.freeAll();
        pref.freeAll();
        device.freeAll();
    }

    /**
     * Zero means no screen-size override. Any other value is ORed into Configuration.screenLayout
     * after the size bits are cleared, so it is expected to be a SCREENLAYOUT_SIZE_* value.
     */
    public static int changeScreenSize = 0;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread posts it.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private void initializeAll() {
        // Metrics are loaded first so that dpiMultiplier holds the screen density before any
        // object is initialized.
        loadDisplayMetrics();

        device.initAll();
        pref.initAll();
        // device.delayedInit runs only after pref.initAll, splitting device setup around
        // preference loading. Keep this order when adding steps. base, book and commands come
        // after both.
        device.delayedInit();
        base.initAll();
        book.initAll();
        commands.initAll();

        logInfo("initAll");
    }

    private static void logInfo(String msg) {
        MainLog.logMessage("app", msg, false);
    }

    private static void logMessage(String msg, boolean isError) {
        MainLog.logMessage("app", msg, isError);
    }

    /**
     * Called from onCreate and restartInit. After initialization it applies the language and font
     * settings, then hands the engine its notification owner.
     */
    private void setupApp() {
        initializeAll();

        // A null activity makes the locale code capture the system default language on the first
        // pass.
        verifyAndSetLocale(null);

        overrideFontSize0(null, null);
        // Uses the locale just applied, so it must follow verifyAndSetLocale.
        TTapCommand.setCommandLang();

        // engineNotify carries this application both as appInstance and as hWND. The engine
        // initialized with it therefore reports back to this object's engBookGetMessage.
        engineNotify.appInstance = appInstance;
        engineNotify.hWND = this;
        book.getAlBookEng().initializeOwner(engineNotify);
    }

    /**
     * The system language captured on the first call without an activity. It is reset in
     * onConfigurationChanged so it is recaptured from the new configuration.
     */
    private String defaultLanguage = null;

    public void verifyAndSetLocale(Activity act) {
        // b is true only when called without an activity before the system language has been
        // captured, which is the startup pass.
        boolean b = (act == null) && (defaultLanguage == null);
        if (b) {
            defaultLanguage = getBaseContext().getResources().getConfiguration().locale.getLanguage();
            logInfo("default lang " + defaultLanguage);
        }

        String lang = pref.getAppLang();
        // No app language is set. At startup nothing is changed. On later calls the captured
        // system language is reapplied, which undoes an earlier override.
        if (lang == null) {
            if (b)
                return;
            Locale locale = new Locale(defaultLanguage);

            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            if (act == null)
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            else
                act.getBaseContext().getResources().updateConfiguration(config, act.getBaseContext().getResources().getDisplayMetrics());
            return;
        }

        // Only these 22 language codes are applied. Any other stored value leaves the current
        // locale untouched.
        boolean setLang = lang.equalsIgnoreCase("en") ||
                lang.equalsIgnoreCase("ru") ||
                lang.equalsIgnoreCase("tr") ||
                lang.equalsIgnoreCase("de") ||
                lang.equalsIgnoreCase("be") ||
                lang.equalsIgnoreCase("zh") ||
                lang.equalsIgnoreCase("uk") ||
                lang.equalsIgnoreCase("it") ||
                lang.equalsIgnoreCase("pt") ||
                lang.equalsIgnoreCase("pl") ||
                lang.equalsIgnoreCase("sr") ||
                lang.equalsIgnoreCase("bg") ||
                lang.equalsIgnoreCase("ro") ||
                lang.equalsIgnoreCase("fr") ||
                lang.equalsIgnoreCase("hu") ||
                lang.equalsIgnoreCase("el") ||
                lang.equalsIgnoreCase("cs") ||
                lang.equalsIgnoreCase("vi") ||
                lang.equalsIgnoreCase("hi") ||
                lang.equalsIgnoreCase("bn") ||
                lang.equalsIgnoreCase("id") ||
                lang.equalsIgnoreCase("es")


                ;

        String now = act == null?getBaseContext().getResources().getConfiguration().locale.getLanguage():
                                 act.getBaseContext().getResources().getConfiguration().locale.getLanguage();
        // Skips the update when the stored language already matches the current one, for example
        // "de" against a current "de".
        setLang = setLang && !lang.equalsIgnoreCase(now);
        if (!setLang)
            return;

        Locale locale = new Locale(lang);

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        // With no activity only the application's base resources change. Otherwise only that
        // activity's resources are updated.
        if (act == null)
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        else
            act.getBaseContext().getResources().updateConfiguration(config, act.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * The system font scale seen before the first override. It lets fontScale 0 put the original
     * scale back. It is cleared on every configuration change.
     */
    private Float appLanguageFontScale = null;

    /**
     * With _cfg non-null, only that Configuration object is edited and no resources are updated.
     * With _cfg null, the application resources are updated, plus the activity's resources when
     * act is given.
     */
    public void overrideFontSize0(Activity act, Configuration _cfg) {
        // The screen-size override is applied first, through the same _cfg or resource path as the
        // font scale.
        if (changeScreenSize != 0)
            overrideScreenSize(act, _cfg);

        // Option 0 means follow the system. A scale is restored only if an override had been
        // applied and captured earlier; otherwise nothing is changed.
        if (pref.intopt.fontScale == 0) {
            if (appLanguageFontScale != null) {
                if (_cfg != null) {
                    _cfg.fontScale = appLanguageFontScale;
                    return;
                }

                Configuration cfg = getBaseContext().getResources().getConfiguration();
                if (appLanguageFontScale == null)
                    appLanguageFontScale = cfg.fontScale;
                cfg.fontScale = appLanguageFontScale;
                getBaseContext().getResources().updateConfiguration(cfg, getBaseContext().getResources().getDisplayMetrics());

                if (act != null) {
                    Configuration cfg1 = act.getResources().getConfiguration();
                    cfg1.fontScale = appLanguageFontScale;
                    act.getResources().updateConfiguration(cfg1, act.getResources().getDisplayMetrics());
                }
            }
            return;
        }

        float fs = 1.0f;
        // Maps the option to a multiplier: 1 gives 0.82, 2 gives 0.88, 4 gives 1.12, 5 gives 1.24,
        // 6 gives 1.36. 3 and any other value keep 1.0.
        switch (pref.intopt.fontScale) {
            case 1:
                fs = 0.82f;
                break;

            case 2:
                fs = 0.88f;
                break;

            case 4:
                fs = 1.12f;
                break;

            case 5:
                fs = 1.24f;
                break;

            case 6:
                fs = 1.36f;
                break;
        }

        if (_cfg != null) {
            _cfg.fontScale = fs;
            return;
        }

        Configuration cfg = getBaseContext().getResources().getConfiguration();
        // Captures the system scale only once, before the first override, so later calls do not
        // record an overridden value as the original.
        if (appLanguageFontScale == null)
            appLanguageFontScale = cfg.fontScale;
        cfg.fontScale = fs;
        getBaseContext().getResources().updateConfiguration(cfg, getBaseContext().getResources().getDisplayMetrics());

        if (act != null) {
            Configuration cfg1 = act.getResources().getConfiguration();
            cfg1.fontScale = fs;
            act.getResources().updateConfiguration(cfg1, act.getResources().getDisplayMetrics());
        }
    }

    /**
     * Replaces only the size bits of screenLayout. For example, clearing SCREENLAYOUT_SIZE_MASK
     * and ORing SCREENLAYOUT_SIZE_LARGE makes resources resolve as a large screen while other
     * layout bits stay intact.
     */
    public void overrideScreenSize(Activity act, Configuration _cfg) {
        if (_cfg != null) {
            _cfg.screenLayout &= ~Configuration.SCREENLAYOUT_SIZE_MASK;
            _cfg.screenLayout |= changeScreenSize;
            return;
        }

        Configuration cfg = getBaseContext().getResources().getConfiguration();
        cfg.screenLayout &= ~Configuration.SCREENLAYOUT_SIZE_MASK;
        cfg.screenLayout |= changeScreenSize;
        getBaseContext().getResources().updateConfiguration(cfg, getBaseContext().getResources().getDisplayMetrics());

        if (act != null) {
            Configuration cfg1 = act.getResources().getConfiguration();
            cfg1.screenLayout &= ~Configuration.SCREENLAYOUT_SIZE_MASK;
            cfg1.screenLayout |= changeScreenSize;
            act.getResources().updateConfiguration(cfg1, act.getResources().getDisplayMetrics());
        }
    }

    /**
     * On failure the earlier values stay in place. dpiMultiplier starts at 1.0f, so scaling still
     * has a usable factor.
     */
    private void loadDisplayMetrics() {
        try {
            displayMetrics = getResources().getDisplayMetrics();
            dpiMultiplier = displayMetrics.density;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one-time setup steps, using bits of pref.intopt.countStart as done-flags. Bit 16 covers
     * skins and .nomedia, bit 2 the quick guide, and bit 8 the aliases file.
     */
    public void verifyConfiguration() {
        boolean isRu = false;
        try {
            String lang = appInstance.getBaseContext().getResources().getConfiguration().locale.getLanguage();
            // isRu is true only when the current interface language is Russian. It picks the guide
            // archive and gates the aliases copy.
            isRu = (lang==null?"":lang).toLowerCase().contentEquals((new Locale("ru")).getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bit 16 is set even when nothing is copied, so Onyx devices and non-pro builds never try
        // again on later starts.
        if ((pref.intopt.countStart & 16) == 0) {
            if (!device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                if (proMode) {
                    device.copyFromAssets2Card(device.skinPath, "DefaultDay_OnePage.png", false);
                    device.copyFromAssets2Card(device.skinPath, "DefaultDay_TwoPages.png", false);
                    device.copyFromAssets2Card(device.skinPath, "DefaultDay_texture.png", false);
                    device.copyFromAssets2Card(device.skinPath, "DefaultNight_OnePage.png", false);
                    device.copyFromAssets2Card(device.skinPath, "DefaultNight_TwoPages.png", false);
                    device.copyFromAssets2Card(device.skinPath, "DefaultNight_texture.png", false);
                    device.copyFromAssets2Card(device.skinPath, "MarbleDay_texture.png", false);
                    device.copyFromAssets2Card(device.skinPath, "OldPaperDay_texture.png", false);
                    device.copyFromAssets2Card(device.skinPath, "PargetingDay_texture.png", false);
                    device.copyFromAssets2Card(device.skinPath, "SandDay_texture.png", false);

                    device.copyFromAssets2Card(device.skinPath, "PaperNight_texture.png", false);
                    device.copyFromAssets2Card(device.skinPath, "LeatherNight_texture.png", false);
                    device.copyFromAssets2Card(device.skinPath, "Leather2Night_texture.png", false);

                    device.copyFromAssets2Card(device.skinPath, "CoolReader_Texture.jpg", false);
                    device.copyFromAssets2Card(device.skinPath, "SimpleDay_texture.png", false);

                    // The asset named "nomedia" is written as ".nomedia" into the skin and temp
                    // folders.
                    device.copyFromAssets2Card(device.skinPath, "nomedia", ".nomedia", false);
                    device.copyFromAssets2Card(device.tmpPath, "nomedia", ".nomedia", false);
                }
            }
            pref.intopt.countStart |= 16;
        }

        if ((pref.intopt.countStart & 2) == 0) {
            String mp = getPathForManual();

            // The guide goes into the card's books folder if one is found, and also into bookPath
            // when that is a different folder. Either way it is named AlReaderX_quick_guide.zip.
            device.copyFromAssets2Card(mp, isRu?"readme_ru.zip":"readme_en.zip", "AlReaderX_quick_guide.zip", false);

            if (mp != null)
                if (!mp.contentEquals(device.bookPath))
                    device.copyFromAssets2Card(device.bookPath, isRu?"readme_ru.zip":"readme_en.zip", "AlReaderX_quick_guide.zip", false);

            pref.intopt.countStart |= 2;
        }

        // Copied only for Russian interfaces. Once bit 8 is set it is not copied again, even if
        // the language later changes.
        if (isRu)
            if ((pref.intopt.countStart & 8) == 0) {
                device.copyFromAssets2Card(device.assets1Path, "aliases.utf8.txt", "aliases.utf8.txt", false);
                pref.intopt.countStart |= 8;
            }
    }

    /**
     * Scans the card roots in order and returns the first readable, writable "books" or "book"
     * folder (case-insensitive) found in a writable root, with a trailing "/". If none is found it
     * returns device.bookPath.
     */
    public String getPathForManual() {
        ArrayList<String> answer = device.getAllCardNames();

        if (answer != null)
            for (int j = 0; j < answer.size(); j++) {
                File df1 = new File(answer.get(j));
                if (df1.isDirectory() && df1.exists() && df1.canWrite()) {
                    File[] files = df1.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return name.equalsIgnoreCase("books") || name.equalsIgnoreCase("book");
                        }
                    });
                    for (int i = 0; i < files.length; i++)
                        if (files[i].isDirectory() && files[i].exists() && files[i].canRead() && files[i].canWrite())
                            return files[i].getAbsolutePath() + "/";
                }
            }

        return device.bookPath;
    }

    public void resetCountStart() {
        // 18 is 16 | 2, so this clears only the skin and guide flags. The next verifyConfiguration
        // copies those files again, while bit 8 and other bits are kept.
        pref.intopt.countStart &= (~18);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // WorkManager is initialized by hand with a default configuration. The same expression
        // stores the application context in main_context before anything else uses it.
        WorkManager.initialize(main_context = mainApp.this.getApplicationContext(), new androidx.work.Configuration.Builder().build());

        APIWrap.hiddenAPIEnabled();

        globalRes = getApplicationContext().getResources();

        // These build flags must be read before setupApp, because initialization and
        // verifyConfiguration depend on proMode.
        proMode = globalRes.getBoolean(R.bool.promode);
        onlyeink = globalRes.getBoolean(R.bool.onlyeinksupport);
        myVersion = globalRes.getBoolean(R.bool.aversion);

        // Must precede setupApp, which calls TTapCommand.setCommandLang.
        TTapCommand.init();

        setupApp();

        APIWrap.setTheme(this);

        try {
            // Only on Android P and later, and only on Onyx devices, is the EAC setting for this
            // package checked. Failures are printed and startup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                if (device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                    boolean isEac = SimpleEACManage.getInstance().isSupportEAC(getPackageName());
                    logInfo("EAC is (start) " + isEac);

                    // When updateDisable is off and EAC is on for this package, EAC is switched
                    // off. The state is logged before and after.
                    if (pref.screen.updateDisable) {
                        logInfo("EAC need enable");
                        if (!isEac) {
                            logInfo("EAC set true");
                        }
                    }
                    else {
                        logInfo("EAC need disable");
                        if (isEac) {
                            logInfo("EAC set false");
                            SimpleEACManage.getInstance().setSupportEAC(this, false);
                        }
                    }

                    isEac = SimpleEACManage.getInstance().isSupportEAC(getPackageName());
                    logInfo("EAC is (end) " + isEac);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration _newConfig)  {
        super.onConfigurationChanged(_newConfig);
        appLanguageFontScale = null;
        defaultLanguage = null;

        APIWrap.setTheme(this);

        appInstance.verifyAndSetLocale(null);
        appInstance.overrideFontSize0(null, _newConfig);
        loadDisplayMetrics();
        book.updateDPI1(dpiMultiplier);
    }

    @Override
    public void onTerminate() {
        releaseAll();
        super.onTerminate();
    }

    /**
     * Copies in 1 KB chunks and returns the number of bytes written, which ReSaveBookThread
     * compares with the source length to detect a short copy. Both streams are closed by
     * try-with-resources even when an IOException propagates.
     */
    public long copy(File from, File to) throws IOException {
        long len = 0;
        try (
                InputStream in = new FileInputStream(from);
                OutputStream out = new FileOutputStream(to)){
            byte[] buf = new byte[1024];
            int tmp;
            while ((tmp = in.read(buf)) > 0) {
                len += tmp;
                out.write(buf, 0, tmp);
            }
        }

        return len;
    }

    private final AlEngineNotifyForUI engineNotify = new AlEngineNotifyForUI();

    /**
     * Field shared with code outside this file. It is not used here.
     */
    public SettingBackupStorage settingStorage = null;

    @Override
    public synchronized void engBookGetMessage(TAL_NOTIFY_ID id, TAL_NOTIFY_RESULT text) {
        switch (id) {
            // A started engine operation blocks user commands, and on Onyx devices takes a wake
            // lock that STOPTHREAD releases.
            case STARTTHREAD:
                if (device.isDevice(TCustomDevice.IS_DEVICE.onyx))
                    OnyxUtils.setWakeLock1();
                commands.setOperationBlocked1(true);
                break;

            case SAVEBOOK:
                // The copy runs only for a successful save that produced a result file. Every
                // other outcome just unblocks commands.
                if (text == TAL_NOTIFY_RESULT.OK && book.editInfo.resultBookName1 != null) {
                    Log.i("app", "get save book message");
                    if (book.editInfo.text == null) {
                        commands.setOperationBlocked1(false);
                        break;
                    }

                    try {
                        String lname = book.bookInfo.filePath;
                        // lname keeps its leading slash, so "/sdcard/Books/a.fb2" yields "/a.fb2",
                        // which is appended straight onto a folder path.
                        int rr = lname.lastIndexOf('/');
                        if (rr > 0)
                            lname = lname.substring(rr);
                        String pathlocalsave = null;

                        // With saveAsSRC, the target is the folder of fileReal, for example
                        // "/sdcard/Books" plus "/a.fb2". It falls back to the EDITABLE folder
                        // under bookPath when that folder cannot be read and written.
                        if (pref.options.saveAsSRC) {
                            pathlocalsave = book.bookInfo.fileReal;
                            rr = pathlocalsave.lastIndexOf('/');
                            if (rr > 0)
                                pathlocalsave = pathlocalsave.substring(0, rr);
                            {
                                File df1 = new File(pathlocalsave);
                                if (df1.exists() && df1.isDirectory() && df1.canRead() && df1.canWrite()) {}
                                else
                                    pathlocalsave = null;
                            }
                        }
                        if (pathlocalsave == null)
                            pathlocalsave = mainApp.device.bookPath + "EDITABLE";

                        (new File(pathlocalsave)).mkdir();

                        Log.i("app", "before ReSaveBookThread");
                        // run() is called directly, so the copy happens on the calling thread
                        // while this monitor is held. Commands stay blocked until
                        // CUSTOM_RESAVEBOOK arrives.
                        new ReSaveBookThread(book.editInfo.resultBookName1, pathlocalsave + lname, book.bookInfo.bookId, book.bookInfo.readPositionStart).run();
                        Log.i("app", "after ReSaveBookThread");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    commands.setOperationBlocked1(false);
                break;

            // Page calculation, debug creation, search and book opening only need to release the
            // command block that STARTTHREAD set.
            case NEWCALCPAGES:
                commands.setOperationBlocked1(false);
                break;

            case CREATEDEBUG:
                commands.setOperationBlocked1(false);
                break;

            case FIND:
                commands.setOperationBlocked1(false);
                break;

            case STOPTHREAD:
                if (device.isDevice(TCustomDevice.IS_DEVICE.onyx))
                    OnyxUtils.clearWakeLock1();
                break;

                // The final step of a resave. It shows an error toast if the copy or record update
                // failed, and unblocks commands. If no book is open, it reopens the last file,
                // which after a successful resave is the new copy.
                case CUSTOM_RESAVEBOOK:
                    Log.i("app", "get custom1 message");
                    if (text != TAL_NOTIFY_RESULT.OK) {
                        mainApp.device.showToast(this, R.string.message_error_unknown);
                    }
                    commands.setOperationBlocked1(false);

                    Log.i("app", "open last file");
                    if (!book.bookInfo.opened)
                        book.openLastFile(true);
                    break;

            case OPENBOOK:
                commands.setOperationBlocked1(false);
                break;

        }

        // Every message, including the ones handled above, reaches the book first and then the
        // main activity if attached. Exceptions from either are printed and not rethrown to the
        // engine.
        try {
            synchronized ("") {
                book.engBookGetMessage(id, text);
                if (mainActivity != null)
                    mainActivity.engBookGetMessage(id, text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a content URI into a local file on the calling thread, using the main activity's
     * ContentResolver. It counts as success only if at least one byte was written. The result is
     * reported later on the UI thread.
     */
    private class saveContent2FileReal implements Runnable {
        private final String fileName;
        private final Uri contentUri;

        public saveContent2FileReal(String fileName, Uri contentUri) {
            this.contentUri = contentUri;
            this.fileName = fileName;
        }

        public void run() {
            boolean success = false;

            if (mainActivity != null) {
                File dst = new File(fileName);

                ContentResolver cr = mainActivity.getContentResolver();
                if (cr != null) {
                    InputStream in = null;
                    FileOutputStream fOut = null;
                    try {
                        in = cr.openInputStream(contentUri);

                        if (in != null) {
                            fOut = new FileOutputStream(dst);

                            int len = 0;
                            int size = 0;
                            byte[] buff = new byte[4096];

                            while ((len = in.read(buff)) > 0) {
                                fOut.write(buff, 0, len);
                                size += len;
                            }

                            fOut.close();
                            in.close();

                            // An empty stream counts as failure even though an empty file was
                            // created.
                            if (size > 0)
                                success = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try { if (fOut != null) fOut.close(); } catch (IOException e) { e.printStackTrace(); }
                        try { if (in != null) in.close(); } catch (IOException e) { e.printStackTrace(); }
                    }

                    logEvent("load exception");
                }
            }

            final boolean success1 = success;

            // Runs 750 ms later on the UI thread. It clears the active dialog, then reopens the
            // copied file in TMainActivity through an ACTION_SEND intent, or shows an error toast.
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    boolean success = success1;

                    try {
                        mainActivity.clearActiveDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (success) {
                        try {
                            String mime = "*/*";
                            String path = fileName;

                            {
                                Uri intentUri = Uri.parse("alreaderext://" + path);

                                Intent shareIntent = new Intent(Intent.ACTION_SEND).
                                        setComponent(new ComponentName(getPackageName(), "com.obrovex.viscomp.TMainActivity")).
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                                        setDataAndType(intentUri, mime);

                                startActivity(shareIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure to start the activity falls through to the same error
                            // toast as a failed copy.
                            success = false;
                        }
                    }

                    if (!success) {
                            mainApp.device.showToast(mainActivity, R.string.message_error_unknown);
                    }
                }
            };

            uiHandler.postDelayed(run, 750);
        }
    };
    /**
     * Maps content URI string st to a local path. It returns an existing file's path; that path
     * with a "*" prefix when no matching file exists there yet; or null when act is null or
     * bookPath is not a writable folder. A size of 0 means unknown and skips the length check.
     */
    public String saveContent2File2(TMainActivity act, String st, Uri selectedDirectory) throws IOException {
        Cursor returnCursor;
        long contsize = 0;
        String contname = null;
        int rr;

        if (act == null)
            return null;

        Uri uri = Uri.parse(st);
        ContentResolver cr = act.getContentResolver();

        try {
            // Asks the provider for the display name and size. A missing cursor, missing columns
            // or an empty result leaves contname null and contsize 0.
            returnCursor =
                    cr.query(uri, new String[]{OpenableColumns.DISPLAY_NAME,
                            OpenableColumns.SIZE}, null, null, null);

            if (returnCursor == null) {
                logMessage("returnCursor is null", true);
            } else {
                int nameIndex = -1, sizeIndex = -1;
                try {
                    nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                    if (!returnCursor.moveToFirst())
                        nameIndex = sizeIndex = -1;
                } catch (Exception e) {
                    logMessage("getColumnIndex is null", true);
                    e.printStackTrace();
                }

                if (sizeIndex >= 0) {
                    contsize = returnCursor.getLong(sizeIndex);
                    logInfo("contsize=" + Long.toString(contsize));
                }

                if (nameIndex >= 0) {
                    contname = returnCursor.getString(nameIndex);
                    logInfo("contname=" + contname);
                }

                returnCursor.close();
            }

        } catch (Exception e) {
            logMessage("except read provider", true);
            e.printStackTrace();
        }

        // Three fallbacks for the name, in order: the last segment of the decoded URI, the last
        // segment of the raw URI, and the text after the last "/" of the URL-decoded string.
        if (contname == null) {
            contname = Uri.parse(Uri.decode(st)).getLastPathSegment();
            if (contname != null)
                logMessage("correct10 contname=" + contname, true);
        }

        if (contname == null) {
            contname = uri.getLastPathSegment();
            if (contname != null)
                logMessage("correct11 contname=" + contname, true);
        }

        if (contname == null) {
            String str = URLDecoder.decode(st, "UTF-8");
            if (str != null) {
                rr = str.lastIndexOf('/');
                if (rr != -1)
                    contname = str.substring(rr + 1 );
            }
            if (contname != null)
                logMessage("correct12 contname=" + contname, true);
        }

        // Keeps only the part after any remaining "/", and rejects empty, "." or ".." names so the
        // result cannot point at a folder.
        if (contname != null) {
            rr = contname.lastIndexOf('/');
            if (rr != -1)
                contname = contname.substring(rr + 1);
            if (contname.isEmpty() || contname.equals(".") || contname.equals(".."))
                contname = null;
        }

        // A name without an extension gets the size and current time in hex prepended. For
        // example, size 4096 and name "book" become hex-millis + "1000book", which keeps it
        // unique.
        if (contname == null || !contname.contains(".")) {
            if (contsize >= 0)
                contname = Long.toHexString(contsize) + contname;
            contname = Long.toHexString(System.currentTimeMillis()) + contname;
            logMessage("correct2 contname=" + contname, true);
        }

        logInfo("outname" + (contname != null ? contname : "null"));

        // Unless copying is forced, three lookups try to find the existing file behind the URI
        // before falling back to bookPath.
        if (!pref.options.alwaysCopyExternalFile1) {
            try {
                // First lookup: FileUtils resolves selectedDirectory to a path. It is accepted
                // only if it ends with "/" plus the name, is a readable file and matches the known
                // size.
                String res = FileUtils.getPath(act, selectedDirectory);

                logInfo("crutch 0 " + res);
                if (res != null && res.endsWith("/" + contname)) {
                    File ff = new File(res);
                    if (ff.exists() && ff.canRead() && ff.isFile()) {
                        if (contsize == 0 || ff.length() == contsize) {
                            logInfo("book found auto " + res);
                            return res;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            logInfo("crutch test");

            // The card list is refreshed so that cardDirsBasePath covers storage mounted since the
            // last scan.
            mainApp.device.rescanCardPath();

            logInfo("crutch 1");

            try {
                String str = selectedDirectory.getPath();

                logInfo("crutch 1 " + str);

                // Second lookup: each suffix after a "/" in the decoded path is appended to each
                // card base path. For "/document/primary:Books/a.fb2", the suffixes are
                // "document/primary:Books/a.fb2", then "primary:Books/a.fb2", then "Books/a.fb2",
                // then "a.fb2". With a base such as "/storage/emulated/0/", the third forms the
                // real file path.
                for (int prev = 0, cur = 0; (cur = str.indexOf('/', prev)) != -1; prev = cur + 1) {
                    for (int i = 0; i < mainApp.device.cardDirsBasePath.size(); i++) {
                        String temp = mainApp.device.cardDirsBasePath.get(i);
                        // A base starting with "/dev/null" is replaced by the root, so the suffix
                        // is tried as a path from "/".
                        if (temp.startsWith("/dev/null"))
                            temp = "/";
                        temp += str.substring(cur + 1);
                        logInfo("crutch 1 " + temp);
                        if (temp.endsWith("/" + contname)) {
                            File ff = new File(temp);
                            if (ff.exists() && ff.isFile()) {
                                boolean b = ff.canRead();
                                if (b && (contsize == 0 || ff.length() == contsize)) {
                                    logInfo("book found (decode) auto " + temp);
                                    return ff.getAbsolutePath();
                                }
                                logInfo("crutch 1 file access denied "+ ff.length());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            logInfo("crutch 2");

            try {
                // Third lookup: the same suffix search on the still-encoded path, for names whose
                // escaped form is what lies on disk.
                String str = selectedDirectory.getEncodedPath();

                logInfo("crutch 2 " + str);

                for (int prev = 0, cur = 0; (cur = str.indexOf('/', prev)) != -1; prev = cur + 1) {
                    for (int i = 0; i < mainApp.device.cardDirsBasePath.size(); i++) {
                        String temp = mainApp.device.cardDirsBasePath.get(i);
                        if (temp.startsWith("/dev/null"))
                            temp = "/";
                        temp += str.substring(cur + 1);
                        logInfo("crutch 2 " + temp);
                        if (temp.endsWith("/" + contname)) {
                            File ff = new File(temp);
                            if (ff.exists() && ff.isFile()) {
                                boolean b = ff.canRead();
                                if (b && (contsize == 0 || ff.length() == contsize)) {
                                    logInfo("book found (encoded) auto " + temp);
                                    return ff.getAbsolutePath();
                                }
                                logInfo("crutch 2 file access denied "+ ff.length());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        logInfo("crutch ?");

        // Last resort: a file already in bookPath with the same name and matching size is reused.
        // Otherwise the "*" prefix marks the path where the caller is expected to write the copy.
        File df = new File(mainApp.device.bookPath);
        if (df != null && df.isDirectory() && df.canWrite()) {
            String res = mainApp.device.bookPath + contname;
            logInfo("contname=" + res);
            File ff = new File(res);
            if (ff != null && ff.exists() && ff.canRead() && ff.isFile()) {
                if (contsize == 0 || ff.length() == contsize) {
                    logInfo("book exists " + Long.toString(ff.length()));
                    return res;
                }
            }
            return "*" + res;
        }

        logMessage("books path not writable", true);
        return null;
    }

    /**
     * Runs the copy synchronously on the caller's thread. true means only that nothing threw; the
     * real outcome is reported later by the posted intent or toast.
     */
    public boolean saveContent(String m, Uri contentUri) {
        try {
            saveContent2FileReal real = new saveContent2FileReal(m, contentUri);

            real.run();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the edited result file to its destination and then, on the UI thread, switches the
     * current book to the copy. It sends STARTTHREAD first, and on every path sends
     * CUSTOM_RESAVEBOOK followed by STOPTHREAD, so the command block and wake lock are always
     * released.
     */
    private class ReSaveBookThread implements Runnable {
        private final String srcFile;
        private final String dstFile;
        private final long bookId;
        private final int bookPos;

        public ReSaveBookThread(String srcFile, String dstFile, long bookId, int bookPos) {
            this.srcFile = srcFile;
            this.dstFile = dstFile;
            this.bookId = bookId;
            this.bookPos = bookPos;
        }

        public void run() {
            engBookGetMessage(TAL_NOTIFY_ID.STARTTHREAD, TAL_NOTIFY_RESULT.OK);

            TAL_NOTIFY_RESULT res = TAL_NOTIFY_RESULT.OK;
            File df = new File(srcFile);
            File df1 = new File(dstFile);

            // A missing, unreadable or empty source, an IOException, or a byte count different
            // from the source length all count as ERROR.
            if (df.exists() && df.canRead() && df.length() > 0) {
                try {
                    Log.i("app", "copy book start");

                    if (df.length() != copy(df, df1)) {
                        res = TAL_NOTIFY_RESULT.ERROR;
                    } else {
                        Log.i("app", "copy book end");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    res = TAL_NOTIFY_RESULT.ERROR;

                }
                Log.i("app", "end thread2");
            } else {
                res = TAL_NOTIFY_RESULT.ERROR;
            }

            final TAL_NOTIFY_RESULT finalRes = res;

            // Closing the book and updating the last-book record happen on the UI thread, after
            // the copy has finished on the calling thread.
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Log.i("app", "send CUSTOM1");

                    if (finalRes == TAL_NOTIFY_RESULT.OK) {
                        Log.i("app", "before close book");
                    }
                    // On a failed copy the open book is left as it was; only the error and
                    // end-of-operation messages are sent.
                    if (finalRes != TAL_NOTIFY_RESULT.OK) {
                        engBookGetMessage(TAL_NOTIFY_ID.CUSTOM_RESAVEBOOK, finalRes);
                        engBookGetMessage(TAL_NOTIFY_ID.STOPTHREAD, TAL_NOTIFY_RESULT.OK);
                        return;
                    }
                    book.closeBook1();
                    Log.i("app", "end close book");

                    // The book is closed and the last-book record is moved to dstFile only after
                    // a successful copy. CUSTOM_RESAVEBOOK unblocks commands and may reopen the
                    // last file.
                    if (!base.replaceLastBook(dstFile, df.length(), bookId, bookPos)) {
                        Log.i("app", "replaceLastBook error");
                        engBookGetMessage(TAL_NOTIFY_ID.CUSTOM_RESAVEBOOK, TAL_NOTIFY_RESULT.ERROR);
                        engBookGetMessage(TAL_NOTIFY_ID.STOPTHREAD, TAL_NOTIFY_RESULT.OK);
                    } else {
                        Log.i("app", "replaceLastBook ok");
                        engBookGetMessage(TAL_NOTIFY_ID.CUSTOM_RESAVEBOOK, finalRes);
                        engBookGetMessage(TAL_NOTIFY_ID.STOPTHREAD, TAL_NOTIFY_RESULT.OK);
                    }
                }
            };

            Log.i("app", "before uiHandler.post");
            uiHandler.post(run);
            Log.i("app", "after uiHandler.post");
        }
    };

}
