package com.obrovex.prefs;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlPublicProfileFonts;
import com.obrovex.engbook.forpublic.AlPublicProfileMargins;
import com.obrovex.engbook.forpublic.AlPublicProfileOptions;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.io.File;
import java.io.Serializable;

public class TPref implements Serializable {
    public TOneProfile profile = new TOneProfile();
    public TScreenState screen = new TScreenState();
    public TAnimation animation = new TAnimation();
    public TOptions options = new TOptions();
    public TInternalOptions intopt = new TInternalOptions();
    public TTemporaryProfile tempProfile = new TTemporaryProfile();
    public TFindStr findStr = new TFindStr();
    public TTaps taps = new TTaps();
    public TBookCSS bookCSS = new TBookCSS();

    private boolean isDay;

    private String lastLoadBackgroundName = null;
    private String lastLoadBackgroundTextureName = null;

    private String fileNamePortable = null;
    private String fileNameInternal1 = null;

    public boolean isCorrectSyncChar(char chr) {
        if (AlUnicode.isLatinLetterOrDigit(chr))
            return true;
        if (chr == '-' || chr == '_' || chr == '@' || chr == '.')
            return true;
        return false;
    }

    /**
     * Keeps only Latin letters, digits and - _ @ .; "my book#1" becomes "mybook1", and null gives
     * "".
     */
    public String getCorrectSyncName (String name) {
        StringBuilder str = new StringBuilder();
        if (name != null) {
            for (int i = 0; i < name.length(); i++)
                if (isCorrectSyncChar(name.charAt(i)))
                    str.append(name.charAt(i));
        }
        return str.toString();
    }

    public int getAutoscrollTime() {
        // Index 0 of profile.colors is the day set and index 1 is the night set; every getter
        // below follows this.
        TProfileColors col = profile.colors[isDay?0:1];
        return col.autoscrollTime1;
    }

    public int getBackgroundMode() {
        return profile.colors[isDay ? 0 : 1].colors.backgroundMode;
    }

    /**
     * OR with 0xff000000 forces full opacity whatever alpha is stored; the line and status colors
     * below return their value as stored.
     */
    public int getBackColor() {
        return 0xff000000 | profile.colors[isDay ? 0 : 1].colors.colorBack;

    }

    public int getLineColor() {
        return profile.colors[isDay ? 0 : 1].colorLine;

    }
    public int getMenuTextColor() {
        int res = intopt.menuTextColor;
        // On non-standard devices at night, the text takes the menu background color.
        if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) && !isDay) {
            res = intopt.menuBackColor;
        }
        return 0xff000000 | res;
    }

    public int getMenuAccentColor() {
        int res = intopt.menuAccentColor;
        if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) && !isDay) {
            res = intopt.menuBackColor;
        }
        return 0xff000000 | res;
    }

    public int getMenuDisableColor() {
        int res = intopt.menuDisableColor & 0xffffff;
        return 0xff000000 | res;
    }

    public int getMenuBackColor() {
        // On non-standard devices at night, the background takes the accent color, inverting the
        // menu.
        int res = intopt.menuBackColor;
        if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) && !isDay) {
            res = intopt.menuAccentColor;
        }
        return 0xff000000 | res;
    }

    public int getTextColor() {
        return 0xff000000 | profile.colors[isDay ? 0 : 1].colors.colorText;
    }

    public int getItalicColor() {
        return 0xff000000 | profile.colors[isDay ? 0 : 1].colors.colorItalic;
    }

    public int getBoldColor() {
        return 0xff000000 | profile.colors[isDay ? 0 : 1].colors.colorBold;
    }

    public int getBoldItalicColor() {
        return 0xff000000 | profile.colors[isDay ? 0 : 1].colors.colorBoldItalic;
    }

    public int getFLetColor() {
        return 0xff000000 | profile.colors[isDay ? 0 : 1].colors.colorFlet;
    }

    public int getTitleColor() {
        return 0xff000000 | profile.colors[isDay ? 0 : 1].colors.colorTitle;
    }

    public int getLinkColor() {
        return 0xff000000 | profile.colors[isDay ? 0 : 1].colors.colorLink;
    }

    public int getCodeColor() {
        return 0xff000000 | profile.colors[isDay ? 0 : 1].colors.colorCode;
    }

    public int getStatusColor() {
        return profile.colors[isDay ? 0 : 1].colorStatus;
    }

    /**
     * With real the profile status background is returned unconditionally. Otherwise the page
     * background is used on non-standard devices, with the fullscreen skin, or when the override
     * is 0.
     */
    public int getStatusBackColor1(boolean real) {
        int clr;
        if (real)
            clr = profile.colors[isDay ? 0 : 1].colorStatusBack;
        else
            if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) || options.useFullscreenSkin || getUseStatusBackColor() == 0)
                clr = profile.colors[isDay ? 0 : 1].colors.colorBack;
            else
                clr = profile.colors[isDay ? 0 : 1].colorStatusBack;
        return 0xff000000 | clr;
    }

    public int getUseStatusBackColor() {
        return profile.colors[isDay ? 0 : 1].overrideColorStatusBack;
    }

    public boolean getClockUnderText() {
        return profile.colors[isDay ? 0 : 1].colors.clockUnderText;
    }

    /**
     * Bits 0x30000 of progressLineParam pick the shift. 0x10000 moves down one line (3 -> 4),
     * 0x20000 moves up one (3 -> 2), anything else only clamps. The result is never below 1.
     */
    public int correctProgressLine(int lineNumber) {
        switch (options.progressLineParam & 0x30000) {
            case 0x10000: return (lineNumber < 1 ) ? 1 : lineNumber + 1;
            case 0x20000: return (lineNumber > 1 ) ? lineNumber - 1 : 1;
        }
        return (lineNumber < 1 ) ? 1 : lineNumber;
    }

    /**
     * Style 1 is bold, 2 italic, 3 bold italic and 4 code; any other value gives false.
     */
    public boolean getHighlightStyle(int n_style) {
        boolean acc = false;
        switch (n_style) {
            case 1: acc = profile.colors[isDay ? 0 : 1].colors.overrideColorBold; break;
            case 2: acc = profile.colors[isDay ? 0 : 1].colors.overrideColorItalic; break;
            case 3: acc = profile.colors[isDay ? 0 : 1].colors.overrideColorBoldItalic; break;
            case 4: acc = profile.colors[isDay ? 0 : 1].colors.overrideColorCode; break;
        }

        return acc;
    }


    /*
            isDay
     */

    public boolean getIsDay() {
        return isDay;
    }

    /**
     * Toggles the mode and then reinitialises, so prf picks up the colors, fonts and margins of
     * the new mode.
     */
    public void dayToNight() {
        isDay = !isDay;
        initializeProfile();
    }

    /*
        other
     */

    public String getSkinOnePage() {
        return profile.colors[isDay ? 0 : 1].backgrndName1;
    }

    public String getSkinTwoPage() {
        return profile.colors[isDay ? 0 : 1].backgrndName2;
    }

    public String getAppLang() {
        // An index outside the array or an empty entry yields null.
        String []lungs = mainApp.globalRes.getStringArray(R.array.settings_common_langstrreal);
        return ((intopt.appLang >= 0 && intopt.appLang < lungs.length) ? (lungs[intopt.appLang].length() == 0 ? null : lungs[intopt.appLang]) : null);
    }

    public boolean getAutoBacklight() {
        // Night values apply only at night and when unionBacklight is off; otherwise the day
        // values are used.
        return !isDay && !screen.unionBacklight ? screen.autoBacklightNight : screen.autoBacklightDay;
    }

    public int getBacklight() {
        return (!isDay) && !screen.unionBacklight ? screen.levelBacklightNight : screen.levelBacklightDay;
    }

    public long getSyncId() {
        return intopt.syncIdDevice;
    }

    public boolean getOpenDialogTile(TBaseDialog.TYPE_DIALOG type) {
        int fff = getOpenDialogNumber (type);

        // Both the tile bit and the metadata bit must be set for this dialog type.
        return (fff & options.scanFileTile1) != 0 && (fff & options.scanFileMetadata) != 0;
    }

    public boolean getOpenDialogBookShelf(TBaseDialog.TYPE_DIALOG type) {
        int fff = getOpenDialogNumber (type);

        return (fff & options.scanFileBookShelf) != 0;
    }

    public boolean getOpenDialogMetadata(TBaseDialog.TYPE_DIALOG type) {
        int fff = getOpenDialogNumber (type);

        return (fff & options.scanFileMetadata) != 0;
    }

    public AlPublicProfileOptions getProfile() {
        return profile.prf;
    }

    public void initAll() {
        taps.setDefault();
        bookCSS.setDefault();

        TCustomDevice device = mainApp.device;
        screen.isFullScreen = device.isDevice(TCustomDevice.IS_DEVICE.onyx) ? 1 : 0;

        fileNamePortable = device.configPath + device.exeName + ".ini";
        fileNameInternal1 = finit.getRealFileName(mainApp.main_context) + "/" + device.exeName + ".int";

        // These backups are taken before replaceFileBeforeStart runs, so they hold the files as
        // found at startup. A failed copy is only logged.
        String backupIni = device.backupPath + "alrxsettings.ini";
        if (device.copyFileToFile(fileNamePortable, backupIni)) {
            log("create backup ini to " + backupIni);
        } else {
            log("error create backup ini to " + backupIni, true);
        }

        // back up every existing, non-empty profile file
        for (int i = 0; i < 10; i++) {
            File file = new File(mainApp.device.configPath + mainApp.device.exeName + "." + Integer.toString(i) + ".profile");
            if (file.exists() && file.canRead() && file.canWrite() && file.isFile() && file.length() > 0L
                    && !mainApp.device.copyFileToFile(file.getAbsolutePath(),
                    mainApp.device.backupPath + "alrx" + Integer.toString(i) + ".profile")) {
                log("backup profile " + i + " error ", true);
            }
        }

        replaceFileBeforeStart();

        animation.type = 0;
        animation.time = 400;
        animation.always = 1;
        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_color))
            animation.always = 0;

        // The status font is 1.2 times the default size before device correction, e.g. 20 -> 24.
        options.statusSize = (int) (mainApp.globalRes.getInteger(R.integer.default_fontsize) * 12.0f / 10.0f);
        options.statusSize = (int) mainApp.device.correctFontSize(options.statusSize);
        options.statusBold = false;
        // True below API 26; initializeProfile only recolours the interface when this is false.
        options.statusBarUseMenuColor = Build.VERSION.SDK_INT < 26;

        // Every default here is set before loadAll, so any value loadAll assigns wins over them.
        loadDefaultProfile();
        isDay = true;
        screen.saved = false;
        findStr.str.clear();
        loadAll();

        log("initOwner> 1");
    }

    /**
     * Must be called whenever isDay, fontUnion or marginUnion changes. Otherwise prf keeps the
     * previous mode's sets.
     */
    public void initializeProfile() {
        profile.prf.colors = getActiveProfileColor().colors;
        profile.prf.fonts = getActiveProfileFont1();
        profile.prf.margins = getActiveProfileMargins();

        if (!mainApp.pref.options.statusBarUseMenuColor)
            APIWrap.changeInterfaceColor2(mainApp.mainActivity, false);
    }

    /**
     * With fontUnion set, the day set (index 0) serves both modes.
     */
    public AlPublicProfileFonts getActiveProfileFont1() {
        int val = isDay ? 0 : 1;
        if (profile.fontUnion)
            val = 0;

        return profile.fonts1[val];
    }

    /**
     * With marginUnion set, the day margins (index 0) serve both modes.
     */
    public AlPublicProfileMargins getActiveProfileMargins() {
        int val = isDay ? 0 : 1;
        if (profile.marginUnion)
            val = 0;

        return profile.margins[val];
    }

    public TProfileColors getActiveProfileColor() {

        return profile.colors[isDay ? 0 : 1];
    }

    public String getFileNamePortable() {
        return fileNamePortable;
    }


    public GradientDrawable getRadiusDrawable(boolean border) {
        return getRadiusDrawable(false, border);
    }

    public GradientDrawable getRadiusDrawableForColorsDialog(int color) {
        // mutate() keeps the color and stroke changes from altering other drawables loaded from
        // the same resource.
        GradientDrawable gd = (GradientDrawable) mainApp.globalRes.getDrawable(R.drawable.corner).mutate();
        gd.setColor(color);

        // The stroke is about 1dp rounded to pixels (multiplier 1.5 gives 2) and uses the menu
        // text color at half alpha.
        gd.setStroke((int) ((mainApp.dpiMultiplier * 1 + 0.5f)), 0x80000000 | (getMenuTextColor() & 0xffffff));
        gd.setCornerRadius(7 * mainApp.dpiMultiplier);
        return gd;
    }

    public GradientDrawable getRadiusTransparentDrawable(boolean pressed) {
        return getRadiusDrawable(true, pressed);
    }

    /**
     * Always fills all 7 slots. Without withAll: "none" at 0, six categories at 1..6, start_pos
     * ends at 7 and nothing more is written. With withAll: categories at 0..5, start_pos ends at 6
     * and "all" goes there.
     */
    public String[] getFavorArray(boolean withAll, boolean withTrash) {
        final int REALARR = 7;

        String[] res = new String[REALARR];
        int start_pos = 0;

        if (!withAll) {
            res[start_pos + 0] = mainApp.main_context.getString(R.string.dialog_favorites_none);
            start_pos++;
        }

        // With favorIsDefault and no trash, the display order is 0, 2, 4, 1, 3, 5 rather than
        // index order. A null category falls back to its built-in string.
        if (mainApp.pref.options.favorIsDefault && !withTrash) {
            res[start_pos + 0] = (options.favorCategories[0] == null) ? mainApp.main_context.getString(R.string.dialog_favorites_needread) : options.favorCategories[0];
            res[start_pos + 1] = (options.favorCategories[2] == null) ? mainApp.main_context.getString(R.string.dialog_favorites_alreadyread) : options.favorCategories[2];
            res[start_pos + 2] = (options.favorCategories[4] == null) ? mainApp.main_context.getString(R.string.dialog_favorites_maybelater) : options.favorCategories[4];
            res[start_pos + 3] = (options.favorCategories[1] == null) ? mainApp.main_context.getString(R.string.dialog_favorites_musthave) : options.favorCategories[1];
            res[start_pos + 4] = (options.favorCategories[3] == null) ? mainApp.main_context.getString(R.string.dialog_favorites_trash) : options.favorCategories[3];
            res[start_pos + 5] = (options.favorCategories[5] == null) ? mainApp.main_context.getString(R.string.dialog_favorites_strange) : options.favorCategories[5];
        } else {
            res[start_pos + 0] = (options.favorCategories[0] == null) ? mainApp.main_context.getString(R.string.dialog_favorites_needread) : options.favorCategories[0];
            res[start_pos + 1] = (options.favorCategories[1] == null) ? mainApp.main_context.getString(R.string.dialog_favorites_musthave) : options.favorCategories[1];
            res[start_pos + 2] = (options.favorCategories[2] == null) ? mainApp.main_context.getString(R.string.dialog_favorites_alreadyread) : options.favorCategories[2];
            res[start_pos + 3] = (options.favorCategories[3] == null) ? mainApp.main_context.getString(R.string.dialog_favorites_trash) : options.favorCategories[3];
            res[start_pos + 4] = (options.favorCategories[4] == null) ? mainApp.main_context.getString(R.string.dialog_favorites_maybelater) : options.favorCategories[4];
            res[start_pos + 5] = (options.favorCategories[5] == null) ? mainApp.main_context.getString(R.string.dialog_favorites_strange) : options.favorCategories[5];
        }
        start_pos += REALARR - 1;

        if (withAll) {
            res[start_pos] = mainApp.main_context.getString(R.string.dialog_favorites_all);
        }

        return res;
    }

    /**
     * This changes the active font set; with fontUnion it changes the day set shared by both
     * modes.
     */
    public float incFontSize() {
        getActiveProfileFont1().font_sizes[0] += options.fontChangeStep1;
        return getActiveProfileFont1().font_sizes[0];
    }

    public float decFontSize() {
        getActiveProfileFont1().font_sizes[0] -= options.fontChangeStep1;
        return getActiveProfileFont1().font_sizes[0];
    }

    /**
     * Interline changes in steps of 5 on the active font set.
     */
    public void incInterline() {
        getActiveProfileFont1().font_interlines[0] += 5;
    }

    public void decInterline() {
        getActiveProfileFont1().font_interlines[0] -= 5;
    }

    public String dirForDownloads() {
        // Null and empty paths both mean no download directory.
        if (options.opdsDownloadPath1 == null || options.opdsDownloadPath1.length() <= 0)
            return null;

        return options.opdsDownloadPath1;
    }

    public void freeAll() {
        mainApp.device.saveScreen();

        log("free> 1");
    }

    // cycles forward through profiles 1..9, returns the number loaded or -1
    public int loadNextProfile() {
        int num = mainApp.pref.intopt.lastLoadedProfile.getValue() + 1;
        if (num > 9)
            num = 1;
        while (num != mainApp.pref.intopt.lastLoadedProfile.getValue()) {
            if (loadProfile(TInternalOptions.PROFILE_NUMS.fromInt(num)))
                return num;
            num++;
            if (num > 9)
                num = 1;
        }
        return -1;
    }

    // cycles backward through profiles 9..1, returns the number loaded or -1
    public int loadPrevProfile() {
        int num = mainApp.pref.intopt.lastLoadedProfile.getValue() - 1;
        if (num <= 0)
            num = 9;
        while (num != mainApp.pref.intopt.lastLoadedProfile.getValue()) {
            if (loadProfile(TInternalOptions.PROFILE_NUMS.fromInt(num)))
                return num;
            num--;
            if (num <= 0)
                num = 9;
        }
        return -1;
    }

    /**
     * existProfile is indexed by profile number minus one, and updateState refreshes it first.
     * Profile 3 gives configPath + exeName + ".3.profile", or null if absent.
     */
    public String profileExists1(TInternalOptions.PROFILE_NUMS num) {
        tempProfile.updateState(false);
        if (!tempProfile.existProfile[num.getValue() - 1])
            return null;

        return mainApp.device.configPath + mainApp.device.exeName + "." + Integer.toString(num.getValue()) + ".profile";
    }

    public void resetBackground() {
        lastLoadBackgroundName = null;
        lastLoadBackgroundTextureName = null;
    }

}
