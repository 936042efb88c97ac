package com.obrovex.prefs;

import java.io.Serializable;

/**
 * Preferences holder: constant keys for the preference sections and parameters,
 * value limits and option flags.
 */
public class TPref implements Serializable {

    /**
     * Every key below is private, so reads and writes by these names have to go through this
     * class. The string values, not the constant names, are what a section is searched for, so
     * changing a value loses anything already saved under the old string. Renaming a constant is
     * harmless. All fields here are static, so serializing an instance carries none of them.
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
    /**
     * Each flag is a distinct single bit, so any set of dialogs fits in one int by OR-ing them.
     * For example, FILE | LIBRARY = 1 | 4 = 5, and all eight together = 255. A new dialog has to
     * take the next free bit, 1 << 8 = 256. Reusing a bit makes two dialogs indistinguishable in a
     * stored mask.
     */
    private static final int OPEN_DIALOG_RECENT = 1 << 1;
    private static final int OPEN_DIALOG_LIBRARY = 1 << 2;
    private static final int OPEN_DIALOG_FAVOR = 1 << 3;
    private static final int OPEN_DIALOG_BOOKMARK = 1 << 4;
    private static final int OPEN_DIALOG_OPDS = 1 << 5;
    private static final int OPEN_DIALOG_BASE = 1 << 6;
    private static final int OPEN_DIALOG_STORAGE = 1 << 7;
    /**
     * The key that follows the flag block, kept next to the bits it goes with.
     */
    private static final String OPTIONS_PAR_OPENDIALOG_TAP = "opendialogtap";
    private static final String FAVOR_SECTION = "FAVORITES";
    /**
     * The constant suffix counts from 0 but the stored key counts from 1. FAVOR_PAR_CAT0 reads
     * "category1" and FAVOR_PAR_CAT5 reads "category6", so an index loop over the constants must
     * add 1 when building a key by hand.
     */
    private static final String FAVOR_PAR_CAT0 = "category1";
    private static final String FAVOR_PAR_CAT1 = "category2";
    private static final String FAVOR_PAR_CAT2 = "category3";
    private static final String FAVOR_PAR_CAT3 = "category4";
    private static final String FAVOR_PAR_CAT4 = "category5";
    private static final String FAVOR_PAR_CAT5 = "category6";
    private static final String BOOKMARK_SECTION = "BOOKMARKS";
    private static final String BOOKMARK_PAR_DEFMARKER = "bmkmarker";
    private static final String BOOKMARK_PAR_USETEXT = "usetext";
    /**
     * "sort" is also the value of FILEOPEN_PAR_SORT. Keys only need to be unique within their
     * section, and BOOKMARKS and FILEOPEN are separate sections, so the two do not collide. Moving
     * either key into a shared section would make them overwrite each other.
     */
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
     * Back-key actions are plain ints numbered 0 to 7 with no gaps. Code outside this class can
     * compare against or keep these numbers, so existing values must not be renumbered. A new
     * action goes at 8.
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
    /**
     * The general BOOKS section and the per-format sections below all start with "BOOKS". They are
     * still distinct section names, and any match on them must be exact rather than by prefix.
     */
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
    /**
     * "type", "always" and "time" are generic strings. They stay unambiguous only because they are
     * looked up inside the ANIMATION section.
     */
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
     * Speed may range from 25 to 400, a span of 375.
     */
    public static final int MIN_TTS_SPEED = 25;
    public static final int MAX_TTS_SPEED = 400;
    /**
     * Pitch may range from 60 to 150, a narrower span of 90 than speed.
     */
    public static final int MIN_TTS_PITCH = 60;
    public static final int MAX_TTS_PITCH = 150;
    public static final int MIN_TTS_TIME = 5;
    /**
     * 3 * 60 = 180, so the allowed range is 5 to 180, in whatever unit MIN_TTS_TIME uses.
     */
    public static final int MAX_TTS_TIME = 3 * 60;
    /**
     * The autoscroll bounds are both whole multiples of AUTOSCROLLTIME_STEP. Stepping up from 3000
     * by 1000 therefore reaches 120000 exactly, after (120000 - 3000) / 1000 = 117 steps, which
     * gives 118 selectable values. Changing either bound to a value that is not a multiple of the
     * step would leave the top value unreachable by stepping.
     */
    public static final int AUTOSCROLLTIME_MIN = 3000;
    public static final int AUTOSCROLLTIME_MAX = 120000;
    public static final int AUTOSCROLLTIME_STEP = 1000;
}
