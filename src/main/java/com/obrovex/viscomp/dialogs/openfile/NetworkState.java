/*
 * Tracks navigation through an OPDS catalog as a stack of OneHistory entries indexed by level,
 * plus negative levels for the catalog list (-1) and downloads (-2). incLevel moves up one entry
 * and gives it a logic level; decLevel goes back either one step or past a whole run of entries
 * that share a logic level. Every move to a level of 0 or more rebuilds feed through clearLevel.
 * history is never shrunk, so entries above the current level are reused by a later incLevel.
 * getHeaderTitle and getLogicalCount read the logic levels of the entries from 0 up to the current
 * level.
 */
package com.obrovex.viscomp.dialogs.openfile;

import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSCatalogData;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneFeed;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneHistory;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneLink;

import java.io.Serializable;
import java.util.ArrayList;

public class NetworkState implements Serializable {
    public static final int LEVEL_ROOTLIST = -1;
    public static final int LEVEL_ROOT = 0;
    public static final int LEVEL_DOWNLOADS = -2;

    /**
     * Index into history, or one of the negative constants; getHistory(), getLogicalCount and
     * getHeaderTitle need it to be 0 or more.
     */
    private int level = LEVEL_ROOTLIST;

    public ArrayList<OneHistory> history = new ArrayList<>();
    public OPDSCatalogData activeOPDS = null;
    public String lastError = null;
    public OneFeed feed = null;


    public OneLink searchLinkSipmle = null;
    public OneLink searchLinkOpen = null;
    public String searchPattern = null;
    public OneEntry bookForRead = null;

    private void clearLevel() {
        // Builds a new feed for the current history entry, which needs level to be 0 or more.
        feed = new OneFeed(activeOPDS, getHistory());
        feed.main = new OneEntry(feed);

        bookForRead = null;
    }

    public void decLevel(boolean isReason) {
        if (!isReason) {
            int startL = level;
            // Without a reason, going back skips every entry that shares the current logic level:
            // with logic levels 0,1,1,1 and level 3 it stops at level 0.
            int startLL = getHistory().logicLevel;

            Cycle:while (startL > 0) {
                startL--;
                if (getHistory(startL).logicLevel != startLL)
                    break Cycle;
            }

            // If nothing was skipped (level 0 here), the navigation returns to the catalog list.
            if (startL == level)
                level = LEVEL_ROOTLIST;
            else
                level = startL;
        } else {
            // With a reason it goes down one step; level 0 becomes the catalog list, and negative
            // levels stay as they are.
            if (level >= 0)
                level--;
        }

        if (level >= 0)
            clearLevel();
    }

    public OneHistory getHistory(int level) {
        // Returns null outside 0..level, even where history holds entries above the current level.
        if (level >= 0 && level <= this.level) {
            return history.get(level);
        }

        return null;
    }

    public OneHistory getHistory() {
        return history.get(level);
    }

    public OneHistory getRoot() {
        return history.get(LEVEL_ROOT);
    }

    public void setLevelOPDSList() {
        level = LEVEL_ROOTLIST;
    }

    public void setLevelDownLoads() {
        level = LEVEL_DOWNLOADS;
    }

    /**
     * Counts the run of entries ending at the current level that share its logic level: logic
     * levels 0,1,1 at level 2 give 2.
     */
    public int getLogicalCount() {
        int i = level - 1;
        int cnt = 1;
        int startLL = history.get(level).logicLevel;

        while (i >= LEVEL_ROOT && startLL == history.get(i).logicLevel) {
            i--;
            cnt++;
        }

        return cnt;
    }

    public String getHeaderTitle(boolean forFileName) {
        StringBuilder title = new StringBuilder();
        // At logic level 3 or more, only the last three logic levels are shown after "../": for
        // logic level 4, the titles are those of levels 2, 3 and 4.
        int from = history.get(level).logicLevel - 3;
        int to;

        if (from >= 0) {
            to = from + 1;
            if (!forFileName) {
                title.append('.').append('.').append(' ').append('/');
            }
        } else {
            to = 0;
        }

        for(int i = 0; i <= level; i++) {
            // Only the first entry of each logic level adds its title, because to moves on after
            // each match.
            if (getHistory(i).logicLevel == to) {
                title.append(getHistory(i).titles);
                if (getHistory(i).logicLevel != history.get(level).logicLevel)
                    title.append(' ').append('/');
                to++;
            }
        }

        if (!forFileName) {
            int lg = getLogicalCount();
            // " #n" marks how many entries share the current logic level, e.g. " #3".
            if (lg  > 1) {
                title.append(' ').append('#').append(lg);
            }
        }

        return title.toString();
    }

    public int getLevel() {
        return level;
    }


    public void incLevel(boolean nested) {
        int oldLL;
        if (level >= 0)
            oldLL = history.get(level).logicLevel;
        else
            oldLL = -1;

        level++;
        // An existing entry is reused with its start position reset to -1; otherwise a new one is
        // appended.
        if (level >= history.size()) {
            history.add(new OneHistory());
        } else {
            history.get(level).startPosition1 = -1;
        }

        // Nested steps go one logic level deeper; others share the previous logic level. Coming
        // from a negative level gives logic level 0 either way.
        if (nested)
            oldLL++;
        if (oldLL < 0)
            oldLL = 0;

        history.get(level).logicLevel = oldLL;

        clearLevel();
    }
}
