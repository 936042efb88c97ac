/*
 * Fills the library browser grid from the WorkReadSimple database one level at a time, with the
 * navigation kept in a LibraryStateSimple. clickItem records the chosen mode, letter or selection
 * and moves one level down; levelUp and levelRoot clear searches or go back up. Every change goes
 * through init, which empties the lists, detaches the grid and starts a worker. The worker runs
 * load and posts endRealLoad to the UI thread, which reattaches the grid and restores the scroll
 * position.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrovex.alreaderext.R;
import com.obrovex.libservice.AlGenre;
import com.obrovex.libservice.LibraryStateSimple;
import com.obrovex.libservice.LibraryStateSimple.LibraryMode;
import com.obrovex.libservice.WorkReadSimple;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.util.ArrayList;

/**
 * Rows of the library browser over WorkReadSimple. Level 0 lists the ways in (last 100, authors,
 * series, titles, random, genres); authors and series go letter (1), name (2), books (3); titles go
 * letter (1), books (2); genres go genre (1), books (2); last 100 and random show books at level 1.
 */
public class AdapterLibrarySimple extends AdapterBase {

    /**
     * The three arrays are parallel: the root entry at index i takes its mode, title and hint from
     * index i. clickItem maps a tapped entry back through START using that index, which load
     * stores in fileId.
     */
    private static final LibraryMode[] START = {LibraryMode.last100, LibraryMode.authors, LibraryMode.series, LibraryMode.title, LibraryMode.random, LibraryMode.ganres};
    private static final int[] START_NAMES = {R.string.dialog_library_last100, R.string.dialog_library_authors,
            R.string.dialog_library_series, R.string.dialog_library_titles, R.string.dialog_library_random, R.string.dialog_library_ganres};
    private static final int[] START_HINTS = {R.string.dialog_library_last100_hint, R.string.dialog_library_forcounters,
            R.string.dialog_library_forcounters, R.string.dialog_library_forcounters, R.string.dialog_library_random_hint, R.string.dialog_library_ganres_hint};

    /**
     * False after a load found no library database.
     */
    public boolean databaseFound = true;

    public AdapterLibrarySimple(Context context, BaseGridView grid, UnitOpenBase dialog, String lastOpen, StateAdapter state) {
        super(context, grid, dialog, lastOpen, state);
        // The state lives in the StateAdapter passed in, so one that already holds a
        // LibraryStateSimple resumes at its saved level, mode and selections.
        if (getState().libraryStateSimple == null)
            getState().libraryStateSimple = new LibraryStateSimple();
    }

    public LibraryStateSimple st() {
        return getState().libraryStateSimple;
    }

    private void load(WorkReadSimple db) {
        LibraryStateSimple s = st();
        // A pending search is taken once: the text from the preferences becomes the filter of the
        // current level and the flag is cleared, so a later reload does not apply it again.
        if (getState().isSearch) {
            s.arrSearchStr[s.level] = mainApp.pref.intopt.scanFileSearch1;
            getState().isSearch = false;
        }
        if (s.level == 0) {
            s.mode = LibraryMode.start;
            for (int i = 0; i < START.length; i++) {
                FileListItem f = new FileListItem();
                f.type = 0;
                f.fileId = i;
                f.title = mainApp.globalRes.getString(START_NAMES[i]);
                f.titleLow = f.title.toLowerCase();
                f.descriptUp = mainApp.globalRes.getString(START_HINTS[i]);
                // A negative size shows no count in getView; a count appears only if the database
                // call below sets one.
                f.fileSize = -1;
                arrDir.add(f);
            }
            db.getLevel0Counters(s, arrDir);
            return;
        }
        switch (s.mode) {
            case last100:
                db.Level1Last100(arrFile);
                break;
            case random:
                db.Level1Random(s, arrFile, 0);
                break;
            case ganres:
                if (s.level == 1) {
                    // getLevel1Ganre counts from item 1 on, so a placeholder stands first while it counts
                    arrDir.add(new FileListItem());
                    for (AlGenre.GenreOne g : AlGenre.ganreList) {
                        FileListItem f = new FileListItem();
                        f.title = f.titleLow = mainApp.globalRes.getString(g.name);
                        // The genre value is kept as text in fullPath; clickItem stores it in
                        // arrSelectStr[1], and level 2 parses it back into libraryGanrePlus.
                        f.fullPath = Long.toString(g.value);
                        f.lastReadTime = g.value;
                        arrDir.add(f);
                    }
                    db.getLevel1Ganre(s, arrDir);
                    // After counting, the placeholder is dropped, and genres whose fileSize is
                    // still 0 are not listed.
                    arrDir.remove(0);
                    arrDir.removeIf(f -> f.fileSize == 0);
                } else {
                    // The genre filter is set only around this one getBookList call and is reset
                    // to 0 right after it.
                    s.libraryGanrePlus = Long.parseLong(s.arrSelectStr[1]);
                    db.getBookList(s, arrFile);
                    s.libraryGanrePlus = 0;
                }
                break;
            case authors:
            case series:
            case title:
                if (s.level == 1) {
                    db.getLevel1AllDir(s, arrDir);
                } else if (s.level == 2 && s.mode == LibraryMode.title) {
                    db.getLevel2TitleFiles(s, arrFile);
                } else if (s.level == 2) {
                    if (s.mode == LibraryMode.authors)
                        db.getLevel2AuthorDir(s, arrDir);
                    else
                        db.getLevel2SeriesDir(s, arrDir);
                } else {
                    db.getLevel3AuthorOrSeriesFiles(s, arrFile);
                }
                break;
        }
        // Every book entry is marked type 2, which clickItem and getView treat as a file. A
        // missing extension is taken from the text after the last dot of the path: "x/book.fb2"
        // gives "fb2", and a path with no dot gives "".
        for (FileListItem f : arrFile) {
            f.type = 2;
            if (f.fileExt == null) {
                int d = f.fullPath.lastIndexOf('.');
                f.fileExt = d < 0 ? "" : f.fullPath.substring(d + 1);
            }
        }
    }

    /**
     * Body of the worker thread. It runs off the UI thread, so it only fills the lists and counts
     * and leaves every view change to endRealLoad.
     */
    private class realLoadAllLists implements Runnable {
        @Override
        public void run() {
            if (favorMap == null)
                favorMap = mainApp.base.getFavorMap();
            WorkReadSimple db = new WorkReadSimple();
            databaseFound = db.open(mainApp.main_context, false, false);
            if (databaseFound) {
                // If a query fails, it is logged and the lists keep whatever was added before it;
                // the database is closed either way.
                try {
                    load(db);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.close();
                }
            }
            cntDir = arrDir.size();
            cntFile = arrFile.size();
            // An interrupted worker posts nothing, so no endRealLoad runs for a load that was
            // dropped.
            if (!Thread.currentThread().isInterrupted())
                uiHandlerEnd.post(() -> endRealLoad());
        }
    }

    @Override
    public void init(boolean needReload) {
        // The grid is detached before the worker starts changing the lists, and stays detached
        // until endRealLoad sets this adapter again.
        cntDir = cntFile = 0;
        arrDir.clear();
        arrFile.clear();
        grid.setAdapter(null);
        dialog.startLoadingData();
        workThread1 = new Thread(new realLoadAllLists());
        workThread1.start();
    }

    @Override
    protected void endRealLoad() {
        // The saved scroll position is used once and reset to -1; together with the Math.max
        // below, -1 scrolls to the top.
        int ii = getState().getLastVisible1;
        getState().getLastVisible1 = -1;
        getState().getLastClicked1 = -1;
        grid.setAdapter(this);
        grid.setSelection(Math.max(ii, 0));
        notifyDataSetInvalidated();
        notifyDataSetChanged();
        workThread1 = null;
        dialog.endLoadingData();
        // A sync is requested when there is no database, or when the root shows no books and has
        // no search active.
        if (!databaseFound || (st().level == 0 && st().cntBooks == 0 && st().arrSearchStr[0] == null))
            ((UnitLibrarySimple) dialog).requestNewSync();
    }

    @Override
    public boolean reload() {
        getState().getLastVisible1 = grid.getSpecialFirstVisiblePosition(getState().getLastClicked1);
        init(true);
        return true;
    }

    private void down(int position) {
        LibraryStateSimple s = st();
        // The scroll position of the level being left is saved under that level's index, and
        // levelUp reads the same slot after decrementing. For example, leaving level 1 saves slot
        // 1, and coming back from level 2 restores it.
        s.arrReturnVisibleItem1[s.level] = grid.getSpecialFirstVisiblePosition(position);
        s.level++;
        s.arrSearchStr[s.level] = null;
        init(true);
    }

    @Override
    public boolean clickItem(int position) {
        FileListItem item = (FileListItem) getItem(position);
        LibraryStateSimple s = st();
        getState().getLastClicked1 = position;
        if (item.type == 2) {
            openFileVariant(item, item.fullPath);
            return mainApp.pref.options.openDialogsTap == 0 && item.fileExists;
        }
        if (s.level == 0) {
            // At the root, fileId is the index into START set by load; for example, the sixth
            // entry (index 5) selects genres.
            s.mode = START[(int) item.fileId];
            s.firstLetter = 0;
        } else if (s.level == 1 && s.mode != LibraryMode.ganres) {
            // Level-1 entries of authors, series and titles are letters, so only the first
            // character is kept; other levels store the whole path as this level's selection.
            s.firstLetter = item.fullPath.charAt(0);
        } else {
            s.arrSelectStr[s.level] = item.fullPath;
        }
        down(position);
        return true;
    }

    @Override
    public boolean levelUp() {
        LibraryStateSimple s = st();
        // Up first removes a search filter on the current level and reloads; only a second press
        // changes the level.
        if (s.arrSearchStr[s.level] != null) {
            s.arrSearchStr[s.level] = null;
            init(true);
            return false;
        }
        if (s.level == 0)
            return true;
        s.level--;
        getState().getLastVisible1 = s.arrReturnVisibleItem1[s.level];
        init(true);
        return false;
    }

    @Override
    public boolean levelRoot() {
        LibraryStateSimple s = st();
        if (s.level == 0 && s.arrSearchStr[0] == null)
            return true;
        for (int i = 0; i <= s.level; i++)
            s.arrSearchStr[i] = null;
        s.level = 0;
        init(true);
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TPref pref = mainApp.pref;
        final TBaseDialog.TYPE_DIALOG td = dialog.getTypeDialog();
        final boolean meta = pref.getOpenDialogMetadata(td), tile = pref.getOpenDialogTile(td);
        final FileListItem item = (FileListItem) getItem(position);
        // The layout follows the dialog's metadata and tile settings; its id is also stored as the
        // title's tag so recycled rows can be tested.
        int viewType = meta ? (tile ? R.layout.listview_item_file_tile2 : R.layout.listview_item_file_metadata) : R.layout.listview_item_file;

        View v;
        final FileViewHolder holder;
        // A recycled row is reused only when it came from the same layout and the same bookshelf
        // setting; otherwise a new row is inflated.
        if (convertView == null || ((Integer) ((FileViewHolder) convertView.getTag()).title.getTag() != viewType)
                || ((FileViewHolder) convertView.getTag()).useBookshelf != pref.getOpenDialogBookShelf(td)) {
            v = mInflater.inflate(viewType, null, true);
            holder = new FileViewHolder();
            holder.layoutBack = v.findViewById(R.id.layout1);
            holder.btnOptions = v.findViewById(R.id.button2);
            holder.imageView = v.findViewById(R.id.imageCover);
            holder.title = v.findViewById(R.id.textTitle);
            holder.descriptUp = v.findViewById(R.id.textDescriptUp);
            holder.descriptDown = v.findViewById(R.id.textDescriptDown);
            holder.leftInfo = v.findViewById(R.id.textLeft);
            holder.rightInfo = v.findViewById(R.id.textRight);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (FileViewHolder) v.getTag();
        }
        // The cover tag is cleared first and set to the book's path only when a cover is requested
        // below, so a reused row drops its previous item's path.
        CoverManager.INSTANCE.setUniqueTagForView(holder, null);
        holder.title.setTag(viewType);
        holder.useBookshelf = pref.getOpenDialogBookShelf(td);
        holder.layoutBack.setBackground(getBookShelf(item.type != 2));

        holder.title.setText(item.title);
        holder.title.setTextColor(dialog.menuTextColor);
        dialog.setTextFieldProperty(holder.title, tile ? TBaseDialog.TextViewType.medium : TBaseDialog.TextViewType.big);
        holder.imageView.setCoverOrText(null, item.type == 2 ? R.string.font_icon_import_contacts : R.string.font_icon_folder, item.type == 2, meta, tile);
        holder.imageView.setTextColor(dialog.menuAccentColor);

        // Books show their extension, series number, language and genres; level entries show only
        // a count, left blank while fileSize is negative.
        String left, right = null, up = item.descriptUp, down = null;
        if (item.type == 2) {
            left = item.fileExt.toUpperCase();
            right = item.seriesNum;
            down = (item.lang != null && !item.lang.contentEquals("*") ? item.lang + ", " : "") + AlGenre.getAllBookGanre(item.ganres);
            if (meta && item.fileExists) {
                CoverManager.INSTANCE.setUniqueTagForView(holder, item.fullPath);
                CoverManager.INSTANCE.loadBitmap(item.fullPath, item.fileSize, holder, CoverManager.UPDATE_DESCRIPTION.none, item.fullPath.indexOf(1) != -1);
            }
        } else {
            left = item.fileSize >= 0 ? Long.toString(item.fileSize) : null;
        }
        if (holder.leftInfo != null) {
            holder.leftInfo.setText(left);
            holder.leftInfo.setTextColor(dialog.menuTextColorLight);
            dialog.setTextFieldProperty(holder.leftInfo, TBaseDialog.TextViewType.small);
        }
        if (holder.rightInfo != null) {
            holder.rightInfo.setText(right);
            holder.rightInfo.setTextColor(dialog.menuTextColorLight);
            dialog.setTextFieldProperty(holder.rightInfo, TBaseDialog.TextViewType.small);
        }
        if (holder.descriptUp != null) {
            holder.descriptUp.setText(up);
            holder.descriptUp.setTextColor(dialog.menuTextColorLight);
        }
        if (holder.descriptDown != null) {
            holder.descriptDown.setText(down);
            holder.descriptDown.setTextColor(dialog.menuTextColorLight);
        }
        if (holder.btnOptions != null) {
            final Integer ffavor = favorMap == null ? null : favorMap.get(item.fullPath);
            holder.btnOptions.setText(item.type == 2 && ffavor != null ? getFavorIcon2(ffavor) : dialog.getString(R.string.font_icon_more_vert));
            holder.btnOptions.setTextColor(dialog.menuTextColorLight);
            holder.btnOptions.setVisibility(item.type == 2 ? View.VISIBLE : View.INVISIBLE);
            // The listener is set on every bind and captures the current position, so a recycled
            // row opens the context menu for the item it now shows.
            holder.btnOptions.setOnClickListener(view -> {
                dialog.contextGridMenuItem = position;
                grid.setTouchX(position);
                dialog.showContextMenu(holder.layoutBack);
            });
        }
        return v;
    }
}
