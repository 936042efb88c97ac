/*
 * Holds display, status bar, TTS, tap gesture, library, dictionary and notes settings as public
 * fields with defaults, plus a styleTune array indexed in parallel with STR_STYLE. The constructor
 * fills that array with disabled TStyleTune entries. The notes-on-page setting is spread over two
 * fields, showNotesOnPage and notesItemsOnPageCount. getNotesOnPageOptions packs them into one int
 * and setNotesOnPageOptions unpacks it, using a negative value to carry the item count. Integer
 * code constants for TTS commands, book list modes and double tap actions sit beside the fields
 * that hold such codes.
 */
package com.obrovex.prefs;

import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.utils.finit;

import java.io.Serializable;

public class TOptions implements Serializable {

   /**
    * The styleTune initializer runs before this body, and STR_STYLE is static and already set, so
    * the array exists with one null slot per style name; the loop fills all nine slots and turns
    * each entry off.
    */
   public TOptions() {
       for (int i = 0; i < STR_STYLE.length; i++) {
           styleTune[i] = new TStyleTune();
           styleTune[i].enable = false;
       }
   }

    /**
     * Slot i tunes the style named STR_STYLE[i]; for example, slot 5 belongs to "cite".
     */
    public TStyleTune []styleTune = new TStyleTune[STR_STYLE.length];

    /**
     * The order of these names fixes the styleTune indices, so inserting or reordering a name
     * shifts which tune applies to which style.
     */
    public final static String STR_STYLE[] = {
            "title",
            "subtitle",
            "annotation",
            "epigraph",
            "author",
            "cite",
            "pre",
            "poem",
            "dat"
    };


    public EngBookMyType.TAL_HYPH_LANG hyph_lang = EngBookMyType.TAL_HYPH_LANG.ENGRUS;
    public boolean chinezeSpecial = false;
    public boolean useAscentAsTopForText = false;

    public int notesItemsOnPageCount = 2;
    public int statusSize = 12;
    public boolean statusBold = true;
    public String statusFont1 = "Sans-Serif";
    public boolean statusReverse = false;
    public boolean statusLongClick = true;
    public boolean progressFullLine = true;
    public int scanFileMetadata = 0x0fff;
    public int scanFileTile1 = 0;
    public int scanFileBookShelf = 0;
    public int useHeader = 1;
    public int useStatus = 3;
    public int useProgress = 3;
    public int pageSize = -1;
    public int autoTwoColumns = -1;
    public boolean autoTwoColumnsValue = false;
    public int autoTwoColumnsScale = 51;
    public boolean contentOnProgress = false;
    public int rotate_current1 = 0;
    public int rotate_prev1 = -1;
    public boolean rotate_onyx_usesystem = true;
    public finit.ESTATUSINFO infoHeader = finit.ESTATUSINFO.author;
    public finit.ESTATUSINFO infoStatus = finit.ESTATUSINFO.title;
    public boolean selectUseAllArea = true;

    /**
     * These colour defaults are decimal ints, while the colour fields of TInternalOptions use hex
     * literals.
     */
    public int menuConfigAccentColor = 15825418;
    public int menuConfigTextColor = 14737632;
    public int menuConfigBackColor = 4545124;
    public int useNightFiler = 1;
    public boolean useCache4BigFiles = true;
    public boolean reverseBookmark = false;
    public float fontChangeStep1 = 0.5f;
    public int imageScale1 = 0;
    public int limitInlineImageHeight = 1;
    public boolean useListSeparator = false;
    public boolean ttsTimerPinned = true;
    public int ttsSpeed = 100;
    public int ttsTimeOut = 25;
    public int ttsAlarm = 1; //0 none. 1 beep. 2 vibrate
    public int ttsPause = 1;
    public int ttsPauseTime = 500;
    public int ttsSelectedAsStart1 = 0; //0 only 1st article. 1 select any parar. 2 show an external dialog
    public int ttsReadNotes = 1; //0 not read. 1 read all. 2 read other
    public boolean ttsSimpleMenu = false;
    public boolean ttsVolumeControl = true;

    public boolean ttsDisableOnlineVoives = false;

    public double ttsMotionValue = 0.0;
    public boolean ttsUseMotion = true;

    public boolean ttsReadAllParagraph = false;
    public boolean ttsImage = true;
    public boolean ttsStopAfterTimer = true;
    public int ttsMaxLen = 2048;
    public int ttsAddBMK = 1;
    public boolean ttsKeepBacklight = true;
    public int ttsSwipeX = 1;
    public int ttsDoubleSwipeX = 2;
    public int ttsSwipeY = 5;
    public int ttsDoubleSwipeY = 4;
    public int ttsZoom = 3;
    public boolean ttsVolumeAsTrack = false;

    public int tapTimeLimit1 = 150;
    public int longTapTime = 700;
    public int doubleTapTime = 250;
    public boolean statusBarUseMenuColor = true;
    public boolean showLostPage = false;
    public int progressLineParam = 0;
    public boolean textMenu = true;
    public boolean saveAsSRC = true;

    /**
     * Plain int codes 0 through 5. A field holds only the number, so renumbering a code changes
     * the meaning of any stored value.
     */
    public final static int TTS_COMMAND_NONE = 0;
    public final static int TTS_COMMAND_PREVNEXT = 1;
    public final static int TTS_COMMAND_NEXTPREV = 2;
    public final static int TTS_COMMAND_TONE = 3;
    public final static int TTS_COMMAND_VOLUME = 4;
    public final static int TTS_COMMAND_SPEED = 5;

    public int longTapMode = 2;
    public int shortTapMode = 0;
    public boolean openLinkLongTap = false;
    public boolean pinchFontSize = true;
    public int sideBacklightLeft1 = 1; //0 none, 1 touch, 2 tailing, 3 constant
    public int sideBacklightRight1 = 1;
    public int dictionaryWord = 16; //0 none, 1-15 dictionary, 16 google
    public int dictionaryPhrase = -1; //0 none, 1-15 dictionary, 16 google
    public boolean alwaysCopyExternalFile1 = false;
    public int backAction1 = 0; // 0 - Allways (defaut) 1  - if not commit action 2 - never
    public boolean disableTurnBitmap1 = false;
    public boolean libraryUseSimple = true;
    public int libraryPath = 0;
    public String libraryCustomPath = null;
    public int libraryUseFirstLetter = 1;
    public boolean libraryUseNoMedia = false;
    public boolean libraryUseAliases = false;
    public int libraryBookListPageLimit = 250;
    public boolean libraryCyrillicFirst = false;
    public boolean libraryUseAuthorNick = true;
    public String librarySimpleExtExclude = null;
    public boolean libraryScanSimpleFileType = false;
    public boolean libraryUseFilterList = true;
    public boolean libraryWorkWithHidden = false;
    public boolean libraryHideDouble = false;

    /**
     * Book list grouping modes 0 to 2; libraryBookListMode1 takes one of them and defaults to 1,
     * author then series then title.
     */
    public final static int LIBRARY_BOOKLIST_AUTHOR_TITLE = 0;
    public final static int LIBRARY_BOOKLIST_AUTHOR_SERIES_TITLE = 1;
    public final static int LIBRARY_BOOKLIST_SERIES_TITLE = 2;
    public int libraryBookListMode1 = LIBRARY_BOOKLIST_AUTHOR_SERIES_TITLE;
    public int tapGuard = 0;
    public int opdsDownload2Favor = 1;

    public String opdsDownloadPath1 = null;
    /**
     * Double tap action codes 0 to 4; useDoubleTap starts at 0, so double tap does nothing until
     * it is changed.
     */
    public final static int DOUBLE_TAP_NOUSE = 0;
    public final static int DOUBLE_TAP_DICTIONARY = 1;
    public final static int DOUBLE_TAP_COPY = 2;
    public final static int DOUBLE_TAP_QUICKMENU = 3;
    public final static int DOUBLE_TAP_SELECT = 4;
    public int useDoubleTap = DOUBLE_TAP_NOUSE;

    public boolean supportFolded = true;
    public boolean useFullscreenSkin = true;

    public int useNotch = 0;//0 short, 1 long, 2 full
    public int showNotesOnPage = 1;
    public int autoscrollMode = 0;
    public boolean autosaveProfiles = true;
    public boolean dialogSmallTitles = false;

    public int dialogTextScaleX = 90;
    public int dialogTextScaleY = 100;
    public int statusTextScaleX = 90;
    public boolean dialogUseCover = true;
    public int gammaValue = 10;
    public int gammaMode1 = 2;
    public int tapScale = 10;
    public int openDialogsTap = 1;
    public int realCalcPages1 = 0;

    public boolean useFontsNoto = false;
    public boolean useFontsSystem = false;

    /**
     * Six category slots, all null by default; the initializer fixes the array length at six.
     */
    public String []favorCategories = {null, null, null, null, null, null};
    public boolean favorIsDefault = true;


    // Negative result encodes the notes item count for mode 1
    public int getNotesOnPageOptions() {
        // Modes 0 and 2 are returned as they are, and any other mode returns the negated item
        // count; with the defaults, mode 1 and a count of 2, the result is -2. A count of 0 would
        // come back as 0, which reads the same as mode 0.
        return (showNotesOnPage == 0 || showNotesOnPage == 2 ? showNotesOnPage : -notesItemsOnPageCount);
   }
    /**
     * Inverse of getNotesOnPageOptions, so passing its result back restores both fields while the
     * count is positive.
     */
    public void setNotesOnPageOptions(int value) {
        // A negative value such as -3 sets the count to 3 and forces mode 1. Integer.MIN_VALUE
        // stays negative when negated, so it would store a negative count.
        if (value < 0) {
            notesItemsOnPageCount = -value;
            showNotesOnPage = 1;
        } else {
            // A non-negative value is stored as the mode and leaves notesItemsOnPageCount
            // unchanged; passing 1 keeps the previous count.
            showNotesOnPage = value;
        }
    }


}
