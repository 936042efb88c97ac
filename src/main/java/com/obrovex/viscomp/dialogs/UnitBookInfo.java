/*
 * Builds and runs the information dialog for the book currently held in mainApp.book.
 * onCreateDialog fills the views once: the cover, the title and authors, the annotation, series,
 * genres, language and year, the path, crc and reading time, and optional property and source
 * text. addButton adds one button per author and per series; each button closes the dialog and
 * opens the library dialog for that name. The options button opens a popup menu with this dialog
 * as its IPopupOptionsMenu listener, which decides which items are enabled and handles the chosen
 * one. The favorites popup receives this dialog as its IPopupFavorChange listener, so the
 * favorites label can be refreshed through initFavorValue.
 */
package com.obrovex.viscomp.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.engbook.forpublic.AlOneImage;
import com.obrovex.libservice.AlGenre;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit.DEVICE_TYPE;
import com.obrovex.utils.finit.ECOMMANDS;
import com.obrovex.utils.finit.ESTATUSINFO;
import com.obrovex.viscomp.OverScrollDisabler;
import com.obrovex.viscomp.dialogs.popups.IPopupDialogAction;
import com.obrovex.viscomp.dialogs.popups.IPopupFavorChange;
import com.obrovex.viscomp.dialogs.popups.IPopupOptionsMenu;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;
import com.vallezo.android.sdk.device.Device;

import java.util.ArrayList;
import java.util.Locale;

public class UnitBookInfo extends TBaseDialog implements IPopupOptionsMenu, IPopupFavorChange {
	/**
	 * Menu item ids, compared against the id passed to isOptionsMenuEnabledItem and
	 * onOptionsMenuItemSelected; OPTIONS is always reported disabled and does nothing when
	 * selected.
	 */
	final private static int OPTIONS_MENU_OPTIONS = 5;

	private final static int	OPTIONS_MENU_SHORCUT = 0;
	private final static int	OPTIONS_MENU_SHARE = 1;
	private final static int	OPTIONS_MENU_COPY_INFO = 2;
	private final static int	OPTIONS_MENU_DELETE = 3;
	private final static int	OPTIONS_MENU_SOURCE = 4;
	private final static int	OPTIONS_MENU_TOP100 = 7;

	private MenuButton btnOptions = null;
	private MenuButton btnFavor = null;
	
	private TextView text1, text2, text3, text4, text5, textFavor;
	private LinearLayoutCompat layoutForButton;
	
	/**
	 * Adds a full-width button with no background to layoutForButton, labelled with the all-series
	 * or all-author string followed by the name. The padding scales with density: with
	 * dpiMultiplier 2, px is 12, which gives 12 at the sides, 36 on top and 24 at the bottom. The
	 * text size is copied from text4, so text4 must be assigned before the first call.
	 */
	private void addButton(boolean isSeries, String name)  {
		int px = (int) (6 * mainApp.dpiMultiplier);
		
		Button child = new Button(layoutForButton.getContext());
		child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		child.setAllCaps(false); 
		child.setText(getString(isSeries ? R.string.dialog_bookinfo_allseriesbook : R.string.dialog_bookinfo_allauthorbook) + ' ' + name);
		child.setPadding(px, px * 3, px, px * 2);
		
		child.setTextSize(TypedValue.COMPLEX_UNIT_PX, text4.getTextSize());

		APIWrap.setBackground(child, null);
		
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the library dialog opens; showdialog_pos is 1 for a
				// series and 0 for an author.
				close();
				Intent intent = new Intent();
				intent.putExtra("showdialog_text1", name);
				intent.putExtra("showdialog_pos", isSeries ? 1 : 0);
				mainApp.mainActivity.showBaseDialog(TYPE_DIALOG.libraryopen_context, intent);
			}
		});
		layoutForButton.addView(child);	
		// The container is marked INVISIBLE after each addition, and onCreateDialog later turns it
		// VISIBLE only if it is still INVISIBLE. With no authors and no series, it keeps the
		// visibility set by the layout.
		layoutForButton.setVisibility(View.INVISIBLE);		
	}
	
	/**
	 * State for the tap counter on text4, shared across clicks.
	 */
	private long timeTapInfo = 0;
	private int countTapInfo = 0;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = initAll(R.layout.bookinfo);

		dialogMayUseKeyboard1 = false;
		canClose = true;

		ImageView mImg = customView.findViewById(R.id.imageView1);

		text1 = customView.findViewById(R.id.textView1);
		StringBuilder sb1 = new StringBuilder();
		
		textFavor = customView.findViewById(R.id.textViewFavor);
		// textFavor must be assigned before this call, because initFavorValue writes to it.
		initFavorValue();
		
		
		TBook book = mainApp.book;
		
		Bitmap mm =book.getCover();
		if (mm != null) {
			// A bitmap with alpha is drawn onto a white RGB_565 copy, so transparent areas show as
			// white instead of the dialog background.
			if (mm.hasAlpha()) {
				Bitmap dst = Bitmap.createBitmap(mm.getWidth(), mm.getHeight(), Bitmap.Config.RGB_565);
				Canvas c = new Canvas(dst);
				c.drawColor(Color.WHITE);
				c.drawBitmap(mm, 0,0, null);
				mm = dst;
				System.gc();
			}
			mImg.setImageBitmap(mm);
			mImg.setVisibility(View.VISIBLE);

			text1.setVisibility(View.VISIBLE);
		} else {
			mImg.setVisibility(View.GONE);

			// When there is no cover and the layout has textView0, the title text goes there
			// instead. From here on text1 refers to textView0, so the later setText and the
			// COPY_INFO item both use it.
			if (customView.findViewById(R.id.textView0) != null) {
				text1.setVisibility(View.GONE);
				text1 = customView.findViewById(R.id.textView0);
				text1.setVisibility(View.VISIBLE);
			}
		}
		sb1.setLength(0);

		text4 = customView.findViewById(R.id.textView4);
		layoutForButton = customView.findViewById(R.id.layoutForButton);
		
		sb1.setLength(0);
		sb1.append("<big>");
		if (book.bookInfo.title != null) sb1.append(book.bookInfo.title);
		else sb1.append(getString(R.string.dialog_bookinfo_notitle));

		sb1.append("</big><br><br>");
		if (book.bookInfo.authors != null) {
			// Each author gets a button and joins a comma-separated list: for authors A and B the
			// text becomes "A, B<br>".
			for (int i = 0; i < mainApp.book.bookInfo.authors.size(); i++) {
				addButton(false, mainApp.book.bookInfo.authors.get(i));
				
				if (i > 0) sb1.append(", ");
				sb1.append(mainApp.book.bookInfo.authors.get(i));
			}
			sb1.append("<br>");
		}
		
		
		text1.setText(Html.fromHtml(sb1.toString()));	

		text2 = customView.findViewById(R.id.textView2);
		if (book.bookInfo.annotation != null) text2.setText(Html.fromHtml(book.bookInfo.annotation));
		else  {
			text2.setText(null);
			text2.setVisibility(View.GONE);
		}

		text3 = customView.findViewById(R.id.textView3);
		

		sb1.setLength(0);
				
		// Each series is quoted, with its number added only when it is at least zero. For example,
		// Saga with number 3 gives "Saga • 3.0". Locale.US keeps the decimal point as a dot.
		if (book.bookInfo.series != null && book.bookInfo.series.size() > 0) {			
			for (int i = 0; i < mainApp.book.bookInfo.series.size(); i++) {
				addButton(true, mainApp.book.bookInfo.series.get(i).name);
				
				if (i > 0) sb1.append(", ");
				sb1.append('"');
				sb1.append(mainApp.book.bookInfo.series.get(i).name);
				if (mainApp.book.bookInfo.series.get(i).num >= 0.0f) {
					sb1.append(String.format(Locale.US, " \u2022 %.1f", book.bookInfo.series.get(i).num));
				}
				sb1.append('"');
			}
			
			sb1.append("<br><br>");
		}
		
		// The simple-genre bits of all genres are OR'd together. A genre that maps to 0 adds the
		// 0x4000000000000000L flag and has its index remembered, and those raw names are then
		// listed after a colon. For example, genres x and y where only y maps to 0 give
		// getAllBookGanre(value) followed by ": "y"".
		if (mainApp.book.bookInfo.genres != null && mainApp.book.bookInfo.genres.size() > 0) {
			ArrayList<Integer> unavle = new ArrayList<>();
			long value = 0;
			for (int i = 0; i < mainApp.book.bookInfo.genres.size(); i++) {
				long zz = AlGenre.getSimpleGanre(mainApp.book.bookInfo.genres.get(i));
				value |= zz;	
				
				if (zz == 0) {
					value |= 0x4000000000000000L;
					unavle.add(i);
				}
			}

			sb1.append(AlGenre.getAllBookGanre(value));
			
			for (int i = 0; i < unavle.size(); i++) {
				sb1.append(i == 0 ? ": " : ", ");
				sb1.append('"');
				sb1.append(mainApp.book.bookInfo.genres.get(unavle.get(i)));
				sb1.append('"');
			}

			sb1.append("<br><br>");
		}
		
		if (book.bookInfo.lang != null)	{
			sb1.append('"');
			sb1.append(book.bookInfo.lang.toUpperCase());
			sb1.append('"');
		}
		
		// A comma is added only when the language or an earlier section has already been written.
		if (book.bookInfo.year2 != null) {
			if (sb1.length() > 0) sb1.append(", ");
			sb1.append('"');
			sb1.append(book.bookInfo.year2.toUpperCase());
			sb1.append('"');
		}
		
		// text3 is hidden when no series, genre, language or year text was collected.
		if (sb1.length() > 0) {
			text3.setText(Html.fromHtml(sb1.toString()));
		} else {
			text3.setText(null);
			text3.setVisibility(View.GONE);
		}

		sb1.setLength(0);
		
		if (book.bookInfo.filePath != null) {
			sb1.append(book.bookInfo.filePath);
			sb1.append("\n\n");
		}

		if (book.bookInfo.crc != null) {
			sb1.append(book.bookInfo.crc);
			sb1.append("\n");
		}

		// The reading time is always appended, so text4 is never empty.
		sb1.append("\n\n");
		sb1.append(getString(R.string.message_reading_time));
		sb1.append(": ");
		sb1.append(book.getStatusInfo(ESTATUSINFO.timesall, false));

		text4.setText(sb1.toString());
		
		text5 = customView.findViewById(R.id.textView5);		
		text5.setVisibility(View.GONE);
		
		sb1.setLength(0);

		// The hidden details text is built only when openedProp is set. For fb2 and fb3 it also
		// lists the image names separated by spaces. The description source is cut to its first
		// 20000 characters, with "..." added when it is longer.
		if (book.bookInfo.openedProp != null) {
			sb1.append(book.bookInfo.openedProp);
			
			if ("application/fb2".contentEquals(book.bookInfo.mimetype) ||
					"application/fb3".contentEquals(book.bookInfo.mimetype)) {
				ArrayList<AlOneImage> all = book.getAllImages();
				if (all != null) {
					sb1.append("\n\n");
					for (int i = 0; i < all.size(); i++)
						sb1.append(all.get(i).name).append(' ');
				}
			}
				
			String src = mainApp.book.getDescriptionSource();
			if (src != null) {
				sb1.append("\n\n");
				if (src.length() < 20000) {
					sb1.append(src);
				} else {
					sb1.append(src.substring(0, 20000));
					sb1.append("...");
				}
			}
		}			
		text5.setText(sb1.toString());

		// Taps more than 1000 ms apart reset the count. For example, taps at 0, 300, 600, 900 and
		// 1200 ms reach 5 and call createDebug. Later taps in the same chain count 6, 7 and so on
		// and do not trigger it again until the count resets.
		if (book.bookInfo.opened) {
			// five quick taps on the info text create a debug dump
			text4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((System.currentTimeMillis() - timeTapInfo) > 1000) {
						countTapInfo = 0;
					}
					timeTapInfo = System.currentTimeMillis();
					
					countTapInfo++;
					if (countTapInfo == 5) {
						mainApp.book.createDebug();
					}
				}
			});
		}

		// The view with id buttonCancel serves as the options button and also anchors the options
		// and delete popups.
		btnOptions = customView.findViewById(R.id.buttonCancel);
		btnOptions.setEnabled(true);
		btnOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptionsDialog();
			}
		});
		APIWrap.setTooltipTextForButton(btnOptions, R.string.tooltip_addon_options);

		
		btnFavor = customView.findViewById(R.id.label1);
		btnFavor.setEnabled(true);
		btnFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This dialog is passed as the favorites listener, and the popup is kept in
				// firstPopup.
				firstPopup = PopupDialogCollection.favoritesEdit(getThisDialog(), customView, (UnitBookInfo) getThisDialog(), mainApp.book.bookInfo.filePath, false, true);
			}
		});
		APIWrap.setTooltipTextForButton(btnFavor, R.string.tooltip_menu_favorites);
		
			
		Button btn2;
		
		// buttonHide5 reveals text5 and then hides itself. It is removed entirely when openedProp
		// is null, since text5 would then be empty.
		btn2 = customView.findViewById(R.id.buttonHide5);
		btn2.setTag(null);
		btn2.setEnabled(true);
		if (book.bookInfo.openedProp == null) {
			btn2.setVisibility(View.GONE);
		} else {			
			setColorForView(btn2);
		
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					text5.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
					text5.setVisibility(View.VISIBLE);				
					v.setVisibility(View.GONE);				
				}
			});
		}

		if (layoutForButton.getVisibility() == View.INVISIBLE) 
			layoutForButton.setVisibility(View.VISIBLE);
		
		btn2 = customView.findViewById(R.id.buttonOk);
		btn2.setTag(null);
		btn2.setEnabled(true);
		setColorForView(btn2);
		btn2.setOnClickListener(clickClose);
		APIWrap.setTooltipTextForButton(btn2, R.string.tooltip_cancel);
		
		setColorForViewGroup((ViewGroup) customView.findViewById(R.id.settingsconfirm));

		ViewGroup vv = customView.findViewById(R.id.scrollMain);
		OverScrollDisabler.doItForMe(vv);
		
		setColorForViewGroup(vv);		
		
		// The A2 update mode of the device SDK is enabled for the scroll view only on
		// IS_DEVICE.onyx devices, and only when screen updates are not disabled in preferences.
		if (!mainApp.pref.screen.updateDisable && mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
			Device.currentDevice().enableA2ForSpecificView(vv);
		}
		
		return dialog;
	}

	private void initFavorValue() {
		// Only the low six bits are kept, and bit i selects ds[i]; the last entry of ds is never
		// used. For example, favor 5 (bits 0 and 2) gives "ds[0], ds[2]", while favor 0 hides the
		// label.
		long favor = 63 & mainApp.base.getFavoritesValuesByPath(mainApp.book.bookInfo.filePath);
		
		if (favor != 0) {
			StringBuilder mm = new StringBuilder();
			
			textFavor.setVisibility(View.VISIBLE);
			int z = 1;
			String [] ds = mainApp.pref.getFavorArray(true, true);
			for (int i = 0; i < (ds.length - 1); i++) {
				if ((favor & z) != 0) {
					if (mm.length() > 0) mm.append(", ");
					mm.append(ds[i]);
				}
				z <<= 1;
			}
			textFavor.setText(mm.toString());			
		} else {
			textFavor.setVisibility(View.GONE);			
		}
	}

	@Override
	public void doFavorChangeAction() {
		initFavorValue();
	}
	
	@Override
	public boolean isOptionsHideDisabledItem(int id) { return true; }
	@Override
	public boolean isOptionsMenuEnabledItem(int id) {
		switch (id) {
			case OPTIONS_MENU_SHORCUT: {
				return mainApp.device.deviceType == DEVICE_TYPE.devAll0;
			}
			case OPTIONS_MENU_SHARE: {
				return mainApp.device.deviceType == DEVICE_TYPE.devAll0;
			}
			case OPTIONS_MENU_DELETE:
				return mainApp.device.canDeleteBook(mainApp.book.bookInfo.fileReal);
			case OPTIONS_MENU_SOURCE:
				return mainApp.book.bookInfo.supportSource;
			case OPTIONS_MENU_OPTIONS:
				return false;
			case OPTIONS_MENU_TOP100:
				return mainApp.pref.intopt.top100Add && mainApp.myVersion;
		}		
		return true;
	}
	
	@Override
	public void onOptionsMenuItemSelected(int id, boolean isOk) {
		switch (id) {
	        case OPTIONS_MENU_SHORCUT:
	        	close();
	        	mainApp.commands.commandSystem(ECOMMANDS.command_shortcut);		               	
	        	break;	        	
	        	
	        case OPTIONS_MENU_SHARE: {
				// editInfo is set before prepareForShareBook is called. On failure the dialog
				// stays open and shows an error toast.
				mainApp.book.editInfo.text = null;
				mainApp.book.editInfo.path = mainApp.device.tmpPath;
				if (mainApp.book.prepareForShareBook()) close(); else
					mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_editini_errorsharedata);
	        }
	            break;
	      
	        case OPTIONS_MENU_COPY_INFO: {
	        	// Joins the title/author text, the annotation and the details with blank CRLF
	        	// lines, then adds the file path, and copies the result to the clipboard.
	        	StringBuilder ss = new StringBuilder();

        		ss.setLength(0);
        		ss.append(text1.getText());

        		if (text2.getText() != null) {
        			ss.append("\r\n\r\n");
        			ss.append(text2.getText());
    	        }

            	if (text3.getText() != null) {
        			ss.append("\r\n\r\n");
        			ss.append(text3.getText());
    	        }
            	
            	ss.append("\r\n\r\n");
				ss.append(mainApp.book.bookInfo.filePath);
				ss.append("\r\n\r\n");

				if (mainApp.device.copyTextToClipboard(ss.toString()))
					mainApp.device.showToast(getThisDialog().getContext(), R.string.message_copy_bookinfo_ok);
				else 
					mainApp.device.showToast(getThisDialog().getContext(), R.string.message_error_unknown);
	        }
	            break;

	        case OPTIONS_MENU_DELETE:
	        	// Deletion first asks for confirmation anchored at btnOptions; only the yes action
	        	// runs actionDeleteFile.
	        	firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), btnOptions, true, true, R.string.dialog_fileopen_confirm_delete_file, actionDeleteFile, null);
	        	break;
	        	
	        case OPTIONS_MENU_OPTIONS:
	        	break;
	        case OPTIONS_MENU_SOURCE:
	        	close();
	        	mainApp.commands.commandSystem(ECOMMANDS.command_src_edit);	               	
	        	break;

	        case OPTIONS_MENU_TOP100:
				// myVersion is checked again here as well as in isOptionsMenuEnabledItem.
				if (!mainApp.myVersion)
					break;
				close();
				mainApp.commands.commandSystem(ECOMMANDS.command_top100);
				break;

	        default:
				break;
		}
	}
	
	protected IPopupDialogAction actionDeleteFile = new IPopupDialogAction() {
    	@Override
		public void onAction(Object param) {
        	// The real file name is read into a local, then the book is closed before the file is
        	// deleted. After the toast, command_open_book runs whether or not the delete
        	// succeeded.
        	String fileName = mainApp.book.bookInfo.fileReal;

        	mainApp.book.closeBook1();
        	
        	if (mainApp.device.deleteFile(fileName)) mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
        	else mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_error_file);

    		close();	
			mainApp.commands.commandSystem(ECOMMANDS.command_open_book);
		}
	};

	protected void showOptionsDialog() {
		// The popup uses the bookinfo_action layout, is anchored at btnOptions and has this dialog
		// as its listener.
		firstPopup = PopupDialogCollection.optionsMenu(getThisDialog(), btnOptions, R.layout.bookinfo_action, this);
	}
	
	@Override
	public String getTagDialog() {
		return "bookinfo";
	}
	
	@Override
	public TYPE_DIALOG getTypeDialog() {
		return TYPE_DIALOG.bookinfo;
	}
}
