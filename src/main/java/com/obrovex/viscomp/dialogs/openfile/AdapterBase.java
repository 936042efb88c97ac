/*
 * Base list adapter for the open-file dialogs. It holds a directory list and a file list for a
 * BaseGridView, with directories shown before files, along with a StateAdapter for navigation.
 * Subclasses build the lists in init, usually on workThread1, and finish on the main thread by
 * posting endRealLoad through uiHandlerEnd; interrupt stops a running load. Shared helpers pick
 * favourite icons, sort both lists, switch the state into archive or search mode, and decide
 * whether a tapped file opens at once or shows its properties.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlArchiveFileEntry;
import com.obrovex.mainApp;
import com.obrovex.readbase.FileLastReadItem;
import com.obrovex.utils.MainLog;
import com.obrovex.viscomp.dialogs.BaseGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class AdapterBase extends BaseAdapter {
    private StateAdapter state;
    protected BaseGridView grid;
    protected UnitOpenBase dialog;

    /**
     * Bound to the main looper, so work that background loads post here runs on the UI thread.
     */
    protected static final Handler uiHandlerEnd = new Handler(Looper.getMainLooper());

    public static final int INFO_SHORT_MASK = 0xFFF;
    public static final int INFO_SHORT_SIGN = 0x1000;

    /**
     * getCount and getItem read these counts, not the list sizes, so subclasses must set them once
     * the lists are complete.
     */
    protected int cntDir;
    protected int cntFile;
    protected HashMap<String, FileLastReadItem> lastReadMap = null;
    protected HashMap<String, Integer> favorMap = null;

    protected ArrayList<String> cardDirsPrivatePath;

    protected LayoutInflater mInflater;

    private NinePatchDrawable bookshelf = null;

    /**
     * The running background loader, or null; interrupt clears it.
     */
    protected Thread workThread1 = null;
    protected String lastOpenFile;
    protected Time myTime = new Time(Time.getCurrentTimezone());
    protected String strToday;
    protected String strYesterday;

    public ArrayList<FileListItem> arrFile = new ArrayList<>();
    public ArrayList<FileListItem> arrDir = new ArrayList<>();

    public abstract boolean levelUp();
    public abstract boolean levelRoot();
    public abstract void init(boolean flDummy);
    public abstract boolean reload();
    public abstract boolean clickItem(int position);
    protected abstract void endRealLoad();

    public void updateFavorMap() {
        favorMap = mainApp.base.getFavorMap();
    }


    /**
     * In the default icon set, the bits in 0x15 (1, 4, 16) pick a group and the bits in 0x2a (2,
     * 8, 32) pick the icon inside it. For example, f = 34 gives group 0 and inner value 34, so the
     * border heart. f = 10 gives group 0 and inner value 10, which no case matches, so it falls
     * through to the bit 2 check and returns the loyalty icon. In the other mode only the single
     * bits 1 to 32 have numbered icons.
     */
    public String getFavorIcon1(int f) {
        if (mainApp.pref.options.favorIsDefault) {
            switch (f & 0x15) {
                case 4:
                case 0:
                    switch (f & 0x2a) {
                        case 0:
                            return dialog.getString(R.string.font_icon_done);
                        case 2:
                            return dialog.getString(R.string.font_icon_favorite_border);
                        case 8:
                            return dialog.getString(R.string.font_icon_delete);
                        case 32:
                            return dialog.getString(R.string.font_icon_auto_awesome);
                        case 34:
                            return dialog.getString(R.string.font_icon_favorite_border);
                        case 40:
                            return dialog.getString(R.string.font_icon_delete);
                    }
                    break;
                case 1:
                    return dialog.getString(R.string.font_icon_alarm_on);
                case 16:
                case 17:
                    return dialog.getString(R.string.font_icon_hourglass_empty);
            }

            // Also reached for group values that have no case of their own, such as 5 or 20.
            return (f & 2) != 0 ? dialog.getString(R.string.font_icon_loyalty) : dialog.getString(R.string.font_icon_style);
        } else {
            switch (f) {
                case 1:
                    return dialog.getString(R.string.font_icon_looks_one);
                case 2:
                    return dialog.getString(R.string.font_icon_looks_two);
                case 4:
                    return dialog.getString(R.string.font_icon_looks_3);
                case 8:
                    return dialog.getString(R.string.font_icon_looks_4);
                case 16:
                    return dialog.getString(R.string.font_icon_looks_5);
                case 32:
                    return dialog.getString(R.string.font_icon_looks_6);
            }
        }
        return dialog.getString(R.string.font_icon_style);
    }

    public String getFavorIcon2(int f) {
        // Zero yields only the menu glyph; otherwise the favourite icon sits above it on a second
        // line.
        return f == 0 ? dialog.getString(R.string.font_icon_more_vert) : (getFavorIcon1(f) + "\n" + dialog.getString(R.string.font_icon_more_vert));
    }

    public void setState(StateAdapter newState) {
        state = newState;
    }

    public StateAdapter getState() {
        return state;
    }

    /**
     * Leaves search mode, opens the given archive at its root "/" and rebuilds the lists from
     * scratch.
     */
    protected void enterArchiveMode(String archiveName, Long archiveSize, ArrayList<AlArchiveFileEntry> archiveList) {
        state.isSearch = false;
        state.archiveName = archiveName;
        state.archiveSize = archiveSize;
        state.archiveList = archiveList;

        state.isArchive = true;
        state.archiveDir = "/";

        init(true);
    }

    protected void enterSearchMode1(String filter) {
        state.isSearch = true;
        // The filter is kept lowercased in the global preferences, not in StateAdapter, before
        // init(true) rebuilds the lists.
        mainApp.pref.intopt.scanFileSearch1 = filter.toLowerCase();

        init(true);
    }

    public AdapterBase(Context context, BaseGridView vseGrid, UnitOpenBase vseDialog, String lastOpen, StateAdapter st) {
        super();

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        grid = vseGrid;
        dialog = vseDialog;
        cardDirsPrivatePath = mainApp.device.getAllCardNames();

        // Without a saved state, one is built from lastOpen. Any text from a character 1 onward is
        // dropped, which gives the selected file, and everything before the last '/' becomes the
        // folder. For example, "/sdcard/Books/a.fb2" followed by char 1 and more text gives
        // selectFilePath "/sdcard/Books/a.fb2" and lastFilePath "/sdcard/Books". A path with no
        // '/' serves as its own folder, and a null lastOpen leaves both fields null.
        if (st == null) {
            state = new StateAdapter();
            if (lastOpen == null)
                state.lastFilePath  = state.selectFilePath = lastOpen;
            else {
                String s;
                int a1 = lastOpen.indexOf((char) 1);
                if (a1 > -1)
                    s = lastOpen.substring(0, a1);
                else
                    s = lastOpen;

                state.selectFilePath = s;

                int a = s.lastIndexOf('/');
                if (a > -1)
                    s = s.substring(0, a);

                state.lastFilePath = s;
            }
        } else
            state = st;

        lastOpenFile = lastOpen;
        myTime.set(System.currentTimeMillis());
        // Time.month is zero-based, hence the + 1; yesterday is taken as exactly 24 hours before
        // now.
        strToday = String.format("%04d-%02d-%02d", myTime.year, myTime.month + 1, myTime.monthDay);
        myTime.set(System.currentTimeMillis() - 86400000L);
        strYesterday = String.format("%04d-%02d-%02d", myTime.year, myTime.month + 1, myTime.monthDay);
    }

    @Override
    public int getCount() {
        return cntFile + cntDir;
    }

    @Override
    public Object getItem(int position) {
        // Directories fill the first cntDir positions; with cntDir = 3, position 5 reads
        // arrFile.get(2).
        return (position < cntDir)? arrDir.get(position) : arrFile.get(position - cntDir);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean refresh() {
        this.notifyDataSetInvalidated();
        this.notifyDataSetChanged();
        return true;
    }

    /**
     * tm picks the file order: 2 by date, 3 by size, 4 by extension, and 1 or any other value by
     * name; revert selects the reversed comparator. Directories are always sorted by name, and
     * only when their first entry has type 0. Null or empty lists are left untouched.
     */
    public void sortByTypes1(ArrayList<FileListItem> arrD, ArrayList<FileListItem> arrF, int tm, boolean revert) {
        Comparator<FileListItem> comparator;
        switch (tm) {
            case 2:
                comparator = revert ? FileListItem.comparatorDatesRev : FileListItem.comparatorDates;
                break;
            case 3:
                comparator = revert ? FileListItem.comparatorSizesRev : FileListItem.comparatorSizes;
                break;
            case 4:
                comparator = revert ? FileListItem.comparatorExtsRev : FileListItem.comparatorExts;
                break;
            case 1:
            default:
                comparator = revert ? FileListItem.comparatorNamesRev : FileListItem.comparatorNames;
        }

        if (arrD != null && arrD.size() > 0 && arrD.get(0).type == 0)
            Collections.sort(arrD, revert ? FileListItem.comparatorNamesRev : FileListItem.comparatorNames);

        if (arrF != null && arrF.size() > 0)
            Collections.sort(arrF, comparator);
    }

    public void openFileVariant(FileListItem myFile, String fullName) {
        // A missing file, or a non-zero tap preference, shows the properties instead of opening;
        // loading is ended first.
        if (mainApp.pref.options.openDialogsTap != 0 || !myFile.fileExists) {
            dialog.endLoadingData();
            dialog.openProperties(myFile, fullName);
        } else
            openFileReal(fullName);
    }

    public void openFileReal(String fullName) {
        dialog.close();
        mainApp.book.openBook(fullName);
    }

    protected void nothingDo() {
        init(false);
    }

    protected void log(String str) {
        log(str, false);
    }

    protected void log(String str, boolean err) {
        MainLog.logMessage("fAdapter", str, err);
    }

    public void interrupt() {
        log("interrupt start");

        // This only sets the thread's interrupt flag, which the loader must check itself; the
        // reference is dropped at once.
        if (workThread1 != null)
            workThread1.interrupt();

        workThread1 =  null;

        log("interrupt end");
    }

    public void setBookshelf(NinePatchDrawable bs) {
        bookshelf = bs;
    }

    public Drawable getBookShelf(boolean fieldOnly) {
        // When fieldOnly is false and the bookshelf preference is set, the bookshelf wins.
        // Otherwise a divider is returned when list separators are on, or when fieldOnly is false
        // and both the metadata and tile preferences are set.
        if (!fieldOnly && mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog())) {
            return bookshelf;
        }
        if (mainApp.pref.options.useListSeparator
                || (!fieldOnly && mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()) && mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()))) {
            LayerDrawable ld = (LayerDrawable) mainApp.globalRes.getDrawable(R.drawable.grid_devider_list);
            GradientDrawable gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.itemLayer1);
            // Keeps the menu text RGB and forces alpha to 0x80; for example, 0xFF202020 becomes
            // 0x80202020.
            gd.setStroke(1, 0xffffff & dialog.menuTextColor | 0x80000000);
            return ld;
        }

        return null;
    }

}
