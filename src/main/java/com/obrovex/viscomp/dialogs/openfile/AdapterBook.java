/*
 * Root page of the open dialog. It shows entry points (open file, recent, library, OPDS, network
 * storage, favourites, bookmarks, document tree) as directory-style items and runs the matching
 * command when one is tapped. init detaches the grid, and a realLoadAllLists runnable fills arrDir
 * on workThread1. It then posts endRealLoad to the main thread, which reattaches this adapter,
 * restores the saved scroll position and ends loading. Each item carries its entry number in
 * ganres, and getView, getLeftInfo and clickItem all switch on that number.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.TBaseDialog;

public class AdapterBook extends AdapterBase {
    /**
     * Entry numbers are stored in each item's ganres and, as text, in fullPath. They are not the
     * display order, which follows the order in which realLoadAllLists appends items.
     */
    private static final int NUMBER_OPEN_FILE = 0;
    private static final int NUMBER_OPEN_RECENT = 1;
    private static final int NUMBER_OPEN_LIBRARY = 2;
    private static final int NUMBER_OPEN_OPDS = 3;
    private static final int NUMBER_OPEN_FAVOR = 4;
    private static final int NUMBER_OPEN_BOOKMARK = 5;
    private static final int NUMBER_OPEN_DOCUMENT = 6;
    private static final int NUMBER_OPEN_STORAGE = 7;

    /**
     * Because this is true, the storage entry is included whenever the list is built.
     */
    public static final boolean SUPPORT_NETWORK_STORAGE = true;

    public AdapterBook(Context context, BaseGridView vseGrid, UnitOpenBase vseDialog, String lastOpen, StateAdapter st) {
        super(context, vseGrid, vseDialog, lastOpen, st);
    }

    /**
     * Returns the description line for an entry number, or "-" for any number outside 0 to 7.
     */
    private String getLeftInfo(int m) {
        String s;

        switch (m) {
            case NUMBER_OPEN_FILE:
                s = mainApp.main_context.getString(R.string.description_openbook);
                break;
            case NUMBER_OPEN_OPDS:
                s = mainApp.main_context.getString(R.string.description_opds);
                break;
            case NUMBER_OPEN_RECENT:
                s = mainApp.main_context.getString(R.string.description_recent);
                break;
            case NUMBER_OPEN_LIBRARY:
                s = mainApp.main_context.getString(R.string.description_library);
                break;
            case NUMBER_OPEN_FAVOR:
                s = mainApp.main_context.getString(R.string.description_favorites);
                break;
            case NUMBER_OPEN_BOOKMARK:
                s = mainApp.main_context.getString(R.string.description_bookbookmarks);
                break;
            case NUMBER_OPEN_DOCUMENT:
                s = mainApp.main_context.getString(R.string.description_opendocument);
                break;
            case NUMBER_OPEN_STORAGE:
                s = mainApp.main_context.getString(R.string.description_networkstorage);
                break;
            default:
                s = "-";
        };

        return s;
    }

    @Override
    public void init(boolean flDummy) {
        log("init start");

        // A full reload first empties the directory list and its count. With false, the existing
        // items are kept and the worker only reattaches them.
        if (flDummy) {
            cntDir = 0;
            arrDir.clear();
        }

        // The grid is detached while the worker appends to arrDir off the UI thread, so it cannot
        // read the list mid-change; endRealLoad attaches it again.
        grid.setAdapter(null);
        dialog.startLoadingData();

        workThread1 = new Thread(new realLoadAllLists(flDummy));
        workThread1.start();

        log("init end");
    }

    @Override
    public boolean reload() {
        // Stores the position the grid reports for the last clicked item so endRealLoad can scroll
        // back to it, then clears the click before a full rebuild.
        getState().getLastVisible1 = grid.getSpecialFirstVisiblePosition(getState().getLastClicked1);
        getState().getLastClicked1 = -1;
        init(true);
        return true;
    }

    @Override
    public boolean clickItem(int position) {
        boolean result = false;
        FileListItem myFile = (FileListItem) getItem(position);
        // ganres holds the entry number. Each known entry closes the dialog before running its
        // command, while an unknown one shows a toast and leaves the dialog open. The method
        // returns false in every case.
        switch ((int) myFile.ganres) {
            case NUMBER_OPEN_FILE:
                dialog.close();
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_open_file);
                break;
            case NUMBER_OPEN_LIBRARY:
                dialog.close();
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_open_library);
                break;
            case NUMBER_OPEN_RECENT:
                dialog.close();
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_open_recent);
                break;
            case NUMBER_OPEN_FAVOR:
                dialog.close();
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_favorites);
                break;
            case NUMBER_OPEN_BOOKMARK:
                dialog.close();
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_open_bookbookmark);
                break;
            case NUMBER_OPEN_DOCUMENT:
                dialog.close();
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_open_documenttree);
                break;
            case NUMBER_OPEN_OPDS:
                dialog.close();
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_open_opds);
                break;
            case NUMBER_OPEN_STORAGE:
                dialog.close();
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_open_networkstorage);
                break;
            default:
                mainApp.device.showToast(mainApp.mainActivity, "under construction...");
        }

        return result;
    }

    /**
     * The root page has nothing above it, so both navigation requests report true without changing
     * anything.
     */
    @Override
    public boolean levelUp() {
        return true;
    }

    @Override
    public boolean levelRoot() {
        return true;
    }

    /**
     * Background builder of the entry list; needReload carries the flDummy value passed to init.
     */
    private class realLoadAllLists implements Runnable {
        private final boolean needReload;

        public realLoadAllLists(boolean nr) {
            super();
            needReload = nr;
        }

        @Override
        public void run() {
            log("thread start");
            FileListItem newDir;

            // Each entry is a type 0 item. Its title comes from the dialog's resources, titleLow
            // is a sort key built from the lowercased title, and fullPath is the entry number in
            // decimal, e.g. "3" for OPDS.
            if (needReload) {
                newDir = new FileListItem();
                newDir.type = 0;
                newDir.ganres = NUMBER_OPEN_FILE;
                newDir.fullPath = Long.toString(NUMBER_OPEN_FILE);
                newDir.title = dialog.getThisDialog().getString(R.string.command_open_file);
                newDir.titleLow = AlUnicode.getStringForAlphabeticSort1(newDir.title.toLowerCase());
                arrDir.add(newDir);

                newDir = new FileListItem();
                newDir.type = 0;
                newDir.ganres = NUMBER_OPEN_RECENT;
                newDir.fullPath = Long.toString(NUMBER_OPEN_RECENT);
                newDir.title = dialog.getThisDialog().getString(R.string.command_recent);
                newDir.titleLow = AlUnicode.getStringForAlphabeticSort1(newDir.title.toLowerCase());
                arrDir.add(newDir);

                newDir = new FileListItem();
                newDir.type = 0;
                newDir.ganres = NUMBER_OPEN_LIBRARY;
                newDir.fullPath = Long.toString(NUMBER_OPEN_LIBRARY);
                newDir.title = dialog.getThisDialog().getString(R.string.command_local_library);
                newDir.titleLow = AlUnicode.getStringForAlphabeticSort1(newDir.title.toLowerCase());
                arrDir.add(newDir);

                newDir = new FileListItem();
                newDir.type = 0;
                newDir.ganres = NUMBER_OPEN_OPDS;
                newDir.fullPath = Long.toString(NUMBER_OPEN_OPDS);
                newDir.title = dialog.getThisDialog().getString(R.string.command_opds);
                newDir.titleLow = AlUnicode.getStringForAlphabeticSort1(newDir.title.toLowerCase());
                arrDir.add(newDir);

                // Items appear in the order they are appended, so storage (7) shows after OPDS (3)
                // and before favourites (4).
                if (SUPPORT_NETWORK_STORAGE) {
                    newDir = new FileListItem();
                    newDir.type = 0;
                    newDir.ganres = NUMBER_OPEN_STORAGE;
                    newDir.fullPath = Long.toString(NUMBER_OPEN_STORAGE);
                    newDir.title = dialog.getThisDialog().getString(R.string.tooltip_menu_openstorage);
                    newDir.titleLow = AlUnicode.getStringForAlphabeticSort1(newDir.title.toLowerCase());
                    arrDir.add(newDir);
                }

                newDir = new FileListItem();
                newDir.type = 0;
                newDir.ganres = NUMBER_OPEN_FAVOR;
                newDir.fullPath = Long.toString(NUMBER_OPEN_FAVOR);
                newDir.title = dialog.getThisDialog().getString(R.string.command_favorites);
                newDir.titleLow = AlUnicode.getStringForAlphabeticSort1(newDir.title.toLowerCase());
                arrDir.add(newDir);

                newDir = new FileListItem();
                newDir.type = 0;
                newDir.ganres = NUMBER_OPEN_BOOKMARK;
                newDir.fullPath = Long.toString(NUMBER_OPEN_BOOKMARK);
                newDir.title = dialog.getThisDialog().getString(R.string.tooltip_menu_openbookmarkview);
                newDir.titleLow = AlUnicode.getStringForAlphabeticSort1(newDir.title.toLowerCase());
                arrDir.add(newDir);

                newDir = new FileListItem();
                newDir.type = 0;
                newDir.ganres = NUMBER_OPEN_DOCUMENT;
                newDir.fullPath = Long.toString(NUMBER_OPEN_DOCUMENT);
                newDir.title = dialog.getThisDialog().getString(R.string.command_opendocument);
                newDir.titleLow = AlUnicode.getStringForAlphabeticSort1(newDir.title.toLowerCase());
                arrDir.add(newDir);
            }

           // cntDir is set only after every item is appended, so during a reload the count goes
           // from 0 straight to the full size.
           if (needReload)
                cntDir = arrDir.size();

            // A load cancelled through interrupt posts nothing, so neither endRealLoad nor the end
            // of loading runs for it.
            if (!Thread.currentThread().isInterrupted()) {
                Runnable runnable = () -> {
                    log("handler start");
                    endRealLoad();
                    log("handler end");
                };

                log("thread end 1");
                uiHandlerEnd.post(runnable);
            } else
                log("thread interruped", true);
        }
    }

    @Override
    protected void endRealLoad() {
        int lastVisible;

        log("ui end start");

        // A saved position is used once. Both saved values go back to -1, so a later load starts
        // at the top unless reload stores a new position.
        if (getState().getLastVisible1 != -1) {
            lastVisible = getState().getLastVisible1;
            getState().getLastVisible1 = -1;
            getState().getLastClicked1 = -1;
        } else
            lastVisible = -1;

        // Reattaching before the notifications makes the grid read the list the worker built.
        grid.setAdapter(AdapterBook.this);
        grid.setSelection(lastVisible > -1 ? lastVisible : 0);

        notifyDataSetInvalidated();
        notifyDataSetChanged();

        // Marks that no load is running any more.
        workThread1 = null;

        dialog.endLoadingData();
        log("ui end end");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;

        // A recycled row is reused only if its title's tag equals this layout's id, which this
        // method sets on every row it fills; any other view is replaced by a fresh inflation.
        if (convertView != null) {
            FileViewHolder holder = (FileViewHolder) convertView.getTag();
            if (((Integer) holder.title.getTag()) == R.layout.listview_item_bookroot)
                rowView = convertView;
        }

        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.listview_item_bookroot, null, true);
            FileViewHolder viewHolder = new FileViewHolder();
            viewHolder.layoutBack = rowView.findViewById(R.id.layout1);
            viewHolder.imageView = rowView.findViewById(R.id.imageCover);
            viewHolder.title = rowView.findViewById(R.id.textTitle);
            viewHolder.leftInfo = rowView.findViewById(R.id.textLeft);
            rowView.setTag(viewHolder);
        }

        FileViewHolder holder = (FileViewHolder) rowView.getTag();
        CoverManager.INSTANCE.setUniqueTagForView(holder, null);
        holder.title.setTag(R.layout.listview_item_bookroot);
        // Passing true means rows get the list divider only when separators are enabled, and no
        // background otherwise.
        holder.layoutBack.setBackground(getBookShelf(true));

        FileListItem myFile = (FileListItem) getItem(position);

        holder.title.setText(myFile.title);

        // The icon is chosen by entry number, with the cancel glyph for an unknown number; every
        // branch passes no cover and the dialog's metadata and tile settings.
        switch ((int) myFile.ganres) {
            case NUMBER_OPEN_FILE:
                holder.imageView.setCoverOrText(null, R.string.font_icon_sd_card, false, mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
                break;
            case NUMBER_OPEN_LIBRARY:
                holder.imageView.setCoverOrText(null, R.string.font_icon_library_books, false, mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
                break;
            case NUMBER_OPEN_RECENT:
                holder.imageView.setCoverOrText(null, R.string.font_icon_access_time, false, mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
                break;
            case NUMBER_OPEN_FAVOR:
                holder.imageView.setCoverOrText(null, R.string.font_icon_loyalty, false, mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
                break;
            case NUMBER_OPEN_BOOKMARK:
                holder.imageView.setCoverOrText(null, R.string.font_icon_forum, false, mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
                break;
            case NUMBER_OPEN_DOCUMENT:
                holder.imageView.setCoverOrText(null, R.string.font_icon_android, false, mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
                break;
            case NUMBER_OPEN_OPDS:
                holder.imageView.setCoverOrText(null, R.string.font_icon_public, false, mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
                break;
            case NUMBER_OPEN_STORAGE:
                holder.imageView.setCoverOrText(null, R.string.font_icon_cloud, false, mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
                break;
            default:
                holder.imageView.setCoverOrText(null, R.string.font_icon_cancel, false, mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
        }

        // Glyphs use the accent colour, titles the text colour and the description the lighter
        // text colour.
        holder.imageView.setTextColor(dialog.menuAccentColor);

        dialog.setTextFieldProperty(holder.title, TBaseDialog.TextViewType.big);
        dialog.setTextFieldProperty(holder.leftInfo, TBaseDialog.TextViewType.small);

        holder.title.setTextColor(dialog.menuTextColor);
        // findViewById gives null when the layout has no such view, so the description is filled
        // only when it is present.
        if (holder.leftInfo != null) {
            holder.leftInfo.setTextColor(dialog.menuTextColorLight);
            holder.leftInfo.setText(getLeftInfo((int) myFile.ganres));
        }

        return rowView;
    }
}
