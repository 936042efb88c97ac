package com.obrovex.viscomp.dialogs.openfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.readbase.FileLastReadItem;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.DropHelper;
import com.obrovex.viscomp.dialogs.IDropReceiver;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.io.File;

public class AdapterFavor extends AdapterBase implements IDropReceiver {

    public AdapterFavor(Context context, BaseGridView grid, UnitOpenBase dialog, String tag, StateAdapter savedState) {
        super(context, grid, dialog, tag, savedState);
    }

    @Override
    protected void endRealLoad() {
        log("ui end start");
        int needX = -1;

        if (getState().getLastVisible1 != -1) {
            needX = getState().getLastVisible1;
            getState().getLastVisible1 = -1;
        }

        grid.setAdapter(this);
        grid.setSelection(needX > -1 ? needX : 0);
        notifyDataSetInvalidated();
        notifyDataSetChanged();
        workThread1 = null;

        dialog.endLoadingData();
        log("ui end end");
    }

    private class realLoadAllLists implements Runnable {
        private final boolean needReload;

        public realLoadAllLists(boolean needReload) {
            this.needReload = needReload;
        }

        @Override
        public void run() {
            log("thread start");
            if (favorMap == null) favorMap = mainApp.base.getFavorMap();
            if (needReload) mainApp.base.getAllFavorites(arrFile, getState().isSearch ? mainApp.pref.intopt.scanFileSearch1 : null, mainApp.pref.intopt.favorViewType, mainApp.pref.intopt.sortFavorReverse);
            if (needReload) cntFile = arrFile.size();
            if (!Thread.currentThread().isInterrupted()) {
                final Runnable r = () -> {
                    log("handler start");
                    endRealLoad();
                    log("handler end");
                };
                log("thread end 1");
                uiHandlerEnd.post(r);
            } else {
                log("thread interruped", true);
            }
        }
    }

    private String getLeftInfo(FileListItem f, int position, int v) {
        if (!f.leftActual || v != f.leftFormat) {
            if (f.type == 2) {
                myTime.set(f.fileTime);
                f.leftInfo = String.format("%04d-%02d-%02d", myTime.year, myTime.month + 1, myTime.monthDay);
            }
            f.leftActual = true;
            f.leftFormat = v;
        }

        return f.leftInfo;
    }

    @SuppressLint("DefaultLocale")
    private String getRightInfo(FileListItem f, int position, int v) {
        if (!f.rightActual || v != f.rightFormat) {
            if (f.type == 2) {
                FileLastReadItem ri = lastReadMap.get(f.fullPath);
                boolean was = false;
                if (ri == null) {
                    // fall back to any last-read entry whose key begins with this path
                    for (String ss : lastReadMap.keySet()) {
                        if (ss.startsWith(f.fullPath)) {
                            ri = lastReadMap.get(ss);
                            break;
                        }
                    }
                }

                if (ri != null) {
                    was = true;
                    f.lastReadTime = ri.date;
                    f.lastReadPercent = ri.percent;
                }

                if (was) {
                    myTime.set(f.lastReadTime);
                    if (v != 0) {
                        f.rightInfo = String.format("%d%%", (int) (f.lastReadPercent + 0.5f));
                    } else {
                        f.rightInfo = String.format("%04d-%02d-%02d %5.02f%%", myTime.year, myTime.month + 1, myTime.monthDay, f.lastReadPercent);
                        if (f.rightInfo.startsWith(strToday))
                            f.rightInfo = mainApp.globalRes.getString(R.string.dialog_fileopen_today) + String.format(" %02d:%02d", myTime.hour, myTime.minute) + f.rightInfo.substring(strToday.length());
                        else if (f.rightInfo.startsWith(strYesterday))
                            f.rightInfo = mainApp.globalRes.getString(R.string.dialog_fileopen_yesterday) + String.format(" %02d:%02d", myTime.hour, myTime.minute) + f.rightInfo.substring(strYesterday.length());
                    }
                } else {
                    f.rightInfo = null;
                }
            }

            f.rightActual = true;
            f.rightFormat = v;
        }

        return f.rightInfo;
    }

    @Override
    public boolean clickItem(int position) {
        FileListItem f = (FileListItem) getItem(position);

        openFileVariant(f, f.fullPath);

        return true;
    }

    @Override
    public boolean dragDropIsMayBeDst(int pos1, int pos2) {
        return DropHelper.isDifferent(this, pos1, pos2);
    }

    @Override
    public void dragDropResult(int pos1s, int pos1e) {
        long s = ((FileListItem) getItem(pos1s)).fileId;
        long e = ((FileListItem) getItem(pos1e)).fileId;

        if (mainApp.base.changeFavorSort(s, e, pos1s > pos1e)) {
            reload();
        } else
            mainApp.device.showToast(mainApp.main_context, R.string.message_error_unknown);
    }

    @Override
    public void init(boolean needReload) {
        log("init start");
        if (lastReadMap == null) lastReadMap = mainApp.base.getLastReadMap();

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
    public boolean reload() {
        getState().getLastVisible1 = grid.getSpecialFirstVisiblePosition(-1);
        init(true);
        return true;
    }

    protected void verifyFileExists(FileListItem f) {
        if (!f.fileActual) {
            // only the part before the \u0001 separator names a file on disk
            int s = f.fullPath.indexOf(1);
            File ff = new File(s == -1 ? f.fullPath : f.fullPath.substring(0, s));
            if (ff.exists() && ff.canRead() && ff.isFile()) {
                f.fileExists = true;
                f.fileSize = ff.length();
            }
            f.fileActual = true;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int typeView = 0;
        View rowView = null;

        TPref mainP = mainApp.pref;
        int layoutResourceId = mainP.getOpenDialogMetadata(dialog.getTypeDialog()) ? (mainP.getOpenDialogTile(dialog.getTypeDialog()) ? R.layout.listview_item_file_tile2 : R.layout.listview_item_file_metadata) : R.layout.listview_item_file;
        boolean useBookshelf = mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog());

        if (convertView != null) {
            FileViewHolder fileHolder = (FileViewHolder)convertView.getTag();
            if (((Integer)fileHolder.title.getTag()).intValue() == layoutResourceId && fileHolder.useBookshelf == useBookshelf) rowView = convertView;
        }

        final FileViewHolder fileHolder;
        if (rowView == null) {
            rowView = mInflater.inflate(layoutResourceId, null, true);
            fileHolder = new FileViewHolder();
            fileHolder.layoutBack = rowView.findViewById(R.id.layout1);
            fileHolder.btnOptions = rowView.findViewById(R.id.button2);
            fileHolder.imageView = rowView.findViewById(R.id.imageCover);
            fileHolder.title = rowView.findViewById(R.id.textTitle);
            fileHolder.descriptUp = rowView.findViewById(R.id.textDescriptUp);
            fileHolder.descriptDown = rowView.findViewById(R.id.textDescriptDown);
            fileHolder.leftInfo = rowView.findViewById(R.id.textLeft);
            fileHolder.rightInfo = rowView.findViewById(R.id.textRight);

            rowView.setTag(fileHolder);
        } else {
            fileHolder = (FileViewHolder)rowView.getTag();
        }

        CoverManager.INSTANCE.setUniqueTagForView(fileHolder, null);

        fileHolder.title.setTag(Integer.valueOf(layoutResourceId));
        fileHolder.useBookshelf = useBookshelf;

        fileHolder.layoutBack.setBackground(getBookShelf(false));

        FileListItem f = (FileListItem) getItem(position);
        int onei = fileHolder.title.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
        if (lastOpenFile != null && lastOpenFile.contentEquals(f.fullPath)) onei |= Paint.UNDERLINE_TEXT_FLAG;
        fileHolder.title.setPaintFlags(onei);

        verifyFileExists(f);

        if (mainP.getOpenDialogTile(dialog.getTypeDialog()) && mainP.getOpenDialogMetadata(dialog.getTypeDialog())) {
            if (fileHolder.leftInfo != null)
                fileHolder.leftInfo.setText(getLeftInfo(f, position, 1 << 12));
            else
                getLeftInfo(f, position, 1 << 12);

            if (fileHolder.rightInfo != null)
                fileHolder.rightInfo.setText(getRightInfo(f, position, 1 << 12));
            else
                getRightInfo(f, position, 1 << 12);
        } else {
            fileHolder.leftInfo.setText(getLeftInfo(f, position, typeView));
            fileHolder.rightInfo.setText(getRightInfo(f, position, typeView));
        }


        fileHolder.title.setText(f.title);

        fileHolder.imageView.setCoverOrText(null, (f.fileExists ? R.string.font_icon_import_contacts : R.string.font_icon_cancel), true, mainP.getOpenDialogMetadata(dialog.getTypeDialog()), mainP.getOpenDialogTile(dialog.getTypeDialog()));

        if (mainP.getOpenDialogMetadata(dialog.getTypeDialog())) {
            fileHolder.descriptUp.setText(f.descriptUp);
            fileHolder.descriptDown.setText(f.descriptDown);
            if (f.fileExists) {
                CoverManager.INSTANCE.setUniqueTagForView(fileHolder, f.fullPath);
                CoverManager.INSTANCE.loadBitmap(f.fullPath, f.fileSize, fileHolder, CoverManager.UPDATE_DESCRIPTION.cover, false);
            }
        }

        fileHolder.imageView.setTextColor(dialog.menuAccentColor);

        dialog.setTextFieldProperty(fileHolder.title, mainP.getOpenDialogTile(dialog.getTypeDialog()) ? TBaseDialog.TextViewType.medium : TBaseDialog.TextViewType.big);
        dialog.setTextFieldProperty(fileHolder.descriptUp, TBaseDialog.TextViewType.medium);
        dialog.setTextFieldProperty(fileHolder.descriptDown, TBaseDialog.TextViewType.medium);
        dialog.setTextFieldProperty(fileHolder.leftInfo, TBaseDialog.TextViewType.small);
        dialog.setTextFieldProperty(fileHolder.rightInfo, TBaseDialog.TextViewType.small);

        fileHolder.title.setTextColor(dialog.menuTextColor);
        if (fileHolder.descriptUp != null) {
            if (f.type == 2 && mainP.getOpenDialogTile(dialog.getTypeDialog())) {
                fileHolder.descriptUp.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? Color.WHITE : 0xcaffffff);
                fileHolder.descriptUp.setShadowLayer(mainApp.device.getAvailableShadowRadius(7), 0, 0, Color.BLACK);
            } else {
                fileHolder.descriptUp.setTextColor(dialog.menuTextColorLight);
                fileHolder.descriptUp.setShadowLayer(0, 0, 0, 0);
            }

        }

        if (fileHolder.descriptDown != null) {
            if (f.type == 2 && mainP.getOpenDialogTile(dialog.getTypeDialog())) {
                fileHolder.descriptDown.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? Color.WHITE : 0xcaffffff);
                fileHolder.descriptDown.setShadowLayer(mainApp.device.getAvailableShadowRadius(7), 0, 0, Color.BLACK);
            } else {
                fileHolder.descriptDown.setTextColor(dialog.menuTextColorLight);
                fileHolder.descriptDown.setShadowLayer(0, 0, 0, 0);
            }
        }

        if (fileHolder.leftInfo != null)
            if (mainP.getOpenDialogMetadata(dialog.getTypeDialog()) && mainP.getOpenDialogTile(dialog.getTypeDialog()))
                fileHolder.leftInfo.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? Color.WHITE : 0xcaffffff);
            else
                fileHolder.leftInfo.setTextColor(dialog.menuTextColorLight);
        if (fileHolder.rightInfo != null)
            if (mainP.getOpenDialogMetadata(dialog.getTypeDialog()) && mainP.getOpenDialogTile(dialog.getTypeDialog()))
                fileHolder.rightInfo.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? Color.WHITE : 0xcaffffff);
            else
                fileHolder.rightInfo.setTextColor(dialog.menuTextColorLight);

        if (fileHolder.btnOptions != null) {
            Integer i = favorMap.get(f.fullPath);

            if (favorMap != null && i != null) {
                fileHolder.btnOptions.setText(getFavorIcon2(i));
            } else
                fileHolder.btnOptions.setText(dialog.getString(R.string.font_icon_more_vert));

            fileHolder.btnOptions.setTextColor(dialog.menuTextColorLight);
            fileHolder.btnOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.contextGridMenuItem = position;
                    grid.setTouchX(dialog.contextGridMenuItem);
                    dialog.showContextMenu(fileHolder.layoutBack);
                }
            });

            final View dragView = rowView;
            final AdapterFavor dropTarget = this;

            fileHolder.btnOptions.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    grid.customStartDrag(dragView, position, dropTarget, v.getLeft() + v.getWidth() * 2 / 3, v.getTop() + v.getHeight() * 3 / 4);
                    return true;
                }
            });
        }


        return rowView;
    }
}
