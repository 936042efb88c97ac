/*
 * Loads, validates and saves reader preferences kept in two ini-style files, and serves the active
 * day or night colors, fonts, margins and backgrounds through getters and setters. initAll must
 * run first: it sets both file paths, backs up the portable ini and numbered profile files,
 * restores any files waiting in the restore folder, fills code defaults and then calls loadAll,
 * which reads the internal file and then the portable one. Most settings get a device- or
 * mode-dependent default just before the ini read, so that default only matters when the key is
 * absent, and many values are clamped after reading. The isDay flag picks index 0 or 1 of the
 * paired color, font and margin arrays, and initializeProfile points profile.prf at the active set
 * after any switch. saveAll writes both files and, with autosave on, the current numbered profile,
 * while loadProfile and saveProfile move the DAY, NIGHT and PROFILE sections between the portable
 * file and files named exeName.N.profile.
 */
package com.obrovex.prefs;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.KeyEvent;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.engbook.forpublic.AlPublicProfileColors;
import com.obrovex.engbook.forpublic.AlPublicProfileFonts;
import com.obrovex.engbook.forpublic.AlPublicProfileMargins;
import com.obrovex.engbook.forpublic.AlPublicProfileOptions;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.TMemIniFile2;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TTapCommand;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * Holds every application preference in one object, grouped into profile, screen, animation,
 * options, internal options, taps and book CSS, with the constant keys of the preference
 * sections and parameters, value limits and option flags. loadAll fills it from two ini files: an
 * internal one (fileNameInternal1) and a portable one (fileNamePortable); saveAll writes them.
 */
public class TPref implements Serializable {

    /**
     * Section and key names for the ini files. loadAll, loadProfile, saveAll and saveProfile spell
     * the same strings as literals, so renaming a constant does not by itself change what is read
     * or written; a constant and its literal must be kept in step by hand.
     */
    private static final String OPTIONS_SECTION = "OPTIONS";
    private static final String OPTIONS_PAR_LASTCHECKUPDTAE = "checkupdate";
    private static final String OPTIONS_PAR_THEME = "theme";
    private static final String OPTIONS_PAR_THEMEBUTTON = "themebutton";
    private static final String OPTIONS_PAR_LASTLOADED_PROFILE = "lastprofile";
    private static final String OPTIONS_PAR_CACHE4BIGFILES = "usecache4bigfiles";
    private static final String OPTIONS_PAR_INFOHEADER = "infoheader";
    private static final String OPTIONS_PAR_INFOSTATUS = "infostatus";
    private static final String OPTIONS_PAR_ALLTIME1 = "alltime";
    private static final String OPTIONS_PAR_ALLTIME2 = "ttstime";
    private static final String OPTIONS_PAR_TEXTMENU = "textmenu";
    private static final String OPTIONS_PAR_AUTOSAVEPROFILES = "autosaveprofiles";
    private static final String OPTIONS_PAR_ISDAY = "day";
    private static final String OPTIONS_PAR_PAGESIZE = "pagesize";
    private static final String OPTIONS_PAR_CHINA = "chinaformatting";
    private static final String OPTIONS_PAR_SAVEASSRC = "editsrc";
    private static final String OPTIONS_PAR_CONTENTPROGRESS = "contentonprogress";
    private static final String OPTIONS_PAR_HEADERVISIBLE = "useheader";
    private static final String OPTIONS_PAR_PROGRESSVISIBLE = "useprogress";
    private static final String OPTIONS_PAR_GAMMAMODE = "gammam";
    private static final String OPTIONS_PAR_GAMMAVALUE = "gammav";
    private static final String OPTIONS_PAR_EINKDITHER = "dithering1";
    private static final String OPTIONS_PAR_EINKFASTSCROLL = "fastscroll";
    private static final String OPTIONS_PAR_EINKREGAL = "snowfield";

    private static final String OPTIONS_PAR_DICTIONARY = "dictionarya";
    private static final String OPTIONS_PAR_DICTIONARY2 = "dictionaryb";
    private static final String OPTIONS_PAR_FONTCHANGESTEP = "fontchangestep";
    private static final String OPTIONS_PAR_PINCHFONTSIZE = "pinchfontsize";
    private static final String OPTIONS_PAR_FONTS_USE_NOTO = "usenotofonts";
    private static final String OPTIONS_PAR_FONTS_USE_SYSTEM = "usesystemfonts";
    private static final String OPTIONS_PAR_TWOCOLUMN = "twocolumn";
    private static final String OPTIONS_PAR_TWOCOLUMNSCALE = "twocolumncount";
    private static final String OPTIONS_PAR_NOTESITEMS = "notesitems";
    private static final String OPTIONS_PAR_SHOWNOTES = "shownotes";
    private static final String OPTIONS_PAR_SHOWLOSTPAGE = "rampage";
    private static final String OPTIONS_PAR_REALPAGES = "realpages";
    private static final String OPTIONS_PAR_IMAGESCALE = "imagescale";
    private static final String OPTIONS_PAR_LIMIT_INLINE_IMAGE_HEIGHT = "limitinlimgh";
    private static final String OPTIONS_PAR_STATUSFONT = "interfacefont";
    private static final String OPTIONS_PAR_PROGRESSPARAM = "statusparam";
    private static final String OPTIONS_PAR_STATUSSIZE = "statussize";
    private static final String OPTIONS_PAR_STATUSBOLD = "statusbold";
    private static final String OPTIONS_PAR_STATUSREVERSE = "statusreverse";
    private static final String OPTIONS_PAR_STATUSLONGCLICK = "statuslongclick";
    private static final String OPTIONS_PAR_STATUSSCALEX = "statusscalex";
    private static final String OPTIONS_PAR_STATUSVISIBLE = "usestatus";
    private static final String OPTIONS_PAR_COLORMENUBACK = "menubackcolor";
    private static final String OPTIONS_PAR_COLORMENUTEXT = "menutextcolor";
    private static final String OPTIONS_PAR_COLORMENUACCENT = "menuaccentcolor";
    private static final String OPTIONS_PAR_HYNH = "hyph";
    private static final String OPTIONS_PAR_PREVIEW_PERCENT = "previewpercent";
    private static final String OPTIONS_PAR_LONGTAPTIME = "longtaptime";
    private static final String OPTIONS_PAR_LONGTAPMODE = "longtapmode";
    private static final String OPTIONS_PAR_SHORTTAPMODE = "shorttapmode";
    private static final String OPTIONS_PAR_LONGTAPLINK = "longtaplink";
    private static final String OPTIONS_PAR_USEDOUBLETAP = "usedoubletap";
    private static final String OPTIONS_PAR_DOUBLETAPTIME = "doubletaptime";
    private static final String OPTIONS_PAR_TAPGUARD = "tapguard";
    private static final String OPTIONS_PAR_TAPSCALE = "swipescale";
    private static final String OPTIONS_PAR_TAPTIMELIMIT = "taplimittime";
    private static final String OPTIONS_PAR_DISABLEPAGESEPARATOR = "disableseparator";
    private static final String OPTIONS_PAR_ASCENT_AS_TOP = "ascentastop";
    private static final String OPTIONS_PAR_FULLSCREENSKIN = "fullskin";
    private static final String OPTIONS_PAR_BACKACTION = "backaction";
    private static final String OPTIONS_PAR_LASTSEARCH = "lastsearch";
    private static final String OPTIONS_PAR_LASTSHARE_ACTION = "lastshareaction";
    private static final String OPTIONS_PAR_LASTSHARE_CLASS = "lastshareclass";
    private static final String OPTIONS_PAR_LASTSHAREIMAGE_CLASS = "lastshareimclass";
    private static final String LIBRARY_PAR_DOWNLOADFAVOR = "opdsfavor";
    private static final String OPTIONS_PAR_LISTSEPARATOR = "listdevider";
    private static final String OPTIONS_PAR_COVERASSCREENSAVER = "cvrasscrsvr";
    private static final String OPTIONS_PAR_SIDEBACKLIGHTLEFT = "sidebacklightl";
    private static final String OPTIONS_PAR_SIDEBACKLIGHTRIGHT = "sidebacklightr";
    private static final String OPTIONS_PAR_SHADOWBACKLIGHT = "shadowbacklight";
    private static final String OPTIONS_PAR_DIALOGUSECOVER = "dialogusecover";
    private static final String OPTIONS_PAR_TROUBLEINTERFACE = "interfacetrouble";
    private static final String OPTIONS_PAR_DIALOGSMALLTITLE = "dialogsmalltitles";
    private static final String OPTIONS_PAR_DIALOGSCALEX = "dialogscalex";
    private static final String OPTIONS_PAR_DIALOGSCALEY = "dialogscaley";
    private static final String OPTIONS_PAR_BACKLIGHTUNION = "unionbacklight";
    private static final String OPTIONS_PAR_AUTOSCROLL_ROLL = "autoscrollroll";
    private static final String OPTIONS_PAR_AUTOSCROLL_TIME = "autoscrolltime";
    private static final String OPTIONS_PAR_EINKREFRESHACT = "refreshact";
    private static final String OPTIONS_PAR_EINKREFRESHDLG = "refreshdlg";
    private static final String OPTIONS_PAR_EINKREFRESHOBJ = "refreshobj";
    private static final String OPTIONS_PAR_EINKREFRESHRES = "refreshres";
    private static final String OPTIONS_PAR_EINKREFRESH = "refreshrate";
    private static final String OPTIONS_PAR_ISEINK = "iseink";
    private static final String OPTIONS_PAR_SYSTEMSTATUSMENU = "sysstatusmenu";
    private static final String OPTIONS_PAR_ROTATE_ONYXSYSTEM = "rotateos";
    private static final String OPTIONS_PAR_ROTATE_CURRENT = "rotate";
    private static final String OPTIONS_PAR_ROTATE_PREV = "rotateprev";
    private static final String OPTIONS_PAR_USENOTCH = "usenotch";
    private static final String OPTIONS_PAR_COPYEXTERNALFILES = "copyexternalfilealways";
    private static final String OPTIONS_PAR_NIGHTFILTER = "nightfilter";
    private static final String OPTIONS_PAR_KEEPBACKLIGHT = "keepbacklight";
    // bit flags for the dialogs that can be opened by tap
    private static final int OPEN_DIALOG_FILE = 1;
    private static final int OPEN_DIALOG_RECENT = 1 << 1;
    private static final int OPEN_DIALOG_LIBRARY = 1 << 2;
    private static final int OPEN_DIALOG_FAVOR = 1 << 3;
    private static final int OPEN_DIALOG_BOOKMARK = 1 << 4;
    private static final int OPEN_DIALOG_OPDS = 1 << 5;
    private static final int OPEN_DIALOG_BASE = 1 << 6;
    private static final int OPEN_DIALOG_STORAGE = 1 << 7;
    private static final String OPTIONS_PAR_OPENDIALOG_TAP = "opendialogtap";
    private static final String FAVOR_SECTION = "FAVORITES";
    private static final String FAVOR_PAR_CAT0 = "category1";
    private static final String FAVOR_PAR_CAT1 = "category2";
    private static final String FAVOR_PAR_CAT2 = "category3";
    private static final String FAVOR_PAR_CAT3 = "category4";
    private static final String FAVOR_PAR_CAT4 = "category5";
    private static final String FAVOR_PAR_CAT5 = "category6";
    private static final String BOOKMARK_SECTION = "BOOKMARKS";
    private static final String BOOKMARK_PAR_DEFMARKER = "bmkmarker";
    private static final String BOOKMARK_PAR_USETEXT = "usetext";
    private static final String BOOKMARK_PAR_SORT = "sort";
    private static final String BOOKMARK_PAR_REVERSECOMMAND = "reversebookmark";
    private static final String BOOKMARK_PAR_CONFIRMDELETE = "deleteconfirm";
    private static final String FILEOPEN_SECTION = "FILEOPEN";
    private static final String FILEOPEN_PAR_BOOKSHELF = "bookshelf";
    private static final String FILEOPEN_PAR_TILE = "tile0";
    private static final String FILEOPEN_PAR_METADATA = "meta0";
    private static final String FILEOPEN_PAR_SORT = "sort";
    private static final String FILEOPEN_PAR_SORTINVERSE = "inverse";
    private static final String FILEOPEN_PAR_SORTFAVORINVERSE = "invfavor";
    private static final String FILEOPEN_PAR_NETWORKSORT = "nsort";
    private static final String FILEOPEN_PAR_SORTNETWORKINVERSE = "ninverse";
    private static final String FILEOPEN_PAR_LASTSEARCH = "search";
    private static final String LIBRARY_SECTION = "LIBRARY";
    private static final String LIBRARY_PAR_PATHS = "usepath";
    private static final String LIBRARY_PAR_CUSTOMPATH = "ctpath";
    private static final String LIBRARY_PAR_USEALIASE = "aliases";
    private static final String LIBRARY_PAR_HIDEDOUBLE = "doublehide";
    private static final String LIBRARY_PAR_FIRSTLETTER = "firstletter";
    private static final String LIBRARY_PAR_PAGELIMIT = "pagelimit";
    private static final String LIBRARY_PAR_USENICK = "usenick";
    private static final String LIBRARY_PAR_NOMEDIA = "nomedia";
    private static final String LIBRARY_PAR_DOWNLOADPATH = "dlpath";
    private static final String LIBRARY_PAR_SCANSIMPLETYPE = "scansimpletype";
    private static final String LIBRARY_PAR_CYRILLIC = "cyrfirst";
    private static final String LIBRARY_PAR_WORKWITHHIDDEN = "workwithhidden";
    private static final String KEY_SECTION = "KEYS";
    private static final String KEY_PAR_HORIZONTALSWIPE = "horizontalswipe";
    private static final String KEY_PAR_VERTICALSWIPE = "verticalswipe";
    private static final String PROFILEDAY_SECTION = "DAY";
    private static final String PROFILENIGHT_SECTION = "NIGHT";
    private static final String PROFILE_PAR_ADDTITLE = "title";
    private static final String PROFILE_PAR_ADDFLET = "fletter";
    private static final String PROFILE_PAR_ADDMONO1 = "mono";

    /**
     * Values for options.backAction1, stored under the backaction key; loadAll uses 6, the
     * BACK_COMMAND_BACKWARD_SYSTEM value, as the default on IS_DEVICE.onyx devices before the
     * stored value is read.
     */
    public static final int BACK_COMMAND_MENU = 0;
    public static final int BACK_COMMAND_KEYBACK = 1;
    public static final int BACK_COMMAND_HOME = 2;
    public static final int BACK_COMMAND_BACKWARD_PLUS_BACK = 3;
    public static final int BACK_COMMAND_BACKWARD_PLUS_MENU = 4;
    public static final int BACK_COMMAND_BACKWARD_NEXT_PAGE = 5;
    public static final int BACK_COMMAND_BACKWARD_SYSTEM = 6;
    public static final int BACK_COMMAND_BACKWARD_NOTHING = 7;

    private static final String BOOKS_PAR_STYLES = "style";
    private static final String BOOKS_PAR_PRPAREDIALOG = "preparedialog";
    private static final String BOOKS_PAR_NOTESUP = "notesup";
    private static final String BOOKS_PAR_TABLES = "tables";
    private static final String BOOKS_PAR_INVERSESTYLES = "inversestyles";
    private static final String BOOKS_PAR_USESOFTHYPHEN = "softhyph";
    private static final String BOOKS_PAR_CSS_FONTSIZE = "cssfontsize";
    private static final String BOOKS_PAR_CSS_DISABLECOLOR = "cssdclr";
    private static final String BOOKS_PAR_CSS_JUSTIFY = "cssjustify";
    private static final String BOOKS_PAR_CSS_INDENT = "cssindent";
    private static final String BOOKS_PAR_CSS_VMARGIN = "cssvm";
    private static final String BOOKS_PAR_CSS_HMARGIN = "csshm";
    private static final String BOOKS_SECTION = "BOOKS";
    private static final String BOOKS_SECTION_HTML = "BOOKSHTML";
    private static final String BOOKS_SECTION_FB2 = "BOOKSFB2";
    private static final String BOOKS_SECTION_CHM = "BOOKSCHM";
    private static final String BOOKS_SECTION_EPUB = "BOOKSEPUB";
    private static final String BOOKS_SECTION_OFFICE = "BOOKSOFFICE";
    private static final String BOOKS_PAR_FB2_STYLES = "fb2styles";
    private static final String BOOKS_PAR_FB2_DISABLELEVEL1SECTIONBREAK = "fb2disl1sectbreak";
    private static final String BOOKS_PAR_FB2_SUBTITLES = "fb2subtitles";
    private static final String BOOKS_PAR_FB2_ALLSERIES = "fb2allseries";

    private static final String BOOKS_PAR_TOPMARGINSFIRST = "usetopfirst";

    private static final String OPTIONS_PAR_PROGRESSFULLLINE = "progressfullline";
    private static final String OPTIONS_PAR_SUPPORTFOLDED = "foldsupport";
    private static final String OPTIONS_PAR_SELECTALLITEMHEIGHT = "selallheight";
    private static final String AMIMATION_SECTION = "ANIMATION";
    private static final String AMIMATION_PAR_TYPE = "type";
    private static final String AMIMATION_PAR_ALWAYS = "always";
    private static final String AMIMATION_PAR_TIME = "time";
    private static final String AMIMATION_PAR_USEBACKPAGE = "usebackpage";

    private static final String CITE_PAR_DEFMARKER = "citemarkertype";
    private static final String CITEQUICK_PAR_DEFMARKER = "citequickmarker";
    private static final String BOOKMARKQUICK_PAR_DEFMARKER = "bmkquickmarker";

    private static final String PROFILE_PAR_COLORBOLD = "colorcustom1";
    private static final String PROFILE_PAR_BGTYPE = "bgtype";
    private static final String PROFILE_PAR_BGNAME1 = "bgname";
    private static final String PROFILE_PAR_CLOCKUNDERTEXT = "clockut";
    private static final String PROFILE_PAR_COLORBG = "colorbg";
    private static final String PROFILE_PAR_BGNAME2 = "bgnametwopage";

    private static final String DEBUG_SECTION = "DEBUG";
    private static final String DEBUG_PAR_ONYX = "onyxprocess";
    private static final String DEBUG_PAR_ONYX2 = "onyxprocess2";
    /**
     * Ranges loadAll uses to reject stored TTS values: a speed outside 25..400 becomes 100, a
     * pitch outside 60..150 becomes 100, and a nonzero timer outside 5..180 becomes 25, while a
     * timer of zero is kept.
     */
    public static final int MIN_TTS_SPEED = 25;
    public static final int MAX_TTS_SPEED = 400;
    public static final int MIN_TTS_PITCH = 60;
    public static final int MAX_TTS_PITCH = 150;
    public static final int MIN_TTS_TIME = 5;
    public static final int MAX_TTS_TIME = 3 * 60;
    /**
     * Bounds loadProfile applies to the per-day and per-night autoscroll time: a stored value
     * outside 3000..120000 is ignored and the resource default stays.
     */
    public static final int AUTOSCROLLTIME_MIN = 3000;
    public static final int AUTOSCROLLTIME_MAX = 120000;
    public static final int AUTOSCROLLTIME_STEP = 1000;

    private final static String TAG = "PREFS";

    private static final String PROFILE_SECTION = "PROFILE";
    private static final String PROFILE_PAR_COLORBOLDITALIC = "colorcustom3";
    private static final String PROFILE_PAR_COLORCODE = "colorcustom4";
    private static final String PROFILE_PAR_COLORFIND = "colorfind";
    private static final String PROFILE_PAR_COLORFLET = "colorfletter";
    private static final String PROFILE_PAR_COLORGREEN = "colorgreen";
    private static final String PROFILE_PAR_COLORITALIC = "colorcustom2";
    private static final String PROFILE_PAR_COLORLINE = "colorline";
    private static final String PROFILE_PAR_COLORLINK = "colorlink";
    private static final String PROFILE_PAR_COLORRED = "colorred";
    private static final String PROFILE_PAR_COLORSELECT = "colorselect";
    private static final String PROFILE_PAR_COLORSTATUS = "colorstatus";
    private static final String PROFILE_PAR_COLORSTATUSBACK = "colorstatusback";
    private static final String PROFILE_PAR_COLORSUPPORT = "colorsupport";
    private static final String PROFILE_PAR_COLORTEXT = "colortext";
    private static final String PROFILE_PAR_COLORTITLE = "colortitle";
    private static final String PROFILE_PAR_COLORYELLOW = "coloryellow";
    private static final String PROFILE_PAR_ENGTEXTIDENT = "engtextident";
    private static final String PROFILE_PAR_FIRSTLETTER = "firstletter";
    private static final String PROFILE_PAR_FIRSTLETTERNUMBER = "firstletternum";
    private static final String PROFILE_PAR_FONTBOLD = "fontbold";
    private static final String PROFILE_PAR_FONTCLEARTYPE = "fontcleartype";
    private static final String PROFILE_PAR_FONTITALIC = "fontitalic";
    private static final String PROFILE_PAR_FONTLETTERSPACING = "fontletspace";
    private static final String PROFILE_PAR_FONTNAME = "fontname";
    private static final String PROFILE_PAR_FONTSHIFTFLET = "fontshiftfleta";
    private static final String PROFILE_PAR_FONTSIZE = "fontsize";
    private static final String PROFILE_PAR_FONTSIZENOTES = "fontsizenotes";
    private static final String PROFILE_PAR_FONTSPACEWIDTH = "fontspacewidth";
    private static final String PROFILE_PAR_FONTUNION = "fontunion";
    private static final String PROFILE_PAR_FONTWEIGHT = "fontweight";
    private static final String PROFILE_PAR_FONTWIDTH = "fontwidth";
    private static final String PROFILE_PAR_HANGINGPUNCTUATION = "handgingpunctuation";
    private static final String PROFILE_PAR_HEIGHTEMPTYLINE = "heightemptyline";
    private static final String PROFILE_PAR_INTERLINE = "interline";
    private static final String PROFILE_PAR_JUSTIFY = "justify";
    private static final String PROFILE_PAR_KEEPONEITEM = "keeponeitem";
    private static final String PROFILE_PAR_MARGINUNION = "marginunion";
    private static final String PROFILE_PAR_MBOTTOM = "mbottom";
    private static final String PROFILE_PAR_MINIMIZEHYPH = "minimizehyph";
    private static final String PROFILE_PAR_MLEFT = "mleft";
    private static final String PROFILE_PAR_MRIGHT = "mright";
    private static final String PROFILE_PAR_MTOP = "mtop";
    private static final String PROFILE_PAR_OVERCOLORBOLD = "ovrbold";
    private static final String PROFILE_PAR_OVERCOLORBOLDITALIC = "ovrbolditalic";
    private static final String PROFILE_PAR_OVERCOLORCODE = "ovrcode";
    private static final String PROFILE_PAR_OVERCOLORITALIC = "ovritalic";
    private static final String PROFILE_PAR_OVERCOLORSTATUSBACK = "ovrstatusback";
    private static final String PROFILE_PAR_PARAGRAPHSPACING = "paragraphspacing";
    private static final String PROFILE_PAR_PERCENTMAGRIN = "percentmargin";
    private static final String PROFILE_PAR_SECTIONNEWPAGE = "sectiononnewpage";
    private static final String PROFILE_PAR_STATUSBOTTOM = "statusbottom";
    private static final String PROFILE_PAR_STATUSTOP = "statustop";
    private static final String PROFILE_PAR_UNDERLINE = "citeline";
    private static final String PROFILE_PAR_VALIGN = "verticalalign";

    /**
     * Bit flags packed into options.progressLineParam, the int saved under statusparam. Bits
     * 16-17, selected by PROGRESS_LINE_WIDTH_MASK (0x30000) with PROGRESS_LINE_WIDTH_SHIFT 16,
     * hold a width code that correctProgressLine reads; the other bits switch status and header
     * parts. For example 0xA00 is STATUS_DISABLE_BATTERY (2048) plus STATUS_DISABLE_PAGES (512).
     */
    public static final int PROGRESS_LINE_HEADER_CENTER = 16384;
    public static final int PROGRESS_LINE_HEADER_UNDERLINE = 8192;
    public static final int PROGRESS_LINE_PARAM_BATTERY_DISABLE = 1;
    public static final int PROGRESS_LINE_PARAM_FILLED_LINE = 8;
    public static final int PROGRESS_LINE_PARAM_MINIMAL_MARGIN_ALWAYS = 16;
    public static final int PROGRESS_LINE_PARAM_MINIMAL_MARGIN_DISABLE = 4;
    public static final int PROGRESS_LINE_PARAM_PERCENT_DISABLE = 2;
    public static final int PROGRESS_LINE_STATUS_DISABLE_BATTERY = 2048;
    public static final int PROGRESS_LINE_STATUS_DISABLE_INFO = 1024;
    public static final int PROGRESS_LINE_STATUS_DISABLE_PAGES = 512;
    public static final int PROGRESS_LINE_STATUS_DISABLE_PERCENT = 256;
    public static final int PROGRESS_LINE_STATUS_DISABLE_TIME = 4096;
    public static final int PROGRESS_LINE_WIDTH_MASK = 196608;
    public static final int PROGRESS_LINE_WIDTH_SHIFT = 16;

    private static final String STATE_SECTION = "STATE";
    private static final String STATE_PAR_APPLANG = "lang";
    private static final String STATE_PAR_FONTSCALE = "fontscale";
    private static final String STATE_PAR_SET1 = "startcnt";
    private static final String STATE_PAR_EDIT_ACTIVE_TAG = "actedtag";

    private static final String SYNC_SECTION = "SYNC";
    private static final String SYNC_PAR_DEVID = "DEVID";
    private static final String SYNC_PAR_SILENTNONETWORK = "syncsilennet";
    private static final String SYNC_PAR_MANUALMODE = "manual";
    private static final String SYNC_UPLOADBOOK = "uplbook";
    private static final String SYNC_BOOKMARK = "syncbmk";
    private static final String SYNC_BACKUP = "backup";

    /**
     * Values for intopt.syncAutoMode and syncManualMode. loadAll drops a mode to SYNC_MODE_OFF
     * when its target is incomplete: NETWORK needs a sync name, while WEBDAV, FTP1 and SFTP need
     * both a user name and an address; FILES is kept without checks. syncNeed treats 1 through 5
     * as active.
     */
    public static final int SYNC_MODE_OFF = 0;
    public static final int SYNC_MODE_NETWORK = 1;
    public static final int SYNC_MODE_FILES = 2;
    public static final int SYNC_MODE_WEBDAV = 3;
    public static final int SYNC_MODE_FTP1 = 4;
    public static final int SYNC_MODE_SFTP = 5;

    public static final int TAP_MODE_TAPS = 0;
    public static final int TAP_MODE_DICTIONARY = 1;
    public static final int TAP_MODE_SELECT = 2;
    public static final int TAP_MODE_SELECTDICTIONARY = 3;

    /**
     * Keys in the TAPSANDSWIPES section carry an index suffix: st and lt use 1..9, ss and ds use
     * 1..4, qpan uses 0..9, and key uses the decimal Android key code, so key24 belongs to
     * KEYCODE_VOLUME_UP.
     */
    private static final String TAPS_SECTION = "TAPSANDSWIPES";
    private static final String TAPS_PAR_DOUBLESWIPE = "ds";
    private static final String TAPS_PAR_KEYS = "key";
    private static final String TAPS_PAR_LONGDOUBLETAP = "ldt";
    private static final String TAPS_PAR_LONGTAP = "lt";
    private static final String TAPS_PAR_QUICKPANEL = "qpan";
    private static final String TAPS_PAR_SHORTDOUBLETAP = "sdt";
    private static final String TAPS_PAR_SHORTTAP = "st";
    private static final String TAPS_PAR_SHORTTHIRDTAP = "stt";
    private static final String TAPS_PAR_SINGLESWIPE = "ss";
    private static final String TAPS_PAR_TAPHEADER = "tapheader";
    private static final String TAPS_PAR_TAPSTATUS = "tapstatus";

    private static final String TOP100_SECTION = "TOP100";
    private static final String TOP100_PAR_AGREE = "iagree";
    private static final String TOP100_PAR_AUTHORS = "authors";

    private static final String TTS_SECTION = "TTS";
    private static final String TTS_PAR_IMAGE = "image";
    private static final String TTS_PAR_NOTES = "notes";
    private static final String TTS_PAR_SIMPLE = "simple";
    private static final String TTS_PAR_VOLUME_PHONE = "volumephone";
    private static final String TTS_PAR_PAUSETIME = "pausetime";
    private static final String TTS_PAR_SENSORVALUE = "sensorvalue";
    private static final String TTS_PAR_ALARM = "alarm";
    private static final String TTS_PAR_DISABLEONLINE = "disableonline";
    private static final String TTS_PAR_MAXLEN = "maxlen";
    private static final String TTS_PAR_VOICE = "voice";
    private static final String TTS_PAR_ALLPARAGRAPH = "allpar";
    private static final String TTS_PAR_USEMOTION = "sensor";
    private static final String TTS_PAR_PITCH = "pitch";
    private static final String TTS_PAR_PINNED = "pin";
    private static final String TTS_PAR_SPEED = "speed";
    private static final String TTS_PAR_TTSDSWIPESX = "dswx";
    private static final String TTS_PAR_TTSDSWIPESY = "dswy";
    private static final String TTS_PAR_TTSSWIPESX = "swx";
    private static final String TTS_PAR_TTSSWIPESY = "swy";
    private static final String TTS_PAR_TTSZOOM = "zm";
    private static final String TTS_PAR_TTSVOLUMEOVERRIDE = "volovr";
    private static final String TTS_PAR_TTSKEEPBACKLIGHT = "bclght";
    private static final String TTS_PAR_LASTPOINT = "lp";
    private static final String TTS_PAR_TTSADDBMK = "addbmk";
    private static final String TTS_PAR_VOLUMECONTROL = "volctrl";
    private static final String TTS_PAR_PAUSE = "pause";
    private static final String TTS_PAR_TIME = "time";
    private static final String TTS_PAR_TIMERSTOP = "timerstop";
    private static final String TTS_PAR_TIMERPINNED = "timerpin";
    private static final String TTS_PAR_SEL = "sel";

    /**
     * Every sync setting lives in the internal ini (fileNameInternal1) only; saveAll passes the
     * three passwords through finit.WritePass and writes null names and addresses as empty
     * strings.
     */
    private static final String SYNC_PAR_HTTPS = "usehttps";
    private static final String SYNC_PAR_WEBDAVHTTP1 = "http1";
    private static final String SYNC_PAR_IDLO = "idlo";
    private static final String SYNC_PAR_IDHI = "idhi";
    private static final String SYNC_PAR_WEBDAVADDR = "wdaddr";
    private static final String SYNC_PAR_WEBDAVNAME = "wdname";
    private static final String SYNC_PAR_WEBDAVPASS = "wdpass";
    private static final String SYNC_PAR_FTPADDR = "ftpaddr";
    private static final String SYNC_PAR_FTPNAME = "ftpname";
    private static final String SYNC_PAR_FTPPASS = "ftppass";
    private static final String SYNC_PAR_FTPTLS = "ftptsl";
    private static final String SYNC_PAR_SFTPADDR = "sftpaddr";
    private static final String SYNC_PAR_SFTPNAME = "sftpname";
    private static final String SYNC_PAR_SFTPPASS = "sftppass";

    /**
     * The SCREEN section is read from and written to the internal ini only; descript is written
     * with a fixed value on each save, and loadAll does not read it.
     */
    private static final String SCREEN_SECTION = "SCREEN";
    private static final String SCREEN_PAR_DESC = "descript";
    private static final String SCREEN_PAR_FULLSCREEN = "fullscreen";
    private static final String SCREEN_PAR_LEVELBACKLIGHT0 = "levelbacklight0";
    private static final String SCREEN_PAR_LEVELBACKLIGHT1 = "levelbacklight1";
    private static final String SCREEN_PAR_AUTOBACKLIGHT0 = "autobacklight0";
    private static final String SCREEN_PAR_AUTOBACKLIGHT1 = "autobacklight1";
    private static final String SCREEN_PAR_HARDWAREMIN = "backlighthardwaremin";


    private static final String SYNC_PAR_MODE = "mode";
    private static final String SYNC_PAR_NAME = "name";

    public static final int TTS_SPEED_STEP = 5;
    public static final int TTS_PITCH_STEP = 5;

    private static final boolean USE_REAL_LOCK = false;

    /**
     * Selects the day (index 0) or night (index 1) entry of profile.colors, and of fonts1 and
     * margins unless fontUnion or marginUnion force index 0. It is persisted under the day key of
     * the portable ini, and after a change initializeProfile must run so profile.prf follows.
     */
    private boolean isDay;
    /**
     * Cache for setNeededBackground: the name and bitmap of the last loaded page background, and
     * separately of its texture, so a bitmap is reloaded only when the wanted name changes and the
     * old bitmap is recycled first. resetBackground clears only the names.
     */
    private String lastLoadBackgroundName = null;
    private AlBitmap lastLoadBackGround = null;
    private String lastLoadBackgroundTextureName = null;
    private AlBitmap lastLoadBackGroundTexture = null;
    /**
     * Paths built in initAll: the portable ini under device.configPath and the internal ini under
     * the app's own files path. Both must be set before loadAll, which opens them lazily.
     */
    private String fileNamePortable = null;
    private String fileNameInternal1 = null;

    public TOneProfile profile = new TOneProfile();
    public TScreenState screen = new TScreenState();
    public TAnimation animation = new TAnimation();
    public TOptions options = new TOptions();
    public TInternalOptions intopt = new TInternalOptions();
    public TTemporaryProfile tempProfile = new TTemporaryProfile();

    public TFindStr findStr = new TFindStr();
    public TTaps taps = new TTaps();
    public TBookCSS bookCSS = new TBookCSS();

    /**
     * Ini objects created by the first loadAll and kept for later saveAll calls, which write into
     * these same in-memory objects and then flush them with UpdateFile; if loadAll has never
     * created them, saveAll writes neither file.
     */
    private TMemIniFile2 internalTIF = null;
    private TMemIniFile2 externalTIF = null;

    /**
     * Two-entry buffer reused by every getRadiusDrawable call for the gradient start and end
     * colors, so its contents belong to the latest call only.
     */
    private final int[] gradientArray = {0, 0};
    /**
     * Counter stamped onto each newly loaded background bitmap through AlBitmap.marker; each
     * successful load takes the next number, starting at 1.
     */
    private int marker4back = 0;

    // Bit flag that identifies the kind of open dialog.
    private int getOpenDialogNumber(TBaseDialog.TYPE_DIALOG dialog) {
        // The returned numbers equal the OPEN_DIALOG_* constants: fileopen 1, recent 2, the three
        // library kinds share 4, favor 8, bookbookmark 16, opdsopen1 32, bookopen 64 and
        // storageopen 128. Any other dialog gives 0, so the bitmask getters report false for it
        // and the setters leave the masks unchanged.
        switch (dialog) {
            case bookopen:
                return 64;
            case fileopen:
                return 1;
            case recent:
                return 2;
            case bookbookmark:
                return 16;
            case libraryopen_all:
            case libraryopen_context:
            case librarysimple:
                return 4;
            case favor:
                return 8;
            case opdsopen1:
                return 32;
            case storageopen:
                return 128;
            default:
                return 0;
        }
    }

    // Decodes a string made of groups of four hex digits, one char per group.
    private String hex2str(String s) {
        // Input must be non-empty and a multiple of four chars long, as str2hex produces, and each
        // group becomes one UTF-16 char: 00410062 splits into 0041 and 0062, giving "Ab". A wrong
        // length, or any group that is not valid hex, yields the empty string rather than a
        // partial result.
        if (s != null && s.length() != 0 && (s.length() & 3) == 0) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            builder.setLength(0);
            int next;
            for (; i < s.length(); i = next) {
                next = i + 4;
                int code;
                try {
                    code = Integer.parseInt(s.substring(i, next), 16);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
                builder.append((char) code);
            }
            return builder.toString();
        }
        return "";
    }



    /**
     * Interface theme stored in the internal ini under the theme key. Each constant's value equals
     * its ordinal, so fromInt (which compares ordinals), toInt and the ordinal() calls in loadAll
     * and saveAll agree; they must stay equal if constants are added or reordered. fromInt returns
     * null outside 0..4, which is why loadAll range-checks first.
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

        public static THEME_TYPE fromInt(int value) {
            for (THEME_TYPE hlt : THEME_TYPE.values()) {
                if (hlt.ordinal() == value) {
                    return hlt;
                }
            }
            return null;
        }
        public static int toInt(THEME_TYPE value) {
            return value.value;
        }
    }

    /**
     * Reads the internal ini first (device and theme detection, screen, state, sync, TTS) and then
     * the portable ini (options, taps, book CSS, library, then the profile via loadProfile).
     * Nearly every read passes the current field as the default, so a value set by initAll or by a
     * device check just above a read survives when its key is missing. A failure in the internal
     * part returns early and skips the portable file; a failure in the portable part is swallowed,
     * keeping the fields read so far.
     */
    private void loadAll() {
        try {
            if (!lock()) return;

            // Created only once; a later loadAll call reads from the object created the first
            // time.
            if (internalTIF == null) {
                internalTIF = new TMemIniFile2(fileNameInternal1);
            }

            if (internalTIF != null) {
                try {
                    // E-ink detection runs for every device except IS_DEVICE.onyx ones: a fixed
                    // list of device, manufacturer and brand strings sets isEink to 1 as a
                    // default, and the stored iseink key, which saveAll writes on the same
                    // devices, then overrides that guess either way.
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

                        intopt.isEink = internalTIF.ReadInteger("OPTIONS", "iseink", intopt.isEink);

                        // A positive isEink switches deviceType: 2 means a color e-ink panel and
                        // any other positive value a mono one, and OpenGL support is turned off.
                        // Because deviceType is then no longer devAll0, the theme step below
                        // forces the eink theme.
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
                    // Theme default chain: system day/night on API 28 and above, system day below
                    // it, and def in pro mode regardless of API level; later steps may still
                    // replace it.
                    intopt.useTheme2 = THEME_TYPE.system_daynight;
                    if (Build.VERSION.SDK_INT < 28) {
                        intopt.useTheme2 = THEME_TYPE.system_day;
                    }
                    if (mainApp.proMode) {
                        intopt.useTheme2 = THEME_TYPE.def;
                   }

                    // Any non-standard device type gets the eink theme, vertical swipe 0 and
                    // useStatus 3 here, and the stored theme key is not consulted; the swipe and
                    // status values are only defaults that later steps of this method may replace.
                    if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0) {
                        intopt.useTheme2 = THEME_TYPE.eink;
                        taps.verticalSwipe = 0;

                        options.useStatus = 3;
                    } else {
                        // The stored theme is accepted only within 0..4, and below API 28 the
                        // value 2 (system_daynight) is refused too, so an older device keeps its
                        // default: a stored 2 on API 26 leaves system_day, or def in pro mode.
                        int val = internalTIF.ReadInteger("OPTIONS", "theme", intopt.useTheme2.ordinal());
                        if (Build.VERSION.SDK_INT >= 28) {
                            if (val >= 0 && val <= 4) {
                                intopt.useTheme2 = THEME_TYPE.fromInt(val);
                            }
                        } else {
                            if (val >= 0 && val <= 4)
                                if (val != 2) intopt.useTheme2 = THEME_TYPE.fromInt(val);
                        }
                    }

                    // Accepts 0..3; value 3 makes setThemeButtonByProgressColor1 copy the line
                    // color into the menu accent.
                    int val = internalTIF.ReadInteger("OPTIONS", "themebutton", intopt.buttonColorForSystemTheme);
                    if (val >= 0 && val < 4) {
                        intopt.buttonColorForSystemTheme = val;
                    }


                    try {
                        // Applies the theme chosen above at once; a failure is printed and loading
                        // continues.
                        APIWrap.setTheme(mainApp.appInstance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intopt.preview_percent = (internalTIF.ReadBool("OPTIONS", "previewpercent", intopt.preview_percent));
                    intopt.troubleCustomize = (internalTIF.ReadBool("OPTIONS", "interfacetrouble", intopt.troubleCustomize));
                    options.gammaMode1 = internalTIF.ReadInteger("OPTIONS", "gammam", options.gammaMode1);
                    // Gamma mode must be 0..2 (otherwise 2) and gamma value 5..23 (otherwise 10).
                    if (options.gammaMode1 < 0 || options.gammaMode1 > 2) options.gammaMode1 = 2;
                    options.gammaValue = internalTIF.ReadInteger("OPTIONS", "gammav", options.gammaValue);
                    if (options.gammaValue < 5 || options.gammaValue > 23) options.gammaValue = 10;

                    // The share targets are read with empty-string defaults, so a missing key
                    // resets them instead of keeping earlier values.
                    intopt.lastTextReceiverClass1 = internalTIF.ReadString("OPTIONS", "lastshareclass", "");
                    intopt.lastTextReceiverAction = internalTIF.ReadString("OPTIONS", "lastshareaction", "");
                    intopt.lastImageReceiverClass = internalTIF.ReadString("OPTIONS", "lastshareimclass", "");
                    // The stored number goes through PROFILE_NUMS.fromInt; an unknown number gives
                    // null, which is replaced by p1 so later calls to getValue() have an object to
                    // work on.
                    intopt.lastLoadedProfile = TInternalOptions.PROFILE_NUMS.fromInt(
                      internalTIF.ReadInteger("OPTIONS", "lastprofile", intopt.lastLoadedProfile.getValue()));
                    if (intopt.lastLoadedProfile == null) intopt.lastLoadedProfile = TInternalOptions.PROFILE_NUMS.p1;

                    // The search text is stored hex-encoded by str2hex in saveAll and decoded
                    // here; a missing or damaged value decodes to the empty string.
                    intopt.lastSearch = internalTIF.ReadString("OPTIONS", "lastsearch", "");
                    intopt.lastSearch = hex2str(intopt.lastSearch);

                    // The default is today's day count since the Unix epoch, milliseconds divided
                    // by 86,400,000; for example 1,700,000,000,000 ms gives day 19675, so a
                    // missing key reads as today.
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
                    // fontScale outside 0..6 falls back to 0.
                    if (intopt.fontScale < 0 || intopt.fontScale > 6) intopt.fontScale = 0;
                    intopt.appLang = internalTIF.ReadInteger("STATE", "lang", intopt.appLang);
                    // appLang is an index into the settings_common_langstrreal array; getAppLang
                    // returns null for an out-of-range index or an empty entry, and then the index
                    // is reset to 0.
                    if (getAppLang() == null) intopt.appLang = 0;

                    intopt.syncSilentifNoNetwork = internalTIF.ReadBool("SYNC", "syncsilennet", intopt.syncSilentifNoNetwork);
                    // These three sync settings default to 0 rather than to the current field and
                    // must be 0..5; anything else becomes 0.
                    intopt.syncBookmark = internalTIF.ReadInteger("SYNC", "syncbmk", 0);
                    if (intopt.syncBookmark < 0 || intopt.syncBookmark > 5) intopt.syncBookmark = 0;
                    intopt.syncUploadBook = internalTIF.ReadInteger("SYNC", "uplbook", 0);
                    if (intopt.syncUploadBook < 0 || intopt.syncUploadBook > 5) intopt.syncUploadBook = 0;
                    intopt.syncBackup = internalTIF.ReadInteger("SYNC", "backup", 0);
                    if (intopt.syncBackup < 0 || intopt.syncBackup > 5) intopt.syncBackup = 0;
                    // The 64-bit device id is kept as two 32-bit ints. The low half is masked with
                    // 0xffffffffL so a negative int does not sign-extend: idlo -1 and idhi 2 give
                    // 0x00000002FFFFFFFF. saveAll splits it the same way.
                    intopt.syncIdDevice = internalTIF.ReadInteger("SYNC", "idlo", 0) & 0xffffffffL;
                    intopt.syncIdDevice |= ((long)internalTIF.ReadInteger("SYNC", "idhi", 0)) << 32;

                    // When the DEVID stored with these settings differs from
                    // TCustomDevice.deviceId, the sync id is discarded and the start counter reset
                    // through resetCountStart. A missing key defaults to the current id and counts
                    // as a match.
                    String s = internalTIF.ReadString("SYNC", "DEVID", TCustomDevice.deviceId);
                    if (s != null && !s.contentEquals(TCustomDevice.deviceId)) {
                        intopt.syncIdDevice = 0;
                        mainApp.appInstance.resetCountStart();
                    }
                    // A zero id, whether never stored or just discarded, is replaced by the
                    // current time in milliseconds, giving a new nonzero id that saveAll then
                    // persists.
                    if (intopt.syncIdDevice == 0) intopt.syncIdDevice = System.currentTimeMillis();

                    intopt.syncWebDAVName = internalTIF.ReadString("SYNC", "wdname", "");
                    intopt.syncWebDAVPass = internalTIF.ReadString("SYNC", "wdpass", "");
                    // A stored password whose first char lies in U+E000..U+EFFF (its top four bits
                    // equal 0xE) is passed through finit.WritePass before use; any other password
                    // is used as read. The FTP and SFTP passwords below get the same test.
                    if (intopt.syncWebDAVPass.length() > 0) {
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

                    // The sync name is filtered by getCorrectSyncName, so stored chars outside the
                    // accepted set are dropped before the mode checks below use it.
                    intopt.syncName = getCorrectSyncName(internalTIF.ReadString("SYNC", "name", ""));
                    intopt.syncAutoMode = internalTIF.ReadInteger("SYNC", "mode", intopt.syncAutoMode);
                    // Auto sync mode is kept only when its target is usable: mode 1 needs a sync
                    // name, 3 a WebDAV name and address, 4 an FTP name and address, 5 an SFTP name
                    // and address, and a missing part drops it to 0. Mode 2 and any other number
                    // are kept unchecked; for example mode 4 with an empty ftpaddr becomes 0.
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

                    // Manual sync mode goes through the same checks as the auto mode,
                    // independently, so one can survive while the other is reset.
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
                    // top100Authors outside 0..3 becomes 3.
                    if (intopt.top100Authors < 0 || intopt.top100Authors > 3) {
                        intopt.top100Authors = 3;
                    }
                    intopt.top100Add = internalTIF.ReadBool("TOP100", "iagree", intopt.top100Add);


                    // The default is the hex form of the current value, so a missing key decodes
                    // back to the same text; a null value encodes to the empty string and decodes
                    // to empty.
                    String ss = internalTIF.ReadString("FILEOPEN", "search", str2hex(intopt.scanFileSearch1));
                    intopt.scanFileSearch1 = hex2str(ss);


                    intopt.ttsLastPoint1 = internalTIF.ReadInteger("TTS", "lp", intopt.ttsLastPoint1);
                    intopt.ttsPitch = internalTIF.ReadInteger("TTS", "pitch", intopt.ttsPitch);
                    // Pitch is checked against MIN_TTS_PITCH..MAX_TTS_PITCH and falls back to 100.
                    if (intopt.ttsPitch < MIN_TTS_PITCH || intopt.ttsPitch > MAX_TTS_PITCH) intopt.ttsPitch = 100;
                    intopt.ttsVolume0 = internalTIF.ReadInteger("TTS", "volumephone", intopt.ttsVolume0);

                    intopt.ttsPinned = internalTIF.ReadBool("TTS", "pin", intopt.ttsPinned);
                    intopt.ttsVoice = internalTIF.ReadString("TTS", "voice", "");


                    intopt.activeEditTag = internalTIF.ReadInteger("STATE", "actedtag", intopt.activeEditTag);

                } catch (Exception e) {
                    // Any exception in the internal-file block returns here, so in that run the
                    // portable file, taps, book CSS and profile are not loaded at all.
                    unlock();
                    return;
                }
            }

            // The portable ini holds user-visible settings and the profile sections; like the
            // internal one it is created once and kept for saveAll.
            if (externalTIF == null) externalTIF = new TMemIniFile2(fileNamePortable);
            if (externalTIF != null) {

                // The interface language is fetched once here and used further down to choose the
                // default for libraryCyrillicFirst.
                String APPLocale = appUseLocale();

                screen.unionBacklight = externalTIF.ReadBool("OPTIONS", "unionbacklight", screen.unionBacklight);
                screen.keepBacklight = externalTIF.ReadInteger("OPTIONS", "keepbacklight", screen.keepBacklight);
                screen.shadowBacklight = externalTIF.ReadBool("OPTIONS", "shadowbacklight", screen.shadowBacklight);

                // E-ink refresh settings depend on device type. IS_DEVICE.eink_user devices read
                // only the refresh rate, which defaults to 10000 and is raised to at least 5, plus
                // the dithering flag; the devOnyx types read the full set of refresh flags
                // instead.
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

                    // Dithering defaults to true only on IS_DEVICE.onyx_mono devices, before the
                    // stored value overrides it.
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
                // Marker types are masked with & 7, so any stored number maps into 0..7; for
                // example 9 becomes 1 and -1 becomes 7.
                intopt.bookmarkDefaultMarker = externalTIF.ReadInteger("BOOKMARKS", "bmkmarker", intopt.bookmarkDefaultMarker) & 7;

                intopt.bookmarkQuickDefaultMarker = externalTIF.ReadInteger("BOOKMARKS", "bmkquickmarker", intopt.bookmarkQuickDefaultMarker) & 7;
                intopt.citeDefaultMarker = externalTIF.ReadInteger("BOOKMARKS", "citemarkertype", intopt.citeDefaultMarker) & 7;
                intopt.bookmarkSort = externalTIF.ReadInteger("BOOKMARKS", "sort", intopt.bookmarkSort);
                intopt.citeQuickDefaultMarker = externalTIF.ReadInteger("BOOKMARKS", "citequickmarker", intopt.citeQuickDefaultMarker) & 7;
                intopt.bookmarkUseBookText = externalTIF.ReadBool("BOOKMARKS", "usetext", intopt.bookmarkUseBookText);

                options.saveAsSRC = externalTIF.ReadBool("OPTIONS", "editsrc", options.saveAsSRC);
                options.supportFolded = externalTIF.ReadBool("OPTIONS", "foldsupport", options.supportFolded);
                // Enum-backed values are stored as ordinals; hyphenation accepts 0..25 and the two
                // status info fields 0..7, and an out-of-range number keeps the current enum
                // instead of reaching fromInt.
                int val = externalTIF.ReadInteger("OPTIONS", "hyph", options.hyph_lang.ordinal());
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


                // Status bit defaults before statusparam is read: IS_DEVICE.onyx_old adds 0xA00,
                // that is DISABLE_BATTERY (2048) and DISABLE_PAGES (512). Outside pro mode 0x1A00
                // also adds DISABLE_TIME (4096) and ~0x200 then clears DISABLE_PAGES, so starting
                // from 0 the result is 0x1800. A stored statusparam replaces the whole int.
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

                // Reading and TTS times are stored in seconds and kept in milliseconds: a stored
                // 3600 becomes 3,600,000. saveAll divides by 1000 when writing.
                intopt.allReadTime1 = externalTIF.ReadInteger("OPTIONS", "alltime", (int) intopt.allReadTime1) * 1000L;
                intopt.allTTSTime = externalTIF.ReadInteger("OPTIONS", "ttstime", (int) intopt.allTTSTime) * 1000L;

                options.chinezeSpecial = externalTIF.ReadBool("OPTIONS", "chinaformatting", options.chinezeSpecial);
                options.useAscentAsTopForText = externalTIF.ReadBool("OPTIONS", "ascentastop", options.useAscentAsTopForText);

                options.notesItemsOnPageCount = externalTIF.ReadInteger("OPTIONS", "notesitems", options.notesItemsOnPageCount);
                // notesItemsOnPageCount below 0 becomes 2 and above 999 is capped at 999.
                if (options.notesItemsOnPageCount < 0) options.notesItemsOnPageCount = 2;
                if (options.notesItemsOnPageCount > 999) options.notesItemsOnPageCount = 999;

                // Outside pro mode showNotesOnPage defaults to 2; the stored value, read from the
                // PROFILE section of the portable file, must be 0..2 or becomes 1.
                if (!mainApp.proMode) {
                    options.showNotesOnPage = 2;
                }
                options.showNotesOnPage = externalTIF.ReadInteger("PROFILE", "shownotes", options.showNotesOnPage);
                if (options.showNotesOnPage < 0 || options.showNotesOnPage > 2) options.showNotesOnPage = 1;
                options.autosaveProfiles = externalTIF.ReadBool("OPTIONS", "autosaveprofiles", options.autosaveProfiles);

                options.selectUseAllArea = externalTIF.ReadBool("OPTIONS", "selallheight", options.selectUseAllArea);

                profile.underlineStyle = externalTIF.ReadInteger("OPTIONS", "citeline", profile.underlineStyle);

                // Selection colors are reset to device defaults first; only standard devices and
                // the two color e-ink types then read stored values, so mono e-ink types keep the
                // gray defaults.
                loadDefaultSelectionColors();

                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) ||
                        mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor ||
                        mainApp.device.deviceType == finit.DEVICE_TYPE.devEinkColor) {
                    // Select, find, red, yellow and green colors are kept as RGB only; the alpha
                    // byte is masked off the defaults, and the select and find values again after
                    // reading.
                    profile.selectionColor[0] = externalTIF.ReadInteger("OPTIONS", "colorselect", profile.selectionColor[0] & 0x00ffffff);
                    profile.selectionColor[1] = externalTIF.ReadInteger("OPTIONS", "colorfind", profile.selectionColor[1] & 0x00ffffff);
                    profile.selectionColor[5] = externalTIF.ReadInteger("OPTIONS", "colorsupport", profile.selectionColor[5] & 0x0000ffff);

                    // selectionColor[5] keeps its low 16 bits, and its low byte gets 0x80 added by
                    // OR when below 0x20: a stored 0x0010 becomes 0x0090, while 0x0040 is kept.
                    if ((profile.selectionColor[5] & 0xff) < 0x20) profile.selectionColor[5] |= 0x80;

                    profile.selectionColor[0] = profile.selectionColor[0] & 0x00ffffff;
                    profile.selectionColor[1] = profile.selectionColor[1] & 0x00ffffff;
                    profile.selectionColor[4] = externalTIF.ReadInteger("OPTIONS", "colorgreen", profile.selectionColor[4] & 0x00ffffff);
                    profile.selectionColor[2] = externalTIF.ReadInteger("OPTIONS", "colorred", profile.selectionColor[2] & 0x00ffffff);
                    profile.selectionColor[3] = externalTIF.ReadInteger("OPTIONS", "coloryellow", profile.selectionColor[3] & 0x00ffffff);
                }

                options.statusBold = externalTIF.ReadBool("OPTIONS", "statusbold", options.statusBold);
                // Status font size is accepted only within 7..25; otherwise the default that
                // initAll derived from the default_fontsize resource stays.
                val = externalTIF.ReadInteger("OPTIONS", "statussize", options.statusSize);
                if (val >= 7 && val <= 25) options.statusSize = val;
                options.progressFullLine = externalTIF.ReadBool("OPTIONS", "progressfullline", options.progressFullLine);
                // An empty stored font name does not clear statusFont1; only a non-empty one
                // replaces it, in line with saveAll, which skips the key when the name is empty.
                String s = externalTIF.ReadString("OPTIONS", "interfacefont", options.statusFont1 == null ? "" : options.statusFont1);

                if (s != null && s.length() > 0)
                    options.statusFont1 = s;

                options.statusReverse = externalTIF.ReadBool("OPTIONS", "statusreverse", options.statusReverse);
                options.statusLongClick = externalTIF.ReadBool("OPTIONS", "statuslongclick", options.statusLongClick);

                options.useHeader = externalTIF.ReadInteger("OPTIONS", "useheader", options.useHeader);
                options.useStatus = externalTIF.ReadInteger("OPTIONS", "usestatus", options.useStatus);
                options.useProgress = externalTIF.ReadInteger("OPTIONS", "useprogress", options.useProgress);

                options.rotate_onyx_usesystem = externalTIF.ReadBool("OPTIONS", "rotateos", options.rotate_onyx_usesystem);

                // Rotation keys are read on non-onyx devices, on onyx_old, and on other onyx
                // devices only when rotate_onyx_usesystem is off; saveAll writes them under the
                // same condition.
                if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) ||
                        mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old) ||
                        !mainApp.pref.options.rotate_onyx_usesystem) {
                    options.rotate_current1 = externalTIF.ReadInteger("OPTIONS", "rotate", options.rotate_current1);
                    options.rotate_prev1 = externalTIF.ReadInteger("OPTIONS", "rotateprev", options.rotate_prev1);
                }

                // Page size must be one of the listed values; anything else becomes -1, while a
                // missing key keeps the current size if that is itself in the list.
                val = externalTIF.ReadInteger("OPTIONS", "pagesize", options.pageSize);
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
                // tapGuard is accepted within 0..60 and autoscrollMode within 0..3; out-of-range
                // values keep the previous field.
                val = externalTIF.ReadInteger("OPTIONS", "tapguard", options.tapGuard);
                if (val >= 0 && val <= 60) options.tapGuard = val;
                val = externalTIF.ReadInteger("OPTIONS", "autoscrollroll", options.autoscrollMode);
                if (val >= 0 && val <= 3) options.autoscrollMode  = val;


                // Fullscreen skin defaults to off on any non-standard device type before the
                // stored flag is read.
                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0) options.useFullscreenSkin = false;
                options.useFullscreenSkin = externalTIF.ReadBool("OPTIONS", "fullskin", options.useFullscreenSkin);

                val = externalTIF.ReadInteger("OPTIONS", "usenotch", options.useNotch);

                    if (val >= 0 && val <= 1) options.useNotch = val;


                options.reverseBookmark = externalTIF.ReadBool("OPTIONS", "reversebookmark", options.reverseBookmark);


                // Swipe scale must be 5..30 (otherwise 10) and openDialogsTap 0..1 (otherwise 1).
                options.tapScale = externalTIF.ReadInteger("OPTIONS", "swipescale", options.tapScale);
                if (options.tapScale < 5 || options.tapScale > 30) options.tapScale = 10;
                options.openDialogsTap = externalTIF.ReadInteger("OPTIONS", "opendialogtap", options.openDialogsTap);
                if (options.openDialogsTap < 0 || options.openDialogsTap > 1) options.openDialogsTap = 1;

                // Outside pro mode both font sources default to on; saveAll writes these two keys
                // only in pro mode, so in free mode they are usually absent and the defaults hold.
                if (!mainApp.proMode) {
                    options.useFontsSystem = true;
                    options.useFontsNoto = true;
                }

                options.useFontsSystem = externalTIF.ReadBool("OPTIONS", "usesystemfonts", options.useFontsSystem);
                options.useFontsNoto = externalTIF.ReadBool("OPTIONS", "usenotofonts", options.useFontsNoto);

                options.dialogUseCover = externalTIF.ReadBool("OPTIONS", "dialogusecover", options.dialogUseCover);
                options.dialogSmallTitles = externalTIF.ReadBool("OPTIONS", "dialogsmalltitles", options.dialogSmallTitles);
                // Scale values are accepted within these ranges, and out-of-range ones keep the
                // current field: dialog Y 50..150, dialog X 50..120, status X 50..200.
                val = externalTIF.ReadInteger("OPTIONS", "dialogscaley", options.dialogTextScaleY);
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

                // useDoubleTap outside 0..4 becomes 0.
                options.useDoubleTap = (externalTIF.ReadInteger("OPTIONS", "usedoubletap", options.useDoubleTap));
                if (options.useDoubleTap < 0 || options.useDoubleTap > 4) options.useDoubleTap = 0;

                options.sideBacklightLeft1 = (externalTIF.ReadInteger("OPTIONS", "sidebacklightl", options.sideBacklightLeft1));
                options.sideBacklightRight1 = (externalTIF.ReadInteger("OPTIONS", "sidebacklightr", options.sideBacklightRight1));

                options.useCache4BigFiles = (externalTIF.ReadBool("OPTIONS", "usecache4bigfiles", options.useCache4BigFiles));

                options.useListSeparator = (externalTIF.ReadBool("OPTIONS", "listdevider", options.useListSeparator));


                // On IS_DEVICE.onyx devices the word dictionary defaults to 20 before the read.
                // Stored values 9, 11 and 12 are replaced by 20, for both the word and the phrase
                // dictionary settings.
                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) options.dictionaryWord = 20;
                options.dictionaryWord = externalTIF.ReadInteger("OPTIONS", "dictionarya", options.dictionaryWord);
                if (options.dictionaryWord == 9 || options.dictionaryWord == 11 || options.dictionaryWord == 12)
                    options.dictionaryWord = 20;
                options.dictionaryPhrase = externalTIF.ReadInteger("OPTIONS", "dictionaryb", options.dictionaryPhrase);
                if (options.dictionaryPhrase == 9 || options.dictionaryPhrase == 11 || options.dictionaryPhrase == 12)
                    options.dictionaryPhrase = 20;

                // backAction1 defaults to 6 (BACK_COMMAND_BACKWARD_SYSTEM) on onyx devices; the
                // stored value is taken without a range check.
                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) options.backAction1 = 6;
                options.backAction1 = externalTIF.ReadInteger("OPTIONS", "backaction", options.backAction1);

                options.tapTimeLimit1 = externalTIF.ReadInteger("OPTIONS", "taplimittime", options.tapTimeLimit1);
                // Tap time limit outside 0..1000 becomes 150; on any non-standard device type it
                // is then raised to at least 300, so a 150 becomes 300 there.
                if (options.tapTimeLimit1 < 0 || options.tapTimeLimit1 > 1000) options.tapTimeLimit1 = 150;

                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0)
                    if (options.tapTimeLimit1 < 300) options.tapTimeLimit1 = 300;

                options.longTapTime = externalTIF.ReadInteger("OPTIONS", "longtaptime", options.longTapTime);
                // Long tap time outside 400..2000 becomes 700; double tap time outside 100..500
                // becomes 250.
                if (options.longTapTime < 400 || options.longTapTime > 2000) options.longTapTime = 700;

                options.doubleTapTime = externalTIF.ReadInteger("OPTIONS", "doubletaptime", options.doubleTapTime);
                if (options.doubleTapTime < 100 || options.doubleTapTime > 500) options.doubleTapTime = 250;

                // Day or night mode is restored from the portable file, overriding the true that
                // initAll set.
                isDay = externalTIF.ReadBool("OPTIONS", "day", isDay);

                // devOnyxColor devices default imageScale1 to 2. The inline image limit must be
                // 0..2 (else 1), image scale 0..7 (else 0) and night filter 0..8 (else 1).
                if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) options.imageScale1 = 2;
                options.limitInlineImageHeight = externalTIF.ReadInteger("OPTIONS", "limitinlimgh", options.limitInlineImageHeight);
                if (options.limitInlineImageHeight < 0 || options.limitInlineImageHeight > 2) options.limitInlineImageHeight = 1;
                options.imageScale1 = externalTIF.ReadInteger("OPTIONS", "imagescale", options.imageScale1);
                if (options.imageScale1 < 0 || options.imageScale1 > 7) options.imageScale1 = 0;
                options.useNightFiler = externalTIF.ReadInteger("OPTIONS", "nightfilter", options.useNightFiler);
                if (options.useNightFiler < 0 || options.useNightFiler > 8) options.useNightFiler = 1;

                // The font step is stored as a float string and snapped to one of three steps: up
                // to 0.25 gives 0.25, up to 0.5 gives 0.5, anything larger 1.0. For example 0.3
                // becomes 0.5 and 0.75 becomes 1.0.
                s = externalTIF.ReadString("OPTIONS", "fontchangestep", Float.toString(options.fontChangeStep1));
                options.fontChangeStep1 = finit.customStringToFloat(s, options.fontChangeStep1);
                if (options.fontChangeStep1 <= 0.25f) options.fontChangeStep1 = 0.25f;
                else if (options.fontChangeStep1 <= 0.5f) options.fontChangeStep1 = 0.5f;
                else options.fontChangeStep1 = 1.0f;

                taps.horizontalSwipeDisable1 = externalTIF.ReadBool("KEYS", "horizontalswipe", taps.horizontalSwipeDisable1);
                // Vertical swipe defaults to 2 outside pro mode. The stored value must be -1..2
                // (else 0), and on non-standard device types 2 is turned into 0.
                if (!mainApp.proMode) taps.verticalSwipe = 2;

                taps.verticalSwipe = externalTIF.ReadInteger("KEYS", "verticalswipe", taps.verticalSwipe);
                if (taps.verticalSwipe < -1 || taps.verticalSwipe > 2) taps.verticalSwipe = 0;
                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0)
                    if (taps.verticalSwipe == 2) taps.verticalSwipe = 0;

                animation.type = externalTIF.ReadInteger("ANIMATION", "type", animation.type);
                // Animation type keeps its low five bits (0..31); time is clamped to 100..1500, so
                // 50 becomes 100 and 2000 becomes 1500; always must be 0..2 or becomes 1.
                animation.type = animation.type & 0x1f;
                animation.time = externalTIF.ReadInteger("ANIMATION", "time", animation.time);
                if (animation.time < 100) animation.time = 100;
                if (animation.time > 1500) animation.time = 1500;
                animation.always = externalTIF.ReadInteger("ANIMATION", "always", animation.always);
                if (animation.always < 0 || animation.always > 2) animation.always = 1;
                animation.useBackPage1 = externalTIF.ReadBool("ANIMATION", "usebackpage", animation.useBackPage1);

                // Key bindings are read for every key code below TTaps.KEYCODE_SUPPORTED_MAX
                // except modifier keys, under names such as key24 for code 24; a missing key keeps
                // the default set by taps.setDefault in initAll.
                for (int ii = 0; ii < TTaps.KEYCODE_SUPPORTED_MAX; ii++) {
                    if (!KeyEvent.isModifierKey(ii))
                        taps.keys[ii] = externalTIF.ReadInteger("TAPSANDSWIPES", "key" + Integer.toString(ii), taps.keys[ii]);
                }

                // The arrays are zero-based but their keys are one-based: shortTaps[0] is st1 and
                // longTaps[8] is lt9; single and double swipes use ss1..ss4 and ds1..ds4.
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

                // Quick panel slots use zero-based keys qpan0..qpan9; a stored number that
                // TTapCommand.getCommandByInt maps to command_nothins is replaced by 0.
                for (int ii = 0; ii < 10; ii++)  {
                    taps.quickPanel1[ii] = externalTIF.ReadInteger("TAPSANDSWIPES", "qpan" + Integer.toString(ii), taps.quickPanel1[ii]);
                    if (TTapCommand.getCommandByInt(taps.quickPanel1[ii], true) == finit.ECOMMANDS.command_nothins) {
                        taps.quickPanel1[ii] = 0;
                    }
                }


                // These three ints are bitmasks indexed by getOpenDialogNumber; getOpenDialogTile
                // needs both the tile and the metadata bit of a dialog to be set.
                options.scanFileMetadata = externalTIF.ReadInteger("FILEOPEN", "meta0", options.scanFileMetadata);
                options.scanFileTile1 = externalTIF.ReadInteger("FILEOPEN", "tile0", options.scanFileTile1);
                options.scanFileBookShelf = externalTIF.ReadInteger("FILEOPEN", "bookshelf", options.scanFileBookShelf);


                // Each book format has its own section with the same key names (tables, cssvm,
                // csshm, cssindent, cssjustify, cssfontsize, plus cssdclr except for FB2 and
                // office), read into separate bookCSS fields.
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
                // prepareDialog outside 0..2 becomes 1.
                if (bookCSS.prepareDialog < 0 || bookCSS.prepareDialog > 2) bookCSS.prepareDialog = 1;
                bookCSS.useSoftHyphen1 = externalTIF.ReadBool("BOOKS", "softhyph", bookCSS.useSoftHyphen1);
                bookCSS.notesUp = externalTIF.ReadBool("BOOKS", "notesup", bookCSS.notesUp);

                // Twelve style entries use a hex index suffix: style0 to style9, then stylea and
                // styleb for 10 and 11. A missing key passes the empty string to
                // setOneStylesFromString.
                for (int ii = 0; ii < 12; ii++) {
                    s = externalTIF.ReadString("BOOKS", "style" + Integer.toHexString(ii), "");
                    TBookCSS.setOneStylesFromString(s, bookCSS.arrStyles[ii]);
                }

                options.ttsTimerPinned = externalTIF.ReadBool("TTS", "timerpin", options.ttsTimerPinned);

                options.ttsSpeed = externalTIF.ReadInteger("TTS", "speed", options.ttsSpeed);
                if (options.ttsSpeed < MIN_TTS_SPEED || options.ttsSpeed > MAX_TTS_SPEED) options.ttsSpeed = 100;

                // On non-standard devices the TTS timer defaults to 0. A stored 0 is kept; any
                // other value outside MIN_TTS_TIME..MAX_TTS_TIME (5..180) becomes 25.
                if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart)) options.ttsTimeOut = 0;

                options.ttsTimeOut = externalTIF.ReadInteger("TTS", "time", options.ttsTimeOut);
                if (options.ttsTimeOut != 0) {
                    if (options.ttsTimeOut < MIN_TTS_TIME || options.ttsTimeOut > MAX_TTS_TIME) options.ttsTimeOut = 25;
                }
                options.ttsPause = externalTIF.ReadInteger("TTS", "pause", options.ttsPause);
                // Pause mode outside 0..3 becomes 2; pause time outside 100..1000 becomes 500.
                if (options.ttsPause < 0 || options.ttsPause > 3) options.ttsPause = 2;
                options.ttsPauseTime = externalTIF.ReadInteger("TTS", "pausetime", options.ttsPauseTime);
                if (options.ttsPauseTime < 100 || options.ttsPauseTime > 1000) options.ttsPauseTime = 500;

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

                // Motion control defaults to whether the device has an accelerometer. Its
                // threshold is stored times 100 as an int and divided here: a stored 150 gives
                // 1.5, and a missing key gives -1, that is -0.01. saveAll writes both keys only
                // when an accelerometer is present.
                options.ttsUseMotion = mainApp.device.supportAccelerometer;
                options.ttsUseMotion = externalTIF.ReadBool("TTS", "sensor", options.ttsUseMotion);
                options.ttsMotionValue = externalTIF.ReadInteger("TTS", "sensorvalue", -1);
                options.ttsMotionValue = options.ttsMotionValue / 100.0;
                options.ttsSwipeX = externalTIF.ReadInteger("TTS", "swx", options.ttsSwipeX);
                options.ttsDoubleSwipeX = externalTIF.ReadInteger("TTS", "dswx", options.ttsDoubleSwipeX);
                options.ttsSwipeY = externalTIF.ReadInteger("TTS", "swy", options.ttsSwipeY);
                options.ttsDoubleSwipeY = externalTIF.ReadInteger("TTS", "dswy", options.ttsDoubleSwipeY);

                options.ttsKeepBacklight = externalTIF.ReadBool("TTS", "bclght", options.ttsKeepBacklight);
                options.ttsVolumeAsTrack = externalTIF.ReadBool("TTS", "volovr", options.ttsVolumeAsTrack);
                options.ttsZoom = externalTIF.ReadInteger("TTS", "zm", options.ttsZoom);

                options.ttsAddBMK = externalTIF.ReadInteger("TTS", "addbmk", options.ttsAddBMK);

                options.libraryUseFirstLetter = externalTIF.ReadInteger("LIBRARY", "firstletter", options.libraryUseFirstLetter);
                // First letter mode outside 0..3 becomes 1.
                if (options.libraryUseFirstLetter < 0 || options.libraryUseFirstLetter > 3) options.libraryUseFirstLetter = 1;

                // The library path choice keeps three bits (0..7). After the custom path is
                // checked below, a choice above 3 falls back to 0 when no usable custom path
                // exists; for example a stored 5 with a deleted folder becomes 0.
                options.libraryPath = externalTIF.ReadInteger("LIBRARY", "usepath", options.libraryPath);
                options.libraryPath = options.libraryPath & 0x7;

                // Outside pro mode the nomedia option defaults to on.
                if (!mainApp.proMode) options.libraryUseNoMedia = true;
                options.libraryUseNoMedia = externalTIF.ReadBool("LIBRARY", "nomedia", options.libraryUseNoMedia);

                options.libraryUseAliases = externalTIF.ReadBool("LIBRARY", "aliases", options.libraryUseAliases);

                options.opdsDownload2Favor = externalTIF.ReadInteger("LIBRARY", "opdsfavor", options.opdsDownload2Favor);
                // opdsDownload2Favor outside 0..6 becomes 1; the book list page limit has a floor
                // of 25 and no upper bound.
                if (options.opdsDownload2Favor < 0 || options.opdsDownload2Favor > 6) options.opdsDownload2Favor = 1;

                options.libraryBookListPageLimit = externalTIF.ReadInteger("LIBRARY", "pagelimit", options.libraryBookListPageLimit);
                if (options.libraryBookListPageLimit < 25) options.libraryBookListPageLimit = 25;

                options.libraryScanSimpleFileType = externalTIF.ReadBool("LIBRARY", "scansimpletype", options.libraryScanSimpleFileType);

                options.libraryHideDouble = externalTIF.ReadBool("LIBRARY", "doublehide", options.libraryHideDouble);

                options.libraryWorkWithHidden = externalTIF.ReadBool("LIBRARY", "workwithhidden", options.libraryWorkWithHidden);

                // Library and download paths are stored hex-encoded. A decoded path is kept only
                // when it names an existing directory that is both readable and writable;
                // otherwise, or when empty, it becomes null, which dirForDownloads reports as no
                // download folder.
                s = externalTIF.ReadString("LIBRARY", "ctpath", str2hex(options.libraryCustomPath));
                options.libraryCustomPath = hex2str(s);
                if (options.libraryCustomPath != null && options.libraryCustomPath.length() > 0) {
                   File f = new File(options.libraryCustomPath);
                    if (!f.exists() || !f.isDirectory() || !f.canRead() || !f.canWrite()) options.libraryCustomPath = null;
                } else options.libraryCustomPath = null;

                options.libraryPath = options.libraryPath & 0x7;
                if (options.libraryPath > 3 && options.libraryCustomPath == null) options.libraryPath = 0;

                s = externalTIF.ReadString("LIBRARY", "dlpath", str2hex(options.opdsDownloadPath1));
                options.opdsDownloadPath1 = hex2str(s);
                if (options.opdsDownloadPath1 != null && options.opdsDownloadPath1.length() > 0) {
                    File f = new File(options.opdsDownloadPath1);
                    if (!f.exists() || !f.isDirectory() || !f.canRead() || !f.canWrite()) options.opdsDownloadPath1 = null;
                } else options.opdsDownloadPath1 = null;

                // For interface languages ru, be, uk, bg and sr, Cyrillic-first sorting defaults
                // to on; the stored flag still overrides it. A null language leaves the current
                // default.
                if (APPLocale == null) ;
                else if ( APPLocale.startsWith("ru") ||
                        APPLocale.startsWith("be") ||
                        APPLocale.startsWith("uk") ||
                        APPLocale.startsWith("bg") ||
                        APPLocale.startsWith("sr")
                        ) options.libraryCyrillicFirst = true;
                options.libraryCyrillicFirst = externalTIF.ReadBool("LIBRARY", "cyrfirst", options.libraryCyrillicFirst);

                options.libraryUseAuthorNick = externalTIF.ReadBool("LIBRARY", "usenick", options.libraryUseAuthorNick);




                // Six favorite category names; an empty or missing entry leaves the current
                // element, and getFavorArray shows its built-in localized name for any slot that
                // is null.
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

                // Any non-null category name turns favorIsDefault off, and nothing in this method
                // turns it back on; that flag changes the order in getFavorArray and the mappings
                // in convertFavor2List and convertList2Favor.
                for (int ii = 0; ii < 6; ii++) {
                    if (options.favorCategories[ii] != null) {
                        options.favorIsDefault = false;
                        break;
                    }
                }

                // The profile sections are read from the portable ini itself; numbered profile
                // files reach the same reader through loadProfile(PROFILE_NUMS).
                loadProfile(externalTIF);

            }
            return;
        } catch (Exception ignore) {
        }

        // the lock is released here only when loading failed
        unlock();
    }

	/**
	 * Fills the day (fonts1[0]) and night (fonts1[1]) font sets, default colors, paragraph options
	 * and margins in code, without reading any file; initAll calls it before loadAll, and
	 * loadProfile(null) calls it to go back to defaults. The day and night blocks match except
	 * that the pro-mode fallback family differs.
	 */
	private void loadDefaultProfile() {
		// true when the interface language gets the Inglobal/Philosopher font set
		boolean isLang = false;

		// Any failure while querying the language leaves isLang false, so the other font choice is
		// used.
		try {
			String currentLang = appUseLocale();
			isLang = currentLang.contentEquals(new Locale("ru").getLanguage());
			isLang |= currentLang.contentEquals(new Locale("uk").getLanguage());
			isLang |= currentLang.contentEquals(new Locale("bg").getLanguage());
			isLang |= currentLang.contentEquals(new Locale("be").getLanguage());
			isLang |= currentLang.contentEquals(new Locale("en").getLanguage());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Pro mode fills all eight font slots (slot 1 a monospace family, slots 2 and 3 chosen by
		// the language test, 4..7 one shared family); free mode sets only slot 0 and nulls the
		// rest, matching loadProfile and saveProfile, which handle eight slots in pro mode and one
		// otherwise.
		if (mainApp.proMode) {
			profile.fonts1[0].font_names[1] = "Monospace";
			if (isLang) {
				profile.fonts1[0].font_names[0] = "Inglobal";
				profile.fonts1[0].font_names[2] = "Philosopher";
				profile.fonts1[0].font_names[3] = "Philosopher";
			} else {
				profile.fonts1[0].font_names[0] = "PT Serif";
				profile.fonts1[0].font_names[3] = profile.fonts1[0].font_names[2] = profile.fonts1[0].font_names[0];
			}
			profile.fonts1[0].font_names[4] = "PT Serif";
			profile.fonts1[0].font_names[5] = "PT Serif";
			profile.fonts1[0].font_names[6] = "PT Serif";
			profile.fonts1[0].font_names[7] = "PT Serif";
		} else {
			if (isLang) {
				profile.fonts1[0].font_names[0] = "Inglobal";
			} else {
				profile.fonts1[0].font_names[0] = "PT Serif";
			}
			profile.fonts1[0].font_names[1] = null;
			profile.fonts1[0].font_names[2] = null;
			profile.fonts1[0].font_names[3] = null;
			profile.fonts1[0].font_names[4] = null;
			profile.fonts1[0].font_names[5] = null;
			profile.fonts1[0].font_names[6] = null;
			profile.fonts1[0].font_names[7] = null;
		}

		// Every slot starts regular and non-italic, with interline 10, width 100 and weight 0.
		for (int i = 0; i < 8; i++)
			profile.fonts1[0].font_bolds[i] = false;

		for (int i = 0; i < 8; i++)
			profile.fonts1[0].font_italics[i] = false;

		for (int i = 0; i < 8; i++)
			profile.fonts1[0].font_interlines[i] = 10;

		for (int i = 0; i < 8; i++)
			profile.fonts1[0].font_widths[i] = 100;

		for (int i = 0; i < 8; i++)
			profile.fonts1[0].font_weight[i] = 0;

		// Base font size is 18 scaled by the default_fontsize integer resource divided by 10,
		// truncated to int and then passed through device.correctFontSize; a resource value of 12
		// gives 21 before correction.
		profile.fonts1[0].font_sizes[0] = (int) (18 * (float) mainApp.globalRes.getInteger(R.integer.default_fontsize) / 10f);
		profile.fonts1[0].font_sizes[0] = (int) mainApp.device.correctFontSize(profile.fonts1[0].font_sizes[0]);

		// Slots 1..3 get fixed sizes 90, 100 and 86, which saveProfile stores as ints; slots 4..7
		// keep whatever sizes they held.
		profile.fonts1[0].font_sizes[1] = 90f;
		profile.fonts1[0].font_sizes[2] = 100f;
		profile.fonts1[0].font_sizes[3] = 86f;

		profile.fonts1[0].notes_size = 65;
		profile.fonts1[0].first_letter_shift = 0;
		profile.fonts1[0].cleartype = true;

        // The night set repeats the day defaults; in pro mode its fallback family for slots 0, 2
        // and 3 is Serif rather than the family the day set uses.
        if (mainApp.proMode) {
		    profile.fonts1[1].font_names[1] = "Monospace";
			if (isLang) {
				profile.fonts1[1].font_names[0] = "Inglobal";
				profile.fonts1[1].font_names[2] = "Philosopher";
				profile.fonts1[1].font_names[3] = "Philosopher";
			} else {
				profile.fonts1[1].font_names[0] = "Serif";
				profile.fonts1[1].font_names[2] = "Serif";
				profile.fonts1[1].font_names[3] = "Serif";
			}
			profile.fonts1[1].font_names[4] = "PT Serif";
			profile.fonts1[1].font_names[5] = "PT Serif";
			profile.fonts1[1].font_names[6] = "PT Serif";
			profile.fonts1[1].font_names[7] = "PT Serif";
		} else {
			if (isLang) {
				profile.fonts1[1].font_names[0] = "Inglobal";
			} else {
				profile.fonts1[1].font_names[0] = "PT Serif";
			}
			profile.fonts1[1].font_names[1] = null;
			profile.fonts1[1].font_names[2] = null;
			profile.fonts1[1].font_names[3] = null;
			profile.fonts1[1].font_names[4] = null;
			profile.fonts1[1].font_names[5] = null;
			profile.fonts1[1].font_names[6] = null;
			profile.fonts1[1].font_names[7] = null;
		}
		for (int i = 0; i < 8; i++)
			profile.fonts1[1].font_bolds[i] = false;

		for (int i = 0; i < 8; i++)
			profile.fonts1[1].font_italics[i] = false;

		for (int i = 0; i < 8; i++)
			profile.fonts1[1].font_interlines[i] = 10;

		for (int i = 0; i < 8; i++)
			profile.fonts1[1].font_widths[i] = 100;

		for (int i = 0; i < 8; i++)
			profile.fonts1[1].font_weight[i] = 0;

		profile.fonts1[1].font_sizes[0] = (int) (18 * (float) mainApp.globalRes.getInteger(R.integer.default_fontsize) / 10f);
		profile.fonts1[1].font_sizes[0] = (int) mainApp.device.correctFontSize(profile.fonts1[1].font_sizes[0]);

		profile.fonts1[1].font_sizes[1] = 90f;
		profile.fonts1[1].font_sizes[2] = 100f;
		profile.fonts1[1].font_sizes[3] = 86f;

		profile.fonts1[1].notes_size = 65;
		profile.fonts1[1].first_letter_shift = 0;
		profile.fonts1[1].cleartype = true;

        // Empty line height lives in profile.prf, so day and night share it.
        profile.prf.emptyLineHeight1 = 100;

		// Color overrides for bold, italic, bold italic and code start off in both modes;
		// getHighlightStyle and setHighlightStyle work on these flags.
		profile.colors[0].colors.overrideColorCode = false;
		profile.colors[0].colors.overrideColorBoldItalic = false;
		profile.colors[0].colors.overrideColorItalic = false;
		profile.colors[0].colors.overrideColorBold = false;

		profile.colors[1].colors.overrideColorCode = false;
		profile.colors[1].colors.overrideColorBoldItalic = false;
		profile.colors[1].colors.overrideColorItalic = false;
		profile.colors[1].colors.overrideColorBold = false;

		loadDefaultProfileColors();

		profile.prf.sectionNewScreen = mainApp.proMode;

		// Two columns, paragraph spacing 20 and justification are set in every mode, while
		// vertical alignment and starting sections on a new screen follow pro mode.
		profile.prf.twoColumn = true;
		profile.prf.paragraphSpacing = 20;
		profile.prf.justify = true;
		profile.prf.verticalAlign = mainApp.proMode;
		profile.prf.sectionNewScreen = mainApp.proMode;

		// Margins come from dimension resources truncated to int, with right equal to left and
		// bottom equal to top; day and night get the same values.
		profile.margins[0].marginLeft = (int) mainApp.globalRes.getDimension(R.dimen.horizontal_text_margin);
		profile.margins[0].marginRight = profile.margins[0].marginLeft;
		profile.margins[0].marginTop = (int) mainApp.globalRes.getDimension(R.dimen.vertical_text_margin);
		profile.margins[0].marginBottom = profile.margins[0].marginTop;

		profile.margins[1].marginLeft = (int) mainApp.globalRes.getDimension(R.dimen.horizontal_text_margin);
		profile.margins[1].marginRight = profile.margins[1].marginLeft;
		profile.margins[1].marginTop = (int) mainApp.globalRes.getDimension(R.dimen.vertical_text_margin);
		profile.margins[1].marginBottom = profile.margins[1].marginTop;
	}

	/**
	 * Three color schemes by deviceType: standard devices get colored text styles on a light page,
	 * the two color e-ink types black on white (white on black at night) with blue links, and the
	 * remaining types the same with gray links. Colors are RGB without alpha here; the color
	 * setters add 0xFF000000 later.
	 */
	private void loadDefaultProfileColors() {
		if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) {
			profile.colors[0].colors.colorText = 0x202020;
			profile.colors[0].colors.colorTitle = 0x2e7244;
			profile.colors[0].colors.colorBold = 0x080080;
			profile.colors[0].colors.colorBoldItalic = 0x0020ff;
			profile.colors[0].colors.colorItalic = 0x10ff00;
			profile.colors[0].colors.colorCode = 0x00ffe6;
			profile.colors[0].colors.colorBack = 0xEFEFDF;
			profile.colors[0].colors.colorLink = 0x0024f4;
			profile.colors[0].colors.colorFlet = 0xFF5722;
			profile.colors[0].colorStatus = 0x606060;
			profile.colors[0].colorStatusBack = 0xEFEFEF;
			profile.colors[0].colorLine = 0x4992b6;
			profile.colors[1].colors.colorText = 0xEFEFEF;
			profile.colors[1].colors.colorTitle = 0xCCCCFF;
			profile.colors[1].colors.colorBold = 0xefd78f;
			profile.colors[1].colors.colorBoldItalic = 0xa7ef8f;
			profile.colors[1].colors.colorItalic = 0x8fd7ef;
			profile.colors[1].colors.colorCode = 0xEFA78F;
			profile.colors[1].colors.colorBack = 0x000000;
			profile.colors[1].colors.colorLink = 0x80CBF3;
			profile.colors[1].colors.colorFlet = 0xFF5722;
			profile.colors[1].colorStatus = 0xB0B0B0;
			profile.colors[1].colorStatusBack = 0x000000;
			profile.colors[1].colorLine = 0x00e0c7;
		} else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor || mainApp.device.deviceType == finit
				.DEVICE_TYPE.devEinkColor) {
			profile.colors[0].colors.colorText = 0;
			profile.colors[0].colors.colorTitle = 0;
			profile.colors[0].colors.colorBold = 0;
			profile.colors[0].colors.colorBoldItalic = 0;
			profile.colors[0].colors.colorItalic = 0;
			profile.colors[0].colors.colorCode = 0;
			profile.colors[0].colors.colorBack = 0xffffff;
			profile.colors[0].colors.colorLink = 0x0000ff;
			profile.colors[0].colors.colorFlet = 0;
			profile.colors[0].colorStatus = 0;
			profile.colors[0].colorStatusBack = 0xffffff;
			profile.colors[0].colorLine = 0;
			profile.colors[1].colors.colorText = 0xffffff;
			profile.colors[1].colors.colorTitle = 0xffffff;
			profile.colors[1].colors.colorBold = 0xffffff;
			profile.colors[1].colors.colorBoldItalic = 0xffffff;
			profile.colors[1].colors.colorItalic = 0xffffff;
			profile.colors[1].colors.colorCode = 0xffffff;
			profile.colors[1].colors.colorBack = 0x000000;
			profile.colors[1].colors.colorLink = 0x0000ff;
			profile.colors[1].colors.colorFlet = 0xffffff;
			profile.colors[1].colorStatus = 0xffffff;
			profile.colors[1].colorStatusBack = 0x000000;
			profile.colors[1].colorLine = 0xffffff;
		} else {
			profile.colors[0].colors.colorText = 0;
			profile.colors[0].colors.colorTitle = 0;
			profile.colors[0].colors.colorBold = 0;
			profile.colors[0].colors.colorBoldItalic = 0;
			profile.colors[0].colors.colorItalic = 0;
			profile.colors[0].colors.colorCode = 0;
			profile.colors[0].colors.colorBack = 0xffffff;
			profile.colors[0].colors.colorLink = 0x404040;
			profile.colors[0].colors.colorFlet = 0;
			profile.colors[0].colorStatus = 0;
			profile.colors[0].colorStatusBack = 0xffffff;
			profile.colors[0].colorLine = 0;
			profile.colors[1].colors.colorText = 0xffffff;
			profile.colors[1].colors.colorTitle = 0xffffff;
			profile.colors[1].colors.colorBold = 0xffffff;
			profile.colors[1].colors.colorBoldItalic = 0xffffff;
			profile.colors[1].colors.colorItalic = 0xffffff;
			profile.colors[1].colors.colorCode = 0xffffff;
			profile.colors[1].colors.colorBack = 0x000000;
			profile.colors[1].colors.colorLink = 0xc0c0c0;
			profile.colors[1].colors.colorFlet = 0xffffff;
			profile.colors[1].colorStatus = 0xffffff;
			profile.colors[1].colorStatusBack = 0x000000;
			profile.colors[1].colorLine = 0xffffff;
		}
		// Background images: none outside pro mode; in pro mode a standard device on API 23 or
		// later gets the one- and two-page skin names, or the simple texture for both when the
		// default_use_skin resource is false, and other devices none. Night never gets a default
		// image, and both modes use background mode 3.
		if (!mainApp.proMode) {
			profile.colors[0].backgrndName1 = null;
			profile.colors[0].backgrndName2 = null;
		} else {
			if ((mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) &&
					mainApp.globalRes.getBoolean(R.bool.default_use_skin) && Build.VERSION.SDK_INT >= 23) {
				profile.colors[0].backgrndName1 = "DefaultDay_OnePage.png";
				profile.colors[0].backgrndName2 = "DefaultDay_TwoPages.png";
			} else if ((mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) && Build.VERSION.SDK_INT >= 23) {
				profile.colors[0].backgrndName1 = "SimpleDay_texture.png";
				profile.colors[0].backgrndName2 = "SimpleDay_texture.png";
			} else {
				profile.colors[0].backgrndName1 = null;
				profile.colors[0].backgrndName2 = null;
			}
		}
		profile.colors[0].colors.backgroundMode = 3;

		profile.colors[1].backgrndName1 = null;
		profile.colors[1].backgrndName2 = null;
		profile.colors[1].colors.backgroundMode = 3;
	}

	/**
	 * Indices follow the ini keys in loadAll: 0 colorselect, 1 colorfind, 2 colorred, 3
	 * coloryellow, 4 colorgreen, 5 colorsupport. Standard devices get saturated colors, color
	 * e-ink lighter ones and other types gray levels; index 5 is the same everywhere.
	 */
	private void loadDefaultSelectionColors() {
		if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) {
			profile.selectionColor[0] = 0x90a4ae;
			profile.selectionColor[1] = 0x004ae5;
			profile.selectionColor[2] = 0xe53935;
			profile.selectionColor[3] = 0xfdd835;
			profile.selectionColor[4] = 0x43a047;
		} else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor || mainApp.device.deviceType == finit
				.DEVICE_TYPE.devEinkColor) {
			profile.selectionColor[0] = 0xc0c0c0;
			profile.selectionColor[1] = 0xc0c0c0;
			profile.selectionColor[2] = 0xff8080;
			profile.selectionColor[3] = 0xffff80;
			profile.selectionColor[4] = 0x00ff00;
		} else {
			profile.selectionColor[0] = 0x808080;
			profile.selectionColor[1] = 0x606060;
			profile.selectionColor[2] = 0x606060;
			profile.selectionColor[3] = 0xa0a0a0;
			profile.selectionColor[4] = 0xc0c0c0;
		}
		profile.selectionColor[5] = 0x000080;
	}


	/**
	 * Reads one profile (colors, backgrounds, autoscroll time, fonts, margins and layout options)
	 * from the given ini, either the portable file or a numbered profile file, and ends by
	 * pointing profile.prf at the active sets. Reads start from the current fields, so keys
	 * missing in a profile file keep the values of the profile loaded before, except colors and
	 * autoscroll times, which are reset first.
	 */
	private void loadProfile(final TMemIniFile2 iniFile) {

		int i,j;

		String ts, value;

		// Resetting colors first means a profile file lacking a color key gets the device default,
		// not the previous profile's color.
		loadDefaultProfileColors();

		finit.DEVICE_TYPE dType = mainApp.device.deviceType;

		AlPublicProfileColors dAC = profile.colors[0].colors;
		AlPublicProfileColors nAC = profile.colors[1].colors;
		TProfileColors dPC = profile.colors[0];
		TProfileColors nPC = profile.colors[1];

		// Text colors are read only on standard and color e-ink types; mono types keep the
		// defaults just set, matching saveProfile, which writes these keys under the same
		// condition.
		if (dType == finit.DEVICE_TYPE.devAll0 ||
				dType == finit.DEVICE_TYPE.devEinkColor ||
				dType == finit.DEVICE_TYPE.devOnyxColor
				) {
			dAC.colorText = iniFile.ReadInteger("DAY", "colortext", dAC.colorText);
			dAC.colorBack = iniFile.ReadInteger("DAY", "colorbg", dAC.colorBack);
			dAC.colorFlet = iniFile.ReadInteger("DAY", "colorfletter", dAC.colorFlet);
			dAC.colorTitle = iniFile.ReadInteger("DAY", "colortitle", dAC.colorTitle);
			dAC.colorLink = iniFile.ReadInteger("DAY", "colorlink", dAC.colorLink);
			dPC.colorStatus = iniFile.ReadInteger("DAY", "colorstatus", dPC.colorStatus);
			dPC.overrideColorStatusBack = iniFile.ReadInteger("DAY", "ovrstatusback", dPC.overrideColorStatusBack);
			dPC.colorStatusBack = iniFile.ReadInteger("DAY", "colorstatusback", dPC.colorStatusBack);
			dPC.colorLine = iniFile.ReadInteger("DAY", "colorline", dPC.colorLine);
			dAC.colorBold = iniFile.ReadInteger("DAY", "colorcustom1", dAC.colorBold);
			dAC.colorItalic = iniFile.ReadInteger("DAY", "colorcustom2", dAC.colorItalic);
			dAC.colorBoldItalic = iniFile.ReadInteger("DAY", "colorcustom3", dAC.colorBoldItalic);
			dAC.colorCode = iniFile.ReadInteger("DAY", "colorcustom4", dAC.colorCode);
			dAC.overrideColorBold = iniFile.ReadBool("DAY", "ovrbold", dAC.overrideColorBold);
			dAC.overrideColorItalic = iniFile.ReadBool("DAY", "ovritalic", dAC.overrideColorItalic);
			dAC.overrideColorBoldItalic = iniFile.ReadBool("DAY", "ovrbolditalic", dAC.overrideColorBoldItalic);
			dAC.overrideColorCode = iniFile.ReadBool("DAY", "ovrcode", dAC.overrideColorCode);

			nAC.colorText = iniFile.ReadInteger("NIGHT", "colortext", nAC.colorText);
			nAC.colorBack = iniFile.ReadInteger("NIGHT", "colorbg", nAC.colorBack);
			nAC.colorLink = iniFile.ReadInteger("NIGHT", "colorlink", nAC.colorLink);
			nAC.colorFlet = iniFile.ReadInteger("NIGHT", "colorfletter", nAC.colorFlet);
			nAC.colorTitle = iniFile.ReadInteger("NIGHT", "colortitle", nAC.colorTitle);
			nPC.colorStatus = iniFile.ReadInteger("NIGHT", "colorstatus", nPC.colorStatus);
			nPC.overrideColorStatusBack = iniFile.ReadInteger("NIGHT", "ovrstatusback", nPC.overrideColorStatusBack);
			nPC.colorStatusBack = iniFile.ReadInteger("NIGHT", "colorstatusback", nPC.colorStatusBack);
			nPC.colorLine = iniFile.ReadInteger("NIGHT", "colorline", nPC.colorLine);
			nAC.colorBold = iniFile.ReadInteger("NIGHT", "colorcustom1", nAC.colorBold);
			nAC.colorItalic = iniFile.ReadInteger("NIGHT", "colorcustom2", nAC.colorItalic);
			nAC.colorBoldItalic = iniFile.ReadInteger("NIGHT", "colorcustom3", nAC.colorBoldItalic);
			nAC.colorCode = iniFile.ReadInteger("NIGHT", "colorcustom4", nAC.colorCode);
			nAC.overrideColorBold = iniFile.ReadBool("NIGHT", "ovrbold", nAC.overrideColorBold);
			nAC.overrideColorItalic = iniFile.ReadBool("NIGHT", "ovritalic", nAC.overrideColorItalic);
			nAC.overrideColorBoldItalic = iniFile.ReadBool("NIGHT", "ovrbolditalic", nAC.overrideColorBoldItalic);
			nAC.overrideColorCode = iniFile.ReadBool("NIGHT", "ovrcode", nAC.overrideColorCode);
		}

		dAC.clockUnderText =  iniFile.ReadBool("DAY", "clockut", dAC.clockUnderText);
		nAC.clockUnderText =  iniFile.ReadBool("NIGHT", "clockut", nAC.clockUnderText);

		// Background names and mode are read only on IS_DEVICE.standart devices; an empty stored
		// name becomes null, meaning no image.
		if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart)) {
			ts = iniFile.ReadString("DAY", "bgname", profile.colors[0].backgrndName1);
			profile.colors[0].backgrndName1 = ts == null || ts.length() == 0 ? null : ts;
			ts = iniFile.ReadString("DAY", "bgnametwopage", profile.colors[0].backgrndName2);
			profile.colors[0].backgrndName2 = ts == null || ts.length() == 0 ? null : ts;
			dAC.backgroundMode = iniFile.ReadInteger("DAY", "bgtype", dAC.backgroundMode);


			ts = iniFile.ReadString("NIGHT", "bgname", profile.colors[1].backgrndName1);
			profile.colors[1].backgrndName1 = ts == null || ts.length() == 0 ? null : ts;
			ts = iniFile.ReadString("NIGHT", "bgnametwopage", profile.colors[1].backgrndName2);
			profile.colors[1].backgrndName2 = ts == null || ts.length() == 0 ? null : ts;
			nAC.backgroundMode = iniFile.ReadInteger("NIGHT", "bgtype", nAC.backgroundMode);
		}

		// Autoscroll time starts from the default_autoscrolltime resource, not the previous value,
		// and a stored number outside AUTOSCROLLTIME_MIN..AUTOSCROLLTIME_MAX is ignored; for
		// example 500 keeps the resource default.
		profile.colors[0].autoscrollTime1 = mainApp.globalRes.getInteger(R.integer.default_autoscrolltime);
		i = iniFile.ReadInteger("DAY", "autoscrolltime", profile.colors[0].autoscrollTime1);
		if (i>=AUTOSCROLLTIME_MIN && i<=AUTOSCROLLTIME_MAX) {
			profile.colors[0].autoscrollTime1 = i;
		}

		profile.colors[1].autoscrollTime1 = mainApp.globalRes.getInteger(R.integer.default_autoscrolltime);
		i = iniFile.ReadInteger("NIGHT", "autoscrolltime", profile.colors[1].autoscrollTime1);
		if (i>=AUTOSCROLLTIME_MIN && i<=AUTOSCROLLTIME_MAX) {
			profile.colors[1].autoscrollTime1 = i;
		}

		AlPublicProfileOptions pPR = profile.prf;

		pPR.emptyLineHeight1 = iniFile.ReadInteger("PROFILE", "heightemptyline", pPR.emptyLineHeight1);

/*
 ************************* fonts
 */
		j = 1;
		// Pro mode reads all eight font slots and free mode only slot 0; slots not read keep their
		// current values.
		if (mainApp.proMode) j = 8;

		AlPublicProfileFonts pFT;
		ts = null;
		for (i = 0; i < j; i++) {

			// Key suffix per slot: 0 none, 1 mono, 2 title, 3 fletter, 4..7 the digit itself, so
			// slot 5 bold is fontbold5 and slot 2 size is fontsizetitle.
			if (i == 0) ts = "";
			else if (i == 1) ts = "mono";
			else if (i == 2) ts = "title";
			else if (i == 3) ts = "fletter";
			else if (i > 3) ts = Integer.toString(i);

			pFT = profile.fonts1[0];
			pFT.font_bolds[i] = iniFile.ReadBool("PROFILE", "fontbold" + ts, pFT.font_bolds[i]);
			pFT.font_italics[i] = iniFile.ReadBool("PROFILE", "fontitalic" + ts, pFT.font_italics[i]);
			pFT.font_widths[i] = iniFile.ReadInteger("PROFILE", "fontwidth" + ts, pFT.font_widths[i]);
/* интерлиньяж у fletter отсутствует
*/
			if (i != 3)
				pFT.font_interlines[i] = iniFile.ReadInteger("PROFILE", "interline" + ts, pFT.font_interlines[i]);
// имя шрифта
			value = iniFile.ReadString("PROFILE", "fontname" + ts, pFT.font_names[i]);
			// A blank or whitespace-only name is stored as null; otherwise the name is kept
			// exactly as read.
			pFT.font_names[i] = null;
			if (value.trim().length() > 0) pFT.font_names[i] = value;

			// Slot 0 size is a float stored as text so fractional steps from incFontSize survive;
			// other slots are ints, and the current float is cast down as the default, so 86.5
			// becomes 86 when the key is missing.
			if (i == 0) {
				value = iniFile.ReadString("PROFILE", "fontsize", Float.toString(pFT.font_sizes[i]));
				pFT.font_sizes[i] = finit.customStringToFloat(value,pFT.font_sizes[i]);
			} else {
				pFT.font_sizes[i] = iniFile.ReadInteger("PROFILE", "fontsize" + ts, (int) pFT.font_sizes[i]);
			}

			pFT.font_weight[i] = iniFile.ReadInteger("PROFILE", "fontweight" + ts, pFT.font_weight[i]);
			pFT.font_letterspacing[i] = iniFile.ReadInteger("PROFILE", "fontletspace" + ts, pFT.font_letterspacing[i]);
			pFT.font_spacewidths[i] = iniFile.ReadInteger("PROFILE", "fontspacewidth" + ts, pFT.font_spacewidths[i]);
			// Space width must be 5..13, otherwise 10.
			if (pFT.font_spacewidths[i] < 5 || pFT.font_spacewidths[i] > 13) pFT.font_spacewidths[i] = 10;
		}

		pFT = profile.fonts1[0];

		// Status margins belong to the day color set but are read from the PROFILE section; the
		// night ones come from the NIGHT section further down.
		dAC.statusTopMargin = iniFile.ReadInteger("PROFILE", "statustop", dAC.statusTopMargin);
		dAC.statusBottomMargin = iniFile.ReadInteger("PROFILE", "statusbottom", dAC.statusBottomMargin);

		pFT.first_letter_shift = iniFile.ReadInteger("PROFILE", "fontshiftfleta", pFT.first_letter_shift);
		pFT.notes_size = iniFile.ReadInteger("PROFILE", "fontsizenotes", pFT.notes_size);
		pFT.cleartype = iniFile.ReadBool("PROFILE", "fontcleartype", pFT.cleartype);

//-------------- night
		ts = null;
		// Night fonts repeat the loop with the NIGHT section and the same suffixes, whereas day
		// fonts come from PROFILE.
		for (i = 0; i < j; i++) {

			if (i == 0) ts = "";
			else if (i == 1) ts = "mono";
			else if (i == 2) ts = "title";
			else if (i == 3) ts = "fletter";
			else if (i > 3) ts = Integer.toString(i);

			pFT = profile.fonts1[1];
			pFT.font_bolds[i] = iniFile.ReadBool("NIGHT", "fontbold" + ts, pFT.font_bolds[i]);
			pFT.font_italics[i] = iniFile.ReadBool("NIGHT", "fontitalic" + ts, pFT.font_italics[i]);
			pFT.font_widths[i] = iniFile.ReadInteger("NIGHT", "fontwidth" + ts, pFT.font_widths[i]);
/* интерлиньяж у fletter отсутствует
*/
			if (i != 3)
				pFT.font_interlines[i] = iniFile.ReadInteger("NIGHT", "interline" + ts, pFT.font_interlines[i]);
			value = iniFile.ReadString("NIGHT", "fontname" + ts, pFT.font_names[i]);
			pFT.font_names[i] = null;
			if (value.trim().length() > 0) pFT.font_names[i] = value;

			if (i == 0) {
				value = iniFile.ReadString("NIGHT", "fontsize", Float.toString(pFT.font_sizes[i]));
				pFT.font_sizes[i] = finit.customStringToFloat(value,pFT.font_sizes[i]);
			} else {
				pFT.font_sizes[i] = iniFile.ReadInteger("NIGHT", "fontsize" + ts, (int) pFT.font_sizes[i]);
			}

			pFT.font_weight[i] = iniFile.ReadInteger("NIGHT", "fontweight" + ts, pFT.font_weight[i]);
			pFT.font_letterspacing[i] = iniFile.ReadInteger("NIGHT", "fontletspace" + ts, pFT.font_letterspacing[i]);
			pFT.font_spacewidths[i] = iniFile.ReadInteger("NIGHT", "fontspacewidth" + ts, pFT.font_spacewidths[i]);
			if (pFT.font_spacewidths[i] < 5 || pFT.font_spacewidths[i] > 13) pFT.font_spacewidths[i] = 10;
		}

		pFT = profile.fonts1[1];

		nAC.statusTopMargin = iniFile.ReadInteger("NIGHT", "statustop", nAC.statusTopMargin);
		nAC.statusBottomMargin = iniFile.ReadInteger("NIGHT", "statusbottom", nAC.statusBottomMargin);

		pFT.first_letter_shift = iniFile.ReadInteger("NIGHT", "fontshiftfleta", pFT.first_letter_shift);
		pFT.notes_size = iniFile.ReadInteger("NIGHT", "fontsizenotes", pFT.notes_size);
		pFT.cleartype = iniFile.ReadBool("NIGHT", "fontcleartype", pFT.cleartype);

//-------------- profile
		profile.fontUnion = iniFile.ReadBool("PROFILE", "fontunion", profile.fontUnion);
		profile.marginUnion = iniFile.ReadBool("PROFILE", "marginunion", profile.marginUnion);

		// Two-column mode is read without a range check, and calculateAutoColumn acts only when it
		// is -1; the column scale is accepted within 25..80.
		options.autoTwoColumns = iniFile.ReadInteger("PROFILE", "twocolumn", options.autoTwoColumns);
		i = iniFile.ReadInteger("PROFILE", "twocolumncount", options.autoTwoColumnsScale);
		if (i>=25 && i<=80) options.autoTwoColumnsScale =i;

		AlPublicProfileMargins margC = profile.margins[0];


		// Margins below 0 become 0, except the right margin, whose floor is 2; there is no upper
		// bound.
		margC.marginTop = iniFile.ReadInteger("PROFILE", "mtop", margC.marginTop);
		if (margC.marginTop < 0) margC.marginTop = 0;

		margC.marginLeft = iniFile.ReadInteger("PROFILE", "mleft", margC.marginLeft);
		if (margC.marginLeft < 0) margC.marginLeft = 0;

		margC.marginRight = iniFile.ReadInteger("PROFILE", "mright", margC.marginRight);
		if (margC.marginRight < 2) margC.marginRight = 2;

		margC.marginBottom = iniFile.ReadInteger("PROFILE", "mbottom", margC.marginBottom);
		if (margC.marginBottom < 0) margC.marginBottom = 0;

		margC.marginInPercent1 = iniFile.ReadBool("PROFILE", "percentmargin", margC.marginInPercent1);
//-------------------------------------------
		margC = profile.margins[1];
//-------------------------------------------
		margC.marginTop = iniFile.ReadInteger("NIGHT", "mtop", margC.marginTop);
		if (margC.marginTop < 0) margC.marginTop = 0;

		margC.marginLeft = iniFile.ReadInteger("NIGHT", "mleft", margC.marginLeft);
		if (margC.marginLeft < 0) margC.marginLeft = 0;

		margC.marginRight = iniFile.ReadInteger("NIGHT", "mright", margC.marginRight);
		if (margC.marginRight < 2) margC.marginRight = 2;

		margC.marginBottom = iniFile.ReadInteger("NIGHT", "mbottom", margC.marginBottom);
		if (margC.marginBottom < 0) margC.marginBottom = 0;

		margC.marginInPercent1 = iniFile.ReadBool("NIGHT", "percentmargin", margC.marginInPercent1);

//-------------- profile

		pPR.minimizeHyph = iniFile.ReadInteger("PROFILE", "minimizehyph", pPR.minimizeHyph);
		// minimizeHyph accepts only 3..6; any other value, including 1 or 2, becomes 0.
		if (pPR.minimizeHyph < 3 || pPR.minimizeHyph > 6) pPR.minimizeHyph = 0;

		pPR.justify = iniFile.ReadBool("PROFILE", "justify", pPR.justify);

		pPR.first_letter_mode = iniFile.ReadInteger("PROFILE", "firstletter", pPR.first_letter_mode);
		pPR.first_letter_extened = iniFile.ReadInteger("PROFILE", "firstletternum", pPR.first_letter_extened);

		pPR.handingPunctuation = iniFile.ReadBool("PROFILE", "handgingpunctuation", pPR.handingPunctuation);

		pPR.paragraphSpacing = iniFile.ReadInteger("PROFILE", "paragraphspacing", pPR.paragraphSpacing);

		// Vertical alignment is read only in pro mode; free mode keeps its current value.
		if (mainApp.proMode) pPR.verticalAlign = iniFile.ReadBool("PROFILE", "verticalalign", pPR.verticalAlign);

		pPR.englishIdent = iniFile.ReadBool("PROFILE", "engtextident", pPR.englishIdent);
		pPR.sectionNewScreen = iniFile.ReadBool("PROFILE", "sectiononnewpage", pPR.sectionNewScreen);
		pPR.keepOneItem = iniFile.ReadBool("PROFILE", "keeponeitem", pPR.keepOneItem);

		// profile.prf must point at the correct day or night objects after loading, because
		// fonts1, margins and colors were changed in place.
		initializeProfile();
	}

	private void log (String str) {
		log(str, false);
	}


	/**
	 * Restores files left in device.restorePath: alrxsettings.ini replaces the portable ini and
	 * alrx0..alrx9.profile replace the numbered profiles. A source is used only if it is an
	 * existing, readable, writable, non-empty file, and it is deleted after a successful copy so
	 * the restore happens once; copy or delete failures are only logged.
	 */
	private void replaceFileBeforeStart() {
		File f = new File(fileNamePortable);
		File f1 = null;

		f1 = new File(mainApp.device.restorePath + "alrxsettings.ini");
		if (f1.exists() && f1.canRead() && f1.canWrite() && f1.isFile() && f1.length() > 0) {
			if (!mainApp.device.copyFileToFile(f1.getAbsolutePath(), f.getAbsolutePath()))
				log("restore ini error " + f1.getAbsolutePath(), true); else if (!f1.delete())
				log("delete after restore ini error " + f1.getAbsolutePath(), true);
		}


		for (int i = 0; i < 10; i++) {
			f1 = new File(mainApp.device.restorePath + "alrx" + Integer.toString(i) + ".profile");
			if (f1.exists() && f1.canRead() && f1.canWrite() && f1.isFile() && f1.length() > 0) {
				if (!mainApp.device.copyFileToFile(f1.getAbsolutePath(), mainApp.device.configPath + mainApp.device.exeName + "." + Integer.toString(i) + ".profile"))
					log("restore profile " + i + " error ", true); else if (!f1.delete())
					log("delete after restore profile " + i + " error " + f1.getAbsolutePath(), true);
			}
		}
	}

	/**
	 * Writes one profile into the given ini in the layout loadProfile reads: colors in DAY and
	 * NIGHT, day fonts and margins in PROFILE, night ones in NIGHT. It only fills the in-memory
	 * ini; the caller must call UpdateFile.
	 */
	private void saveProfile(TMemIniFile2 f) {
		String ind_s = null;

		//Save DAY/NIGHT settings
		if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 ||
				mainApp.device.deviceType == finit.DEVICE_TYPE.devEinkColor ||
				mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
			// Base colors are masked to RGB (0xffffff) before writing, since the setters store
			// them with an 0xFF alpha; the four custom colors are written as stored.
			f.WriteInteger("DAY", "colortext", profile.colors[0].colors.colorText & 0xffffff);
			f.WriteInteger("DAY", "colorbg", profile.colors[0].colors.colorBack & 0xffffff);
			f.WriteInteger("DAY", "colorlink", profile.colors[0].colors.colorLink & 0xffffff);
			f.WriteInteger("DAY", "colorfletter", profile.colors[0].colors.colorFlet & 0xffffff);
			f.WriteInteger("DAY", "colortitle", profile.colors[0].colors.colorTitle & 0xffffff);
			f.WriteInteger("DAY", "colorstatus", profile.colors[0].colorStatus & 0xffffff);
			f.WriteInteger("DAY", "ovrstatusback", profile.colors[0].overrideColorStatusBack);
			f.WriteInteger("DAY", "colorstatusback", profile.colors[0].colorStatusBack & 0xffffff);
			f.WriteInteger("DAY", "colorline", profile.colors[0].colorLine & 0xffffff);
			f.WriteInteger("DAY", "colorcustom1", profile.colors[0].colors.colorBold);
			f.WriteInteger("DAY", "colorcustom2", profile.colors[0].colors.colorItalic);
			f.WriteInteger("DAY", "colorcustom3", profile.colors[0].colors.colorBoldItalic);
			f.WriteInteger("DAY", "colorcustom4", profile.colors[0].colors.colorCode);
			f.WriteBool("DAY", "ovrbold", profile.colors[0].colors.overrideColorBold);
			f.WriteBool("DAY", "ovritalic", profile.colors[0].colors.overrideColorItalic);
			f.WriteBool("DAY", "ovrbolditalic", profile.colors[0].colors.overrideColorBoldItalic);
			f.WriteBool("DAY", "ovrcode", profile.colors[0].colors.overrideColorCode);

			f.WriteInteger("NIGHT", "colortext", profile.colors[1].colors.colorText & 0xffffff);
			f.WriteInteger("NIGHT", "colorbg", profile.colors[1].colors.colorBack & 0xffffff);
			f.WriteInteger("NIGHT", "colorlink", profile.colors[1].colors.colorLink & 0xffffff);
			f.WriteInteger("NIGHT", "colorfletter", profile.colors[1].colors.colorFlet & 0xffffff);
			f.WriteInteger("NIGHT", "colortitle", profile.colors[1].colors.colorTitle & 0xffffff);
			f.WriteInteger("NIGHT", "colorstatus", profile.colors[1].colorStatus & 0xffffff);
			f.WriteInteger("NIGHT", "ovrstatusback", profile.colors[1].overrideColorStatusBack);
			f.WriteInteger("NIGHT", "colorstatusback", profile.colors[1].colorStatusBack & 0xffffff);
			f.WriteInteger("NIGHT", "colorline", profile.colors[1].colorLine & 0xffffff);
			f.WriteInteger("NIGHT", "colorcustom1", profile.colors[1].colors.colorBold);
			f.WriteInteger("NIGHT", "colorcustom2", profile.colors[1].colors.colorItalic);
			f.WriteInteger("NIGHT", "colorcustom3", profile.colors[1].colors.colorBoldItalic);
			f.WriteInteger("NIGHT", "colorcustom4", profile.colors[1].colors.colorCode);
			f.WriteBool("NIGHT", "ovrbold", profile.colors[1].colors.overrideColorBold);
			f.WriteBool("NIGHT", "ovritalic", profile.colors[1].colors.overrideColorItalic);
			f.WriteBool("NIGHT", "ovrbolditalic", profile.colors[1].colors.overrideColorBoldItalic);
			f.WriteBool("NIGHT", "ovrcode", profile.colors[1].colors.overrideColorCode);
		}

		// Background names and mode are written only when deviceType is devAll0 and pro mode is
		// on.
		if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 && mainApp.proMode) {
			f.WriteString("DAY", "bgname", profile.colors[0].backgrndName1);
			f.WriteString("DAY", "bgnametwopage", profile.colors[0].backgrndName2);
			f.WriteInteger("DAY", "bgtype", profile.colors[0].colors.backgroundMode);
			f.WriteString("NIGHT", "bgname", profile.colors[1].backgrndName1);
			f.WriteString("NIGHT", "bgnametwopage", profile.colors[1].backgrndName2);
			f.WriteInteger("NIGHT", "bgtype", profile.colors[1].colors.backgroundMode);
		}
		f.WriteBool("DAY", "clockut", profile.colors[0].colors.clockUnderText);
		f.WriteBool("NIGHT", "clockut", profile.colors[1].colors.clockUnderText);
		f.WriteInteger("DAY", "autoscrolltime", profile.colors[0].autoscrollTime1);
		f.WriteInteger("NIGHT", "autoscrolltime", profile.colors[1].autoscrollTime1);

		int count0;
		// The slot count must match loadProfile: eight in pro mode, one otherwise.
		if (mainApp.proMode) count0 = 8; else count0 = 1;

		//Save PROFILE settings
		for (int i = 0; i < count0; i++) {
			if (i == 0)
				ind_s = "";
			else if (i == 1)
				ind_s = "mono";
			else if (i == 2)
				ind_s = "title";
			else if (i == 3)
				ind_s = "fletter";
			else if (i > 3)
				ind_s = Integer.toString(i);

			f.WriteBool("PROFILE", "fontbold" + ind_s, profile.fonts1[0].font_bolds[i]);
			f.WriteBool("PROFILE", "fontitalic" + ind_s, profile.fonts1[0].font_italics[i]);
			f.WriteInteger("PROFILE", "fontwidth" + ind_s, profile.fonts1[0].font_widths[i]);
			f.WriteString("PROFILE", "fontname" + ind_s, profile.fonts1[0].font_names[i]);
			f.WriteInteger("PROFILE", "fontweight" + ind_s, profile.fonts1[0].font_weight[i]);
			f.WriteInteger("PROFILE", "fontletspace" + ind_s, profile.fonts1[0].font_letterspacing[i]);
			f.WriteInteger("PROFILE", "fontspacewidth" + ind_s, profile.fonts1[0].font_spacewidths[i]);
			if (i != 3) f.WriteInteger("PROFILE", "interline" + ind_s, profile.fonts1[0].font_interlines[i]);

			// Slot 0 size is written as a float so fractional sizes survive; other slots are
			// truncated to int.
			if (i == 0)
				f.WriteFloat("PROFILE", "fontsize", profile.fonts1[0].font_sizes[i]);
			else
				f.WriteInteger("PROFILE", "fontsize" + ind_s, (int) profile.fonts1[0].font_sizes[i]);
		}

		f.WriteInteger("PROFILE", "heightemptyline", profile.prf.emptyLineHeight1);
		f.WriteInteger("PROFILE", "statustop", profile.colors[0].colors.statusTopMargin);
		f.WriteInteger("PROFILE", "statusbottom", profile.colors[0].colors.statusBottomMargin);
		f.WriteInteger("PROFILE", "fontshiftfleta", profile.fonts1[0].first_letter_shift);
		f.WriteInteger("PROFILE", "fontsizenotes", profile.fonts1[0].notes_size);
		f.WriteBool("PROFILE", "fontcleartype", profile.fonts1[0].cleartype);

		for (int i = 0; i < count0; i++) {
			if (i == 0)
				ind_s = "";
			else if (i == 1)
				ind_s = "mono";
			else if (i == 2)
				ind_s = "title";
			else if (i == 3)
				ind_s = "fletter";
			else if (i > 3)
				ind_s = Integer.toString(i);

			f.WriteBool("NIGHT", "fontbold" + ind_s, profile.fonts1[1].font_bolds[i]);
			f.WriteBool("NIGHT", "fontitalic" + ind_s, profile.fonts1[1].font_italics[i]);
			f.WriteInteger("NIGHT", "fontwidth" + ind_s, profile.fonts1[1].font_widths[i]);
			f.WriteString("NIGHT", "fontname" + ind_s, profile.fonts1[1].font_names[i]);
			f.WriteInteger("NIGHT", "fontweight" + ind_s, profile.fonts1[1].font_weight[i]);
			f.WriteInteger("NIGHT", "fontletspace" + ind_s, profile.fonts1[1].font_letterspacing[i]);
			f.WriteInteger("NIGHT", "fontspacewidth" + ind_s, profile.fonts1[1].font_spacewidths[i]);
			if (i != 3) f.WriteInteger("NIGHT", "interline" + ind_s, profile.fonts1[1].font_interlines[i]);

			if (i == 0)
				f.WriteFloat("NIGHT", "fontsize", profile.fonts1[1].font_sizes[i]);
			else
				f.WriteInteger("NIGHT", "fontsize" + ind_s, (int) profile.fonts1[1].font_sizes[i]);
		}
		f.WriteInteger("NIGHT", "statustop", profile.colors[1].colors.statusTopMargin);
		f.WriteInteger("NIGHT", "statusbottom", profile.colors[1].colors.statusBottomMargin);
		f.WriteInteger("NIGHT", "fontshiftfleta", profile.fonts1[1].first_letter_shift);
		f.WriteInteger("NIGHT", "fontsizenotes", profile.fonts1[1].notes_size);
		f.WriteBool("NIGHT", "fontcleartype", profile.fonts1[1].cleartype);
		f.WriteBool("PROFILE", "fontunion", profile.fontUnion);
		f.WriteBool("PROFILE", "marginunion", profile.marginUnion);
		f.WriteInteger("NIGHT", "fontshiftfleta", profile.fonts1[1].first_letter_shift);


		f.WriteInteger("PROFILE", "twocolumn", options.autoTwoColumns);
		f.WriteInteger("PROFILE", "twocolumncount", options.autoTwoColumnsScale);

		f.WriteInteger("PROFILE", "mtop", profile.margins[0].marginTop);
		f.WriteInteger("PROFILE", "mleft", profile.margins[0].marginLeft);
		f.WriteInteger("PROFILE", "mright", profile.margins[0].marginRight);
		f.WriteInteger("PROFILE", "mbottom", profile.margins[0].marginBottom);
		f.WriteBool("PROFILE", "percentmargin", profile.margins[0].marginInPercent1);

		f.WriteInteger("NIGHT", "mtop", profile.margins[1].marginTop);
		f.WriteInteger("NIGHT", "mleft", profile.margins[1].marginLeft);
		f.WriteInteger("NIGHT", "mright", profile.margins[1].marginRight);
		f.WriteInteger("NIGHT", "mbottom", profile.margins[1].marginBottom);
		f.WriteBool("NIGHT", "percentmargin", profile.margins[1].marginInPercent1);

		f.WriteBool("PROFILE", "justify", profile.prf.justify);
		f.WriteInteger("PROFILE", "minimizehyph", profile.prf.minimizeHyph);
		f.WriteInteger("PROFILE", "firstletter", profile.prf.first_letter_mode);
		f.WriteInteger("PROFILE", "firstletternum", profile.prf.first_letter_extened);
		f.WriteBool("PROFILE", "handgingpunctuation", profile.prf.handingPunctuation);
		f.WriteInteger("PROFILE", "paragraphspacing", profile.prf.paragraphSpacing);
		f.WriteBool("PROFILE", "verticalalign", profile.prf.verticalAlign);
		f.WriteBool("PROFILE", "engtextident", profile.prf.englishIdent);
		f.WriteBool("PROFILE", "sectiononnewpage", profile.prf.sectionNewScreen);
		f.WriteBool("PROFILE", "keeponeitem", profile.prf.keepOneItem);
	}

	/**
	 * Encodes each UTF-16 char as exactly four lowercase hex digits, left-padded with zeros, which
	 * is the fixed group width hex2str expects: "Ab" gives 00410062. Null, like an empty input,
	 * gives the empty string.
	 */
	private String str2hex(String in) {
		if (in == null) return "";

		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		sb.setLength(0);
		for (int i = 0; i < in.length(); i++) {
			sb1.setLength(0);
			sb1.append(Integer.toHexString(in.charAt(i)));
			while (sb1.length() < 4) sb1.insert(0,'0');
			sb.append(sb1);
		}
		return sb.toString();
	}

	/**
	 * Language of the app's current base configuration, lowercased, such as ru or en; null becomes
	 * the empty string.
	 */
	public String appUseLocale() {
		String lang = mainApp.appInstance.getBaseContext().getResources().getConfiguration().locale.getLanguage();

		if (lang == null) lang = "";
		return lang.toLowerCase();
	}

	/**
	 * Decides whether two columns fit, only when autoTwoColumns is -1. Usable width is dx minus
	 * both margins scaled by marLR / 50; two columns win when text size times autoTwoColumnsScale
	 * is below it and it exceeds 60 percent of dx. With dx 1000, dy 1600 and MARGINS_VALUE 0,
	 * marLR is 500 and the factor 10; margins 5 and 5 leave 900, and size 18 times scale 40 is
	 * 720, so two columns. Returns true only when the result changed.
	 */
	public boolean calculateAutoColumn(int dx, int dy) {
		if (options.autoTwoColumns != -1)
			return false;

		boolean s = false;
		boolean s1 = options.autoTwoColumnsValue;
		int sizeText = (int) (getActiveProfileFont1().font_sizes[0] * mainApp.dpiMultiplier);

		int marLR = finit.MARGINS_VALUE;
		if (marLR <= 0) marLR = Math.min(dx >> 1, dy);

		int marL = getActiveProfileMargins().marginLeft;
		int marR = getActiveProfileMargins().marginRight;
		float l = (float) (marLR) / 50;

		int l1 = (dx - (int)(marL*l) - (int)(marR*l));
		if (sizeText * options.autoTwoColumnsScale<l1 && l1>dx*0.6) s = true;

		options.autoTwoColumnsValue = s;

		return s!=s1;
	}

	/**
	 * Toggles between 0 and 1, treating any nonzero value as on, and applies it through
	 * device.setFullScreen.
	 */
	public void changeFullScreen() {
		if (screen.isFullScreen != 0) screen.isFullScreen = 0; else screen.isFullScreen = 1;

		mainApp.device.setFullScreen();
	}

	/**
	 * Deletes a numbered profile file. The loaded profile cannot be cleared (false), null counts
	 * as nothing to do (true), and a profile that profileExists1 does not report, or a file that
	 * is not writable, gives false. Existence comes from tempProfile, which profileExists1 scans
	 * only on its first use.
	 */
	public boolean clearProfile(TInternalOptions.PROFILE_NUMS nProfile) {
		boolean result = false;
		try {
			if (lock()) {
				if (nProfile == intopt.lastLoadedProfile) { result = false; return result; }
				if (nProfile == null) { result = true; return result; }
				final String s = profileExists1(nProfile);
				if (s != null) {
					final File f = new File(s);
					if (f.canWrite()) result = f.delete();
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			unlock();
		}
		return false;
	}

	// swaps list view modes when favorites are the default: 1->3, 2->1, 3->4, 4->2
	public int convertFavor2List(int t) {
		// Applies only while favorIsDefault is set; values outside 1..4 pass through. The two
		// conversions undo each other: 1 becomes 3 here and 3 becomes 1 in convertList2Favor.
		if (mainApp.pref.options.favorIsDefault) {
			if (t == 1) return 3; else
			if (t == 2) return 1; else
			if (t == 3) return 4; else
			if (t == 4) return 2;
		}
		return t;
	}

	// inverse mapping of convertFavor2List: 1->2, 2->4, 3->1, 4->3
	public int convertList2Favor(int t) {
		if (mainApp.pref.options.favorIsDefault) {
			if (t == 1) return 2; else
			if (t == 2) return 4; else
			if (t == 3) return 1; else
			if (t == 4) return 3;
		}
		return t;
	}

    /**
     * Accepts whatever AlUnicode.isLatinLetterOrDigit accepts plus '-', '_', '@' and '.', the set
     * getCorrectSyncName keeps.
     */
    public boolean isCorrectSyncChar(char chr) {
        if (AlUnicode.isLatinLetterOrDigit(chr))
            return true;
        if (chr == '-' || chr == '_' || chr == '@' || chr == '.')
            return true;
        return false;
    }

    /**
     * Returns the name with every rejected char removed and the order kept; null gives the empty
     * string, which loadAll treats as no sync name.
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
        TProfileColors col = profile.colors[isDay?0:1];
        return col.autoscrollTime1;
    }

    public int getBackgroundMode() {
        return profile.colors[isDay ? 0 : 1].colors.backgroundMode;
    }

    /**
     * Color getters read entry 0 by day and 1 by night; those used for drawing add a full alpha
     * byte, because defaults and ini reads store RGB only.
     */
    public int getBackColor() {
        return 0xff000000 | profile.colors[isDay ? 0 : 1].colors.colorBack;

    }

    /**
     * Line, status and status-flag getters return the stored value without forcing alpha, so the
     * caller gets whatever the setter or ini put there.
     */
    public int getLineColor() {
        return profile.colors[isDay ? 0 : 1].colorLine;

    }
    public int getMenuTextColor() {
        int res = intopt.menuTextColor;
        // On non-standard device types at night, menu text takes the menu background color and the
        // background getter takes the accent color, inverting the menu; the accent getter makes
        // the same swap. Every result gets a full alpha byte.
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
        // The disabled color drops any stored alpha before being made opaque.
        int res = intopt.menuDisableColor & 0xffffff;
        return 0xff000000 | res;
    }

    public int getMenuBackColor() {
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
     * With real set, the status background is the stored color. Otherwise it falls back to the
     * page background on non-standard devices, with the fullscreen skin, or when the override
     * value is 0, and uses the stored status color only on a standard device with the override on.
     * The result is opaque.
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

    public int correctProgressLine(int lineNumber) {
        // Adjusts a line count by the width code in bits 16-17 of progressLineParam: 0x10000 adds
        // one, 0x20000 subtracts one with a floor of 1, and 0 or 0x30000 leave it as is. Every
        // result is at least 1; for example a param of 0x20A00 with 3 lines gives 2.
        switch (options.progressLineParam & PROGRESS_LINE_WIDTH_MASK) {
            case 0x10000: return (lineNumber < 1 ) ? 1 : lineNumber + 1;
            case 0x20000: return (lineNumber > 1 ) ? lineNumber - 1 : 1;
        }
        return (lineNumber < 1 ) ? 1 : lineNumber;
    }

    /**
     * Styles 1..4 are bold, italic, bold italic and code; any other number gives false.
     * setHighlightStyle uses the same numbering.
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
     * Flips day and night and re-points profile.prf; background bitmaps change only when
     * setNeededBackground runs.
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

    /**
     * appLang indexes the settings_common_langstrreal resource array; an index out of range or an
     * empty entry gives null, which loadAll treats as invalid and resets to index 0.
     */
    public String getAppLang() {
        String []lungs = mainApp.globalRes.getStringArray(R.array.settings_common_langstrreal);
        return ((intopt.appLang >= 0 && intopt.appLang < lungs.length) ? (lungs[intopt.appLang].length() == 0 ? null : lungs[intopt.appLang]) : null);
    }

    public boolean getAutoBacklight() {
        // With unionBacklight on, both modes share the day values; otherwise night reads its own.
        // setAutoBacklight and setBacklight write by the same rule.
        return !isDay && !screen.unionBacklight ? screen.autoBacklightNight : screen.autoBacklightDay;
    }

    public int getBacklight() {
        return (!isDay) && !screen.unionBacklight ? screen.levelBacklightNight : screen.levelBacklightDay;
    }

    public long getSyncId() {
        return intopt.syncIdDevice;
    }

    public boolean getOpenDialogTile(TBaseDialog.TYPE_DIALOG type) {
        // Tiles need both bits: with scanFileTile1 3 and scanFileMetadata 1, the recent dialog
        // (bit 2) is not tiled because its metadata bit is off.
        int fff = getOpenDialogNumber (type);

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

    /**
     * Must run before any load or save. It sets tap and CSS defaults and both file paths, backs up
     * the portable ini and profiles 0..9 to device.backupPath, restores files from the restore
     * folder, sets code defaults and finally calls loadAll. The backup is taken before the
     * restore, so it holds the files as they were before this start.
     */
    public void initAll() {
        taps.setDefault();
        bookCSS.setDefault();

        TCustomDevice device = mainApp.device;
        screen.isFullScreen = device.isDevice(TCustomDevice.IS_DEVICE.onyx) ? 1 : 0;

        fileNamePortable = device.configPath + device.exeName + ".ini";
        // The internal ini sits in the app's own files path and is not backed up or restored here,
        // unlike the portable one.
        fileNameInternal1 = finit.getRealFileName(mainApp.main_context) + "/" + device.exeName + ".int";

        String backupIni = device.backupPath + "alrxsettings.ini";
        if (device.copyFileToFile(fileNamePortable, backupIni)) {
            log("create backup ini to " + backupIni);
        } else {
            log("error create backup ini to " + backupIni, true);
        }

        // back up every existing, non-empty profile file
        for (int i = 0; i < 10; i++) {
            // A profile is copied only if it is an existing, readable, writable, non-empty file; a
            // failed copy is logged and startup goes on.
            File file = new File(mainApp.device.configPath + mainApp.device.exeName + "." + Integer.toString(i) + ".profile");
            if (file.exists() && file.canRead() && file.canWrite() && file.isFile() && file.length() > 0L
                    && !mainApp.device.copyFileToFile(file.getAbsolutePath(),
                    mainApp.device.backupPath + "alrx" + Integer.toString(i) + ".profile")) {
                log("backup profile " + i + " error ", true);
            }
        }

        replaceFileBeforeStart();

        // Animation defaults: type 0, time 400 and always 1, or always 0 on IS_DEVICE.onyx_color;
        // loadAll then clamps stored values.
        animation.type = 0;
        animation.time = 400;
        animation.always = 1;
        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_color))
            animation.always = 0;

        // Status font size is 12/10 of the default_fontsize resource, truncated and then corrected
        // for the device; a resource value of 10 gives 12.
        options.statusSize = (int) (mainApp.globalRes.getInteger(R.integer.default_fontsize) * 12.0f / 10.0f);
        options.statusSize = (int) mainApp.device.correctFontSize(options.statusSize);
        options.statusBold = false;
        // statusBarUseMenuColor defaults on below API 26; initializeProfile skips
        // changeInterfaceColor2 while it is on.
        options.statusBarUseMenuColor = Build.VERSION.SDK_INT < 26;

        // loadDefaultProfile must come before loadAll so profile keys missing from the portable
        // file keep these code defaults.
        loadDefaultProfile();
        isDay = true;
        intopt.proMode = mainApp.proMode;
        screen.saved = false;
        findStr.str.clear();
        loadAll();

        log("initOwner> 1");
    }

    /**
     * Points profile.prf at the active day or night color, font and margin objects by reference,
     * so later edits through the getActiveProfile methods are seen through profile.prf without
     * another call; after isDay, fontUnion or marginUnion change it must run again. It also
     * recolors the interface unless statusBarUseMenuColor is on.
     */
    public void initializeProfile() {
        profile.prf.colors = getActiveProfileColor().colors;
        profile.prf.fonts = getActiveProfileFont1();
        profile.prf.margins = getActiveProfileMargins();

        if (!mainApp.pref.options.statusBarUseMenuColor)
            APIWrap.changeInterfaceColor2(mainApp.mainActivity, false);
    }

    public AlPublicProfileFonts getActiveProfileFont1() {
        // fontUnion forces the day set for both modes; getActiveProfileMargins does the same with
        // marginUnion.
        int val = isDay ? 0 : 1;
        if (profile.fontUnion)
            val = 0;

        return profile.fonts1[val];
    }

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
        // mutate() gives this drawable its own state, so setting its color does not change other
        // drawables made from the corner resource. The stroke is one dp rounded, in the menu text
        // color at half alpha (0x80), and corners are 7 dp.
        GradientDrawable gd = (GradientDrawable) mainApp.globalRes.getDrawable(R.drawable.corner).mutate();
        gd.setColor(color);

        gd.setStroke((int) ((mainApp.dpiMultiplier * 1 + 0.5f)), 0x80000000 | (getMenuTextColor() & 0xffffff));
        gd.setCornerRadius(7 * mainApp.dpiMultiplier);
        return gd;
    }

    public GradientDrawable getRadiusTransparentDrawable(boolean pressed) {
        return getRadiusDrawable(true, pressed);
    }

    /**
     * Returns seven entries. Without withAll, entry 0 is the none label and six categories fill
     * 1..6; with withAll the categories fill 0..5 and entry 6 is the all label. While
     * favorIsDefault is on and withTrash is off, categories are listed in the order 0, 2, 4, 1, 3,
     * 5; otherwise 0..5. A null category shows its built-in localized name.
     */
    public String[] getFavorArray(boolean withAll, boolean withTrash) {
        final int REALARR = 7;

        String[] res = new String[REALARR];
        int start_pos = 0;

        if (!withAll) {
            res[start_pos + 0] = mainApp.main_context.getString(R.string.dialog_favorites_none);
            start_pos++;
        }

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
        // start_pos becomes 6 or 7, and only the withAll case, where it is 6, writes there.
        start_pos += REALARR - 1;

        if (withAll) {
            res[start_pos] = mainApp.main_context.getString(R.string.dialog_favorites_all);
        }

        return res;
    }

    /**
     * Moves the active slot-0 size by fontChangeStep1 (0.25, 0.5 or 1.0 after loadAll) with no
     * bounds and returns the new size; 18 with step 0.5 gives 18.5. With fontUnion on, the day set
     * it changes is the one both modes use.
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
     * Interline moves in steps of 5 on slot 0 of the active set, without bounds.
     */
    public void incInterline() {
        getActiveProfileFont1().font_interlines[0] += 5;
    }

    public void decInterline() {
        getActiveProfileFont1().font_interlines[0] -= 5;
    }

    /**
     * A null or empty path means no download folder; loadAll has already turned unusable folders
     * into null.
     */
    public String dirForDownloads() {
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
        // Tries profiles after the current one, wrapping 9 to 1, until one loads; for current 3
        // the order is 4..9, 1, 2, and coming back to 3 returns -1. A profile without a file makes
        // loadProfile return false and the search moves on.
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
        // Same search downward, wrapping 1 to 9; for current 1 the order is 9, 8, down to 2.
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
     * Returns the path of profile num only if tempProfile marked it as existing, indexing
     * existProfile by number minus one. updateState(false) scans the folder only the first time,
     * so files created or deleted later are not reflected until updateState(true) runs.
     */
    public String profileExists1(TInternalOptions.PROFILE_NUMS num) {
        tempProfile.updateState(false);
        if (!tempProfile.existProfile[num.getValue() - 1])
            return null;

        return mainApp.device.configPath + mainApp.device.exeName + "." + Integer.toString(num.getValue()) + ".profile";
    }

    /**
     * Clearing only the names makes the next setNeededBackground treat the wanted name as new and
     * reload the bitmap, recycling the old one there.
     */
    public void resetBackground() {
        lastLoadBackgroundName = null;
        lastLoadBackgroundTextureName = null;
    }

    /**
     * Writes the internal ini, then the portable ini, each filled in memory and then flushed with
     * UpdateFile; an exception in the first part skips the second. With autosaveProfiles on, the
     * active numbered profile file is rewritten too. Exceptions are printed and not rethrown, so a
     * caller cannot tell a failed save.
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

                    // Theme keys are written only for a standard device type with isEink 0, so
                    // e-ink devices never overwrite the stored theme; themebutton is written only
                    // in pro mode.
                    if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 && intopt.isEink == 0) {
                        internalTIF.WriteInteger("OPTIONS", "theme", intopt.useTheme2.ordinal());
                        if (mainApp.proMode)
                            internalTIF.WriteInteger("OPTIONS", "themebutton", intopt.buttonColorForSystemTheme);
                    }

                    internalTIF.WriteBool("OPTIONS", "interfacetrouble", intopt.troubleCustomize);


                    // iseink is written on every device except onyx ones, the same devices on
                    // which loadAll reads it.
                    if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                        internalTIF.WriteInteger("OPTIONS", "iseink", intopt.isEink);
                    }
                    internalTIF.WriteBool("OPTIONS", "previewpercent", intopt.preview_percent);
                    // Search texts are stored hex-encoded by str2hex, which loadAll reverses with
                    // hex2str.
                    internalTIF.WriteString("OPTIONS", "lastsearch", str2hex(intopt.lastSearch));
                    internalTIF.WriteInteger("OPTIONS", "checkupdate", intopt.lastCheckUpdateTime);

                    // Storing the current deviceId lets loadAll detect settings that come from
                    // another device and regenerate the sync id.
                    internalTIF.WriteString("SYNC", "DEVID", TCustomDevice.deviceId);
                    internalTIF.WriteBool("SYNC", "syncsilennet", intopt.syncSilentifNoNetwork);
                    internalTIF.WriteInteger("SYNC", "syncbmk", intopt.syncBookmark);
                    internalTIF.WriteInteger("SYNC", "uplbook", intopt.syncUploadBook);
                    internalTIF.WriteInteger("SYNC", "backup", intopt.syncBackup);
                    // Splits the 64-bit sync id into two ints; for 0x00000002FFFFFFFF idlo is -1
                    // and idhi 2, which loadAll recombines.
                    internalTIF.WriteInteger("SYNC", "idlo", (int) (intopt.syncIdDevice&0xffffffffL));
                    internalTIF.WriteInteger("SYNC", "idhi", (int) ((intopt.syncIdDevice&0xffffffff00000000L)>>32));
                    internalTIF.WriteString("SYNC", "name", intopt.syncName == null ? "" : intopt.syncName);
                    internalTIF.WriteInteger("SYNC", "mode", intopt.syncAutoMode);
                    internalTIF.WriteInteger("SYNC", "manual", intopt.syncManualMode);
                    internalTIF.WriteBool("SYNC", "usehttps", intopt.networkUseHttps);

                    internalTIF.WriteString("SYNC", "wdname", intopt.syncWebDAVName == null ? "" : intopt.syncWebDAVName);
                    // Passwords go through finit.WritePass on every save, with null fields written
                    // as empty strings.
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

                    // getValue() needs a non-null lastLoadedProfile; loadAll substitutes p1 for an
                    // unknown stored number.
                    internalTIF.WriteInteger("OPTIONS", "lastprofile", intopt.lastLoadedProfile.getValue());

                    internalTIF.WriteString("FILEOPEN", "search", str2hex(intopt.scanFileSearch1));

                    internalTIF.WriteInteger("TOP100", "authors", intopt.top100Authors);
                    internalTIF.WriteBool("TOP100", "iagree", intopt.top100Add);

                    internalTIF.WriteBool("TTS", "pin", intopt.ttsPinned);
                    internalTIF.WriteInteger("TTS", "pitch", intopt.ttsPitch);
                    internalTIF.WriteInteger("TTS", "lp", intopt.ttsLastPoint1);
                    internalTIF.WriteInteger("TTS", "volumephone", intopt.ttsVolume0);
                    internalTIF.WriteString("TTS", "voice", intopt.ttsVoice == null || intopt.ttsVoice.length() <= 0 ? "" : intopt.ttsVoice);

                    internalTIF.WriteInteger("STATE", "actedtag", intopt.activeEditTag);

                    // Flushes the internal ini before the portable one is touched.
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

                    // Refresh keys follow the device split in loadAll, but here the IS_DEVICE.onyx
                    // check decides, and those devices write the full set including cover
                    // screensaver and dithering.
                    if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.eink_user)) {
                        externalTIF.WriteInteger("OPTIONS", "refreshrate", screen.refreshRate);
                        externalTIF.WriteBool("OPTIONS", "dithering1", screen.einkUseDitering);
                    } else if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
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
                    externalTIF.WriteInteger("OPTIONS", "hyph", options.hyph_lang.ordinal());
                    externalTIF.WriteInteger("OPTIONS", "infostatus", options.infoStatus.ordinal());
                    externalTIF.WriteInteger("OPTIONS", "infoheader", options.infoHeader.ordinal());
                    externalTIF.WriteBool("OPTIONS", "contentonprogress", options.contentOnProgress);
                    externalTIF.WriteInteger("OPTIONS", "statusparam", options.progressLineParam);
                    externalTIF.WriteBool("OPTIONS", "sysstatusmenu", options.statusBarUseMenuColor);
                    externalTIF.WriteInteger("PROFILE", "shownotes", options.showNotesOnPage);
                    externalTIF.WriteBool("OPTIONS", "disableseparator", options.disableTurnBitmap1);
                    // Millisecond times are stored as whole seconds and loadAll multiplies by 1000
                    // again, so 3,600,500 ms is saved as 3600.
                    externalTIF.WriteInteger("OPTIONS", "alltime", (int) (intopt.allReadTime1 / 1000L));
                    externalTIF.WriteInteger("OPTIONS", "ttstime", (int) (intopt.allTTSTime / 1000L));

                    externalTIF.WriteBool("OPTIONS", "autosaveprofiles", options.autosaveProfiles);

                    externalTIF.WriteInteger("OPTIONS", "citeline", profile.underlineStyle);
                    // Select, find and support colors are saved on the same device types that
                    // loadAll reads them on; the support color keeps its low 16 bits.
                    if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor || mainApp.device.deviceType == finit.DEVICE_TYPE.devEinkColor) {
                        externalTIF.WriteInteger("OPTIONS", "colorselect", profile.selectionColor[0] & 0xffffff);
                        externalTIF.WriteInteger("OPTIONS", "colorfind", profile.selectionColor[1] & 0xffffff);
                        externalTIF.WriteInteger("OPTIONS", "colorsupport", profile.selectionColor[5] & 0xffff);
                    }
                    externalTIF.WriteBool("OPTIONS", "progressfullline", options.progressFullLine);
                    // An empty interface font is not written, leaving any earlier key in the ini.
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
                    if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)
                            || mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old) || !mainApp.pref.options.rotate_onyx_usesystem) {
                        externalTIF.WriteInteger("OPTIONS", "rotate", options.rotate_current1);
                        externalTIF.WriteInteger("OPTIONS", "rotateprev", options.rotate_prev1);
                    }
                    externalTIF.WriteInteger("OPTIONS", "pagesize", options.pageSize);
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

                    // The font source flags are saved only in pro mode; loadAll's free-mode
                    // defaults of true cover their absence.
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

                    // A key binding is written when it is nonzero, and for codes 24 and 25
                    // (KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN) even when zero, so an unbound
                    // volume key is saved explicitly; KEYCODE_BACK and modifier keys are never
                    // written, and a zero binding for any other key is not written.
                    for (int i = 0; i < TTaps.KEYCODE_SUPPORTED_MAX; i++) {
                        if (i != KeyEvent.KEYCODE_BACK && !KeyEvent.isModifierKey(i) && (taps.keys[i] != 0 || i == 25 || i == 24))
                            externalTIF.WriteInteger("TAPSANDSWIPES", "key"+Integer.toString(i), taps.keys[i]);
                    }

                    // Tap arrays are written with one-based key names, matching loadAll: st1..st9,
                    // lt1..lt9, ss1..ss4 and ds1..ds4.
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
                    externalTIF.WriteBool("BOOKS", "softhyph", bookCSS.useSoftHyphen1);

                    // Only styles for which getString4SaveOneStyles returns a string are written,
                    // under the hex-suffixed keys loadAll reads.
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

                    // Motion keys are written only on devices with an accelerometer, the threshold
                    // times 100 as an int, so 1.5 becomes 150.
                    if (mainApp.device.supportAccelerometer) {
                        externalTIF.WriteBool("TTS", "sensor", options.ttsUseMotion);
                        externalTIF.WriteInteger("TTS", "sensorvalue",(int) (options.ttsMotionValue*100.0));
                    }
                    externalTIF.WriteBool("TTS", "allpar", options.ttsReadAllParagraph);
                    externalTIF.WriteBool("TTS", "image", options.ttsImage);
                    externalTIF.WriteBool("TTS", "timerstop", options.ttsStopAfterTimer);
                    externalTIF.WriteInteger("TTS", "alarm", options.ttsAlarm);

                    externalTIF.WriteInteger("TTS", "swx", options.ttsSwipeX);
                    externalTIF.WriteInteger("TTS", "dswx", options.ttsDoubleSwipeX);
                    externalTIF.WriteInteger("TTS", "swy", options.ttsSwipeY);
                    externalTIF.WriteInteger("TTS", "dswy", options.ttsDoubleSwipeY);
                    externalTIF.WriteInteger("TTS", "zm", options.ttsZoom);
                    externalTIF.WriteBool("TTS", "bclght", options.ttsKeepBacklight);
                    externalTIF.WriteBool("TTS", "volovr", options.ttsVolumeAsTrack);

                    externalTIF.WriteInteger("TTS", "addbmk", options.ttsAddBMK);

                    // The profile sections go into the portable ini before its flush, so each save
                    // of the portable file also carries the current profile.
                    saveProfile(externalTIF);

                    externalTIF.UpdateFile();

                    // The autosave writes the active numbered profile into its own file after the
                    // portable flush.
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

    public void setActiveProfileFont() {
        profile.prf.fonts = getActiveProfileFont1();
    }
    public void setActiveProfileMargins() {
        profile.prf.margins = getActiveProfileMargins();
    }

    /**
     * Writes the day setting whenever it is day or backlights are united, the same rule
     * getAutoBacklight reads by.
     */
    public void setAutoBacklight(boolean value) {
        if ((isDay || screen.unionBacklight))
            screen.autoBacklightDay = value;
        else
            screen.autoBacklightNight = value;
    }

    /**
     * Sets the active mode's autoscroll time without the range check loadProfile applies;
     * saveProfile writes it for both modes.
     */
    public void setAutoscrollTime(int value) {
        profile.colors[isDay ? 0 : 1].autoscrollTime1 = value;
    }
    /**
     * Color setters store the value with a full alpha byte, which saveProfile masks off again for
     * the base colors, and then re-run initializeProfile so profile.prf stays on the active
     * objects.
     */
    public void setBackColor(int value) {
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
    /**
     * Type 1..4 selects bold, italic, bold italic or code; other numbers change nothing but still
     * re-run initializeProfile.
     */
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
    /**
     * Unlike the text color setters, the line, status and status background setters do not re-run
     * initializeProfile; getLineColor returns the value with the alpha added here.
     */
    public void setLineColor(int value) {
        profile.colors[isDay ? 0 : 1].colorLine = 0xFF000000|value;
    }
    public void setLinkColor(int value) {
        profile.colors[isDay ? 0 : 1].colors.colorLink = 0xFF000000|value;
        mainApp.pref.initializeProfile();
    }
    /**
     * Loads the page background for the active mode, the one-page or two-page name by twoPages,
     * caching bitmap and name so an unchanged name needs no reload. Non-standard device types use
     * no background: the cached bitmap is recycled and dropped. A new name recycles the old bitmap
     * before loading, and each successful load takes the next marker4back number.
     */
    public void setNeededBackground(boolean twoPages) {
        int ii = isDay?0:1;

        if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0) {
            if (lastLoadBackGround != null)
                lastLoadBackGround.bmp.recycle();
            lastLoadBackGround = null;
        } else if (twoPages) {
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

        // The bitmap goes into the active color set, and the texture is cleared first so no stale
        // texture stays when the checks below set none.
        TProfileColors tpc = getActiveProfileColor();
        tpc.colors.background = lastLoadBackGround;
        //maybe new texture is not created
        tpc.colors.backgroundTexture = null;
        if (tpc.colors.background != null) {
            // For a name with an underscore, the texture name is the part up to and including the
            // first '_' plus texture.png: DefaultDay_OnePage.png gives DefaultDay_texture.png. A
            // background that is itself that texture gets none, and a texture already cached under
            // the same name is reused without loading.
            int idx = lastLoadBackgroundName.indexOf('_');
            if (idx != -1) {
                String texturename = lastLoadBackgroundName.substring(0, idx + 1) +  "texture.png";
                if (texturename.contentEquals(lastLoadBackgroundName))
                    tpc.colors.backgroundTexture = null;
                else {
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
    /**
     * Sets or clears this dialog's bit; a dialog without a bit (0) leaves the mask unchanged
     * either way.
     */
    public void setOpenDialogBookshelf(TBaseDialog.TYPE_DIALOG dialog, boolean value) {
        int i = getOpenDialogNumber(dialog);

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
	/**
	 * Only for the system themes (not def or eink) with button color choice 3 does the menu accent
	 * take the current line color, including whatever alpha it holds.
	 */
	public void setThemeButtonByProgressColor1() {
        if (intopt.useTheme2 == THEME_TYPE.def)
            return;
        if (intopt.useTheme2 == THEME_TYPE.eink)
            return;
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

    /**
     * Manual sync always proceeds; automatic sync runs only for modes 1 through 5, and loadAll has
     * already reset modes whose target settings were incomplete.
     */
    public boolean syncNeed(boolean isAuto) {
        if (!isAuto)
            return true;

        int mode = intopt.syncAutoMode;
        return mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 5;
    }

    /**
     * Every message goes to MainLog under the PREFS tag, with flag passed through unchanged.
     */
    private void log(String msg, boolean flag) {
        MainLog.logMessage("PREFS", msg, flag);
    }

    /**
     * Builds the rounded menu background with a two-color gradient from the menu back color. In
     * the def theme two specific colors map to fixed darker partners and any other is darkened per
     * channel, so 0xFF607D8B ends at 0xFF304D5B. Other non-eink themes XOR the end color with
     * 0x2a2a2a, and eink keeps a flat color. translucent sets both alpha bytes to 0x20.
     */
    public GradientDrawable getRadiusDrawable(boolean translucent, boolean largeBottomCorners) {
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
            gradientArray[1] ^= 0x2a2a2a;
        }

        if (translucent) {
            gradientArray[0] = (gradientArray[0] & 0xffffff) | 0x20000000;
            gradientArray[1] = (gradientArray[1] & 0xffffff) | 0x20000000;
        }

        // The stroke is one dp rounded, in the menu text color at half alpha. setCornerRadii takes
        // x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the bottom two
        // get three times the 7 dp radius when largeBottomCorners is set.
        APIWrap.setColorsForDrawable(drawable, gradientArray);
        drawable.setStroke((int) (mainApp.dpiMultiplier * 1.0f + 0.5f), (getMenuTextColor() & 0xffffff) | 0x80000000);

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

    /**
     * Writes the current profile into exeName.N.profile through a fresh ini object and flushes it;
     * null returns true and writes nothing. tempProfile's existence flags are not updated here.
     */
    public boolean saveProfile(TInternalOptions.PROFILE_NUMS num) {
        if (num == null)
            return true;

        try {
            if (lock()) {
                TCustomDevice device = mainApp.device;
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

    /**
     * Switches to profile num. Asking for the loaded profile returns true without work; null
     * reloads code defaults and leaves lastLoadedProfile as it is; a number without a file returns
     * false. With autosave on, the outgoing profile is saved before lastLoadedProfile changes, and
     * the new file is then read by loadProfile(TMemIniFile2), which also re-points profile.prf.
     */
    public boolean loadProfile(TInternalOptions.PROFILE_NUMS num) {
        try {
            if (lock()) {
                if (num != intopt.lastLoadedProfile) {
                    if (num == null) {
                        loadDefaultProfile();
                    } else {
                        String fileName = profileExists1(num);
                        if (fileName == null)
                            return false;

                        if (options.autosaveProfiles)
                            saveProfile(intopt.lastLoadedProfile);

                        TMemIniFile2 file = new TMemIniFile2(fileName);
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

    /**
     * Clears the low four bits of each channel and drops alpha: 0xFF7B3C19 becomes 0x703010.
     */
    public int getColorAdaptForEink(int color) {
        return color & 0xf0f0f0;
    }

    /**
     * Caches which numbered profile files 1..9 exist, with profile n at existProfile[n-1].
     */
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
         * A scan runs on the first call or when need is true; otherwise the cached flags stay. A
         * file counts only if it exists, is readable and is non-empty.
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
}
