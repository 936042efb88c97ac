package com.obrovex.viscomp.dialogs.openfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlArchiveFileEntry;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.readbase.FileBookmark;
import com.obrovex.readbase.FileLastReadItem;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class AdapterOpenFile extends AdapterBase {

	public AdapterOpenFile(Context context, BaseGridView grid, UnitOpenBase dialog, String startPosition, StateAdapter curState) {
		super(context, grid, dialog, startPosition,curState);

        if (lastOpenFile != null) lastOpenFile = lastOpenFile.replace("\u0001", "");
	}

	private String getLeftInfo(FileListItem item, int position, int leftFormat) {
		if (!item.leftActual || item.leftFormat != leftFormat) {
			String sr;
			switch (item.type) {
				case 3:
					File file12 = new File(item.fullPath);
					if (!file12.exists() || !file12.canRead()) {
						sr = mainApp.globalRes.getString(R.string.dialog_fileopen_access_error);
						item.fileExists = false;
					} else if (file12.canWrite()) {
                        sr = mainApp.globalRes.getString(R.string.dialog_fileopen_access_full);
                        item.fileExists = true;
					} else {
                        sr = mainApp.globalRes.getString(R.string.dialog_fileopen_access_readonly);
                        item.fileExists = true;

                    }
					if ((leftFormat & INFO_SHORT_SIGN) != 0) {
						item.leftInfo = null;
					} else {
						item.leftInfo = String.format("%s %s", sr, item.fullPath);
					}
					break;
				case 1:
					File file11 = new File(item.fullPath);
					if (!file11.exists() || !file11.canRead()) {
						sr = mainApp.globalRes.getString(R.string.dialog_fileopen_access_error);
						item.fileExists = false;
					} else if (file11.canWrite()) {
                        sr = mainApp.globalRes.getString(R.string.dialog_fileopen_access_full);
                        item.fileExists = true;
					} else {
                        sr = mainApp.globalRes.getString(R.string.dialog_fileopen_access_readonly);
                        item.fileExists = true;
                    }
					if ((leftFormat & INFO_SHORT_SIGN) != 0) {
						item.leftInfo = null;
					} else {
						item.leftInfo = String.format("%s CARD#%d", sr, position);
					}
					break;
				case 0:
					if (getState().isArchive) {
						sr = mainApp.globalRes.getString(R.string.dialog_fileopen_access_readonly);
						item.fileExists = true;
					} else {
						File file1 = new File(item.fullPath);
						if (!file1.exists() || !file1.canRead()) {
							sr = mainApp.globalRes.getString(R.string.dialog_fileopen_access_error);
							item.fileExists = false;
						} else if (file1.canWrite()) {
							sr = mainApp.globalRes.getString(R.string.dialog_fileopen_access_full);
							item.fileExists = true;
						} else {
							sr = mainApp.globalRes.getString(R.string.dialog_fileopen_access_readonly);
							item.fileExists = true;
						}
					}
					if ((leftFormat & INFO_SHORT_SIGN) != 0) {
						item.leftInfo = null;
					} else {
						myTime.set(item.fileTime);
						item.leftInfo = String.format("%s %04d-%02d-%02d", sr, myTime.year, myTime.month + 1, myTime.monthDay);
					}
					break;
				case 2:
                    myTime.set(item.fileTime);
                    long fs = item.fileSize;
                    char ext = ' ';
                    if (fs > 2048) {
                        fs = fs >> 10;
                        ext = 'K';
                    }
                    if (fs > 2048) {
                        fs = fs >> 10;
                        ext = 'M';
                    }
                    if (fs > 2048) {
                        fs = fs >> 10;
                        ext = 'G';
                    }

                    if ((leftFormat & INFO_SHORT_SIGN) != 0) {
                        if ((leftFormat & INFO_SHORT_MASK) == 2) {
                            item.leftInfo = String.format("%04d-%02d-%02d", myTime.year, (myTime.month + 1), myTime.monthDay);
                        } else if ((leftFormat & 0xff) == 3) {
                            item.leftInfo = String.format("%d%c", fs, ext);
                        } else {
                            item.leftInfo = String.format("%s", item.fileExt.toUpperCase());
                        }
                    } else {
                        item.leftInfo = String.format("%s  %04d-%02d-%02d, %d%c", item.fileExt.toUpperCase(), myTime.year, (myTime.month + 1), myTime.monthDay, fs, ext);
                    }
					break;
			}
			item.leftActual = true;
			item.leftFormat = leftFormat;
		}
		return item.leftInfo;
	}
	
	private String getRightInfo(FileListItem item, int position, int rightFormat) {
		if (!item.rightActual || rightFormat != item.rightFormat) {
			switch (item.type) {
				case 3:
					myTime.set(item.fileTime);

					{
						switch (rightFormat) {
							case 0:
								String ss = String.format("%04d-%02d-%02d", myTime.year, (myTime.month + 1), myTime.monthDay);
								if (ss.startsWith(strToday)) {
									ss = mainApp.globalRes.getString(R.string.dialog_fileopen_today) + String.format(" %02d:%02d", myTime.hour, myTime.minute) + ss.substring(strToday.length());
								} else if (ss.startsWith(strYesterday)) {
									ss = mainApp.globalRes.getString(R.string.dialog_fileopen_yesterday) + String.format(" %02d:%02d", myTime.hour, myTime.minute) + ss.substring(strYesterday.length());
								}
								item.rightInfo = ss;
								break;
							default:
								item.rightInfo = null;
						}
					}
					break;
					
			case 1:
                // nothing to do
                break;
                case 0:
                    if (getState().isArchive || item.lastReadId != -1) {
                        break;
                    }
				mainApp.base.getLastReadOfDir(item);
				if (item.lastReadId == 1) {
					myTime.set(item.lastReadTime);

                    String ss;
                    switch (rightFormat) {
						case 0:
							ss = String.format("%04d-%02d-%02d %5.02f%%", myTime.year, (myTime.month + 1), myTime.monthDay, item.lastReadPercent);
							if (ss.startsWith(strToday)) {
								ss = mainApp.globalRes.getString(R.string.dialog_fileopen_today) + String.format(" %02d:%02d", myTime.hour, myTime.minute) + ss.substring(strToday.length());
							} else if (ss.startsWith(strYesterday)) {
								ss = mainApp.globalRes.getString(R.string.dialog_fileopen_yesterday) + String.format(" %02d:%02d", myTime.hour, myTime.minute) + ss.substring(strYesterday.length());
							}
							break;
						default:
							ss = String.format("%d%%",  (int) (item.lastReadPercent + 0.5f));
					}
					item.rightInfo = ss;
				}
				break;
				case 2:
                    String path = item.fullPath;
                    if (getState().isArchive) {
                        path = getState().archiveName + '\u0001' + path;
                    }

                    FileLastReadItem fli = lastReadMap.get(path);
                    if (fli == null) {
                        for (String key : lastReadMap.keySet()) {
                            if (key.startsWith(path)) {
                                fli = lastReadMap.get(key);
                                break;
                            }
                        }
                    }

                    if (fli != null) {
						item.lastReadTime = fli.date;
						item.lastReadPercent = fli.percent;

						myTime.set(item.lastReadTime);
						String ss;
                        switch (rightFormat) {
                            case 0:
                                ss = String.format("%04d-%02d-%02d %5.02f%%", myTime.year, (myTime.month + 1), myTime.monthDay, item.lastReadPercent);
                                if (ss.startsWith(strToday)) {
                                    ss = mainApp.globalRes.getString(R.string.dialog_fileopen_today) + String.format(" %02d:%02d", myTime.hour, myTime.minute) + ss.substring(strToday.length());
                                } else if (ss.startsWith(strYesterday)) {
                                    ss = mainApp.globalRes.getString(R.string.dialog_fileopen_yesterday) + String.format(" %02d:%02d", myTime.hour, myTime.minute) + ss.substring(strYesterday.length());
                                }
                                break;
                            default:
                                ss = String.format("%d%%",  (int) (item.lastReadPercent + 0.5f));
                        }
						item.rightInfo = ss;
                    } else {
                        item.rightInfo = null;
                    }
					break;
			}
			item.rightActual = true;
			item.rightFormat = rightFormat;
		}
		return item.rightInfo;
	}

    private void recursiveSearch(String sPath) {
        try {
            File dirs = new File(sPath);
            dirs.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    TPref pref = mainApp.pref;

                    if (!pref.options.libraryWorkWithHidden && filename.startsWith(".")) {
                        return false;
                    }
                    String path = dir + "/" + filename;
                    File fil = new File(path);

                    if (!fil.canRead()) {
                        return false;
                    }
                    long fil2 = fil.length();
                    if (fil.isDirectory ()) {
                        String l = filename.toLowerCase();
                        recursiveSearch(path);
                        if (!l.contains(pref.intopt.scanFileSearch1))
                            return false;
                        FileListItem fli = new FileListItem();
                        fli.type = 0;
                        fli.fullPath = path;
                        fli.fileTime = fil.lastModified();
                        fli.title = filename;
                        fli.titleLow = l;
                        arrDir.add(fli);

                    } else if (fil2 >= 1 ) {
                        String ff = filename.toLowerCase();

                        int ii = ff.lastIndexOf('.');
                        if (ii < 0 || ii == ff.length() - 1) {
                            return false;
                        }
                        ff = ff.substring(ii + 1);

                        if (AlFiles.isValidExt(ff, false) < 0) {
                            return false;
                        }

                        if (!filename.toLowerCase().contains(pref.intopt.scanFileSearch1)) {
                            return false;
                        }

                        FileListItem fli = new FileListItem();

                        fli.type = 2;
                        fli.title = filename;
                        fli.titleLow = AlUnicode.getStringForAlphabeticSort1(filename.toLowerCase());
                        fli.fileExt = ff;
                        fli.fileSize = fil2;
                        fli.fileTime = fil.lastModified();
                        fli.fullPath = path;
                        fli.fileExists = true;
                        arrFile.add(fli);
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void scanPath(String sPath) {
        if (getState().isSearch) {
            getState().archiveList = new ArrayList<>();
            if (sPath == null) {
                for (int i = 0; i < cardDirsPrivatePath.size(); i++) {
                    recursiveSearch(cardDirsPrivatePath.get(i));
                }
            } else {
                recursiveSearch(sPath);
            }
        } else if (getState().isArchive) {
            AlArchiveFileEntry aa;

            int cnt = getState().archiveList.size();
            String pp1;
            if (getState().archiveDir.charAt(getState().archiveDir.length() - 1) != '/') {
                pp1 = getState().archiveDir + '/';
            } else {
                pp1 = getState().archiveDir;
            }

            int slen = pp1.length();
            for (int i = 0; i < cnt; i++) {
                aa = getState().archiveList.get(i);

                if (!aa.name.startsWith(pp1)) continue;

                int jj = aa.name.indexOf('/', slen);
                if (jj == -1) {
                    FileListItem fli = new FileListItem();
                    fli.type = 2;
                    fli.fileExists = true;
                    fli.fullPath = aa.name;
                    jj = fli.fullPath.lastIndexOf('/');

                    if (jj == aa.name.length() - 1) {
                        continue;
                    }

                    fli.title = aa.name.substring(jj + 1);
                    fli.fileSize = aa.size;
                    fli.fileTime = aa.time;
                    fli.titleLow = fli.title.toLowerCase();
                    jj = fli.titleLow.lastIndexOf('.');
                    if (jj < 0 || jj == fli.titleLow.length()- 1) {
                        continue;
                    }
                    fli.fileExt = fli.titleLow.substring(jj + 1);

                    fli.titleLow = AlUnicode.getStringForAlphabeticSort1(fli.titleLow);
                    arrFile.add(fli);
                } else {
                    String dd = aa.name.substring(slen, jj);
                    if (dd.length() == 0) {
                        continue;
                    }

                    int k = arrDir.size();
                    boolean find = false;
                    for (int t = 0; t < k; t++) {
                        if (arrDir.get(t).title.contentEquals(dd)) {
                            find = true;
                            break;
                        }
                    }

                    if (!find) {
                        FileListItem fli = new FileListItem();
                        fli.type = 0;
                        fli.fullPath = pp1 + dd;
                        fli.fileTime = 0;
                        fli.title = dd;
                        fli.titleLow = AlUnicode.getStringForAlphabeticSort1(dd.toLowerCase());
                        arrDir.add(fli);
                    }
                }
            }

        } else if (sPath == null) {
            cardDirsPrivatePath = mainApp.device.getAllCardNames();

                for (int i = 0; i < cardDirsPrivatePath.size(); i++) {
                    FileListItem fli = new FileListItem();
                    fli.type = 1;
                    fli.title = cardDirsPrivatePath.get(i);
                    fli.titleLow = AlUnicode.getStringForAlphabeticSort1(fli.title.toLowerCase());
                    fli.fullPath = cardDirsPrivatePath.get(i);
                    arrDir.add(fli);
                }

                ArrayList<FileBookmark> alB = mainApp.base.getAllFolderBookmarks();
                if (alB != null) {
                    for (int i = 0; i < alB.size(); i++) {
                        FileBookmark fb = alB.get(i);
                        FileListItem fli = new FileListItem();
                        fli.type = 3;
                        fli.fullPath = fb.path;
                        fli.title = fb.title;
                        fli.fileExt = fb.title;
                        fli.lastReadId = fb.id;
                        fli.titleLow = AlUnicode.getStringForAlphabeticSort1(fb.title.toLowerCase());
                        fli.fileTime = fb.date;
                        arrFile.add(fli);
                    }
                }

        } else {
            try {
                File dirs = new File(sPath);
                dirs.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (!mainApp.pref.options.libraryWorkWithHidden && filename.startsWith(".")) {
                            return false;
                        }
                        String path = dir + "/" + filename;
                        File fil = new File(path);

                        if (!fil.canRead()) {
                            return false;
                        }
                        long fil2 = fil.length();
                        if (fil.isDirectory ()) {
                            String l = filename.toLowerCase();
                            FileListItem fli = new FileListItem();
                            fli.type = 0;
                            fli.title = filename;
                            fli.titleLow = AlUnicode.getStringForAlphabeticSort1(l);
                            fli.fileTime = fil.lastModified();
                            fli.fullPath = path;
                            fli.lastReadId = -1;
                            fli.lastReadPercent = -1f;
                            arrDir.add(fli);

                        } else if (fil2 >= 1 ) {
                            String ff = filename.toLowerCase();

                            int ii = ff.lastIndexOf('.');
                            if (ii < 0 || ii == ff.length() - 1) {
                                return false;
                            }
                            ff = ff.substring(ii + 1);

                            if (AlFiles.isValidExt(ff, false) < 0) {
                                return false;
                            }

                            FileListItem fli = new FileListItem();

                            fli.type = 2;
                            fli.title = filename;
                            fli.titleLow = AlUnicode.getStringForAlphabeticSort1(filename.toLowerCase());
                            fli.fileExt = ff;
                            fli.fileSize = fil2;
                            fli.fileTime = fil.lastModified();
                            fli.fullPath = path;
                            fli.fileExists = true;
                            arrFile.add(fli);
                        }
                        return false;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	@Override
	public boolean clickItem(int itemNumber) {
		FileListItem fli = (FileListItem)getItem(itemNumber);
		
		switch (fli.type) {
			case 0:
				if (!fli.fileExists) return false;

                if (getState().isArchive) {
                    getState().archiveDir = fli.fullPath;
                } else {
                    getState().lastFilePath = fli.fullPath;
                    getState().selectFilePath = null;
                }
				init(true);
				break;
			case 1:
				if (!fli.fileExists) return false;

                if (getState().isArchive) {
                    getState().archiveDir = fli.fullPath;
                } else {
                    getState().lastFilePath = fli.fullPath;
                    getState().selectFilePath = null;
                }
				init(true);
				break;
			case 2:
                if (getState().isArchive) {
                    openFileVariant(fli, getState().archiveName + '\u0001' + fli.fullPath);
                } else {
                    getState().selectFilePath = fli.fullPath;
                    String s = getState().selectFilePath.toLowerCase();
                    if (s.endsWith(".rar") || s.endsWith(".zip") || s.endsWith(".fbz")) {
                        dialog.startLoadingData();
                        workThread1 = new Thread(new realOpenFile(getState().selectFilePath, fli));
                        workThread1.start();
                    } else {
                        openFileVariant(fli, getState().selectFilePath);
                    }
                }
				break;
			case 3:
				if (!fli.fileExists) return false;
				getState().lastFilePath = fli.fullPath;
                getState().selectFilePath = null;
				init(true);
				break;
		}
		return true;
	}

	@Override
	protected void endRealLoad() {
		log("ui end start");
        int topel = 0;
        if (getState().getLastVisible1 != -1) {
            topel = getState().getLastVisible1;
            getState().getLastVisible1 = -1;
        } else if (getState().selectFilePath != null) {
            final String sss = getState().selectFilePath;
            File fil = new File(sss);
            if (fil.exists()) {
                if (fil.isDirectory()) {
                    int k = cntDir;
                    for (int i = 0; i < k; i++) {
                        if (sss.contentEquals(arrDir.get(i).fullPath)) {
                            topel = i;
                            break;
                        }
                    }
                } else {
                    int k = cntFile;
                    for (int i = 0; i < k; i++) {
                        if (sss.contentEquals(arrFile.get(i).fullPath)) {
                            topel = cntDir + i;
                            break;
                        }
                    }
                }
            }
        }
        grid.setAdapter(this);
        grid.setSelection(topel >= 0 ? topel : 0);
        notifyDataSetInvalidated();
        notifyDataSetChanged();
        workThread1 = null;
        dialog.endLoadingData();
        log("ui end end");

	}

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileViewHolder holder;
		View rowView = convertView;
		TPref pref = mainApp.pref;
		
		int nres = pref.getOpenDialogMetadata(this.dialog.getTypeDialog())?(pref.getOpenDialogTile(dialog.getTypeDialog())?R.layout.listview_item_file_tile2:R.layout.listview_item_file_metadata):R.layout.listview_item_file;
		if (rowView != null){
			holder = (FileViewHolder)rowView.getTag();
			
			if (((Integer)holder.title.getTag()).intValue() != nres || 
				holder.useBookshelf != pref.getOpenDialogBookShelf(dialog.getTypeDialog()))
			{
				rowView = null;
			}
		}
			
		if (rowView == null){
			rowView = mInflater.inflate(nres, null, true);
			holder = new FileViewHolder();
			holder.layoutBack = rowView.findViewById(R.id.layout1);
            holder.btnOptions = rowView.findViewById(R.id.button2);
            holder.imageView = rowView.findViewById(R.id.imageCover);
			holder.title = rowView.findViewById(R.id.textTitle);
			holder.descriptUp = rowView.findViewById(R.id.textDescriptUp);
			holder.descriptDown = rowView.findViewById(R.id.textDescriptDown);
			holder.leftInfo = rowView.findViewById(R.id.textLeft);
			holder.rightInfo = rowView.findViewById(R.id.textRight);
			rowView.setTag(holder);
		} else {
			holder = (FileViewHolder) rowView.getTag();
		}
		
		CoverManager.INSTANCE.setUniqueTagForView(holder, null);

		holder.title.setTag(nres);
		holder.useBookshelf = pref.getOpenDialogBookShelf(dialog.getTypeDialog());
		
		holder.layoutBack.setBackground(getBookShelf(false));
				
		FileListItem fli = (FileListItem)getItem(position);

        int fl = holder.title.getPaintFlags();
        fl &= ~Paint.UNDERLINE_TEXT_FLAG;
        if (lastOpenFile != null) {
            if (getState().isArchive) {
                holder.title.setPaintFlags(lastOpenFile.startsWith(getState().archiveName + fli.fullPath)?fl | Paint.UNDERLINE_TEXT_FLAG:fl);
            } else {
                holder.title.setPaintFlags(lastOpenFile.startsWith(fli.fullPath)?fl | Paint.UNDERLINE_TEXT_FLAG:fl);
            }
        } else {
            holder.title.setPaintFlags(fl);
        }
		holder.title.setText(fli.title);

        if (holder.descriptUp != null)
            holder.descriptUp.setText(null);
		if (holder.descriptDown != null)
			holder.descriptDown.setText(null);
	
		if (pref.getOpenDialogMetadata(this.dialog.getTypeDialog()) && pref.getOpenDialogTile(this.dialog.getTypeDialog())) {
			if (holder.leftInfo != null) {
				holder.leftInfo.setText(getLeftInfo(fli, position, INFO_SHORT_SIGN | pref.intopt.sortFile));
			} else {
                getLeftInfo(fli, position, INFO_SHORT_SIGN | pref.intopt.sortFile);
            }

			if (holder.rightInfo != null) {
				holder.rightInfo.setText(getRightInfo(fli, position, INFO_SHORT_SIGN));
			} else {
                getRightInfo(fli, position, INFO_SHORT_SIGN);
            }
		} else {
			holder.leftInfo.setText(getLeftInfo(fli, position, 0));
			holder.rightInfo.setText(getRightInfo(fli, position, 0));
		}

		switch (fli.type) {
			case 3:
				
		        if (fli.fileExists)
		        	holder.imageView.setCoverOrText(null, R.string.font_icon_bookmark_border, false, pref.getOpenDialogMetadata(this.dialog.getTypeDialog()), pref.getOpenDialogTile(this.dialog.getTypeDialog()));
		        else
		        	holder.imageView.setCoverOrText(null, R.string.font_icon_cancel, false, pref.getOpenDialogMetadata(this.dialog.getTypeDialog()), pref.getOpenDialogTile(this.dialog.getTypeDialog()));

		        if (pref.getOpenDialogMetadata(this.dialog.getTypeDialog())) {
			        CoverManager.INSTANCE.setUniqueTagForView(holder, fli.fullPath);
					CoverManager.INSTANCE.loadDirectoryInfo(fli.fullPath, holder, fli);
		        }
				break;
			case 1:
	        	holder.imageView.setCoverOrText(null, R.string.font_icon_sd_card, false, pref.getOpenDialogMetadata(dialog.getTypeDialog()), pref.getOpenDialogTile(dialog.getTypeDialog()));

		        if (pref.getOpenDialogMetadata(this.dialog.getTypeDialog())) {
			        CoverManager.INSTANCE.setUniqueTagForView(holder, fli.fullPath);
					CoverManager.INSTANCE.loadDirectoryInfo(fli.fullPath, holder, fli);
		        }
				break;
			case 0:
	        	holder.imageView.setCoverOrText(null, R.string.font_icon_folder, false, pref.getOpenDialogMetadata(dialog.getTypeDialog()), pref.getOpenDialogTile(dialog.getTypeDialog()));

		        if (pref.getOpenDialogMetadata(this.dialog.getTypeDialog())) {
			        CoverManager.INSTANCE.setUniqueTagForView(holder, fli.fullPath);
                    if (!getState().isArchive) CoverManager.INSTANCE.loadDirectoryInfo(fli.fullPath, holder, fli);
		        }
				break;
			case 2:
	        	holder.imageView.setCoverOrText(null, R.string.font_icon_import_contacts, true, pref.getOpenDialogMetadata(dialog.getTypeDialog()), pref.getOpenDialogTile(dialog.getTypeDialog()));

		        if (pref.getOpenDialogMetadata(this.dialog.getTypeDialog())) {

                    CoverManager.INSTANCE.setUniqueTagForView(holder, getState().isArchive ? getState().archiveName + '\u0001' + fli.fullPath : fli.fullPath);
                    if (getState().isArchive) {
                        CoverManager.INSTANCE.setUniqueTagForView(holder, getState().archiveName + '\u0001' + fli.fullPath);

                        CoverManager.INSTANCE.loadBitmap(getState().archiveName + '\u0001' + fli.fullPath, getState().archiveSize, holder,
                                CoverManager.UPDATE_DESCRIPTION.cover_title_author, getState().isArchive);
                    } else {
                        CoverManager.INSTANCE.setUniqueTagForView(holder, fli.fullPath);
                        CoverManager.INSTANCE.loadBitmap(fli.fullPath, fli.fileSize, holder,
                                CoverManager.UPDATE_DESCRIPTION.cover_title_author, getState().isArchive);
                    }
		        }
				break;
		}

		holder.imageView.setTextColor(this.dialog.menuAccentColor);
		dialog.setTextFieldProperty(holder.title, pref.getOpenDialogTile(dialog.getTypeDialog())?TBaseDialog.TextViewType.medium:TBaseDialog.TextViewType.big);

		dialog.setTextFieldProperty(holder.descriptUp, TBaseDialog.TextViewType.medium);
		dialog.setTextFieldProperty(holder.descriptDown, TBaseDialog.TextViewType.medium);

		dialog.setTextFieldProperty(holder.leftInfo, TBaseDialog.TextViewType.small);
		dialog.setTextFieldProperty(holder.rightInfo, TBaseDialog.TextViewType.small);
		
		holder.title.setTextColor(this.dialog.menuTextColor);
		if (holder.descriptUp != null) {
			if (fli.type == 2 && pref.getOpenDialogTile(dialog.getTypeDialog())) {
				holder.descriptUp.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0?0xFFFFFFFF:0xCAFFFFFF);
                holder.descriptUp.setShadowLayer(mainApp.device.getAvailableShadowRadius(7), 0, 0, 0xFF000000);
            } else {
				holder.descriptUp.setTextColor(this.dialog.menuTextColorLight);
                holder.descriptUp.setShadowLayer(0, 0, 0, 0);
            }
		}
		
		if (holder.descriptDown != null) {
			if (fli.type == 2 && pref.getOpenDialogTile(dialog.getTypeDialog())) {
				holder.descriptDown.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0?0xFFFFFFFF:0xCAFFFFFF);
				holder.descriptDown.setShadowLayer(mainApp.device.getAvailableShadowRadius(7), 0, 0, 0xFF000000);
			} else {
				holder.descriptDown.setTextColor(dialog.menuTextColorLight);
				holder.descriptDown.setShadowLayer(0, 0, 0, 0);
			}
		}

		if (holder.leftInfo != null) {
			if (fli.type != 2) {
				holder.leftInfo.setTextColor(this.dialog.menuTextColorLight);
			} else if (pref.getOpenDialogMetadata(dialog.getTypeDialog()) && pref.getOpenDialogTile(dialog.getTypeDialog())) {
			holder.leftInfo.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0?0xFFFFFFFF:0xCAFFFFFF);
			} else {
				holder.leftInfo.setTextColor(this.dialog.menuTextColorLight);
			}
		}
		
		if (holder.rightInfo != null) {
			if (fli.type != 2) {
				holder.rightInfo.setTextColor(this.dialog.menuTextColorLight);
			} else if (pref.getOpenDialogMetadata(dialog.getTypeDialog()) && pref.getOpenDialogTile(dialog.getTypeDialog())) {
			holder.rightInfo.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0?0xFFFFFFFF:0xCAFFFFFF);
			} else {
				holder.rightInfo.setTextColor(this.dialog.menuTextColorLight);
			}
		}

        if (holder.btnOptions != null) {
            Integer i1 = getState().isArchive ? favorMap.get(getState().archiveName + '\u0001' + fli.fullPath) : favorMap.get(fli.fullPath);
            if (fli.type == 2 && favorMap != null && i1 != null) {
                holder.btnOptions.setText(getFavorIcon2(i1));
            } else {
                holder.btnOptions.setText(dialog.getString(R.string.font_icon_more_vert));
            }
            holder.btnOptions.setTextColor(this.dialog.menuTextColorLight);
            final FileViewHolder finalHolder = holder;
            holder.btnOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.contextGridMenuItem = position;
                    grid.setTouchX(position);
                    dialog.showContextMenu(finalHolder.layoutBack);
                }
            });
        }
		return rowView;
	}

	
	@Override
	public void init(boolean needReload) {
		log("init start");
		dialog.startLoadingData();
		
		if (lastReadMap == null) {
			lastReadMap = mainApp.base.getLastReadMap();
        }
		
		if (favorMap == null) {
			favorMap = mainApp.base.getFavorMap();
        }
			
		if (needReload) {
			cntDir = 0;
			cntFile = 0;
			arrFile.clear();
			arrDir.clear();
		}
		
		grid.setAdapter(null);
		notifyDataSetInvalidated();
		notifyDataSetChanged();

		String sPath = null;
		
		if (getState().isArchive) {
			sPath = getState().archiveDir;
		} else {
			sPath = getState().lastFilePath;
			if (sPath != null) {
				boolean ff = false;
				for (int i = 0; i < cardDirsPrivatePath.size(); i++) {
					if (getState().lastFilePath.startsWith(cardDirsPrivatePath.get(i))) {
						ff = true;
						break;
					}
				}
				if (!ff) {
					sPath = null;
				}
			}
			if (sPath != null) {
				File fil = new File(sPath);
				
				if (!fil.exists() || !fil.canRead())
					sPath = null;
			}
			
			getState().lastFilePath = sPath;
		}
			
		workThread1 = new Thread(new realLoadAllLists(sPath, needReload));
		workThread1.start();

		log("init end");
	}

	@Override
	public boolean levelRoot() {
        if (getState().isSearch) {
            getState().isSearch = false;
        } else if (getState().isArchive) {
            getState().isArchive = false;
            getState().archiveList = null;
        } else if (getState().lastFilePath != null) {
            //  nothing to do
        } else {
            return true;
        }
		getState().lastFilePath = null;

		init(true);
		return false;
	}

	@Override
	public boolean levelUp() {
        if (getState().isSearch) {
            getState().isSearch = false;
            init(true);
        } else if (getState().isArchive) {
            if (getState().archiveDir.contentEquals("/")) {
                getState().isArchive = false;
                getState().archiveList = null;
                getState().selectFilePath = getState().archiveName;
                init(true);
                return false;
            }

            int i = getState().archiveDir.lastIndexOf('/');
            if (i != -1) {
                getState().archiveDir = getState().archiveDir.substring(0, i);
            }
            if (getState().archiveDir.length() == 0) {
                getState().archiveDir = "/";
            }
            init(true);
        } else if (getState().lastFilePath == null) {
            return true;
        } else {
            String dd = getState().lastFilePath.trim();
            int ii = dd.indexOf('/');
            if (dd.length() == 0 || ii == -1) {
                return true;
            }

            int jj = dd.lastIndexOf('/');
            if (jj == ii) {
                return true;
            }

            getState().selectFilePath = dd;
            getState().lastFilePath = dd.substring(0, jj);

            init(true);
        }
		return false;
	}

    @Override
    public boolean reload() {
        getState().getLastVisible1 = grid.getSpecialFirstVisiblePosition(-1);
        init(true);
        return true;
    }

	private class realLoadAllLists implements Runnable {
		private final String sPath;
		private final boolean needReload;
		
		public realLoadAllLists(String s, boolean b) {
			sPath = s;
			needReload = b;
		}
		
		@Override
		public void run() {
			log("thread start");

			if (needReload)
				scanPath(sPath);
			
			try {
				sortByTypes1(arrDir, arrFile, mainApp.pref.intopt.sortFile, mainApp.pref.intopt.sortFileReverse);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (needReload) {
				cntFile = arrFile.size();
				cntDir = arrDir.size();
			}
			
			if (!Thread.currentThread().isInterrupted()) {
				Runnable handler = () -> {
                    log("handler start");
                    endRealLoad();
                    log("handler end");
                };

				log("thread end 1");
				uiHandlerEnd.post(handler);
			} else {
				log("thread interruped", true);
			}
		}
	}
	
	private class realOpenFile implements Runnable {
		private String testFileName;
		private long testFileSize;
		private FileListItem testFileItem;
	
		public realOpenFile(String s, FileListItem fli) {
			testFileName = s;
			testFileSize = fli.fileSize;
			testFileItem = fli;
		}

		@Override
		public void run() {
			log("othread start");

            ArrayList<AlArchiveFileEntry> lst = mainApp.book.getIsZIPOrRAR(testFileName);
            Runnable handler;
			if (lst == null) {
                handler = () -> {
                    log("special start");
                    openFileVariant(testFileItem, testFileName);
                    log("special end");
                };
            } else if (lst.size() < 2) {
                handler = () -> {
                    log("ohandler1 start");
                    openFileVariant(testFileItem, testFileName);
                    log("ohandler1 end");
                };
            } else {
                handler = () -> {
                    log("ohandler2 start");
                    enterArchiveMode(testFileName, testFileSize, lst);
                    log("ohandler2 end");
                };
            }

            log("othread end");
			if (!Thread.currentThread().isInterrupted()) {
				uiHandlerEnd.post(handler);
			}
		}
		
	}
}
