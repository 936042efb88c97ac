package com.obrovex.prefs;

import android.view.KeyEvent;
import com.obrovex.mainApp;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.TMemIniFile2;
import com.obrovex.utils.finit;
import java.io.Serializable;

/**
 * Holds every preference group and writes them to two ini stores: internalTIF for app, sync and
 * account state, and externalTIF for reading, layout, tap and profile settings.
 */
public class TPref implements Serializable {
    public TOneProfile profile = new TOneProfile();

    public TScreenState screen = new TScreenState();
    public TAnimation animation = new TAnimation();
    public TOptions options = new TOptions();
    public TInternalOptions intopt = new TInternalOptions();

    public TTaps taps = new TTaps();
    public TBookCSS bookCSS = new TBookCSS();

    private TMemIniFile2 internalTIF = null;
    private TMemIniFile2 externalTIF = null;

    private boolean isDay;

    /**
     * Writes both stores only when lock() succeeds, and each store only when it is non-null. Any
     * exception stops the remaining writes; unlock() is then called and the stack trace is
     * printed.
     */
    public void saveAll() {
        log("saveAll");

        try {
            if (lock()) {
                if (internalTIF != null) {
                    internalTIF.WriteString("SCREEN", "descript", "android");
                    internalTIF.WriteInteger("SCREEN", "fullscreen", screen.isFullScreen);
                    internalTIF.WriteBool("SCREEN", "autobacklight0", screen.autoBacklightDay);
                    internalTIF.WriteBool("SCREEN", "autobacklight1", screen.autoBacklightNight);
                    internalTIF.WriteInteger("SCREEN", "levelbacklight0",screen.levelBacklightDay);
                    internalTIF.WriteInteger("SCREEN", "levelbacklight1",screen.levelBacklightNight);
                    internalTIF.WriteInteger("SCREEN", "backlighthardwaremin",screen.backlightHardwareMin);

                    internalTIF.WriteInteger("STATE", "startcnt",intopt.countStart);
                    internalTIF.WriteInteger("STATE", "fontscale",intopt.fontScale);
                    internalTIF.WriteInteger("STATE", "lang",intopt.appLang);

                    internalTIF.WriteInteger("OPTIONS", "gammam",options.gammaMode1);
                    internalTIF.WriteInteger("OPTIONS", "gammav",options.gammaValue);

                    // The theme keys are written only on devAll0 devices not in e-ink mode, and
                    // "themebutton" also needs proMode. Elsewhere the stored values stay as they
                    // were.
                    if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 && intopt.isEink == 0) {
                        // Enums are stored by ordinal, so reordering the constants of this enum
                        // changes what existing files load as.
                        internalTIF.WriteInteger("OPTIONS", "theme", intopt.useTheme2.ordinal());
                        if (mainApp.proMode)
                            internalTIF.WriteInteger("OPTIONS", "themebutton", intopt.buttonColorForSystemTheme);
                    }

                    internalTIF.WriteBool("OPTIONS", "interfacetrouble", intopt.troubleCustomize);


                    // "iseink" is never written on onyx devices, so any value already in the file
                    // stays.
                    if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                        internalTIF.WriteInteger("OPTIONS", "iseink", intopt.isEink);
                    }
                    internalTIF.WriteBool("OPTIONS", "previewpercent", intopt.preview_percent);
                    // Free text goes through str2hex; whatever reads "lastsearch" must decode it
                    // with the matching routine.
                    internalTIF.WriteString("OPTIONS", "lastsearch", str2hex(intopt.lastSearch));
                    internalTIF.WriteInteger("OPTIONS", "checkupdate", intopt.lastCheckUpdateTime);

                    // DEVID is taken from the static TCustomDevice.deviceId, not from this object.
                    internalTIF.WriteString("SYNC", "DEVID", TCustomDevice.deviceId);
                    internalTIF.WriteBool("SYNC", "syncsilennet", intopt.syncSilentifNoNetwork);
                    internalTIF.WriteInteger("SYNC", "syncbmk", intopt.syncBookmark);
                    internalTIF.WriteInteger("SYNC", "uplbook", intopt.syncUploadBook);
                    internalTIF.WriteInteger("SYNC", "backup", intopt.syncBackup);
                    // The 64-bit sync id is split into two 32-bit halves. For example,
                    // 0x0000000100000002 gives idlo 2 and idhi 1. A low half of 0x80000000 or more
                    // becomes a negative int, so the reader must mask each half with 0xffffffffL
                    // before recombining.
                    internalTIF.WriteInteger("SYNC", "idlo", (int) (intopt.syncIdDevice&0xffffffffL));
                    // Bits 32 to 63 are masked and shifted down. The cast to int keeps exactly
                    // those 32 bits, whatever the sign extension.
                    internalTIF.WriteInteger("SYNC", "idhi", (int) ((intopt.syncIdDevice&0xffffffff00000000L)>>32));
                    // Null strings are written as "", so on reload a null and an empty value
                    // cannot be told apart.
                    internalTIF.WriteString("SYNC", "name", intopt.syncName == null ? "" : intopt.syncName);
                    internalTIF.WriteInteger("SYNC", "mode", intopt.syncAutoMode);
                    internalTIF.WriteInteger("SYNC", "manual", intopt.syncManualMode);
                    internalTIF.WriteBool("SYNC", "usehttps", intopt.networkUseHttps);

                    internalTIF.WriteString("SYNC", "wdname", intopt.syncWebDAVName == null ? "" : intopt.syncWebDAVName);
                    // Passwords are stored only after passing through finit.WritePass; the loader
                    // must apply the matching inverse.
                    internalTIF.WriteString("SYNC", "wdpass", finit.WritePass(intopt.syncWebDAVPass == null ? "" : intopt.syncWebDAVPass));
                    internalTIF.WriteString("SYNC", "wdaddr", intopt.syncWebDAVAddr1 == null ? "" : intopt.syncWebDAVAddr1);
                    internalTIF.WriteBool("SYNC", "http1", intopt.syncWebDAVUseHTTP1);

                    internalTIF.WriteString("SYNC", "ftpname", intopt.syncFTPName == null ? "" : intopt.syncFTPName);
                    internalTIF.WriteString("SYNC", "ftppass", finit.WritePass(intopt.syncFTPPass == null ? "" : intopt.syncFTPPass));
                    internalTIF.WriteString("SYNC", "ftpaddr", intopt.syncFTPAddr == null ? "" : intopt.syncFTPAddr);
                    internalTIF.WriteBool("SYNC", "ftptsl", intopt.syncFTPTLS);

                    internalTIF.WriteString("SYNC", "sftpname", intopt.syncSFTPName == null ? "" : intopt.syncSFTPName);
                    internalTIF.WriteString("SYNC", "sftppass", finit.WritePass(intopt.syncSFTPPass == null ? "" : intopt.syncSFTPPass));
                    internalTIF.WriteString("SYNC", "sftpaddr", intopt.syncSFTPAddr == null ? "" : intopt.syncSFTPAddr);

                    internalTIF.WriteString("OPTIONS", "lastshareclass", intopt.lastTextReceiverClass1 == null ? "" : intopt.lastTextReceiverClass1);
                    internalTIF.WriteString("OPTIONS", "lastshareaction", intopt.lastTextReceiverAction == null ? "" : intopt.lastTextReceiverAction);
                    internalTIF.WriteString("OPTIONS", "lastshareimclass", intopt.lastImageReceiverClass == null ? "" : intopt.lastImageReceiverClass);

                    // The profile is stored by getValue(), not by ordinal.
                    internalTIF.WriteInteger("OPTIONS", "lastprofile", intopt.lastLoadedProfile.getValue());

                    internalTIF.WriteString("FILEOPEN", "search", str2hex(intopt.scanFileSearch1));

                    internalTIF.WriteInteger("TOP100", "authors", intopt.top100Authors);
                    internalTIF.WriteBool("TOP100", "iagree", intopt.top100Add);

                    internalTIF.WriteBool("TTS", "pin", intopt.ttsPinned);
                    internalTIF.WriteInteger("TTS", "pitch", intopt.ttsPitch);
                    internalTIF.WriteInteger("TTS", "lp", intopt.ttsLastPoint1);
                    internalTIF.WriteInteger("TTS", "volumephone", intopt.ttsVolume0);
                    // A null voice and a zero-length voice are both stored as "".
                    internalTIF.WriteString("TTS", "voice", intopt.ttsVoice == null || intopt.ttsVoice.length() <= 0 ? "" : intopt.ttsVoice);

                    internalTIF.WriteInteger("STATE", "actedtag", intopt.activeEditTag);

                    // Called once after all internal keys are set. Any key added after this line
                    // would not be part of this call.
                    internalTIF.UpdateFile();
                }

                if (externalTIF != null) {
                    externalTIF.WriteInteger("OPTIONS", "realpages", options.realCalcPages1);

                    externalTIF.WriteInteger("FILEOPEN", "sort", intopt.sortFile);
                    externalTIF.WriteBool("FILEOPEN", "invfavor", intopt.sortFavorReverse);
                    externalTIF.WriteBool("FILEOPEN", "inverse", intopt.sortFileReverse);
                    externalTIF.WriteInteger("FILEOPEN", "nsort", intopt.sortNetwork);
                    externalTIF.WriteBool("FILEOPEN", "ninverse", intopt.sortNetworkReverse);

                    externalTIF.WriteBool("BOOKMARKS", "deleteconfirm", intopt.bookmarkConfirmDelete);
                    externalTIF.WriteInteger("BOOKMARKS", "bmkmarker", intopt.bookmarkDefaultMarker);
                    externalTIF.WriteInteger("BOOKMARKS", "bmkquickmarker", intopt.bookmarkQuickDefaultMarker);

                    externalTIF.WriteInteger("BOOKMARKS", "citemarkertype", intopt.citeDefaultMarker);
                    externalTIF.WriteInteger("BOOKMARKS", "citequickmarker", intopt.citeQuickDefaultMarker);

                    externalTIF.WriteInteger("BOOKMARKS", "sort", intopt.bookmarkSort);
                    externalTIF.WriteBool("BOOKMARKS", "usetext", intopt.bookmarkUseBookText);

                    externalTIF.WriteInteger("DEBUG", "onyxprocess", intopt.debugonyx);
                    externalTIF.WriteInteger("DEBUG", "onyxprocess2", intopt.debugonyx2);

                    externalTIF.WriteBool("OPTIONS", "unionbacklight", screen.unionBacklight);
                    externalTIF.WriteInteger("OPTIONS", "keepbacklight", screen.keepBacklight);
                    externalTIF.WriteBool("OPTIONS", "shadowbacklight", screen.shadowBacklight);

                    // eink_user is tested before onyx, so a device matching both gets only the
                    // two-key set. Devices matching neither write no refresh keys.
                    if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.eink_user)) {
                        externalTIF.WriteInteger("OPTIONS", "refreshrate", screen.refreshRate);
                        externalTIF.WriteBool("OPTIONS", "dithering1", screen.einkUseDitering);
                    } else if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                        // On onyx the fields regal and useCoverAsScreensaver are saved under
                        // "snowfield" and "cvrasscrsvr".
                        externalTIF.WriteBool("OPTIONS", "snowfield", screen.regal);
                        externalTIF.WriteInteger("OPTIONS", "refreshrate", screen.refreshRate);
                        externalTIF.WriteBool("OPTIONS", "refreshobj", screen.updateIfObject1);
                        externalTIF.WriteBool("OPTIONS", "refreshdlg", screen.updateIfDialog);
                        externalTIF.WriteBool("OPTIONS", "refreshres", screen.updateIfResume);
                        externalTIF.WriteBool("OPTIONS", "refreshact", screen.updateDisable);
                        externalTIF.WriteBool("OPTIONS", "fastscroll", screen.useFastScroll1);
                        externalTIF.WriteBool("OPTIONS", "dithering1", screen.einkUseDitering);
                        externalTIF.WriteBool("OPTIONS", "cvrasscrsvr", intopt.useCoverAsScreensaver);
                    }

                    externalTIF.WriteBool("OPTIONS", "editsrc", options.saveAsSRC);
                    externalTIF.WriteBool("OPTIONS", "foldsupport", options.supportFolded);
                    // These three values are stored by ordinal; reordering their enum constants
                    // shifts the meaning of saved files.
                    externalTIF.WriteInteger("OPTIONS", "hyph", options.hyph_lang.ordinal());
                    externalTIF.WriteInteger("OPTIONS", "infostatus", options.infoStatus.ordinal());
                    externalTIF.WriteInteger("OPTIONS", "infoheader", options.infoHeader.ordinal());
                    externalTIF.WriteBool("OPTIONS", "contentonprogress", options.contentOnProgress);
                    externalTIF.WriteInteger("OPTIONS", "statusparam", options.progressLineParam);
                    externalTIF.WriteBool("OPTIONS", "sysstatusmenu", options.statusBarUseMenuColor);
                    externalTIF.WriteInteger("PROFILE", "shownotes", options.showNotesOnPage);
                    externalTIF.WriteBool("OPTIONS", "disableseparator", options.disableTurnBitmap1);

                    externalTIF.WriteBool("OPTIONS", "autosaveprofiles", options.autosaveProfiles);

                    externalTIF.WriteInteger("OPTIONS", "citeline", profile.underlineStyle);
                    // Selection colours are saved only on standard devices and on colour e-ink
                    // types.
                    if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor || mainApp.device.deviceType == finit.DEVICE_TYPE.devEinkColor) {
                        // Keeping the low 24 bits drops alpha, e.g. 0xFF336699 is stored as
                        // 0x336699.
                        externalTIF.WriteInteger("OPTIONS", "colorselect", profile.selectionColor[0] & 0xffffff);
                        externalTIF.WriteInteger("OPTIONS", "colorfind", profile.selectionColor[1] & 0xffffff);
                        // Entry 5 keeps only its low 16 bits, e.g. 0x00123456 is stored as 0x3456.
                        externalTIF.WriteInteger("OPTIONS", "colorsupport", profile.selectionColor[5] & 0xffff);
                    }
                    externalTIF.WriteBool("OPTIONS", "progressfullline", options.progressFullLine);
                    // The interface font is written only when non-empty, so an earlier stored font
                    // is left in place otherwise.
                    if (options.statusFont1 != null && options.statusFont1.length() > 0)
                        externalTIF.WriteString("OPTIONS", "interfacefont", options.statusFont1);
                    externalTIF.WriteInteger("OPTIONS", "notesitems", options.notesItemsOnPageCount);
                    externalTIF.WriteInteger("OPTIONS", "statussize", options.statusSize);
                    externalTIF.WriteBool("OPTIONS", "statusbold", options.statusBold);
                    externalTIF.WriteBool("OPTIONS", "statusreverse", options.statusReverse);
                    externalTIF.WriteBool("OPTIONS", "statuslongclick", options.statusLongClick);
                    externalTIF.WriteInteger("OPTIONS", "useheader", options.useHeader);
                    externalTIF.WriteInteger("OPTIONS", "usestatus", options.useStatus);
                    externalTIF.WriteInteger("OPTIONS", "useprogress", options.useProgress);

                    externalTIF.WriteBool("OPTIONS", "rotateos", options.rotate_onyx_usesystem);
                    // Rotation is saved unless the device is a non-old onyx that uses system
                    // rotation. The last test reads mainApp.pref.options rather than this object's
                    // options.
                    if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)
                            || mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old) || !mainApp.pref.options.rotate_onyx_usesystem) {
                        externalTIF.WriteInteger("OPTIONS", "rotate", options.rotate_current1);
                        externalTIF.WriteInteger("OPTIONS", "rotateprev", options.rotate_prev1);
                    }
                    externalTIF.WriteInteger("OPTIONS", "pagesize", options.pageSize);
                    // isDay is a private field that this method only reads.
                    externalTIF.WriteBool("OPTIONS", "day", isDay);
                    externalTIF.WriteInteger("OPTIONS", "backaction", options.backAction1);

                    externalTIF.WriteInteger("OPTIONS", "limitinlimgh", options.limitInlineImageHeight);
                    externalTIF.WriteInteger("OPTIONS", "imagescale", options.imageScale1);

                    externalTIF.WriteInteger("OPTIONS", "nightfilter", options.useNightFiler);
                    externalTIF.WriteInteger("OPTIONS", "longtapmode", options.longTapMode);
                    externalTIF.WriteBool("OPTIONS", "longtaplink", options.openLinkLongTap);

                    externalTIF.WriteBool("OPTIONS", "pinchfontsize", options.pinchFontSize);
                    externalTIF.WriteInteger("OPTIONS", "usedoubletap", options.useDoubleTap);
                    externalTIF.WriteInteger("OPTIONS", "sidebacklightl", options.sideBacklightLeft1);
                    externalTIF.WriteInteger("OPTIONS", "sidebacklightr", options.sideBacklightRight1);
                    externalTIF.WriteBool("OPTIONS", "usecache4bigfiles", options.useCache4BigFiles);
                    externalTIF.WriteBool("OPTIONS", "listdevider", options.useListSeparator);

                    externalTIF.WriteInteger("OPTIONS", "dictionarya", options.dictionaryWord);
                    externalTIF.WriteInteger("OPTIONS", "dictionaryb", options.dictionaryPhrase);

                    externalTIF.WriteInteger("OPTIONS", "opendialogtap", options.openDialogsTap);

                    if (mainApp.proMode) {
                        externalTIF.WriteBool("OPTIONS", "usenotofonts", options.useFontsNoto);
                        externalTIF.WriteBool("OPTIONS", "usesystemfonts", options.useFontsSystem);
                    }
                    externalTIF.WriteBool("OPTIONS", "fullskin", options.useFullscreenSkin);
                    externalTIF.WriteInteger("OPTIONS", "usenotch", options.useNotch);
                    externalTIF.WriteInteger("OPTIONS", "autoscrollroll", options.autoscrollMode);


                    externalTIF.WriteBool("OPTIONS", "dialogusecover", options.dialogUseCover);
                    externalTIF.WriteBool("OPTIONS", "dialogsmalltitles", options.dialogSmallTitles);
                    externalTIF.WriteInteger("OPTIONS", "dialogscalex", options.dialogTextScaleX);
                    externalTIF.WriteInteger("OPTIONS", "dialogscaley", options.dialogTextScaleY);
                    externalTIF.WriteInteger("OPTIONS", "statusscalex", options.statusTextScaleX);


                    externalTIF.WriteInteger("KEYS", "verticalswipe",taps.verticalSwipe);
                    externalTIF.WriteBool("KEYS", "horizontalswipe",taps.horizontalSwipeDisable1);

                    externalTIF.WriteInteger("ANIMATION", "type",animation.type);
                    externalTIF.WriteInteger("ANIMATION", "time",animation.time);
                    externalTIF.WriteInteger("ANIMATION", "always",animation.always);

                    // Skips KEYCODE_BACK and modifier keys. Other codes are written only when
                    // bound (non-zero), except 24 and 25 (KEYCODE_VOLUME_UP and
                    // KEYCODE_VOLUME_DOWN), which are always written so that an explicit 0 for
                    // them is kept.
                    for (int i = 0; i < TTaps.KEYCODE_SUPPORTED_MAX; i++) {
                        if (i != KeyEvent.KEYCODE_BACK && !KeyEvent.isModifierKey(i) && (taps.keys[i] != 0 || i == 25 || i == 24))
                            externalTIF.WriteInteger("TAPSANDSWIPES", "key"+Integer.toString(i), taps.keys[i]);
                    }

                    // Tap zones use one-based key names, st1 to st9, for array indexes 0 to 8; lt,
                    // ss and ds below follow the same rule.
                    for(int i=0;i<9;i++)
                        externalTIF.WriteInteger("TAPSANDSWIPES", "st"+Integer.toString(i+1), taps.shortTaps[i]);

                    for(int i=0;i<9;i++)
                        externalTIF.WriteInteger("TAPSANDSWIPES", "lt"+Integer.toString(i+1), taps.longTaps[i]);

                    for(int i=0;i<4;i++)
                        externalTIF.WriteInteger("TAPSANDSWIPES", "ss"+Integer.toString(i+1), taps.singleSwipe[i]);

                    for(int i=0;i<4;i++)
                        externalTIF.WriteInteger("TAPSANDSWIPES", "ds"+Integer.toString(i+1), taps.doubleSwipe[i]);


                    externalTIF.WriteInteger("TAPSANDSWIPES", "sdt",taps.shortDoubleTap);
                    externalTIF.WriteInteger("TAPSANDSWIPES", "ldt",taps.longDoubleTap);
                    externalTIF.WriteInteger("TAPSANDSWIPES", "stt",taps.thirdTap);

                    externalTIF.WriteInteger("TAPSANDSWIPES", "tapstatus",taps.status);
                    externalTIF.WriteInteger("TAPSANDSWIPES", "tapheader",taps.header);

                    // Quick panel keys are zero-based, qpan0 to qpan9, unlike the tap and swipe
                    // keys above.
                    for(int i=0;i<10;i++)
                        externalTIF.WriteInteger("TAPSANDSWIPES", "qpan"+Integer.toString(i), taps.quickPanel1[i]);

                    externalTIF.WriteInteger("FILEOPEN", "meta0", options.scanFileMetadata);
                    externalTIF.WriteInteger("FILEOPEN", "tile0", options.scanFileTile1);

                    externalTIF.WriteInteger("FILEOPEN", "bookshelf", options.scanFileBookShelf);

                    externalTIF.WriteBool("BOOKSFB2", "fb2styles", bookCSS.enableFB2CSS);
                    externalTIF.WriteBool("BOOKSFB2", "fb2subtitles",bookCSS.enableFB2Subtitles);
                    externalTIF.WriteBool("BOOKSFB2", "fb2allseries",bookCSS.enableFB2AllSeries);

                    externalTIF.WriteBool("BOOKSFB2", "tables", bookCSS.cssFB2Tables);

                    externalTIF.WriteBool("BOOKSFB2", "cssvm", bookCSS.cssFB2VMargin);
                    externalTIF.WriteBool("BOOKSFB2", "csshm", bookCSS.cssFB2HMargin);
                    externalTIF.WriteBool("BOOKSFB2", "cssindent", bookCSS.cssFB2Indent);
                    externalTIF.WriteBool("BOOKSFB2", "cssjustify", bookCSS.cssFB2Justify);
                    externalTIF.WriteBool("BOOKSFB2", "cssfontsize", bookCSS.cssFB2FontSize);

                    externalTIF.WriteBool("BOOKSEPUB", "tables", bookCSS.cssEPUBTables);
                    externalTIF.WriteBool("BOOKSEPUB", "cssdclr", bookCSS.cssEPUBDisColor);
                    externalTIF.WriteBool("BOOKSEPUB", "cssvm", bookCSS.cssEPUBVMargin);
                    externalTIF.WriteBool("BOOKSEPUB", "csshm", bookCSS.cssEPUBHMargin);
                    externalTIF.WriteBool("BOOKSEPUB", "cssindent", bookCSS.cssEPUBIndent);
                    externalTIF.WriteBool("BOOKSEPUB", "cssjustify", bookCSS.cssEPUBJustify);
                    externalTIF.WriteBool("BOOKSEPUB", "cssfontsize", bookCSS.cssEPUBFontSize);

                    externalTIF.WriteBool("BOOKSHTML", "tables", bookCSS.cssHTMLTables);
                    externalTIF.WriteBool("BOOKSHTML", "cssdclr", bookCSS.cssHTMLDisColor);
                    externalTIF.WriteBool("BOOKSHTML", "cssvm", bookCSS.cssHTMLVMargin);
                    externalTIF.WriteBool("BOOKSHTML", "csshm", bookCSS.cssHTMLHMargin);
                    externalTIF.WriteBool("BOOKSHTML", "cssindent", bookCSS.cssHTMLIndent);
                    externalTIF.WriteBool("BOOKSHTML", "cssjustify", bookCSS.cssHTMLJustify);
                    externalTIF.WriteBool("BOOKSHTML", "cssfontsize", bookCSS.cssHTMLFontSize);

                    externalTIF.WriteBool("BOOKSCHM", "tables", bookCSS.cssCHMTables);
                    externalTIF.WriteBool("BOOKSCHM", "cssdclr", bookCSS.cssCHMDisColor);
                    externalTIF.WriteBool("BOOKSCHM", "cssvm", bookCSS.cssCHMVMargin);
                    externalTIF.WriteBool("BOOKSCHM", "csshm", bookCSS.cssCHMHMargin);
                    externalTIF.WriteBool("BOOKSCHM", "cssindent", bookCSS.cssCHMIndent);
                    externalTIF.WriteBool("BOOKSCHM", "cssjustify", bookCSS.cssCHMJustify);
                    externalTIF.WriteBool("BOOKSCHM", "cssfontsize", bookCSS.cssCHMFontSize);

                    externalTIF.WriteBool("BOOKSOFFICE", "tables", bookCSS.cssOfficeTables);
                    externalTIF.WriteBool("BOOKSOFFICE", "cssvm", bookCSS.cssOfficeVMargin);
                    externalTIF.WriteBool("BOOKSOFFICE", "csshm", bookCSS.cssOfficeHMargin);
                    externalTIF.WriteBool("BOOKSOFFICE", "cssindent", bookCSS.cssOfficeIndent);
                    externalTIF.WriteBool("BOOKSOFFICE", "cssjustify", bookCSS.cssOfficeJustify);
                    externalTIF.WriteBool("BOOKSOFFICE", "cssfontsize", bookCSS.cssOfficeFontSize);

                    externalTIF.WriteBool("BOOKS", "inversestyles", bookCSS.enableInverseStyles);
                    externalTIF.WriteInteger("BOOKS", "preparedialog", bookCSS.prepareDialog);
                    externalTIF.WriteBool("BOOKS", "notesup",bookCSS.notesUp);

                    // Style keys use a hex index, so entries 10 and 11 become "stylea" and
                    // "styleb". A style whose save string is null is skipped, and its old value
                    // stays.
                    for(int ii=0;ii<12;ii++) {
                        String store = TBookCSS.getString4SaveOneStyles(bookCSS.arrStyles[ii]);
                        if (store != null)
                            externalTIF.WriteString("BOOKS", "style" + Integer.toHexString(ii), store);
                    }


                    externalTIF.WriteInteger("LIBRARY", "firstletter", options.libraryUseFirstLetter);
                    externalTIF.WriteInteger("LIBRARY", "usepath", options.libraryPath);
                    externalTIF.WriteBool("LIBRARY", "nomedia", options.libraryUseNoMedia);
                    externalTIF.WriteBool("LIBRARY", "aliases", options.libraryUseAliases);
                    externalTIF.WriteInteger("LIBRARY", "opdsfavor", options.opdsDownload2Favor);
                    externalTIF.WriteInteger("LIBRARY", "pagelimit", options.libraryBookListPageLimit);
                    externalTIF.WriteBool("LIBRARY", "cyrfirst", options.libraryCyrillicFirst);
                    externalTIF.WriteBool("LIBRARY", "usenick", options.libraryUseAuthorNick);
                    // Paths go through str2hex like the other free-text fields, so readers must
                    // decode them the same way.
                    externalTIF.WriteString("LIBRARY", "ctpath", str2hex(options.libraryCustomPath));
                    externalTIF.WriteBool("LIBRARY", "scansimpletype", options.libraryScanSimpleFileType);
                    externalTIF.WriteString("LIBRARY", "dlpath", str2hex(options.opdsDownloadPath1));
                    externalTIF.WriteBool("LIBRARY", "doublehide", options.libraryHideDouble);
                    externalTIF.WriteBool("LIBRARY", "workwithhidden", options.libraryWorkWithHidden);

                    externalTIF.WriteBool("TTS", "timerpin", options.ttsTimerPinned);
                    externalTIF.WriteInteger("TTS", "speed", options.ttsSpeed);
                    externalTIF.WriteInteger("TTS", "time", options.ttsTimeOut);
                    externalTIF.WriteInteger("TTS", "pause", options.ttsPause);
                    externalTIF.WriteInteger("TTS", "sel", options.ttsSelectedAsStart1);
                    externalTIF.WriteBool("TTS", "simple", options.ttsSimpleMenu);
                    externalTIF.WriteBool("TTS", "volctrl", options.ttsVolumeControl);
                    externalTIF.WriteBool("TTS", "disableonline", options.ttsDisableOnlineVoives);

                    externalTIF.WriteInteger("TTS", "notes", options.ttsReadNotes);

                    // Motion keys are written only on devices reporting an accelerometer.
                    if (mainApp.device.supportAccelerometer) {
                        externalTIF.WriteBool("TTS", "sensor", options.ttsUseMotion);
                        // The double is scaled by 100 and truncated, e.g. 1.5 is stored as 150 and
                        // 0.257 as 25; the reader must divide by 100.
                        externalTIF.WriteInteger("TTS", "sensorvalue",(int) (options.ttsMotionValue*100.0));
                    }
                    externalTIF.WriteBool("TTS", "allpar", options.ttsReadAllParagraph);
                    externalTIF.WriteBool("TTS", "image", options.ttsImage);
                    externalTIF.WriteBool("TTS", "timerstop", options.ttsStopAfterTimer);
                    externalTIF.WriteInteger("TTS", "alarm", options.ttsAlarm);

                    externalTIF.WriteInteger("TTS", "swx", options.ttsSwipeX);
                    externalTIF.WriteInteger("TTS", "dswx", options.ttsDoubleSwipeX);
                    externalTIF.WriteInteger("TTS", "swy", options.ttsSwipeY);
                    externalTIF.WriteInteger("TTS", "dswx", options.ttsDoubleSwipeY);
                    externalTIF.WriteInteger("TTS", "zm", options.ttsZoom);
                    externalTIF.WriteBool("TTS", "bclght", options.ttsKeepBacklight);
                    externalTIF.WriteBool("TTS", "volovr", options.ttsVolumeAsTrack);

                    externalTIF.WriteInteger("TTS", "addbmk", options.ttsAddBMK);

                    // The profile is written into externalTIF before UpdateFile, so its keys are
                    // flushed in the same call. It must stay ahead of that line.
                    saveProfile(externalTIF);

                    externalTIF.UpdateFile();

                    // With autosave on, the current settings are also saved into the last loaded
                    // profile. This happens only after the external file has been updated.
                    if (options.autosaveProfiles)
                        saveProfile(intopt.lastLoadedProfile);
                }
            }
        }
        catch (Exception ee) {
            unlock();
            ee.printStackTrace();
        }
    }

}
