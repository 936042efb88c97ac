package com.obrovex.prefs;

import android.os.Build;
import android.view.KeyEvent;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.TMemIniFile2;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TTapCommand;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * Holds every application preference in one object, grouped into profile, screen, animation,
 * options, internal options, taps and book CSS. loadAll fills it from two ini files: an internal
 * one (fileNameInternal1) and a portable one (fileNamePortable).
 */
public class TPref implements Serializable {

    private String fileNamePortable = null;
    private String fileNameInternal1 = null;

    public TOneProfile profile = new TOneProfile();
    public TScreenState screen = new TScreenState();
    public TAnimation animation = new TAnimation();
    public TOptions options = new TOptions();
    public TInternalOptions intopt = new TInternalOptions();

    public TTaps taps = new TTaps();
    public TBookCSS bookCSS = new TBookCSS();

    private boolean isDay;
    private TMemIniFile2 internalTIF = null;
    private TMemIniFile2 externalTIF = null;



    /**
     * Theme choice. value is the number stored in the ini file, and ordinal() is used when reading
     * it back.
     */
    public enum THEME_TYPE {
        def (0),
        eink (1),
        system_daynight(2),
        system_day(3),
        system_night(4);

        private final int value;
        THEME_TYPE(int value) {
            this.value = value;
        }

        /**
         * Matches by ordinal, not by value. This works only while each constant's value equals its
         * position, so keep the two aligned when adding constants. Returns null for any number
         * with no matching constant.
         */
        public static THEME_TYPE fromInt(int value) {
            for (THEME_TYPE hlt : THEME_TYPE.values()) {
                if (hlt.ordinal() == value) {
                    return hlt;
                }
            }
            return null;
        }
        /**
         * Throws NullPointerException when given null.
         */
        public static int toInt(THEME_TYPE value) {
            return value.value;
        }
    }

    /**
     * Reads both ini files into this object. Internal-file values are read first because several
     * later defaults depend on the device type and the theme decided there. Each field is read
     * with its current value as the default, so a missing key keeps whatever was already set.
     */
    private void loadAll() {
        try {
            // If the lock cannot be taken, nothing is loaded and unlock is not called.
            if (!lock()) return;

            if (internalTIF == null) {
                internalTIF = new TMemIniFile2(fileNameInternal1);
            }

            if (internalTIF != null) {
                try {
                    // Onyx devices skip the e-ink detection below entirely, so intopt.isEink keeps
                    // its prior value there.
                    if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                        if (mainApp.device.DEVICE.contentEquals("ntx_6sl")) {
                            intopt.isEink = 1;
                        } else if (mainApp.device.MANUFACTURER.toLowerCase(Locale.ROOT).contentEquals("barnesandnoble")) {
                            intopt.isEink = 1;
                        } else if (mainApp.device.BRAND.toLowerCase().contentEquals("boyue")) {
                            intopt.isEink = 1;
                        } else if (mainApp.device.BRAND.toLowerCase().contentEquals("tolino")) {
                            intopt.isEink = 1;
                        } else if (mainApp.device.BRAND.toLowerCase().contentEquals("haoqing")) {
                            intopt.isEink = 1;
                        } else if (mainApp.device.BRAND.toLowerCase().contentEquals("meebook")) {
                            intopt.isEink = 1;
                        } else if (mainApp.device.BRAND.toLowerCase().contentEquals("bigme")) {
                            intopt.isEink = 1;
                        }

                        // A stored "iseink" value overrides the brand detection above in both
                        // directions. For example, 0 turns detection off, and 2 selects colour
                        // e-ink.
                        intopt.isEink = internalTIF.ReadInteger("OPTIONS", "iseink", intopt.isEink);

                        // Any positive isEink changes the device type and turns OpenGL off.
                        // Everything later that compares deviceType with devAll0 then takes its
                        // e-ink branch.
                        if (intopt.isEink > 0) {
                            if (intopt.isEink == 2) mainApp.device.deviceType = finit.DEVICE_TYPE.devEinkColor;
                            else mainApp.device.deviceType = finit.DEVICE_TYPE.devEinkMono;

                            log("1 - openGL is disabled on this device", true);
                            mainApp.device.supportOPENGL = false;
                        }
                    }
                } catch (Exception ignore) {

                }
                try {
                    // Default theme order: day/night following the system; plain day below API 28;
                    // def in pro mode. Later lines override earlier ones.
                    intopt.useTheme2 = THEME_TYPE.system_daynight;
                    if (Build.VERSION.SDK_INT < 28) {
                        intopt.useTheme2 = THEME_TYPE.system_day;
                    }
                    if (mainApp.proMode) {
                        intopt.useTheme2 = THEME_TYPE.def;
                   }

                    // Any device type other than devAll0 is forced to the e-ink theme, and the
                    // stored "theme" key is ignored. Vertical swipe and status use are also reset
                    // on such devices.
                    if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0) {
                        intopt.useTheme2 = THEME_TYPE.eink;
                        taps.verticalSwipe = 0;

                        options.useStatus = 3;
                    } else {
                        // The stored number is accepted only within 0..4. Anything else keeps the
                        // default chosen above.
                        int val = internalTIF.ReadInteger("OPTIONS", "theme", intopt.useTheme2.ordinal());
                        if (Build.VERSION.SDK_INT >= 28) {
                            if (val >= 0 && val <= 4) {
                                intopt.useTheme2 = THEME_TYPE.fromInt(val);
                            }
                        } else {
                            // Below API 28 a stored 2 (system_daynight) is ignored and the default
                            // is kept.
                            if (val >= 0 && val <= 4)
                                if (val != 2) intopt.useTheme2 = THEME_TYPE.fromInt(val);
                        }
                    }

                    int val = internalTIF.ReadInteger("OPTIONS", "themebutton", intopt.buttonColorForSystemTheme);
                    // Button colour is accepted only in 0..3. Out-of-range values keep the current
                    // setting.
                    if (val >= 0 && val < 4) {
                        intopt.buttonColorForSystemTheme = val;
                    }


                    try {
                        // Runs after useTheme2 is final so that the chosen theme takes effect. A
                        // failure is only printed, and loading continues.
                        APIWrap.setTheme(mainApp.appInstance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intopt.preview_percent = (internalTIF.ReadBool("OPTIONS", "previewpercent", intopt.preview_percent));
                    intopt.troubleCustomize = (internalTIF.ReadBool("OPTIONS", "interfacetrouble", intopt.troubleCustomize));
                    options.gammaMode1 = internalTIF.ReadInteger("OPTIONS", "gammam", options.gammaMode1);
                    // Gamma mode outside 0..2 becomes 2. Gamma value outside 5..23 becomes 10.
                    if (options.gammaMode1 < 0 || options.gammaMode1 > 2) options.gammaMode1 = 2;
                    options.gammaValue = internalTIF.ReadInteger("OPTIONS", "gammav", options.gammaValue);
                    if (options.gammaValue < 5 || options.gammaValue > 23) options.gammaValue = 10;

                    intopt.lastTextReceiverClass1 = internalTIF.ReadString("OPTIONS", "lastshareclass", "");
                    intopt.lastTextReceiverAction = internalTIF.ReadString("OPTIONS", "lastshareaction", "");
                    intopt.lastImageReceiverClass = internalTIF.ReadString("OPTIONS", "lastshareimclass", "");
                    intopt.lastLoadedProfile = TInternalOptions.PROFILE_NUMS.fromInt(
                      internalTIF.ReadInteger("OPTIONS", "lastprofile", intopt.lastLoadedProfile.getValue()));
                    // An unknown stored profile number makes fromInt return null, which falls back
                    // to p1.
                    if (intopt.lastLoadedProfile == null) intopt.lastLoadedProfile = TInternalOptions.PROFILE_NUMS.p1;

                    intopt.lastSearch = internalTIF.ReadString("OPTIONS", "lastsearch", "");
                    // The last search text is stored hex-encoded and is decoded here.
                    intopt.lastSearch = hex2str(intopt.lastSearch);

                    // The default is the current day count since the epoch, in milliseconds
                    // divided by 86,400,000. For example, 172,800,000 ms gives 2.
                    intopt.lastCheckUpdateTime = internalTIF.ReadInteger("OPTIONS", "checkupdate",
                            (int)(System.currentTimeMillis() / (1000L * 60 * 60 * 24)));

                    screen.isFullScreen = internalTIF.ReadInteger("SCREEN", "fullscreen", screen.isFullScreen);
                    screen.autoBacklightDay = internalTIF.ReadBool("SCREEN", "autobacklight0", screen.autoBacklightDay);
                    screen.autoBacklightNight = internalTIF.ReadBool("SCREEN", "autobacklight1", screen.autoBacklightNight);
                    screen.levelBacklightDay = internalTIF.ReadInteger("SCREEN", "levelbacklight0", screen.levelBacklightDay);
                    screen.levelBacklightNight = internalTIF.ReadInteger("SCREEN", "levelbacklight1", screen.levelBacklightNight);
                    screen.backlightHardwareMin = internalTIF.ReadInteger("SCREEN", "backlighthardwaremin", screen.backlightHardwareMin);


                    intopt.countStart = internalTIF.ReadInteger("STATE", "startcnt", intopt.countStart);
                    intopt.fontScale = internalTIF.ReadInteger("STATE", "fontscale", intopt.fontScale);
                    // Font scale is kept in 0..6. Anything else becomes 0.
                    if (intopt.fontScale < 0 || intopt.fontScale > 6) intopt.fontScale = 0;
                    intopt.appLang = internalTIF.ReadInteger("STATE", "lang", intopt.appLang);
                    // A language index that getAppLang cannot resolve resets to 0.
                    if (getAppLang() == null) intopt.appLang = 0;

                    intopt.syncSilentifNoNetwork = internalTIF.ReadBool("SYNC", "syncsilennet", intopt.syncSilentifNoNetwork);
                    intopt.syncBookmark = internalTIF.ReadInteger("SYNC", "syncbmk", 0);
                    // These three sync choices default to 0 whatever the field held before, and
                    // values outside 0..5 also become 0.
                    if (intopt.syncBookmark < 0 || intopt.syncBookmark > 5) intopt.syncBookmark = 0;
                    intopt.syncUploadBook = internalTIF.ReadInteger("SYNC", "uplbook", 0);
                    if (intopt.syncUploadBook < 0 || intopt.syncUploadBook > 5) intopt.syncUploadBook = 0;
                    intopt.syncBackup = internalTIF.ReadInteger("SYNC", "backup", 0);
                    if (intopt.syncBackup < 0 || intopt.syncBackup > 5) intopt.syncBackup = 0;
                    intopt.syncIdDevice = internalTIF.ReadInteger("SYNC", "idlo", 0);
                    // The 64-bit device sync id is stored as two ints: "idlo" is the low half and
                    // "idhi" is shifted into the upper 32 bits.
                    intopt.syncIdDevice |= ((long)internalTIF.ReadInteger("SYNC", "idhi", 0)) << 32;

                    // The default is the current device id, so a missing key counts as the same
                    // device. A different stored id means the settings came from another device.
                    // In that case the sync id is dropped and the start count is reset.
                    String s = internalTIF.ReadString("SYNC", "DEVID", TCustomDevice.deviceId);
                    if (s != null && !s.contentEquals(TCustomDevice.deviceId)) {
                        intopt.syncIdDevice = 0;
                        mainApp.appInstance.resetCountStart();
                    }
                    // A zero id, whether missing or reset above, is replaced by the current time
                    // in milliseconds, so the id is never 0 after loading.
                    if (intopt.syncIdDevice == 0) intopt.syncIdDevice = System.currentTimeMillis();

                    intopt.syncWebDAVName = internalTIF.ReadString("SYNC", "wdname", "");
                    intopt.syncWebDAVPass = internalTIF.ReadString("SYNC", "wdpass", "");
                    if (intopt.syncWebDAVPass.length() > 0) {
                        // A stored password whose first char lies in U+E000..U+EFFF is passed
                        // through finit.WritePass. Any other value is kept exactly as read.
                        if ((intopt.syncWebDAVPass.charAt(0) & 0xf000) ==  0xe000) {
                            intopt.syncWebDAVPass = finit.WritePass(intopt.syncWebDAVPass);
                        }
                    }
                    intopt.syncWebDAVUseHTTP1 = internalTIF.ReadBool("SYNC", "http1", intopt.syncWebDAVUseHTTP1);
                    intopt.syncWebDAVAddr1 = internalTIF.ReadString("SYNC", "wdaddr", "");

                    intopt.syncFTPName = internalTIF.ReadString("SYNC", "ftpname", "");
                    intopt.syncFTPPass = internalTIF.ReadString("SYNC", "ftppass", "");
                    if (intopt.syncFTPPass.length() > 0) {
                        if ((intopt.syncFTPPass.charAt(0) & 0xf000) ==  0xe000) {
                            intopt.syncFTPPass = finit.WritePass(intopt.syncFTPPass);
                        }
                    }
                    intopt.syncFTPAddr = internalTIF.ReadString("SYNC", "ftpaddr", "");
                    intopt.syncFTPTLS = internalTIF.ReadBool("SYNC", "ftptsl", intopt.syncFTPTLS);

                    intopt.syncSFTPName = internalTIF.ReadString("SYNC", "sftpname", "");
                    intopt.syncSFTPPass = internalTIF.ReadString("SYNC", "sftppass", "");
                    if (intopt.syncSFTPPass.length() > 0) {
                        if ((intopt.syncSFTPPass.charAt(0) & 0xf000) ==  0xe000) {
                            intopt.syncSFTPPass = finit.WritePass(intopt.syncSFTPPass);
                        }
                    }
                    intopt.syncSFTPAddr = internalTIF.ReadString("SYNC", "sftpaddr", "");

                    // Mode 1 needs a sync name, and modes 3, 4 and 5 need both a name and an
                    // address for WebDAV, FTP and SFTP respectively. A mode whose requirements are
                    // missing falls back to 0. Other values pass unchanged.
                    intopt.syncName = getCorrectSyncName(internalTIF.ReadString("SYNC", "name", ""));
                    intopt.syncAutoMode = internalTIF.ReadInteger("SYNC", "mode", intopt.syncAutoMode);
                    if (intopt.syncAutoMode == 1) {
                        if (intopt.syncName == null || intopt.syncName.length() == 0) {
                            intopt.syncAutoMode = 0;
                        }
                    } else {
                        switch (intopt.syncAutoMode) {
                            case 3:
                                if (intopt.syncWebDAVName == null || intopt.syncWebDAVName.length() == 0 ||
                                        intopt.syncWebDAVAddr1 == null || intopt.syncWebDAVAddr1.length() == 0) {
                                    intopt.syncAutoMode = 0;
                                }
                                break;
                            case 4:
                                if (intopt.syncFTPName == null || intopt.syncFTPName.length() == 0 ||
                                        intopt.syncFTPAddr == null || intopt.syncFTPAddr.length() == 0) {
                                    intopt.syncAutoMode = 0;
                                }
                                break;
                            case 5:
                                if (intopt.syncSFTPName == null || intopt.syncSFTPName.length() == 0 ||
                                        intopt.syncSFTPAddr == null || intopt.syncSFTPAddr.length() == 0) {
                                    intopt.syncAutoMode = 0;
                                }
                                break;
                        }
                    }

                    // Same requirements as the auto mode above, applied to the manual mode.
                    intopt.syncManualMode = internalTIF.ReadInteger("SYNC", "manual", intopt.syncManualMode);
                    if (intopt.syncManualMode == 1) {
                        if (intopt.syncName == null || intopt.syncName.length() == 0) {
                            intopt.syncManualMode = 0;
                        }
                    } else {
                        switch (intopt.syncManualMode) {
                            case 3:
                                if (intopt.syncWebDAVName == null || intopt.syncWebDAVName.length() == 0 ||
                                        intopt.syncWebDAVAddr1 == null || intopt.syncWebDAVAddr1.length() == 0) {
                                    intopt.syncManualMode = 0;
                                }
                                break;
                            case 4:
                                if (intopt.syncFTPName == null || intopt.syncFTPName.length() == 0 ||
                                        intopt.syncFTPAddr == null || intopt.syncFTPAddr.length() == 0) {
                                    intopt.syncManualMode = 0;
                                }
                                break;
                            case 5:
                                if (intopt.syncSFTPName == null || intopt.syncSFTPName.length() == 0 ||
                                        intopt.syncSFTPAddr == null || intopt.syncSFTPAddr.length() == 0) {
                                    intopt.syncManualMode = 0;
                                }
                                break;
                        }
                    }

                    intopt.networkUseHttps = internalTIF.ReadBool("SYNC", "usehttps", intopt.networkUseHttps);

                    intopt.top100Authors = internalTIF.ReadInteger("TOP100", "authors", intopt.top100Authors);
                    // Values outside 0..3 become 3.
                    if (intopt.top100Authors < 0 || intopt.top100Authors > 3) {
                        intopt.top100Authors = 3;
                    }
                    intopt.top100Add = internalTIF.ReadBool("TOP100", "iagree", intopt.top100Add);


                    // The default is hex-encoded so that a missing key decodes back to the current
                    // value.
                    String ss = internalTIF.ReadString("FILEOPEN", "search", str2hex(intopt.scanFileSearch1));
                    intopt.scanFileSearch1 = hex2str(ss);


                    intopt.ttsLastPoint1 = internalTIF.ReadInteger("TTS", "lp", intopt.ttsLastPoint1);
                    intopt.ttsPitch = internalTIF.ReadInteger("TTS", "pitch", intopt.ttsPitch);
                    // Pitch outside 60..150 becomes 100.
                    if (intopt.ttsPitch < 60 || intopt.ttsPitch > 150) intopt.ttsPitch = 100;
                    intopt.ttsVolume0 = internalTIF.ReadInteger("TTS", "volumephone", intopt.ttsVolume0);

                    intopt.ttsPinned = internalTIF.ReadBool("TTS", "pin", intopt.ttsPinned);
                    intopt.ttsVoice = internalTIF.ReadString("TTS", "voice", "");


                    intopt.activeEditTag = internalTIF.ReadInteger("STATE", "actedtag", intopt.activeEditTag);

                } catch (Exception e) {
                    unlock();
                    return;
                }
            }

            // The portable file is read only after the internal file has loaded without an
            // exception.
            if (externalTIF == null) externalTIF = new TMemIniFile2(fileNamePortable);
            if (externalTIF != null) {

                String APPLocale = appUseLocale();

                screen.unionBacklight = externalTIF.ReadBool("OPTIONS", "unionbacklight", screen.unionBacklight);
                screen.keepBacklight = externalTIF.ReadInteger("OPTIONS", "keepbacklight", screen.keepBacklight);
                screen.shadowBacklight = externalTIF.ReadBool("OPTIONS", "shadowbacklight", screen.shadowBacklight);

                // Refresh rate defaults to 10000 here and is raised to at least 5. For example, a
                // stored 2 becomes 5.
                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.eink_user)) {
                    screen.refreshRate = 10000;
                    screen.refreshRate = externalTIF.ReadInteger("OPTIONS", "refreshrate", 10000);
                    if (screen.refreshRate < 5) screen.refreshRate = 5;
                    screen.einkUseDitering = externalTIF.ReadBool("OPTIONS", "dithering1", screen.einkUseDitering);
                } else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld) {
                    screen.regal = externalTIF.ReadBool("OPTIONS", "snowfield", screen.regal);
                    screen.refreshRate = externalTIF.ReadInteger("OPTIONS", "refreshrate", screen.refreshRate);
                    screen.updateIfObject1 = externalTIF.ReadBool("OPTIONS", "refreshobj", screen.updateIfObject1);
                    screen.updateIfDialog = externalTIF.ReadBool("OPTIONS", "refreshdlg", screen.updateIfDialog);
                    screen.updateIfResume = externalTIF.ReadBool("OPTIONS", "refreshres", screen.updateIfResume);
                    screen.updateDisable = externalTIF.ReadBool("OPTIONS", "refreshact", screen.updateDisable);
                    screen.useFastScroll1 = externalTIF.ReadBool("OPTIONS", "fastscroll", screen.useFastScroll1);
                } else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono ||
                        mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {

                    screen.regal = externalTIF.ReadBool("OPTIONS", "snowfield", screen.regal);
                    screen.refreshRate = externalTIF.ReadInteger("OPTIONS", "refreshrate", screen.refreshRate);
                    screen.updateIfObject1 = externalTIF.ReadBool("OPTIONS", "refreshobj", screen.updateIfObject1);
                    screen.updateIfDialog = externalTIF.ReadBool("OPTIONS", "refreshdlg", screen.updateIfDialog);
                    screen.updateIfResume = externalTIF.ReadBool("OPTIONS", "refreshres", screen.updateIfResume);
                    screen.updateDisable = externalTIF.ReadBool("OPTIONS", "refreshact", screen.updateDisable);
                    screen.useFastScroll1 = externalTIF.ReadBool("OPTIONS", "fastscroll", screen.useFastScroll1);

                    intopt.useCoverAsScreensaver = externalTIF.ReadBool("OPTIONS", "cvrasscrsvr", intopt.useCoverAsScreensaver);

                    // Dithering defaults on only for onyx_mono. A stored "dithering1" key
                    // overrides that.
                    screen.einkUseDitering = mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_mono);
                    screen.einkUseDitering = externalTIF.ReadBool("OPTIONS", "dithering1", screen.einkUseDitering);
                }

                options.realCalcPages1 = externalTIF.ReadInteger("OPTIONS", "realpages", options.realCalcPages1);
                if (options.realCalcPages1 < 0 && options.realCalcPages1 > 2) options.realCalcPages1 = 0;

                intopt.sortFile = externalTIF.ReadInteger("FILEOPEN", "sort", intopt.sortFile);
                intopt.sortFileReverse = externalTIF.ReadBool("FILEOPEN", "inverse", intopt.sortFileReverse);

                intopt.sortFavorReverse = externalTIF.ReadBool("FILEOPEN", "invfavor", intopt.sortFavorReverse);

                intopt.sortNetwork = externalTIF.ReadInteger("FILEOPEN", "nsort", intopt.sortNetwork);
                intopt.sortNetworkReverse = externalTIF.ReadBool("FILEOPEN", "ninverse", intopt.sortNetworkReverse);

                intopt.bookmarkConfirmDelete = externalTIF.ReadBool("BOOKMARKS", "deleteconfirm", intopt.bookmarkConfirmDelete);
                // Masked to 0..7, so a stored 9 becomes 1. The same mask applies to the other
                // three marker fields below.
                intopt.bookmarkDefaultMarker = externalTIF.ReadInteger("BOOKMARKS", "bmkmarker", intopt.bookmarkDefaultMarker) & 7;

                intopt.bookmarkQuickDefaultMarker = externalTIF.ReadInteger("BOOKMARKS", "bmkquickmarker", intopt.bookmarkQuickDefaultMarker) & 7;
                intopt.citeDefaultMarker = externalTIF.ReadInteger("BOOKMARKS", "citemarkertype", intopt.citeDefaultMarker) & 7;
                intopt.bookmarkSort = externalTIF.ReadInteger("BOOKMARKS", "sort", intopt.bookmarkSort);
                intopt.citeQuickDefaultMarker = externalTIF.ReadInteger("BOOKMARKS", "citequickmarker", intopt.citeQuickDefaultMarker) & 7;
                intopt.bookmarkUseBookText = externalTIF.ReadBool("BOOKMARKS", "usetext", intopt.bookmarkUseBookText);

                options.saveAsSRC = externalTIF.ReadBool("OPTIONS", "editsrc", options.saveAsSRC);
                options.supportFolded = externalTIF.ReadBool("OPTIONS", "foldsupport", options.supportFolded);
                int val = externalTIF.ReadInteger("OPTIONS", "hyph", options.hyph_lang.ordinal());
                // Hyphenation languages are accepted only in 0..25, and status/header info only in
                // 0..7. Anything else keeps the current value.
                if (val >= 0 && val <= 25) {
                    options.hyph_lang  = EngBookMyType.TAL_HYPH_LANG.fromInt(val);
                }
                val = externalTIF.ReadInteger("OPTIONS", "infostatus", options.infoStatus.ordinal());
                if (val >= 0 && val < 8) {
                    options.infoStatus = finit.ESTATUSINFO.fromInt(val);
                }
                val = externalTIF.ReadInteger("OPTIONS", "infoheader", options.infoHeader.ordinal());
                if (val >= 0 && val < 8) {
                    options.infoHeader = finit.ESTATUSINFO.fromInt(val);
                }

                options.contentOnProgress = externalTIF.ReadBool("OPTIONS", "contentonprogress", options.contentOnProgress);
                options.showLostPage = externalTIF.ReadBool("OPTIONS", "rampage", options.showLostPage);


                // These bit changes only set the default. A stored "statusparam" replaces the
                // whole value. Non-pro example: 0 | 0x1a00 = 0x1a00, then clearing 0x200 gives
                // 0x1800.
                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old)) {
                    options.progressLineParam |= (0xa00);
                }

                if (!mainApp.proMode) {
                    options.progressLineParam = (options.progressLineParam |  0x1a00)
                            & (~0x200);
                }
                options.progressLineParam = externalTIF.ReadInteger("OPTIONS", "statusparam", options.progressLineParam);

                options.textMenu = externalTIF.ReadBool("OPTIONS", "textmenu", options.textMenu);
                options.disableTurnBitmap1 = externalTIF.ReadBool("OPTIONS", "disableseparator", options.disableTurnBitmap1);

                // The file stores seconds and the fields hold milliseconds. For example, 3600
                // becomes 3,600,000.
                intopt.allReadTime1 = externalTIF.ReadInteger("OPTIONS", "alltime", (int) intopt.allReadTime1) * 1000L;
                intopt.allTTSTime = externalTIF.ReadInteger("OPTIONS", "ttstime", (int) intopt.allTTSTime) * 1000L;

                options.chinezeSpecial = externalTIF.ReadBool("OPTIONS", "chinaformatting", options.chinezeSpecial);
                options.useAscentAsTopForText = externalTIF.ReadBool("OPTIONS", "ascentastop", options.useAscentAsTopForText);

                options.notesItemsOnPageCount = externalTIF.ReadInteger("OPTIONS", "notesitems", options.notesItemsOnPageCount);
                // Negative counts become 2, and counts above 999 are clamped to 999.
                if (options.notesItemsOnPageCount < 0) options.notesItemsOnPageCount = 2;
                if (options.notesItemsOnPageCount > 999) options.notesItemsOnPageCount = 999;

                // In non-pro mode the default is 2. A stored value still overrides it, and values
                // outside 0..2 become 1.
                if (!mainApp.proMode) {
                    options.showNotesOnPage = 2;
                }
                options.showNotesOnPage = externalTIF.ReadInteger("PROFILE", "shownotes", options.showNotesOnPage);
                if (options.showNotesOnPage < 0 || options.showNotesOnPage > 2) options.showNotesOnPage = 1;
                options.autosaveProfiles = externalTIF.ReadBool("OPTIONS", "autosaveprofiles", options.autosaveProfiles);

                options.selectUseAllArea = externalTIF.ReadBool("OPTIONS", "selallheight", options.selectUseAllArea);

                profile.underlineStyle = externalTIF.ReadInteger("OPTIONS", "citeline", profile.underlineStyle);

                // Selection colours are reset to defaults first. Only standard devices and the
                // colour e-ink types then read stored colours; all other devices keep the
                // defaults.
                loadDefaultSelectionColors();

                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) ||
                        mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor ||
                        mainApp.device.deviceType == finit.DEVICE_TYPE.devEinkColor) {
                    profile.selectionColor[0] = externalTIF.ReadInteger("OPTIONS", "colorselect", profile.selectionColor[0] & 0x00ffffff);
                    profile.selectionColor[1] = externalTIF.ReadInteger("OPTIONS", "colorfind", profile.selectionColor[1] & 0x00ffffff);
                    profile.selectionColor[5] = externalTIF.ReadInteger("OPTIONS", "colorsupport", profile.selectionColor[5] & 0x0000ffff);

                    // If the low byte of the support colour is below 0x20, 0x80 is ORed in. For
                    // example, 0x1210 becomes 0x1290.
                    if ((profile.selectionColor[5] & 0xff) < 0x20) profile.selectionColor[5] |= 0x80;

                    // Select and find colours are kept to 24 bits, so any alpha byte from the file
                    // is dropped.
                    profile.selectionColor[0] = profile.selectionColor[0] & 0x00ffffff;
                    profile.selectionColor[1] = profile.selectionColor[1] & 0x00ffffff;
                    profile.selectionColor[4] = externalTIF.ReadInteger("OPTIONS", "colorgreen", profile.selectionColor[4] & 0x00ffffff);
                    profile.selectionColor[2] = externalTIF.ReadInteger("OPTIONS", "colorred", profile.selectionColor[2] & 0x00ffffff);
                    profile.selectionColor[3] = externalTIF.ReadInteger("OPTIONS", "coloryellow", profile.selectionColor[3] & 0x00ffffff);
                }

                options.statusBold = externalTIF.ReadBool("OPTIONS", "statusbold", options.statusBold);
                val = externalTIF.ReadInteger("OPTIONS", "statussize", options.statusSize);
                // Status size is accepted only in 7..25.
                if (val >= 7 && val <= 25) options.statusSize = val;
                options.progressFullLine = externalTIF.ReadBool("OPTIONS", "progressfullline", options.progressFullLine);
                String s = externalTIF.ReadString("OPTIONS", "interfacefont", options.statusFont1 == null ? "" : options.statusFont1);

                // An empty or missing font name keeps the current status font.
                if (s != null && s.length() > 0)
                    options.statusFont1 = s;

                options.statusReverse = externalTIF.ReadBool("OPTIONS", "statusreverse", options.statusReverse);
                options.statusLongClick = externalTIF.ReadBool("OPTIONS", "statuslongclick", options.statusLongClick);

                options.useHeader = externalTIF.ReadInteger("OPTIONS", "useheader", options.useHeader);
                options.useStatus = externalTIF.ReadInteger("OPTIONS", "usestatus", options.useStatus);
                options.useProgress = externalTIF.ReadInteger("OPTIONS", "useprogress", options.useProgress);

                options.rotate_onyx_usesystem = externalTIF.ReadBool("OPTIONS", "rotateos", options.rotate_onyx_usesystem);

                // Stored rotation is used except on newer Onyx devices set to follow the system
                // rotation.
                if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) ||
                        mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old) ||
                        !mainApp.pref.options.rotate_onyx_usesystem) {
                    options.rotate_current1 = externalTIF.ReadInteger("OPTIONS", "rotate", options.rotate_current1);
                    options.rotate_prev1 = externalTIF.ReadInteger("OPTIONS", "rotateprev", options.rotate_prev1);
                }

                val = externalTIF.ReadInteger("OPTIONS", "pagesize", options.pageSize);
                // Only these page sizes are accepted. Any other value, including a missing key
                // whose current value is not listed, becomes -1.
                switch (val) {
                    case 512:
                    case 768:
                    case 1024:
                    case 1280:
                    case 1536:
                    case 1670:
                    case 1860:
                    case 2048:
                    case 2340:
                    case 3072:
                    case 3420:
                    case 4096:
                        options.pageSize = val;
                        break;
                    default:
                        options.pageSize = -1;
                }
                val = externalTIF.ReadInteger("OPTIONS", "tapguard", options.tapGuard);
                // Tap guard is accepted in 0..60, and autoscroll mode in 0..3. Otherwise the
                // current value is kept.
                if (val >= 0 && val <= 60) options.tapGuard = val;
                val = externalTIF.ReadInteger("OPTIONS", "autoscrollroll", options.autoscrollMode);
                if (val >= 0 && val <= 3) options.autoscrollMode  = val;


                // Fullscreen skin defaults off on non-devAll0 devices. A stored value still wins.
                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0) options.useFullscreenSkin = false;
                options.useFullscreenSkin = externalTIF.ReadBool("OPTIONS", "fullskin", options.useFullscreenSkin);

                val = externalTIF.ReadInteger("OPTIONS", "usenotch", options.useNotch);

                    if (val >= 0 && val <= 1) options.useNotch = val;


                options.reverseBookmark = externalTIF.ReadBool("OPTIONS", "reversebookmark", options.reverseBookmark);


                options.tapScale = externalTIF.ReadInteger("OPTIONS", "swipescale", options.tapScale);
                // Tap scale outside 5..30 becomes 10. The dialog-tap setting outside 0..1 becomes
                // 1.
                if (options.tapScale < 5 || options.tapScale > 30) options.tapScale = 10;
                options.openDialogsTap = externalTIF.ReadInteger("OPTIONS", "opendialogtap", options.openDialogsTap);
                if (options.openDialogsTap < 0 || options.openDialogsTap > 1) options.openDialogsTap = 1;

                // In non-pro mode system and Noto fonts default on. Stored values override this.
                if (!mainApp.proMode) {
                    options.useFontsSystem = true;
                    options.useFontsNoto = true;
                }

                options.useFontsSystem = externalTIF.ReadBool("OPTIONS", "usesystemfonts", options.useFontsSystem);
                options.useFontsNoto = externalTIF.ReadBool("OPTIONS", "usenotofonts", options.useFontsNoto);

                options.dialogUseCover = externalTIF.ReadBool("OPTIONS", "dialogusecover", options.dialogUseCover);
                options.dialogSmallTitles = externalTIF.ReadBool("OPTIONS", "dialogsmalltitles", options.dialogSmallTitles);
                val = externalTIF.ReadInteger("OPTIONS", "dialogscaley", options.dialogTextScaleY);
                // Scales are percentages, each with its own accepted range: dialog Y 50..150,
                // dialog X 50..120, status X 50..200.
                if (val >= 50 && val <= 150) options.dialogTextScaleY = val;
                val = externalTIF.ReadInteger("OPTIONS", "dialogscalex", options.dialogTextScaleX);
                if (val >= 50 && val <= 120) options.dialogTextScaleX = val;
                val = externalTIF.ReadInteger("OPTIONS", "statusscalex", options.statusTextScaleX);
                if (val >= 50 && val <= 200) options.statusTextScaleX = val;
                options.statusBarUseMenuColor = externalTIF.ReadBool("OPTIONS", "sysstatusmenu", options.statusBarUseMenuColor);

                options.menuConfigAccentColor = externalTIF.ReadInteger("OPTIONS", "menuaccentcolor", options.menuConfigAccentColor);
                options.menuConfigTextColor = externalTIF.ReadInteger("OPTIONS", "menutextcolor", options.menuConfigTextColor);
                options.menuConfigBackColor = externalTIF.ReadInteger("OPTIONS", "menubackcolor", options.menuConfigBackColor);

                options.alwaysCopyExternalFile1 = externalTIF.ReadBool("OPTIONS", "copyexternalfilealways", options.alwaysCopyExternalFile1);


                options.longTapMode = externalTIF.ReadInteger("OPTIONS", "longtapmode", options.longTapMode);
                options.openLinkLongTap = externalTIF.ReadBool("OPTIONS", "longtaplink", options.openLinkLongTap);
                options.shortTapMode = externalTIF.ReadInteger("OPTIONS", "shorttapmode", options.shortTapMode);

                options.pinchFontSize = (externalTIF.ReadBool("OPTIONS", "pinchfontsize", options.pinchFontSize));

                options.useDoubleTap = (externalTIF.ReadInteger("OPTIONS", "usedoubletap", options.useDoubleTap));
                // Double-tap mode outside 0..4 becomes 0.
                if (options.useDoubleTap < 0 || options.useDoubleTap > 4) options.useDoubleTap = 0;

                options.sideBacklightLeft1 = (externalTIF.ReadInteger("OPTIONS", "sidebacklightl", options.sideBacklightLeft1));
                options.sideBacklightRight1 = (externalTIF.ReadInteger("OPTIONS", "sidebacklightr", options.sideBacklightRight1));

                options.useCache4BigFiles = (externalTIF.ReadBool("OPTIONS", "usecache4bigfiles", options.useCache4BigFiles));

                options.useListSeparator = (externalTIF.ReadBool("OPTIONS", "listdevider", options.useListSeparator));


                // Onyx devices default the word dictionary to 20. Stored values 9, 11 or 12 are
                // also replaced by 20, for both dictionaries.
                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) options.dictionaryWord = 20;
                options.dictionaryWord = externalTIF.ReadInteger("OPTIONS", "dictionarya", options.dictionaryWord);
                if (options.dictionaryWord == 9 || options.dictionaryWord == 11 || options.dictionaryWord == 12)
                    options.dictionaryWord = 20;
                options.dictionaryPhrase = externalTIF.ReadInteger("OPTIONS", "dictionaryb", options.dictionaryPhrase);
                if (options.dictionaryPhrase == 9 || options.dictionaryPhrase == 11 || options.dictionaryPhrase == 12)
                    options.dictionaryPhrase = 20;

                // Onyx devices default the back action to 6. A stored value overrides it.
                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) options.backAction1 = 6;
                options.backAction1 = externalTIF.ReadInteger("OPTIONS", "backaction", options.backAction1);

                options.tapTimeLimit1 = externalTIF.ReadInteger("OPTIONS", "taplimittime", options.tapTimeLimit1);
                // Tap time limit outside 0..1000 ms becomes 150. On non-devAll0 devices it is then
                // raised to at least 300, so 150 becomes 300.
                if (options.tapTimeLimit1 < 0 || options.tapTimeLimit1 > 1000) options.tapTimeLimit1 = 150;

                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0)
                    if (options.tapTimeLimit1 < 300) options.tapTimeLimit1 = 300;

                options.longTapTime = externalTIF.ReadInteger("OPTIONS", "longtaptime", options.longTapTime);
                // Long tap outside 400..2000 ms becomes 700. Double tap outside 100..500 ms
                // becomes 250.
                if (options.longTapTime < 400 || options.longTapTime > 2000) options.longTapTime = 700;

                options.doubleTapTime = externalTIF.ReadInteger("OPTIONS", "doubletaptime", options.doubleTapTime);
                if (options.doubleTapTime < 100 || options.doubleTapTime > 500) options.doubleTapTime = 250;

                isDay = externalTIF.ReadBool("OPTIONS", "day", isDay);

                // Colour Onyx defaults image scale to 2. Stored values outside 0..7 become 0.
                if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) options.imageScale1 = 2;
                options.limitInlineImageHeight = externalTIF.ReadInteger("OPTIONS", "limitinlimgh", options.limitInlineImageHeight);
                // Inline image height limit outside 0..2 becomes 1. Night filter outside 0..8
                // becomes 1.
                if (options.limitInlineImageHeight < 0 || options.limitInlineImageHeight > 2) options.limitInlineImageHeight = 1;
                options.imageScale1 = externalTIF.ReadInteger("OPTIONS", "imagescale", options.imageScale1);
                if (options.imageScale1 < 0 || options.imageScale1 > 7) options.imageScale1 = 0;
                options.useNightFiler = externalTIF.ReadInteger("OPTIONS", "nightfilter", options.useNightFiler);
                if (options.useNightFiler < 0 || options.useNightFiler > 8) options.useNightFiler = 1;

                s = externalTIF.ReadString("OPTIONS", "fontchangestep", Float.toString(options.fontChangeStep1));
                options.fontChangeStep1 = finit.customStringToFloat(s, options.fontChangeStep1);
                // The step is snapped to 0.25, 0.5 or 1.0. For example, 0.1 becomes 0.25, 0.3
                // becomes 0.5, and 0.75 becomes 1.0.
                if (options.fontChangeStep1 <= 0.25f) options.fontChangeStep1 = 0.25f;
                else if (options.fontChangeStep1 <= 0.5f) options.fontChangeStep1 = 0.5f;
                else options.fontChangeStep1 = 1.0f;

                taps.horizontalSwipeDisable1 = externalTIF.ReadBool("KEYS", "horizontalswipe", taps.horizontalSwipeDisable1);
                // Non-pro mode defaults vertical swipe to 2. Stored values outside -1..2 become 0,
                // and non-devAll0 devices turn 2 into 0.
                if (!mainApp.proMode) taps.verticalSwipe = 2;

                taps.verticalSwipe = externalTIF.ReadInteger("KEYS", "verticalswipe", taps.verticalSwipe);
                if (taps.verticalSwipe < -1 || taps.verticalSwipe > 2) taps.verticalSwipe = 0;
                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0)
                    if (taps.verticalSwipe == 2) taps.verticalSwipe = 0;

                animation.type = externalTIF.ReadInteger("ANIMATION", "type", animation.type);
                // Animation type is masked to 0..31. Time is clamped to 100..1500 ms.
                animation.type = animation.type & 0x1f;
                animation.time = externalTIF.ReadInteger("ANIMATION", "time", animation.time);
                if (animation.time < 100) animation.time = 100;
                if (animation.time > 1500) animation.time = 1500;
                animation.always = externalTIF.ReadInteger("ANIMATION", "always", animation.always);
                // "always" outside 0..2 becomes 1.
                if (animation.always < 0 || animation.always > 2) animation.always = 1;
                animation.useBackPage1 = externalTIF.ReadBool("ANIMATION", "usebackpage", animation.useBackPage1);

                // Keys are stored as "key" plus the decimal keycode. Modifier keycodes are never
                // read, so they keep their defaults.
                for (int ii = 0; ii < TTaps.KEYCODE_SUPPORTED_MAX; ii++) {
                    if (!KeyEvent.isModifierKey(ii))
                        taps.keys[ii] = externalTIF.ReadInteger("TAPSANDSWIPES", "key" + Integer.toString(ii), taps.keys[ii]);
                }

                // Short and long taps use 1-based keys st1..st9 and lt1..lt9 for array slots 0..8.
                // Swipes use ss1..ss4 and ds1..ds4 for slots 0..3.
                for (int ii = 0; ii < 9; ii++)
                    taps.shortTaps[ii] = externalTIF.ReadInteger("TAPSANDSWIPES", "st" + Integer.toString(ii+1), taps.shortTaps[ii]);
                for (int ii = 0; ii < 9; ii++)
                    taps.longTaps[ii] = externalTIF.ReadInteger("TAPSANDSWIPES", "lt" + Integer.toString(ii+1), taps.longTaps[ii]);
                for (int ii = 0; ii < 4; ii++)
                    taps.singleSwipe[ii] = externalTIF.ReadInteger("TAPSANDSWIPES", "ss" + Integer.toString(ii+1), taps.singleSwipe[ii]);
                for (int ii = 0; ii < 4; ii++)
                    taps.doubleSwipe[ii] = externalTIF.ReadInteger("TAPSANDSWIPES", "ds" + Integer.toString(ii+1), taps.doubleSwipe[ii]);

                taps.shortDoubleTap = externalTIF.ReadInteger("TAPSANDSWIPES", "sdt", taps.shortDoubleTap);
                taps.longDoubleTap = externalTIF.ReadInteger("TAPSANDSWIPES", "ldt", taps.longDoubleTap);
                taps.thirdTap = externalTIF.ReadInteger("TAPSANDSWIPES", "stt", taps.thirdTap);

                taps.status = externalTIF.ReadInteger("TAPSANDSWIPES", "tapstatus", taps.status);
                taps.header = externalTIF.ReadInteger("TAPSANDSWIPES", "tapheader", taps.header);

                // Quick panel keys are 0-based, qpan0..qpan9. An entry that maps to no command is
                // stored as 0.
                for (int ii = 0; ii < 10; ii++)  {
                    taps.quickPanel1[ii] = externalTIF.ReadInteger("TAPSANDSWIPES", "qpan" + Integer.toString(ii), taps.quickPanel1[ii]);
                    if (TTapCommand.getCommandByInt(taps.quickPanel1[ii], true) == finit.ECOMMANDS.command_nothins) {
                        taps.quickPanel1[ii] = 0;
                    }
                }


                options.scanFileMetadata = externalTIF.ReadInteger("FILEOPEN", "meta0", options.scanFileMetadata);
                options.scanFileTile1 = externalTIF.ReadInteger("FILEOPEN", "tile0", options.scanFileTile1);
                options.scanFileBookShelf = externalTIF.ReadInteger("FILEOPEN", "bookshelf", options.scanFileBookShelf);


                bookCSS.enableFB2CSS = externalTIF.ReadBool("BOOKSFB2", "fb2styles", bookCSS.enableFB2CSS);
                bookCSS.enableFB2Subtitles = externalTIF.ReadBool("BOOKSFB2", "fb2subtitles", bookCSS.enableFB2Subtitles);
                bookCSS.enableFB2AllSeries = externalTIF.ReadBool("BOOKSFB2", "fb2allseries", bookCSS.enableFB2AllSeries);
                bookCSS.disableFB2Level1SectionBreak = externalTIF.ReadBool("BOOKSFB2", "fb2disl1sectbreak", bookCSS.disableFB2Level1SectionBreak);
                bookCSS.cssFB2Tables = externalTIF.ReadBool("BOOKSFB2", "tables", bookCSS.cssFB2Tables);
                bookCSS.cssFB2VMargin = externalTIF.ReadBool("BOOKSFB2", "cssvm", bookCSS.cssFB2VMargin);
                bookCSS.cssFB2HMargin = externalTIF.ReadBool("BOOKSFB2", "csshm", bookCSS.cssFB2HMargin);
                bookCSS.cssFB2Indent = externalTIF.ReadBool("BOOKSFB2", "cssindent", bookCSS.cssFB2Indent);
                bookCSS.cssFB2Justify = externalTIF.ReadBool("BOOKSFB2", "cssjustify", bookCSS.cssFB2Justify);
                bookCSS.cssFB2FontSize = externalTIF.ReadBool("BOOKSFB2", "cssfontsize", bookCSS.cssFB2FontSize);


                bookCSS.cssEPUBTables = externalTIF.ReadBool("BOOKSEPUB", "tables", bookCSS.cssEPUBTables);
                bookCSS.cssEPUBDisColor = externalTIF.ReadBool("BOOKSEPUB", "cssdclr", bookCSS.cssEPUBDisColor);
                bookCSS.cssEPUBVMargin = externalTIF.ReadBool("BOOKSEPUB", "cssvm", bookCSS.cssEPUBVMargin);
                bookCSS.cssEPUBHMargin = externalTIF.ReadBool("BOOKSEPUB", "csshm", bookCSS.cssEPUBHMargin);
                bookCSS.cssEPUBIndent = externalTIF.ReadBool("BOOKSEPUB", "cssindent", bookCSS.cssEPUBIndent);
                bookCSS.cssEPUBJustify = externalTIF.ReadBool("BOOKSEPUB", "cssjustify", bookCSS.cssEPUBJustify);
                bookCSS.cssEPUBFontSize = externalTIF.ReadBool("BOOKSEPUB", "cssfontsize", bookCSS.cssEPUBFontSize);


                bookCSS.cssHTMLTables = externalTIF.ReadBool("BOOKSHTML", "tables", bookCSS.cssHTMLTables);
                bookCSS.cssHTMLDisColor = externalTIF.ReadBool("BOOKSHTML", "cssdclr", bookCSS.cssHTMLDisColor);
                bookCSS.cssHTMLVMargin = externalTIF.ReadBool("BOOKSHTML", "cssvm", bookCSS.cssHTMLVMargin);
                bookCSS.cssHTMLHMargin = externalTIF.ReadBool("BOOKSHTML", "csshm", bookCSS.cssHTMLHMargin);
                bookCSS.cssHTMLIndent = externalTIF.ReadBool("BOOKSHTML", "cssindent", bookCSS.cssHTMLIndent);
                bookCSS.cssHTMLJustify = externalTIF.ReadBool("BOOKSHTML", "cssjustify", bookCSS.cssHTMLJustify);
                bookCSS.cssHTMLFontSize = externalTIF.ReadBool("BOOKSHTML", "cssfontsize", bookCSS.cssHTMLFontSize);

                bookCSS.cssCHMTables = externalTIF.ReadBool("BOOKSCHM", "tables", bookCSS.cssCHMTables);
                bookCSS.cssCHMDisColor = externalTIF.ReadBool("BOOKSCHM", "cssdclr", bookCSS.cssCHMDisColor);
                bookCSS.cssCHMVMargin = externalTIF.ReadBool("BOOKSCHM", "cssvm", bookCSS.cssCHMVMargin);
                bookCSS.cssCHMHMargin = externalTIF.ReadBool("BOOKSCHM", "csshm", bookCSS.cssCHMHMargin);
                bookCSS.cssCHMIndent = externalTIF.ReadBool("BOOKSCHM", "cssindent", bookCSS.cssCHMIndent);
                bookCSS.cssCHMJustify = externalTIF.ReadBool("BOOKSCHM", "cssjustify", bookCSS.cssCHMJustify);
                bookCSS.cssCHMFontSize = externalTIF.ReadBool("BOOKSCHM", "cssfontsize", bookCSS.cssCHMFontSize);


                bookCSS.cssOfficeTables = externalTIF.ReadBool("BOOKSOFFICE", "tables", bookCSS.cssOfficeTables);
                bookCSS.cssOfficeVMargin = externalTIF.ReadBool("BOOKSOFFICE", "cssvm", bookCSS.cssOfficeVMargin);
                bookCSS.cssOfficeHMargin = externalTIF.ReadBool("BOOKSOFFICE", "csshm", bookCSS.cssOfficeHMargin);
                bookCSS.cssOfficeIndent = externalTIF.ReadBool("BOOKSOFFICE", "cssindent", bookCSS.cssOfficeIndent);
                bookCSS.cssOfficeJustify = externalTIF.ReadBool("BOOKSOFFICE", "cssjustify", bookCSS.cssOfficeJustify);
                bookCSS.cssOfficeFontSize = externalTIF.ReadBool("BOOKSOFFICE", "cssfontsize", bookCSS.cssOfficeFontSize);

                bookCSS.enableInverseStyles = externalTIF.ReadBool("BOOKS", "inversestyles", bookCSS.enableInverseStyles);
                bookCSS.prepareDialog = externalTIF.ReadInteger("BOOKS", "preparedialog", bookCSS.prepareDialog);
                // Prepare dialog outside 0..2 becomes 1.
                if (bookCSS.prepareDialog < 0 || bookCSS.prepareDialog > 2) bookCSS.prepareDialog = 1;
                bookCSS.useSoftHyphen1 = externalTIF.ReadBool("BOOKS", "softhyph", bookCSS.useSoftHyphen1);
                bookCSS.notesUp = externalTIF.ReadBool("BOOKS", "notesup", bookCSS.notesUp);

                // Style keys use a hex suffix, so slots 10 and 11 are read from "stylea" and
                // "styleb".
                for (int ii = 0; ii < 12; ii++) {
                    s = externalTIF.ReadString("BOOKS", "style" + Integer.toHexString(ii), "");
                    TBookCSS.setOneStylesFromString(s, bookCSS.arrStyles[ii]);
                }

                options.ttsTimerPinned = externalTIF.ReadBool("TTS", "timerpin", options.ttsTimerPinned);

                options.ttsSpeed = externalTIF.ReadInteger("TTS", "speed", options.ttsSpeed);
                // TTS speed outside 25..400 becomes 100.
                if (options.ttsSpeed < 25 || options.ttsSpeed > 400) options.ttsSpeed = 100;

                // Non-standard devices default the TTS timeout to 0. A value of 0 is left as is,
                // and a non-zero value outside 5..180 becomes 25.
                if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart)) options.ttsTimeOut = 0;

                options.ttsTimeOut = externalTIF.ReadInteger("TTS", "time", options.ttsTimeOut);
                if (options.ttsTimeOut != 0) {
                    if (options.ttsTimeOut < 5 || options.ttsTimeOut > 180) options.ttsTimeOut = 25;
                }
                options.ttsPause = externalTIF.ReadInteger("TTS", "pause", options.ttsPause);
                if (options.ttsPause < 0 || options.ttsPause > 3) options.ttsPause = 2;
                options.ttsPauseTime = externalTIF.ReadInteger("TTS", "pausetime", options.ttsPauseTime);
                if (options.ttsPauseTime < 100 || options.ttsPauseTime > 1000) options.ttsPause = 500;

                options.ttsSelectedAsStart1 = externalTIF.ReadInteger("TTS", "sel", options.ttsSelectedAsStart1);
                options.ttsSimpleMenu = externalTIF.ReadBool("TTS", "simple", options.ttsSimpleMenu);
                options.ttsVolumeControl = externalTIF.ReadBool("TTS", "volctrl", options.ttsVolumeControl);
                options.ttsDisableOnlineVoives = externalTIF.ReadBool("TTS", "disableonline", options.ttsDisableOnlineVoives);

                options.ttsReadNotes = externalTIF.ReadInteger("TTS", "notes", options.ttsReadNotes);
                options.ttsReadAllParagraph = externalTIF.ReadBool("TTS", "allpar", options.ttsReadAllParagraph);

                options.ttsImage = externalTIF.ReadBool("TTS", "image", options.ttsImage);

                options.ttsStopAfterTimer = externalTIF.ReadBool("TTS", "timerstop", options.ttsStopAfterTimer);

                options.ttsAlarm = externalTIF.ReadInteger("TTS", "alarm", options.ttsAlarm);
                options.ttsMaxLen = externalTIF.ReadInteger("TTS", "maxlen", options.ttsMaxLen);

                // Motion control defaults to whether the device has an accelerometer.
                options.ttsUseMotion = mainApp.device.supportAccelerometer;
                options.ttsUseMotion = externalTIF.ReadBool("TTS", "sensor", options.ttsUseMotion);
                // Stored in hundredths. For example, 150 becomes 1.5, and a missing key gives -1,
                // which becomes -0.01.
                options.ttsMotionValue = externalTIF.ReadInteger("TTS", "sensorvalue", -1);
                options.ttsMotionValue = options.ttsMotionValue / 100.0;
                options.ttsSwipeX = externalTIF.ReadInteger("TTS", "swx", options.ttsSwipeX);
                options.ttsDoubleSwipeX = externalTIF.ReadInteger("TTS", "dswx", options.ttsDoubleSwipeX);
                options.ttsSwipeY = externalTIF.ReadInteger("TTS", "swy", options.ttsSwipeY);
                options.ttsDoubleSwipeY = externalTIF.ReadInteger("TTS", "dswx", options.ttsDoubleSwipeY);

                options.ttsKeepBacklight = externalTIF.ReadBool("TTS", "bclght", options.ttsKeepBacklight);
                options.ttsVolumeAsTrack = externalTIF.ReadBool("TTS", "volovr", options.ttsVolumeAsTrack);
                options.ttsZoom = externalTIF.ReadInteger("TTS", "zm", options.ttsZoom);

                options.ttsAddBMK = externalTIF.ReadInteger("TTS", "addbmk", options.ttsAddBMK);

                options.libraryUseFirstLetter = externalTIF.ReadInteger("LIBRARY", "firstletter", options.libraryUseFirstLetter);
                // First-letter mode outside 0..3 becomes 1.
                if (options.libraryUseFirstLetter < 0 || options.libraryUseFirstLetter > 3) options.libraryUseFirstLetter = 1;

                options.libraryPath = externalTIF.ReadInteger("LIBRARY", "usepath", options.libraryPath);
                // Library path is masked to 0..7. Values above 3 need a usable custom path, which
                // is checked below.
                options.libraryPath = options.libraryPath & 0x7;

                // Non-pro mode defaults nomedia handling on. A stored value overrides it.
                if (!mainApp.proMode) options.libraryUseNoMedia = true;
                options.libraryUseNoMedia = externalTIF.ReadBool("LIBRARY", "nomedia", options.libraryUseNoMedia);

                options.libraryUseAliases = externalTIF.ReadBool("LIBRARY", "aliases", options.libraryUseAliases);

                options.opdsDownload2Favor = externalTIF.ReadInteger("LIBRARY", "opdsfavor", options.opdsDownload2Favor);
                // Download-to-favourite outside 0..6 becomes 1. The page limit is raised to at
                // least 25.
                if (options.opdsDownload2Favor < 0 || options.opdsDownload2Favor > 6) options.opdsDownload2Favor = 1;

                options.libraryBookListPageLimit = externalTIF.ReadInteger("LIBRARY", "pagelimit", options.libraryBookListPageLimit);
                if (options.libraryBookListPageLimit < 25) options.libraryBookListPageLimit = 25;

                options.libraryScanSimpleFileType = externalTIF.ReadBool("LIBRARY", "scansimpletype", options.libraryScanSimpleFileType);

                options.libraryHideDouble = externalTIF.ReadBool("LIBRARY", "doublehide", options.libraryHideDouble);

                options.libraryWorkWithHidden = externalTIF.ReadBool("LIBRARY", "workwithhidden", options.libraryWorkWithHidden);

                // The path is stored hex-encoded. It is kept only if it names an existing
                // directory that is both readable and writable; otherwise, or when empty, it
                // becomes null.
                s = externalTIF.ReadString("LIBRARY", "ctpath", str2hex(options.libraryCustomPath));
                options.libraryCustomPath = hex2str(s);
                if (options.libraryCustomPath != null && options.libraryCustomPath.length() > 0) {
                   File f = new File(options.libraryCustomPath);
                    if (!f.exists() || !f.isDirectory() || !f.canRead() || !f.canWrite()) options.libraryCustomPath = null;
                } else options.libraryCustomPath = null;

                options.libraryPath = options.libraryPath & 0x7;
                // A path mode above 3 without a valid custom path falls back to 0.
                if (options.libraryPath > 3 && options.libraryCustomPath == null) options.libraryPath = 0;

                // Same hex decoding and directory checks as the custom library path.
                s = externalTIF.ReadString("LIBRARY", "dlpath", str2hex(options.opdsDownloadPath1));
                options.opdsDownloadPath1 = hex2str(s);
                if (options.opdsDownloadPath1 != null && options.opdsDownloadPath1.length() > 0) {
                    File f = new File(options.opdsDownloadPath1);
                    if (!f.exists() || !f.isDirectory() || !f.canRead() || !f.canWrite()) options.opdsDownloadPath1 = null;
                } else options.opdsDownloadPath1 = null;

                // Cyrillic-first sorting defaults on for these locale prefixes. A null locale
                // leaves the current value, and a stored "cyrfirst" overrides either.
                if (APPLocale == null) ;
                else if ( APPLocale.startsWith("ru") ||
                        APPLocale.startsWith("be") ||
                        APPLocale.startsWith("uk") ||
                        APPLocale.startsWith("bg") ||
                        APPLocale.startsWith("sr")
                        ) options.libraryCyrillicFirst = true;
                options.libraryCyrillicFirst = externalTIF.ReadBool("LIBRARY", "cyrfirst", options.libraryCyrillicFirst);

                options.libraryUseAuthorNick = externalTIF.ReadBool("LIBRARY", "usenick", options.libraryUseAuthorNick);




                // Only non-empty category names replace the current ones.
                s = externalTIF.ReadString("FAVORITES", "category1", "");
                if (s != null && s.length() > 0) options.favorCategories[0] = s;
                s = externalTIF.ReadString("FAVORITES", "category2", "");
                if (s != null && s.length() > 0) options.favorCategories[1] = s;
                s = externalTIF.ReadString("FAVORITES", "category3", "");
                if (s != null && s.length() > 0) options.favorCategories[2] = s;
                s = externalTIF.ReadString("FAVORITES", "category4", "");
                if (s != null && s.length() > 0) options.favorCategories[3] = s;
                s = externalTIF.ReadString("FAVORITES", "category5", "");
                if (s != null && s.length() > 0) options.favorCategories[4] = s;
                s = externalTIF.ReadString("FAVORITES", "category6", "");
                if (s != null && s.length() > 0) options.favorCategories[5] = s;

                // Any non-null category clears favorIsDefault. This loop never sets it back to
                // true.
                for (int ii = 0; ii < 6; ii++) {
                    if (options.favorCategories[ii] != null) {
                        options.favorIsDefault = false;
                        break;
                    }
                }

                // The profile is read last and from the portable file only.
                loadProfile(externalTIF);

            }
            // A successful load returns here with the lock still held.
            return;
        } catch (Exception ignore) {
        }

        // the lock is released here only when loading failed
        unlock();
    }



}
