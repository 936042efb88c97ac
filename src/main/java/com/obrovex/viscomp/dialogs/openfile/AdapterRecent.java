package com.obrovex.viscomp.dialogs.openfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.io.File;

public class AdapterRecent extends AdapterBase {

    public AdapterRecent(Context _context, BaseGridView _grid, UnitOpenBase _dialog, String lastOpen, StateAdapter _state) {
        super(_context, _grid, _dialog, lastOpen, _state);
    }

    private class realLoadAllLists implements Runnable {
        private final boolean needReload;
        public realLoadAllLists(boolean _needReload) {
            needReload = _needReload;
        }

        @Override
        public void run() {
            log("thread start");
            if (favorMap == null)
                favorMap = mainApp.base.getFavorMap();

            if (needReload) {
                mainApp.base.getAllRecentList(arrFile, getState().isSearch?mainApp.pref.intopt.scanFileSearch1:null);
            }
            if (needReload) cntFile = arrFile.size();
            if (!Thread.currentThread().isInterrupted()) {
                log("thread end 1");
                uiHandlerEnd.post(() -> {
                    log("handler start");
                    endRealLoad();
                    log("handler end");
                });
            } else log("thread interruped", true);
        }
    }

    @Override
    protected void endRealLoad() {
        log("ui end start");

        int ii = -1;

        if (getState().getLastVisible1 != -1) {
            ii = getState().getLastVisible1;
            getState().getLastVisible1 = -1;
            getState().getLastClicked1 = -1;
        }

        grid.setAdapter(this);
        if (ii > -1)
            grid.setSelection(ii);
        else
            grid.setSelection(0);

        notifyDataSetInvalidated();
        notifyDataSetChanged();

        workThread1 = null;
        dialog.endLoadingData();

        log("ui end end");
    }

    private String getLeftInfo(FileListItem t, int position, int op) {

        if (!t.leftActual || op != t.leftFormat) {
            if (t.type == 2) {
                myTime.set(t.fileTime);

                if (op != 0)
                    t.leftInfo = String.format("%s", t.fileExt.toUpperCase());
                else {
                    if (t.fileExists)
                        t.leftInfo = String.format("%s %04d-%02d-%02d", t.fileExt.toUpperCase(), myTime.year, myTime.month + 1, myTime.monthDay);
                    else
                        t.leftInfo = String.format("%s", t.fileExt.toUpperCase());
                }
            }

            t.leftActual = true;
            t.leftFormat = op;
        }

        return t.leftInfo;
    }

    @SuppressLint("DefaultLocale")
    private String getRightInfo(FileListItem t, int position, int op) {
        String f;

        if (!t.rightActual || op != t.rightFormat) {
            if (t.type == 2) {
                myTime.set(t.lastReadTime);

                if (op != 0) {
                    f = String.format("%d%%", (int) (t.lastReadPercent + 0.5f));
                } else {
                    String ff = String.format("%04d-%02d-%02d %5.02f%%", myTime.year, myTime.month + 1, myTime.monthDay, t.lastReadPercent);

                    // replace the date with "today"/"yesterday" plus the time of reading
                    if (ff.startsWith(strToday)) {
                        f = mainApp.globalRes.getString(R.string.dialog_fileopen_today)
                                + String.format(" %02d:%02d", myTime.hour, myTime.minute) + ff.substring(strToday.length());
                    } else if (ff.startsWith(strYesterday)) {
                        f = mainApp.globalRes.getString(R.string.dialog_fileopen_yesterday)
                                + String.format(" %02d:%02d", myTime.hour, myTime.minute) + ff.substring(strYesterday.length());
                    } else
                        f = ff;
                }

                t.rightInfo = f;
            }

            t.rightActual = true;
            t.rightFormat = op;
        }
        return t.rightInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final TPref pref = mainApp.pref;

        View v = null;
        final FileViewHolder holder;
        int viewType = (pref.getOpenDialogMetadata(dialog.getTypeDialog()) ? (pref.getOpenDialogTile(dialog.getTypeDialog()) ? R.layout.listview_item_file_tile2 : R.layout.listview_item_file_metadata) : R.layout.listview_item_file);

        if (convertView == null || ((Integer) ((FileViewHolder)convertView.getTag()).title.getTag() != viewType) || ((FileViewHolder)convertView.getTag()).useBookshelf != pref.getOpenDialogBookShelf(dialog.getTypeDialog())) {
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

        CoverManager.INSTANCE.setUniqueTagForView(holder, null);
        holder.title.setTag(viewType);
        holder.useBookshelf = pref.getOpenDialogBookShelf(dialog.getTypeDialog());

        holder.layoutBack.setBackground(getBookShelf(false));

        final FileListItem item = (FileListItem) getItem(position);

        // underline the title of the last opened file
        int flags = holder.title.getPaintFlags();
        flags &= ~Paint.UNDERLINE_TEXT_FLAG;
        if (lastOpenFile != null && lastOpenFile.contentEquals(item.fullPath)) flags |= Paint.UNDERLINE_TEXT_FLAG;
        holder.title.setPaintFlags(flags);

        verifyFileExists(item);

        boolean rescale = false;

        if (pref.getOpenDialogTile(dialog.getTypeDialog()) && pref.getOpenDialogMetadata(dialog.getTypeDialog())) {
            if (holder.leftInfo != null)
                holder.leftInfo.setText(getLeftInfo(item, position, INFO_SHORT_SIGN));
            else
                getLeftInfo(item, position, INFO_SHORT_SIGN);

            if (holder.rightInfo != null)
                holder.rightInfo.setText(getRightInfo(item, position, INFO_SHORT_SIGN));
            else
                getRightInfo(item, position, INFO_SHORT_SIGN);
        } else {
            holder.leftInfo.setText(getLeftInfo(item, position, 0));
            holder.rightInfo.setText(getRightInfo(item, position, 0));
        }

        rescale = item.descriptDown != null && pref.getOpenDialogMetadata(dialog.getTypeDialog());

        holder.title.setText(rescale?item.descriptDown:item.title);

        holder.imageView.setCoverOrText(null, item.fileExists?R.string.font_icon_import_contacts:R.string.font_icon_cancel, true, pref.getOpenDialogMetadata(dialog.getTypeDialog()), pref.getOpenDialogTile(dialog.getTypeDialog()));

        if (pref.getOpenDialogMetadata(dialog.getTypeDialog())) {
            holder.descriptUp.setText(item.descriptUp);

            holder.descriptDown.setText(rescale?item.title:item.descriptDown);

            if (item.fileExists) {
                CoverManager.INSTANCE.setUniqueTagForView(holder, item.fullPath);
                CoverManager.INSTANCE.loadBitmap(item.fullPath, item.fileSize, holder, CoverManager.UPDATE_DESCRIPTION.none, false);
            }
        }

        holder.imageView.setTextColor(dialog.menuAccentColor);

        dialog.setTextFieldProperty(holder.title, pref.getOpenDialogTile(dialog.getTypeDialog())?TBaseDialog.TextViewType.medium:TBaseDialog.TextViewType.big);
        dialog.setTextFieldProperty(holder.descriptUp, TBaseDialog.TextViewType.medium);
        dialog.setTextFieldProperty(holder.descriptDown, TBaseDialog.TextViewType.medium);
        dialog.setTextFieldProperty(holder.leftInfo, TBaseDialog.TextViewType.small);
        dialog.setTextFieldProperty(holder.rightInfo, TBaseDialog.TextViewType.small);

        holder.title.setTextColor(dialog.menuTextColor);

        if (holder.descriptUp != null) {
            if (item.type == 2 && pref.getOpenDialogTile(dialog.getTypeDialog())) {
                holder.descriptUp.setTextColor(mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 ? 0xffffffff & 0xcaffffff:0xffffffff);
                holder.descriptUp.setShadowLayer(mainApp.device.getAvailableShadowRadius(7), 0, 0, 0xff000000);
            } else {
                holder.descriptUp.setTextColor(dialog.menuTextColorLight);
                holder.descriptUp.setShadowLayer(0, 0, 0, 0);
            }
        }

        if (holder.descriptDown != null) {
            if (item.type == 2 && pref.getOpenDialogTile(dialog.getTypeDialog())) {
                holder.descriptDown.setTextColor(mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 ? 0xffffffff & 0xcaffffff:0xffffffff);
                holder.descriptDown.setShadowLayer(mainApp.device.getAvailableShadowRadius(7), 0, 0, 0xff000000);
            } else {
                holder.descriptDown.setTextColor(dialog.menuTextColorLight);
                holder.descriptDown.setShadowLayer(0, 0, 0, 0);
            }
        }

        if (holder.leftInfo != null) {
            if (pref.getOpenDialogMetadata(dialog.getTypeDialog()) && pref.getOpenDialogTile(dialog.getTypeDialog())) {
                holder.leftInfo.setTextColor(mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 ? 0xffffffff & 0xcaffffff:0xffffffff);
            } else {
                holder.leftInfo.setTextColor(dialog.menuTextColorLight);
            }
        }

        if (holder.rightInfo != null) {
            if (pref.getOpenDialogMetadata(dialog.getTypeDialog()) && pref.getOpenDialogTile(dialog.getTypeDialog())) {
                holder.rightInfo.setTextColor(mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 ? 0xffffffff & 0xcaffffff:0xffffffff);
            } else {
                holder.rightInfo.setTextColor(dialog.menuTextColorLight);
            }
        }

        if (holder.btnOptions != null) {
            final Integer ffavor = favorMap.get(item.fullPath);
            if (item.type == 2 && favorMap != null && ffavor != null) {
                holder.btnOptions.setText(getFavorIcon2(ffavor));
            } else
                holder.btnOptions.setText(dialog.getString(R.string.font_icon_more_vert));

            holder.btnOptions.setTextColor(dialog.menuTextColorLight);
            holder.btnOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.contextGridMenuItem = position;
                    grid.setTouchX(position);
                    dialog.showContextMenu(holder.layoutBack);
                }
            });
        }

        return v;
    }

    protected void verifyFileExists(FileListItem item) {
        if (!item.fileActual) {
            // the real file path ends before the first \u0001 character
            int index = item.fullPath.indexOf(1);

            File f = new File(index == -1 ? item.fullPath : item.fullPath.substring(0, index));
            if (f.exists() && f.canRead() && f.isFile()) {
                item.fileExists = true;
                item.fileSize = f.length();
                item.fileTime = f.lastModified();
            }

            item.fileActual = true;
        }
    }

    @Override
    public boolean reload() {
        getState().getLastVisible1 = grid.getSpecialFirstVisiblePosition(getState().getLastClicked1);
        getState().getLastClicked1 = -1;

        init(true);

        return true;
    }

    @Override
    public boolean levelUp() {

        if (getState().isSearch) {
            getState().isSearch = false;
            init(true);
            return false;
        }

        return true;
    }

    @Override
    public boolean levelRoot() {
        return true;
    }

    @Override
    public boolean clickItem(int position) {
        FileListItem item = (FileListItem) getItem(position);

        getState().getLastClicked1 = position;

        openFileVariant(item, item.fullPath);

        return true;
    }

    @Override
    public void init(boolean needReload) {
        log("init start");

        if (needReload) {
            cntFile = 0;
            arrFile.clear();
        }

        grid.setAdapter(null);
        dialog.startLoadingData();
        workThread1 = new Thread(new realLoadAllLists(needReload));
        workThread1.start();

        log("init end");
    }
}
