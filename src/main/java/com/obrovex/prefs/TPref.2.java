package com.obrovex.prefs;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.utils.TMemIniFile2;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import java.io.Serializable;

// Preference key constants, the stored fields, and two helpers that map a dialog type
// to a number and decode a hex string.
public class TPref implements Serializable {

    private final static String TAG = "PREFS";

    /**
     * These strings are the stored key and section names as written, so renaming one changes which
     * saved entry it reads or writes, and saved values under the old name are no longer found.
     */
    private static final String PROFILE_SECTION = "PROFILE";
    private static final String PROFILE_PAR_COLORBOLDITALIC = "colorcustom3";
    private static final String PROFILE_PAR_COLORCODE = "colorcustom4";
    private static final String PROFILE_PAR_COLORFIND = "colorfind";
    private static final String PROFILE_PAR_COLORFLET = "colorfletter";
    private static final String PROFILE_PAR_COLORGREEN = "colorgreen";
    /**
     * The constant names and the stored strings differ here: italic, bold italic and code map to
     * colorcustom2, colorcustom3 and colorcustom4, and only the strings matter for stored data.
     */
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
     * These flags share one int in separate bit ranges. Params use bits 0-4 (1 to 16), status
     * flags bits 8-12 (256 to 4096), header flags bits 13-14 (8192, 16384), and width bits 16-17.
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
    /**
     * 196608 is 0x30000, a two-bit field, so width is (flags & PROGRESS_LINE_WIDTH_MASK) >>
     * PROGRESS_LINE_WIDTH_SHIFT and ranges 0 to 3. For example, flags 0x20000 gives width 2, and
     * any other bits are left untouched.
     */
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
     * Sync modes are consecutive values 0 to 5 rather than bit flags, so only one mode applies at
     * a time.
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
    /**
     * The value 3 equals TAP_MODE_DICTIONARY | TAP_MODE_SELECT, so it also reads as both of those
     * bits set.
     */
    public static final int TAP_MODE_SELECTDICTIONARY = 3;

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
    private static final String TTS_PAR_TTSDSWIPESY = "dswx";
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

    private boolean isDay;
    private String lastLoadBackgroundName = null;
    private AlBitmap lastLoadBackGround = null;
    private String lastLoadBackgroundTextureName = null;
    private AlBitmap lastLoadBackGroundTexture = null;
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

    private TMemIniFile2 internalTIF = null;
    private TMemIniFile2 externalTIF = null;

    /**
     * Both elements start at 0. The array reference is final, but its elements can still be
     * changed.
     */
    private final int[] gradientArray = {0, 0};
    private int marker4back = 0;

    // Bit flag that identifies the kind of open dialog.
    private int getOpenDialogNumber(TBaseDialog.TYPE_DIALOG dialog) {
        // Each result is a distinct single bit from 1 to 128, so results can be ORed into one int
        // and tested with &.
        switch (dialog) {
            case bookopen:
                return 64;
            case fileopen:
                return 1;
            case recent:
                return 2;
            case bookbookmark:
                return 16;
            // All three library dialog types return the same bit 4, so this number cannot tell
            // them apart.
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
                // Any other dialog type returns 0, which sets no bit.
                return 0;
        }
    }

    // Decodes a string made of groups of four hex digits, one char per group.
    private String hex2str(String s) {
        // Null, empty, or a length that is not a multiple of four gives the empty string. Here
        // length & 3 is the remainder after dividing by four.
        if (s != null && s.length() != 0 && (s.length() & 3) == 0) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            builder.setLength(0);
            int next;
            // Each pass consumes exactly four characters, so because of the length check above,
            // substring never runs past the end.
            for (; i < s.length(); i = next) {
                next = i + 4;
                int code;
                try {
                    // A group spans 0000 to FFFF, the whole char range. For example, "00410042"
                    // decodes to "AB". parseInt also accepts a leading sign, so "-001" gives -1,
                    // which the char cast turns into U+FFFF.
                    code = Integer.parseInt(s.substring(i, next), 16);
                } catch (Exception e) {
                    // One unparsable group throws away everything decoded so far, and the method
                    // returns the empty string. Callers therefore get the same result for bad
                    // input as for empty input.
                    e.printStackTrace();
                    return "";
                }
                builder.append((char) code);
            }
            return builder.toString();
        }
        return "";
    }
}
