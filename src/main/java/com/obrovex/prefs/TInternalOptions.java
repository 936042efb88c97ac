/*
 * Holds internal app state and settings as public mutable fields with default values: sync
 * accounts and modes, sort orders, bookmark markers, TTS state, menu colours and reading
 * statistics. Callers read and write the fields directly; no method checks or couples them. As a
 * Serializable class, every field and the nested PROFILE_NUMS enum take part in Java
 * serialization, and enum constants are written by name, so renaming p1 to p9 or changing field
 * types affects serialized copies. PROFILE_NUMS maps the profile numbers 1 to 9 to constants and
 * back.
 */
package com.obrovex.prefs;

import java.io.Serializable;

public class TInternalOptions implements Serializable {
    public int countStart = 0;
    public TPref.THEME_TYPE useTheme2 = TPref.THEME_TYPE.system_daynight;
    public int debugonyx = 0;
    public int debugonyx2 = 0;
    public int isEink = 0;
    public int fontScale = 0;
    public int appLang = 0;
    public int lastCheckUpdateTime = 0;
    public boolean useCoverAsScreensaver = false;

    public boolean syncSilentifNoNetwork = true;
    public long syncIdDevice = 0;
    public String syncName = null;
    public String syncPass = null;
    public int syncAutoMode = 0;
    public int syncManualMode = 1;
    public boolean networkUseHttps = true;

    public int syncBackup = 0;
    public int syncUploadBook = 0;
    public int syncBookmark = 0;

    public String syncWebDAVAddr1 = null;
    public boolean syncWebDAVUseHTTP1 = true;
    public String syncWebDAVName = null;
    public String syncWebDAVPass = null;

    public String syncFTPAddr = null;
    public String syncFTPName = null;
    public String syncFTPPass = null;
    public boolean syncFTPTLS = false;

    public String syncSFTPAddr = null;
    public String syncSFTPName = null;
    public String syncSFTPPass = null;

    public String syncSMBAddr = null;
    public String syncSMBName = null;
    public String syncSMBPass = null;
    public boolean syncFileCRCSimple = false;

    public boolean preview_percent = true;
    public String lastTextReceiverClass1 = null;
    public String lastTextReceiverAction = null;
    public String lastImageReceiverClass = null;
    public int lastTextReceiverFlags = 0;
    public int buttonColorForSystemTheme = 2;

    public boolean troubleCustomize = false;

    public long allReadTime1 = 0;
    public long allTTSTime = 0;
    /**
     * These reading statistics counters start at 333, 1 and 1 rather than 0; keep these defaults
     * unless every reader of the fields is checked.
     */
    public long allReadingStatCount = 333;
    public long allReadingStatCount2 = 1;
    public long allReadingStatTime2 = 1;


    public int top100Authors = 3;
    public boolean top100Add = true;

    public int sortFile = 0;
    public boolean sortFileReverse = false;
    public boolean sortFavorReverse = false;
    public int sortNetwork = 0;
    public boolean sortNetworkReverse = false;
    public boolean storageReadAllFiles = false;
    public String scanFileSearch1 = null;

    public boolean bookmarkConfirmDelete = true;
    public int bookmarkQuickDefaultMarker = 0;
    public int bookmarkDefaultMarker = 0;
    public boolean bookmarkUseBookText = true;
    public int citeQuickDefaultMarker = 0;
    public int citeDefaultMarker = 2;
    public int bookmarkSort = 0;

    public int activeMenuItem = 0;
    public boolean proMode = true;

    public String ttsVoice = null;
    public int ttsPitch = 100;
    public boolean ttsPinned = true;
    /**
     * Negative defaults here and on ttsLastPoint1 differ from the 0 default of the other int
     * fields, so -1 cannot be assumed to be a reachable value.
     */
    public int ttsVolume0 = -1;
    public int ttsLastPoint1 = -1;
    public boolean ttsUseAudioFocus = true;
    public int activeEditTag = 0;
    /**
     * Starts on p1, the lowest of the nine profiles.
     */
    public PROFILE_NUMS lastLoadedProfile = PROFILE_NUMS.p1;

    public int menuAccentColor = 0xeceff1;
    public int menuTextColor = 0xc8d8ec;
    public int menuDisableColor = 0x808080;
    public int menuBackColor = 0x455a64;

    public int bookmarkViewType = 2;

    public int bookmarkUseType = 0;
    public int bookmarkUseMarker = 0;
    public int favorViewType = 0;
    public boolean blockTouch2 = false;

    public String lastSearch;

    /**
     * Each constant carries a value one greater than its ordinal, from 1 to 9; code should use
     * getValue rather than ordinal() to get the profile number.
     */
    public enum PROFILE_NUMS {
        p1(1),
        p2(2),
        p3(3),
        p4(4),
        p5(5),
        p6(6),
        p7(7),
        p8(8),
        p9(9);

        private final int value;
        PROFILE_NUMS(int newValue) {
            value = newValue;
        }
        public int getValue() { return value; }

        /**
         * Scans values() in declaration order and returns the first constant whose value equals
         * key; for example, fromInt(4) returns p4 after four comparisons.
         */
        public static PROFILE_NUMS fromInt(int key) {
            for (PROFILE_NUMS k : values()) {
                if (k.getValue() == key)
                    return k;
            }
            // Any key outside 1 to 9, such as 0 or 10, reaches this line, so callers must handle a
            // null result.
            return null;
        }

    }

}
