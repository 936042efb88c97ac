package com.obrovex.viscomp.dialogs.openfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.readbase.FileLastReadItem;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.io.File;

public class AdapterBookmark extends AdapterBase {

	private final Time myTime = new Time(Time.getCurrentTimezone());

	static class ViewHolder {
		public ConstraintLayout layout;
		public TextView text;
		public TextView textDownLeft;
		public TextView textDownRight;
		public Button btn;
		public Button btnOptions;
	}


    @Override
    public boolean clickItem(int position) {
        FileListItem x = (FileListItem) getItem(position);
        if (!getState().isArchive) {
            getState().getLastVisible1 = position;
        }
        dialog.endLoadingData();
        if (getState().isArchive) {
            ((UnitOpenBookmark)dialog).viewBookmarkRO(x);
        } else {
            openFileVariant(x, x.fullPath);
        }

        return true;
    }

	public AdapterBookmark(Context context, BaseGridView gv, UnitOpenBase dialog, String oldPath, StateAdapter state) {
		super(context, gv, dialog, oldPath, state);
	}

	@Override
	protected void endRealLoad() {
	        log("ui end start");

            grid.setAdapter(this);

            int pos = -1;
            if (getState().isArchive) {
                if (getState().getLastClicked1 != -1) {
                    pos = getState().getLastClicked1;
                    getState().getLastClicked1 = -1;
                }
            } else {
                if (getState().getLastVisible1 != -1) {
                    pos = getState().getLastVisible1;
                    getState().getLastVisible1 = -1;
                }
            }
            if (pos <= -1) {
                pos = 0;
            }
            grid.setSelection(pos);

            notifyDataSetInvalidated();
            this.notifyDataSetChanged();

            workThread1 = null;

            dialog.endLoadingData();
        log("ui end end");
	}

	private void getBookmarkInfo(FileListItem x, TextView viewLeft, TextView viewRight) {
		String s = (x.ganres == 0 ? "BMK" : (x.ganres == 1 ? "CITE" : "BMK + CITE"));

		myTime.set(x.fileTime);
		String ss = String.format("%s %04d-%02d-%02d %02d:%02d", s,
				myTime.year, myTime.month+1, myTime.monthDay, myTime.hour, myTime.minute);

		viewLeft.setText(ss);
		viewRight.setText(String.format("%5.02f%%", x.lastReadPercent));
	}

	private String getLeftInfo(FileListItem x, int position, int find) {
		if (!x.leftActual || find != x.leftFormat) {
			if (x.type == 2) {
				x.leftInfo = String.format("%d", x.ganres);
			}

			x.leftActual = true;
			x.leftFormat = find;
		}
		return x.leftInfo;
	}


	@SuppressLint("DefaultLocale")
	private String getRightInfo (final FileListItem x, int position, int find) {
		if (!x.rightActual || find != x.rightFormat) {
			if (x.type == 2) {
				FileLastReadItem fi = null;
				String ss = x.fullPath;

				if (getState().isArchive) {
					ss = getState().archiveName + (char) 1 + ss;
				}
				fi = lastReadMap.get(ss);
				if (fi == null) {
					for (String k : lastReadMap.keySet()) {
						if (k.startsWith(ss)) {
							fi = lastReadMap.get(k);
							break;
						}
					}
				}

				if (fi != null) {
					x.lastReadTime = fi.date;
					x.lastReadPercent = fi.percent;

					myTime.set(x.lastReadTime);

					if (find != 0) {
                        x.rightInfo = String.format("%d%%", (int)(x.lastReadPercent + 0.5f));
                    } else {
                        String sss = String.format("%04d-%02d-%02d %5.02f%%",
                                myTime.year, myTime.month + 1, myTime.monthDay, x.lastReadPercent);

                        if (sss.startsWith(strToday)) {
                            sss = mainApp.globalRes.getString(R.string.dialog_fileopen_today)
                                    + String.format(" %02d:%02d", myTime.hour, myTime.minute) + sss.substring(strToday.length());
                        } else if (sss.startsWith(strYesterday)) {
                            sss = mainApp.globalRes.getString(R.string.dialog_fileopen_yesterday)
                                    + String.format(" %02d:%02d", myTime.hour, myTime.minute) + sss.substring(strYesterday.length());
                        }

                        x.rightInfo = sss;
                    }
				} else x.rightInfo = null;
			}

			x.rightActual = true;
			x.rightFormat = find;
		}

		return x.rightInfo;
	}

    private void verifyFileExists(final FileListItem x) {
		if (!x.fileActual) {
            // the real file path ends at the first \u0001 separator, if any
            int n = x.fullPath.indexOf(1);
			File f = new File(n == -1 ? x.fullPath : x.fullPath.substring(0, n));
            if (f.exists() && f.canRead() && f.isFile()) {
				x.fileExists = true;

                x.fileSize = f.length();
                x.fileTime = f.lastModified();
			}

			x.fileActual = true;
		}
	}

    public View getViewBookmark(final int position, View convertView, ViewGroup parent) {
		boolean ex = convertView == null;

		if (!ex) {
			ViewHolder holder = (ViewHolder)convertView.getTag();
			ex = (int)holder.text.getTag() != R.layout.listview_item_viewbookmark;
		}
		
		if (ex) {
			convertView = mInflater.inflate(R.layout.listview_item_viewbookmark, null, true);
			ViewHolder holder = new ViewHolder();
			holder.layout = convertView.findViewById(R.id.layout1);
			holder.btn = convertView.findViewById(R.id.button1);
			holder.btnOptions = convertView.findViewById(R.id.button2);
			holder.text = convertView.findViewById(R.id.text1);
			holder.textDownLeft = convertView.findViewById(R.id.textDownLeft);
			holder.textDownRight = convertView.findViewById(R.id.textDownRight);
			convertView.setTag(holder);
			
			holder.text.setTag(R.layout.listview_item_viewbookmark);
		}
		
		final ViewHolder finalHolder = (ViewHolder)convertView.getTag();

	    finalHolder.layout.setBackground(dialog.getDeviderBackground());

		FileListItem x = (FileListItem)getItem(position);
		
		int p = finalHolder.text.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
		finalHolder.text.setText(x.title);

		if (getState().isSearch && x.title != null && x.title.contains(mainApp.pref.intopt.scanFileSearch1)) {
		    finalHolder.text.setTextColor(dialog.menuAccentColor);
		    finalHolder.text.setPaintFlags(p | Paint.UNDERLINE_TEXT_FLAG);
        } else {
		    finalHolder.text.setTextColor(dialog.menuTextColor);
		    finalHolder.text.setPaintFlags(p);
        }

        finalHolder.text.setText(x.title);
		finalHolder.text.setPadding(0, 0, 0, 0);

		finalHolder.textDownLeft.setTextColor(dialog.menuTextColorLight);
		finalHolder.textDownRight.setTextColor(dialog.menuTextColorLight);
		finalHolder.btnOptions.setTextColor(dialog.menuTextColorLight);

        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
            // fileSize holds the kind of marks stored for the book
            int type = (int)x.fileSize;
            switch (type) {
                case 1:
                    finalHolder.btn.setTextColor(0xFF000000 | mainApp.pref.profile.selectionColor[2]);
                    finalHolder.btn.setText(R.string.font_icon_pets);
                    break;
                case 2:
                    finalHolder.btn.setTextColor(0xFF000000 | mainApp.pref.profile.selectionColor[3]);
                    finalHolder.btn.setText(R.string.font_icon_pets);
                    break;
                case 3:
                    finalHolder.btn.setTextColor(0xFF000000 | mainApp.pref.profile.selectionColor[4]);
                    finalHolder.btn.setText(R.string.font_icon_pets);
                    break;
                case 5:
                    finalHolder.btn.setTextColor(0xFF000000 | mainApp.pref.profile.selectionColor[2]);
                    finalHolder.btn.setText(R.string.font_icon_water);
                    break;
                case 6:
                    finalHolder.btn.setTextColor(0xFF000000 | mainApp.pref.profile.selectionColor[3]);
                    finalHolder.btn.setText(R.string.font_icon_water);
                    break;
                case 7:
                    finalHolder.btn.setTextColor(0xFF000000 | mainApp.pref.profile.selectionColor[4]);
                    finalHolder.btn.setText(R.string.font_icon_water);
                    break;
                default:
                    finalHolder.btn.setTextColor(dialog.menuTextColorLight);
                    finalHolder.btn.setText(R.string.font_icon_minus);
                    break;
            }
        } else {
            finalHolder.btn.setTextColor(dialog.menuTextColorLight);

            if (x.fileSize == 0) {
                finalHolder.btn.setText(R.string.font_icon_minus);
            } else {
                finalHolder.btn.setText(R.string.font_icon_pets);
            }
        }

		getBookmarkInfo(x, finalHolder.textDownLeft, finalHolder.textDownRight);

		dialog.setTextFieldProperty(finalHolder.text, TBaseDialog.TextViewType.big);
		dialog.setTextFieldProperty(finalHolder.textDownLeft, TBaseDialog.TextViewType.small);
		dialog.setTextFieldProperty(finalHolder.textDownRight, TBaseDialog.TextViewType.small);

		finalHolder.btnOptions.setVisibility(View.GONE);
		
		return convertView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getState().isArchive) return getViewBookmark(position, convertView, parent);

		boolean onlyBook = mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog());
		boolean metaData = mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog());
		boolean tileData = mainApp.pref.getOpenDialogTile(dialog.getTypeDialog());

		int layoutCode = R.layout.listview_item_file;
		if (metaData) layoutCode = tileData ? R.layout.listview_item_file_tile2 : R.layout.listview_item_file_metadata;

		boolean ex = convertView != null;

		if (ex) {
			FileViewHolder holder = (FileViewHolder)convertView.getTag();
			ex = (int)holder.title.getTag() != layoutCode || holder.useBookshelf != onlyBook;
		}

		if (ex) convertView = null;

		if (convertView == null) {
			convertView = mInflater.inflate(layoutCode, null, true);
			FileViewHolder holder = new FileViewHolder();

			holder.layoutBack = convertView.findViewById(R.id.layout1);
			holder.btnOptions = convertView.findViewById(R.id.button2);
			holder.imageView = convertView.findViewById(R.id.imageCover);

			holder.title = convertView.findViewById(R.id.textTitle);

			holder.descriptUp = convertView.findViewById(R.id.textDescriptUp);
			holder.descriptDown = convertView.findViewById(R.id.textDescriptDown);

			holder.leftInfo = convertView.findViewById(R.id.textLeft);
			holder.rightInfo = convertView.findViewById(R.id.textRight);

			convertView.setTag(holder);
		}

		final FileViewHolder finalHolder = (FileViewHolder)convertView.getTag();
		FileListItem x = (FileListItem)getItem(position);

        CoverManager.INSTANCE.setUniqueTagForView(finalHolder, null);
		finalHolder.title.setTag(layoutCode);
		finalHolder.useBookshelf = onlyBook;

        finalHolder.layoutBack.setBackground(getBookShelf(false));

        int p = finalHolder.title.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
        finalHolder.title.setPaintFlags(lastOpenFile != null && lastOpenFile.contentEquals(x.fullPath) ? p | Paint.UNDERLINE_TEXT_FLAG : p);

        verifyFileExists(x);

		if (!metaData || !tileData) {
			finalHolder.leftInfo.setText(getLeftInfo(x, position,0));
			finalHolder.rightInfo.setText(getRightInfo(x, position,0));
		} else {
			if (finalHolder.leftInfo != null) {
				finalHolder.leftInfo.setText(getLeftInfo(x, position, 4096));
			} else {
				getLeftInfo(x, position, 4096);
			}
			if (finalHolder.rightInfo != null) {
				finalHolder.rightInfo.setText(getRightInfo(x, position, 4096));
			} else {
				getRightInfo(x, position, 4096);
			}
		}
		finalHolder.title.setText(x.title);

        finalHolder.imageView.setCoverOrText(null, x.fileExists ?
                        R.string.font_icon_import_contacts :
                        R.string.font_icon_cancel,
                true, metaData, tileData);


		if (metaData) {
			finalHolder.descriptUp.setText(x.descriptUp);
			finalHolder.descriptDown.setText(x.descriptDown);

            if (x.fileExists) {
                CoverManager.INSTANCE.setUniqueTagForView(finalHolder, x.fullPath);
                CoverManager.INSTANCE.loadBitmap(x.fullPath, x.fileSize, finalHolder, CoverManager.UPDATE_DESCRIPTION.cover_title_author, false);
            }
        }

		finalHolder.imageView.setTextColor(dialog.menuAccentColor);

		dialog.setTextFieldProperty(finalHolder.title, tileData ? TBaseDialog.TextViewType.medium : TBaseDialog.TextViewType.big);
		dialog.setTextFieldProperty(finalHolder.descriptUp, TBaseDialog.TextViewType.medium);
		dialog.setTextFieldProperty(finalHolder.descriptDown, TBaseDialog.TextViewType.medium);
		dialog.setTextFieldProperty(finalHolder.leftInfo, TBaseDialog.TextViewType.small);
		dialog.setTextFieldProperty(finalHolder.rightInfo, TBaseDialog.TextViewType.small);

		finalHolder.title.setTextColor(dialog.menuTextColor);

		if (finalHolder.descriptUp != null) {
			if (x.type == 2 && tileData) {
                finalHolder.descriptUp.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? Color.WHITE : 0xCAFFFFFF);
				finalHolder.descriptUp.setShadowLayer(mainApp.device.getAvailableShadowRadius(7), 0, 0, 0xFF000000);
			} else {
				finalHolder.descriptUp.setTextColor(dialog.menuTextColorLight);
				finalHolder.descriptUp.setShadowLayer(0, 0, 0, 0);
			}
		}
		if (finalHolder.descriptDown != null) {
			if (x.type == 2 && tileData) {
                finalHolder.descriptDown.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? Color.WHITE : 0xCAFFFFFF);
				finalHolder.descriptDown.setShadowLayer(mainApp.device.getAvailableShadowRadius(7), 0, 0, 0xFF000000);
			} else {
				finalHolder.descriptDown.setTextColor(dialog.menuTextColorLight);
				finalHolder.descriptDown.setShadowLayer(0, 0, 0, 0);
			}
		}


		if (finalHolder.leftInfo != null) {
			if (metaData && tileData) {
                finalHolder.leftInfo.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? Color.WHITE : 0xCAFFFFFF);
			} else {
				finalHolder.leftInfo.setTextColor(dialog.menuTextColorLight);
			}
		}

		if (finalHolder.rightInfo != null) {
			if (metaData && tileData) {
                finalHolder.rightInfo.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? Color.WHITE : 0xCAFFFFFF);
			} else {
				finalHolder.rightInfo.setTextColor(dialog.menuTextColorLight);
			}
		}

		if (finalHolder.btnOptions != null) {
            Integer find = favorMap.get(x.fullPath);

            if (x.type != 2 || favorMap == null || find == null) {
                finalHolder.btnOptions.setText(dialog.getString(R.string.font_icon_more_vert));
            } else {
                finalHolder.btnOptions.setText(getFavorIcon2(find));
            }

            finalHolder.btnOptions.setTextColor(dialog.menuTextColorLight);

            finalHolder.btnOptions.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.contextGridMenuItem = position;
                    grid.setTouchX(position);
                    dialog.showContextMenu(finalHolder.layoutBack);
                }
            });
        }

        return convertView;
	}

	@Override
	public void init(boolean all) {
		log("init start");
        if (lastReadMap == null) lastReadMap = mainApp.base.getLastReadMap();
        if (favorMap == null) favorMap = mainApp.base.getFavorMap();

		if (all) {
            cntFile = 0;
            arrFile.clear();
        }
		grid.setAdapter(null);
		dialog.startLoadingData();

        workThread1 = new Thread(new realLoadAllLists(all));
        workThread1.start();

		log("init end");
	}

	@Override
	public boolean levelUp() {
    	if (getState().isArchive) {
    		getState().isArchive = false;
    		init(true);
    		return false;
    	}
    	if (getState().isSearch)  {
    		getState().isSearch = false;
    		init(true);
    		return false;
    	}
    	return true;
	}

	@Override
	public boolean reload() {
		init(true);
		return true;
	}

	@Override
	public boolean levelRoot() {
		return true;
	}

	private class realLoadAllLists implements Runnable {

		private final boolean needReload;

		public realLoadAllLists (boolean rl) {
			needReload = rl;
		}

		@Override
		public void run() {
		    log("thread start");

            if (needReload) {
                if (getState().isArchive) {
                    mainApp.base.getOtherBookBookmarks(arrFile, 0, getState().lastFilePath, getState().selectFilePath);
                } else {
                    mainApp.base.getAllBookBookmarks(arrFile, getState().isSearch ? mainApp.pref.intopt.scanFileSearch1 : null);
                }
            }

            if (needReload) cntFile = arrFile.size();

			if (!Thread.currentThread().isInterrupted()){
				Runnable uiHandler = new Runnable() {
					@Override
					public void run() {
                        log("handler start");

                        endRealLoad();

                        log("handler end");
					}
				};
                log("thread end 1");
			    uiHandlerEnd.post(uiHandler);
			} else {
                log("thread interruped", true);
            }

		}
	}

}
