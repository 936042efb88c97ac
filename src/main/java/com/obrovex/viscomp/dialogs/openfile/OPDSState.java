/*
 * Tracks the OPDS browser's position as an index into a list of OneHistory entries, with -1 for
 * the catalog list and -2 for downloads. incLevel and decLevel move the index and rebuild an empty
 * feed for the new level, reusing entries rather than removing them. Consecutive entries with the
 * same logicLevel form a run, which sets the page count shown in the header title.
 */
package com.obrovex.viscomp.dialogs.openfile;

import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSCatalogData;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneFeed;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneHistory;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneLink;

import java.io.Serializable;
import java.util.ArrayList;

public class OPDSState implements Serializable {
    public static final int LEVEL_DOWNLOADS = -2;

    public static final int LEVEL_ROOTLIST = -1;
    public static final int LEVEL_ROOT = 0;

    /**
     * Must be 0 or more before getHistory() or getLogicalCount run, because history.get throws on
     * a negative index.
     */
    private int level = LEVEL_ROOTLIST;
    public ArrayList<OneHistory> history = new ArrayList<>();
    public OPDSCatalogData activeOPDS = null;
    public OneFeed feed = null;
    public String lastError = null;

    public OneLink searchLinkSipmle = null;
    public OneLink searchLinkOpen = null;
    public String searchPattern = null;


    public OneEntry bookForRead = null;

    public void setLevelDownLoads() {
        this.level = LEVEL_DOWNLOADS;
    }

    public OPDSState() {
    }

    private void clearLevel() {
        feed = new OneFeed(activeOPDS, getHistory());
        feed.main = new OneEntry(feed);
        bookForRead = null;
    }

    public void setLevelOPDSList() {
        level = LEVEL_ROOTLIST;
    }

    public OneHistory getHistory() {
        return history.get(level);
    }

    public OneHistory getRoot() {
        return history.get(0);
    }

    public OneHistory getHistory(int l) {
        if (l >= 0 && l <= level)
            return history.get(l);
        else
            return null;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Counts the run ending at level that shares its logicLevel: logic levels [0,1,1,1] at level 3
     * give 3.
     */
    public int getLogicalCount() {
        int result = 1;
        int logicalLevel = getHistory().logicLevel;

        for (int i = level - 1; i >= 0; i--) {
            if (logicalLevel == getHistory(i).logicLevel)
                result++;
            else
                break;
        }

        return result;
    }

    public void decLevel(boolean simple) {
        if (!simple) {
            int ttt = level;
            int oldLevel = getHistory().logicLevel;

            // Steps back past the current run: with [0,1,1,1] at level 3 it lands on 0. At level 0
            // the loop never runs, so ttt stays equal to level and the catalog list is shown.
            while (ttt > 0) {
                ttt--;
                if (getHistory(ttt).logicLevel == oldLevel) continue;
                else
                    break;
            }

            if (ttt == level)
                this.level = LEVEL_ROOTLIST;
            else
                this.level = ttt;

        } else {
            if (level >= 0)
                this.level--;
        }
        if (level >= 0)
            clearLevel();
    }

    public void incLevel(boolean nextLevel) {
        int v = -1;

        if (level >= 0) {
            v = history.get(level).logicLevel;
        }

        level++;
        // Entries past level are reused, so only their start position is reset.
        if (level >= history.size()) {
            history.add(new OneHistory());
        } else {
            history.get(level).startPosition1 = -1;
        }

        // From an entry at logicLevel 1, nextLevel false keeps 1 and true gives 2. From the
        // catalog list v starts at -1 and ends at 0 either way.
        if (nextLevel) {
            v++;
        }

        if (v < 0)
            v = 0;

        history.get(level).logicLevel = v;

        clearLevel();
    }

    public String getHeaderTitle(boolean minimum) {
        int i = 0;
        StringBuilder res = new StringBuilder();

        int oldLevel = getHistory().logicLevel;
        // For logic levels [0,1,2,3,4] this yields ".. /" plus the titles of entries 2, 3 and 4
        // joined by " /", since only the first entry of each logical level is shown. " #n" follows
        // when the current run has n > 1 entries.
        if (oldLevel - 3 >= 0) {
            oldLevel -= 2;
            if (!minimum) {
                res.append('.');
                res.append('.');
                res.append(' ');
                res.append('/');
            }
        } else
            oldLevel = 0;

        while (i <= level) {
            if (getHistory(i).logicLevel == oldLevel) {
                res.append(getHistory(i).titles);
                oldLevel++;

                if (getHistory(i).logicLevel != getHistory().logicLevel) {
                    res.append(' ');
                    res.append('/');
                }
            }
            i++;
        }

        if (!minimum) {
            int c = getLogicalCount();
            if (c > 1) {
                res.append(' ');
                res.append('#');
                res.append(c);
            }
        }

        return res.toString();
    }
}
