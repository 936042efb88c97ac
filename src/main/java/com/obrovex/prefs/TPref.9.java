package com.obrovex.prefs;

import android.graphics.drawable.GradientDrawable;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.TMemIniFile2;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.io.File;
import java.io.Serializable;

public class TPref implements Serializable {

    private boolean isDay;

	public TOneProfile profile = new TOneProfile();

    public TScreenState screen = new TScreenState();

    public TOptions options = new TOptions();

    public TInternalOptions intopt = new TInternalOptions();

    public void setActiveProfileFont() {
        profile.prf.fonts = getActiveProfileFont1();
    }
    public void setActiveProfileMargins() {
        profile.prf.margins = getActiveProfileMargins();
    }

    public void setAutoBacklight(boolean value) {
        // With unionBacklight set, day and night share the day value.
        if ((isDay || screen.unionBacklight))
            screen.autoBacklightDay = value;
        else
            screen.autoBacklightNight = value;
    }

    public void setAutoscrollTime(int value) {
        // Index 0 holds the day colors and index 1 the night colors.
        profile.colors[isDay ? 0 : 1].autoscrollTime1 = value;
    }
    public void setBackColor(int value) {
        // ORing with 0xFF000000 forces full opacity. For example, 0x123456 is stored as
        // 0xFF123456. The profile is then reinitialized so the new text color takes effect.
        profile.colors[isDay ? 0 : 1].colors.colorBack = 0xFF000000|value;
        mainApp.pref.initializeProfile();
    }
    public void setBackgroundMode(int value) {
        profile.colors[isDay ? 0 : 1].colors.backgroundMode = value;
        initializeProfile();
    }

    public void setBacklight(int value) {
        if ((isDay || screen.unionBacklight))
            screen.levelBacklightDay = value;
        else
            screen.levelBacklightNight = value;
    }
	public void setBoldColor(int value) {
        profile.colors[isDay ? 0 : 1].colors.colorBold = 0xFF000000|value;
        mainApp.pref.initializeProfile();
    }

	public void setBoldItalicColor(int value) {
        profile.colors[isDay ? 0 : 1].colors.colorBoldItalic = 0xFF000000|value;
        mainApp.pref.initializeProfile();
    }
    public void setClockUnderText(boolean value) {
        profile.colors[isDay ? 0 : 1].colors.clockUnderText = value;
    }
	public void setCodeColor(int value) {
        profile.colors[isDay ? 0 : 1].colors.colorCode = 0xFF000000|value;
        mainApp.pref.initializeProfile();
    }
	public void setFLetColor(int value) {
        profile.colors[isDay ? 0 : 1].colors.colorFlet = 0xFF000000|value;
        mainApp.pref.initializeProfile();
    }
    public void setHighlightStyle(int type, boolean value) {
        switch (type) {
            case 1:
                profile.colors[isDay ? 0 : 1].colors.overrideColorBold = value;
                break;
            case 2:
                profile.colors[isDay ? 0 : 1].colors.overrideColorItalic = value;
                break;
            case 3:
                profile.colors[isDay ? 0 : 1].colors.overrideColorBoldItalic = value;
                break;
            case 4:
                profile.colors[isDay ? 0 : 1].colors.overrideColorCode = value;
                break;
        }

        mainApp.pref.initializeProfile();
    }

	public void setItalicColor(int value) {
        profile.colors[isDay ? 0 : 1].colors.colorItalic = 0xFF000000|value;
        mainApp.pref.initializeProfile();
    }
    public void setLineColor(int value) {
        profile.colors[isDay ? 0 : 1].colorLine = 0xFF000000|value;
    }
    public void setLinkColor(int value) {
        profile.colors[isDay ? 0 : 1].colors.colorLink = 0xFF000000|value;
        mainApp.pref.initializeProfile();
    }
    private String lastLoadBackgroundName = null;
    private AlBitmap lastLoadBackGround = null;
    private String lastLoadBackgroundTextureName = null;
    private AlBitmap lastLoadBackGroundTexture = null;
    private int marker4back = 0;
    public void setNeededBackground(boolean twoPages) {
        int ii = isDay?0:1;

        // On any device type other than devAll0, the held background is released and none is
        // loaded. The active profile then ends up with no background or texture.
        if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0) {
            if (lastLoadBackGround != null)
                lastLoadBackGround.bmp.recycle();
            lastLoadBackGround = null;
        } else if (twoPages) {
            // A reload happens only when the cached name differs from the selected skin name. The
            // old bitmap is recycled first, so only one background bitmap is held at a time.
            if (lastLoadBackgroundName != profile.colors[ii].backgrndName2) {
                if (lastLoadBackGround != null)
                    lastLoadBackGround.bmp.recycle();
                lastLoadBackGround = null;
                lastLoadBackgroundName = profile.colors[ii].backgrndName2;

                if (lastLoadBackgroundName != null && lastLoadBackgroundName.length() > 0) {
                    lastLoadBackGround = mainApp.book.loadSkinBitmap(lastLoadBackgroundName);
                    if (lastLoadBackGround != null)
                        lastLoadBackGround.marker = ++marker4back;
                }
            }
        } else {
            if (lastLoadBackgroundName != profile.colors[ii].backgrndName1) {
                if (lastLoadBackGround != null)
                    lastLoadBackGround.bmp.recycle();
                lastLoadBackGround = null;
                lastLoadBackgroundName = profile.colors[ii].backgrndName1;

                if (lastLoadBackgroundName != null && lastLoadBackgroundName.length() > 0) {
                    lastLoadBackGround = mainApp.book.loadSkinBitmap(lastLoadBackgroundName);
                    if (lastLoadBackGround != null)
                        lastLoadBackGround.marker = ++marker4back;
                }
            }
        }

        TProfileColors tpc = getActiveProfileColor();
        tpc.colors.background = lastLoadBackGround;
        //maybe new texture is not created
        tpc.colors.backgroundTexture = null;
        if (tpc.colors.background != null) {
            // The texture name is the background name up to and including its first underscore,
            // plus "texture.png". For example, "wood_1.png" gives "wood_texture.png". A name
            // without an underscore gets no texture.
            int idx = lastLoadBackgroundName.indexOf('_');
            if (idx != -1) {
                String texturename = lastLoadBackgroundName.substring(0, idx + 1) +  "texture.png";
                // When the selected background already is the texture file, no separate texture is
                // attached.
                if (texturename.contentEquals(lastLoadBackgroundName))
                    tpc.colors.backgroundTexture = null;
                else {
                    // The texture is reloaded only when its derived name changes. Otherwise the
                    // cached bitmap is reused.
                    if (lastLoadBackgroundTextureName == null || !texturename.contentEquals(lastLoadBackgroundTextureName)) {
                        if (lastLoadBackGroundTexture != null)
                            lastLoadBackGroundTexture.bmp.recycle();
                        lastLoadBackGroundTexture = null;
                        lastLoadBackgroundTextureName = texturename;

                        if (lastLoadBackgroundTextureName.length() > 0) {
                            lastLoadBackGroundTexture = mainApp.book.loadSkinBitmap(lastLoadBackgroundTextureName);
                            tpc.colors.backgroundTexture = lastLoadBackGroundTexture;
                        }
                    } else tpc.colors.backgroundTexture = lastLoadBackGroundTexture;
                }
            }
        }

    }
    public void setOpenDialogBookshelf(TBaseDialog.TYPE_DIALOG dialog, boolean value) {
        int i = getOpenDialogNumber(dialog);

        // Each dialog type owns one bit of the mask, which is set or cleared here without touching
        // the others.
        if (value)
            options.scanFileBookShelf |= i;
        else
            options.scanFileBookShelf &= ~i;
    }
    public void setOpenDialogMetadata(TBaseDialog.TYPE_DIALOG dialog, boolean value) {
        int i = getOpenDialogNumber(dialog);

        if (value)
            options.scanFileMetadata |= i;
        else
            options.scanFileMetadata &= ~i;
    }
    public void setOpenDialogTile(TBaseDialog.TYPE_DIALOG dialog, boolean value) {
        int i = getOpenDialogNumber(dialog);

        if (value)
            options.scanFileTile1 |= i;
        else
            options.scanFileTile1 &= ~i;
    }
    public void setSkinOnePage(String value) {
        profile.colors[isDay ? 0 : 1].backgrndName1 = value;
    }
    public void setSkinTwoPage(String value) {
        profile.colors[isDay ? 0 : 1].backgrndName2 = value;
    }

	public void setStatusBackColor(int value) {
        profile.colors[isDay ? 0 : 1].colorStatusBack = 0xFF000000|value;
    }
	public void setStatusColor(int value) {
        profile.colors[isDay ? 0 : 1].colorStatus = 0xFF000000|value;
    }
	public void setTextColor(int value) {
        profile.colors[isDay ? 0 : 1].colors.colorText = 0xFF000000|value;
        mainApp.pref.initializeProfile();
    }
	public void setThemeButtonByProgressColor1() {
        if (intopt.useTheme2 == THEME_TYPE.def)
            return;
        if (intopt.useTheme2 == THEME_TYPE.eink)
            return;
        // The accent follows the line color only for system themes with button color mode 3.
        if (intopt.buttonColorForSystemTheme != 3)
            return;
        intopt.menuAccentColor = getLineColor();
    }

    public void setTitleColor(int value) {
        profile.colors[isDay ? 0 : 1].colors.colorTitle = 0xFF000000|value;
        mainApp.pref.initializeProfile();
    }
	public void setUseStatusBackColor1(int value) {
        profile.colors[isDay ? 0 : 1].overrideColorStatusBack = value;
    }

    public boolean syncNeed(boolean isAuto) {
        if (!isAuto)
            return true;

        int mode = intopt.syncAutoMode;
        // A manual request always syncs. An automatic one syncs only in modes 1 to 5.
        return mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 5;
    }

    private void log(String msg, boolean flag) {
        MainLog.logMessage("PREFS", msg, flag);
    }

    private final int[] gradientArray = {0, 0};

    public GradientDrawable getRadiusDrawable(boolean translucent, boolean largeBottomCorners) {
        // mutate() is called so the colors and radii set below do not change other users of the
        // shared corner resource.
        GradientDrawable drawable = (GradientDrawable) mainApp.globalRes.getDrawable(R.drawable.corner).mutate();

        gradientArray[0] = gradientArray[1] = getMenuBackColor();
        if (intopt.useTheme2 == THEME_TYPE.def) {
            int back = gradientArray[0];
            int rgb = back & 0xffffff;
            if (rgb == 0x546E7A) {
                gradientArray[1] = 0xFF37474F;
            } else if (rgb == 0x455A64) {
                gradientArray[1] = 0xFF263238;
            } else {
                // darken each channel by 48, clamped at zero
                int r = ((back & 0xff0000) >> 16) - 48;
                int g = ((back & 0xff00) >> 8) - 48;
                int b = (back & 0xff) - 48;
                if (r < 0) r = 0;
                if (g < 0) g = 0;
                if (b < 0) b = 0;
                gradientArray[1] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        } else if (intopt.useTheme2 != THEME_TYPE.eink) {
            // Non-eink themes get their second color by flipping bits of each channel. For
            // example, 0xFFFFFFFF becomes 0xFFD5D5D5. On eink both ends stay equal, giving a flat
            // fill.
            gradientArray[1] ^= 0x2a2a2a;
        }

        if (translucent) {
            // An alpha of 0x20 keeps only about an eighth of the opacity, while the RGB is kept.
            gradientArray[0] = (gradientArray[0] & 0xffffff) | 0x20000000;
            gradientArray[1] = (gradientArray[1] & 0xffffff) | 0x20000000;
        }

        APIWrap.setColorsForDrawable(drawable, gradientArray);
        // The stroke is one dp wide, rounded to whole pixels, in the menu text color at half
        // alpha.
        drawable.setStroke((int) (mainApp.dpiMultiplier * 1.0f + 0.5f), (getMenuTextColor() & 0xffffff) | 0x80000000);

        // There are eight values, an x/y pair per corner, starting top-left and going clockwise.
        // At dpiMultiplier 2, the top corners are 14 px, and the bottom corners are 42 px when
        // largeBottomCorners is set.
        float[] radii = new float[8];
        float radius = mainApp.dpiMultiplier * 7.0f;
        float bottomRadius = largeBottomCorners ? radius * 3.0f : radius;
        radii[0] = radii[1] = radius;
        radii[2] = radii[3] = radius;
        radii[4] = radii[5] = bottomRadius;
        radii[6] = radii[7] = bottomRadius;
        drawable.setCornerRadii(radii);

        return drawable;
    }

    public boolean saveProfile(TInternalOptions.PROFILE_NUMS num) {
        // A null number has nothing to save and counts as success.
        if (num == null)
            return true;

        try {
            if (lock()) {
                TCustomDevice device = mainApp.device;
                // The file name takes the form <configPath><exeName>.<n>.profile, for example
                // "....3.profile" for profile 3.
                String fileName = device.configPath + device.exeName + "." + Integer.toString(num.getValue()) + ".profile";
                TMemIniFile2 file = new TMemIniFile2(fileName);
                saveProfile(file);
                file.UpdateFile();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            unlock();
        }
        return false;
    }

    public boolean loadProfile(TInternalOptions.PROFILE_NUMS num) {
        try {
            if (lock()) {
                // Nothing is reread when the requested profile is already loaded. A null number
                // loads the defaults.
                if (num != intopt.lastLoadedProfile) {
                    if (num == null) {
                        loadDefaultProfile();
                    } else {
                        String fileName = profileExists1(num);
                        if (fileName == null)
                            return false;

                        // With autosave on, the outgoing profile is written before the new one
                        // replaces it.
                        if (options.autosaveProfiles)
                            saveProfile(intopt.lastLoadedProfile);

                        TMemIniFile2 file = new TMemIniFile2(fileName);
                        // The number is recorded before the file is read, so it stays set even if
                        // reading throws.
                        intopt.lastLoadedProfile = num;
                        loadProfile(file);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            unlock();
        }
        return false;
    }

    private boolean lock() {
        return true;
    }

    private boolean unlock() {
        return true;
    }

    public int getColorAdaptForEink(int color) {
        // This keeps the high four bits of each channel and drops alpha. For example, 0xFF3A7BC4
        // becomes 0x3070C0.
        return color & 0xf0f0f0;
    }

    public static class TTemporaryProfile {
        public boolean isLoaded = false;
        public int profile_save1 = 1;
        public int profile_load1 = 1;
        public int profile_clear1 = 1;

        public boolean[] existProfile = new boolean[9];


        public TTemporaryProfile() {
            for (int i = 1; i <= 9; i++)
                existProfile[i-1] = false;
        }

        /**
         * Once loaded, a call with need false does nothing. Slot i is stored at existProfile[i-1],
         * and a slot counts only if its file exists, is readable and is non-empty.
         */
        public void updateState(boolean need) {
            if (!need && isLoaded)
                return;

            isLoaded = true;
            for (int i = 1; i <= 9; i++) {
                String loadProfile1 = mainApp.device.configPath + mainApp.device.exeName +
                        '.' + Integer.toString(i) + ".profile";
                existProfile[i-1] = false;
                File test = new File(loadProfile1);
                if (test.exists() && test.canRead() && test.length() > 0)
                    existProfile[i-1] = true;
            }
        }
    }


    public enum THEME_TYPE {
        def(0),
        eink(1),
        system_daynight(2),
        system_day(3),
        system_night(4);

        private final int value;

        THEME_TYPE(int value) {
            this.value = value;
        }

        /**
         * This matches on ordinal rather than on value. The two agree only while the constants are
         * declared in value order. Unknown numbers return null.
         */
        public static THEME_TYPE fromInt(int num) {
            for (THEME_TYPE action: THEME_TYPE.values())
                if (action.ordinal() == num)
                    return action;

            return null;
        }

        public static int toInt(THEME_TYPE action) {
            return action.value;
        }
    }
}
