package com.obrovex.viscomp.dialogs.settings;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.TBaseDialog;

/**
 * Shared base for settings dialogs: fills spinners, switches and edit fields from the stored
 * preferences, recolours view trees for the menu theme, and opens the colour picker.
 */
public class TBaseSettingDialog extends TBaseDialog {

	@SuppressWarnings("unchecked")
	protected void setInitPathSpinnerValue(Spinner view) {
		// Callers must pass a spinner backed by a PathArrayAdapter, or this cast throws
		// ClassCastException.
		PathArrayAdapter adapter = (PathArrayAdapter) view.getAdapter();
		int pos = 0;

		switch (adapter.typePath) {
			case OPDS_PATH:
				pos = adapter.getPosition(mainApp.pref.options.opdsDownloadPath1);
				break;
			case LIBRARY_PATH:
				pos = adapter.getPosition(mainApp.pref.options.libraryCustomPath);
				break;
			default:
			break;
		}
		// ArrayAdapter.getPosition returns -1 when the stored path is not among the entries, so an
		// unknown path falls back to the first entry. Adapter types not listed in the switch also
		// select entry 0.
		view.setSelection(pos >= 0 ? pos : 0);

	}

	@SuppressWarnings("unchecked")
	protected void setInitSkinSpinnerValue(Spinner view) {
		// Callers must pass a spinner backed by a SkinArrayAdapter; an unlisted skin type or a
		// skin name missing from the list selects entry 0.
		SkinArrayAdapter adapter = (SkinArrayAdapter) view.getAdapter();
		int pos = 0;

		switch (adapter.typeSkin) {
			case SKIN_APP_ONE_PAGE:
				pos = adapter.getPosition(mainApp.pref.getSkinOnePage());
				break;
			case SKIN_APP_TWO_PAGE:
				pos = adapter.getPosition(mainApp.pref.getSkinTwoPage());
				break;
			default:
			break;
		}
		view.setSelection(pos >= 0 ? pos : 0);

	}

	/**
	 * Fills a text field with the current string for the option and applies the menu tint and the
	 * disabled colour to its hint.
	 */
	void setInitStringValue(EditText view, OPTIONS_TYPE value) {
		String s = getCurrentString(value);

		APIWrap.setEditTextTint(view);
		view.setText(s);
		view.setHintTextColor(menuDisableColor);
	}

	/**
	 * Maps an option to its stored boolean. Options not listed here leave the switch unchecked.
	 * Several cases negate or decode the stored value, so the switch state is not always the raw
	 * field.
	 */
	void setInitSwitchValue(Switch view, final OPTIONS_TYPE value) {
		boolean val = false;

		switch (value) {
			case SETTINGS_ML_ADD_TOP100:
				val = mainApp.pref.intopt.top100Add;
				break;

			case SETTINGS_WEBDAV_USE_HTTP:
				val = mainApp.pref.intopt.syncWebDAVUseHTTP1;
				break;

			case SETTINGS_LIB_USE_NOMEDIA:
				val = mainApp.pref.options.libraryUseNoMedia;
				break;
			case SETTINGS_LIB_ADD_S_TO_AUTHOR:
				val = mainApp.pref.options.libraryUseAliases;
				break;
			case SETTINGS_USE_SINGLE_FILE_INFO1:
				val = mainApp.pref.options.libraryScanSimpleFileType;
				break;
			case SETTINGS_CYRILLIC_FIRST:
				val = mainApp.pref.options.libraryCyrillicFirst;
				break;

			case SETTINGS_ALWAYS_USE_LIST_SEPARATOR:
				val = mainApp.pref.options.useListSeparator;
				break;
			case SETTINGS_DIALOG_SMALLTITLES:
				val = mainApp.pref.options.dialogSmallTitles;
				break;
			case SETTINGS_DIALOG_USE_COVER:
				val = mainApp.pref.options.dialogUseCover;
				break;
			case SETTINGS_SUPPORT_FOLDED:
				val = mainApp.pref.options.supportFolded;
				break;
			case SETTINGS_TROUBLESHOT_CUSTOMIZE:
				val = mainApp.pref.intopt.troubleCustomize;
				break;
			case SETTINGS_FORCE_INVERTE_THEME:
				// The switch shows the opposite of the stored flag: checked means
				// rotate_onyx_usesystem is false.
				val = !mainApp.pref.options.rotate_onyx_usesystem;
				break;

			case SETTINGS_SCREENSAVER_USE_COVER:
				val = mainApp.pref.intopt.useCoverAsScreensaver;
				break;

			case SETTINGS_SCREEN_AUTOBACKLIGHT:
				val = mainApp.pref.getAutoBacklight();
				break;
			case SETTINGS_SCREEN_ISSHADOW:
				val = mainApp.pref.screen.shadowBacklight;
				break;
			case SETTINGS_REGAL:
				val = mainApp.pref.screen.regal;
				break;
			case SETTINGS_SCREEN_ISUPDATE:
				val = mainApp.pref.screen.updateIfObject1;
				break;
			case SETTINGS_SCREEN_ISUPDATEDIALOG:
				val = mainApp.pref.screen.updateIfDialog;
				break;
			case SETTINGS_SCREEN_ISUPDATERESUME:
				val = mainApp.pref.screen.updateIfResume;
				break;
			case SETTINGS_SCREEN_UPDATEDISABLE:
				val = mainApp.pref.screen.updateDisable;
				break;

			case SETTINGS_SCREEN_USEFULLSCREENSTATUS:
				// Any nonzero status back colour counts as on.
				val = mainApp.pref.getUseStatusBackColor() != 0;
				break;
			case SETTINGS_SCREEN_FULLSCREENUSEBOOKMARK:
				// In getBackgroundMode a set bit turns the feature off: bit 1 here and bit 2 below
				// are checked when clear. For example, mode 3 leaves both switches unchecked.
				val = (mainApp.pref.getBackgroundMode() & 1) == 0;
				break;
			case SETTINGS_SCREEN_ISTOUCH:
				val = (mainApp.pref.getBackgroundMode() & 2) == 0;
				break;
			case SETTINGS_SCREEN_USEFASTSCROLL:
				val = mainApp.pref.screen.useFastScroll1;
				break;
			case SETTINGS_SCREEN_DISABLETURNBITMAP:
				val = mainApp.pref.options.disableTurnBitmap1;
				break;

			case SETTINGS_PROFILE_FONT_AUTOITALIC:
				// Index 0 of font_bolds and font_italics belongs to this option; the cases below
				// use 1 for NF, 2 for INCLINE, 3 for CODE, 4 for PFONT and 5 for HEADER. Reading
				// and saving must use the same index.
				val = mainApp.pref.getActiveProfileFont1().font_italics[0];
				break;
			case SETTINGS_PROFILE_FONT_AUTOBOLD:
				val = mainApp.pref.getActiveProfileFont1().font_bolds[0];
				break;
			case SETTINGS_PROFILE_FONT_AUTOBOLD_NF:
				val = mainApp.pref.getActiveProfileFont1().font_bolds[1];
				break;
			case SETTINGS_PROFILE_FONT_AUTOITALIC_NF:
				val = mainApp.pref.getActiveProfileFont1().font_italics[1];
				break;
			case SETTINGS_PROFILE_FONT_AUTOBOLD_INCLINE:
				val = mainApp.pref.getActiveProfileFont1().font_bolds[2];
				break;
			case SETTINGS_PROFILE_FONT_AUTOITALIC_INCLINE:
				val = mainApp.pref.getActiveProfileFont1().font_italics[2];
				break;
			case SETTINGS_PROFILE_FONT_AUTOBOLD_CODE:
				val = mainApp.pref.getActiveProfileFont1().font_bolds[3];
				break;
			case SETTINGS_PROFILE_FONT_AUTOITALIC_CODE:
				val = mainApp.pref.getActiveProfileFont1().font_italics[3];
				break;
			case SETTINGS_PROFILE_FONT_AUTOBOLD_PFONT:
				val = mainApp.pref.getActiveProfileFont1().font_bolds[4];
				break;
			case SETTINGS_PROFILE_FONT_AUTOITALIC_PFONT:
				val = mainApp.pref.getActiveProfileFont1().font_italics[4];
				break;
			case SETTINGS_PROFILE_FONT_AUTOBOLD_HEADER:
				val = mainApp.pref.getActiveProfileFont1().font_bolds[5];
				break;
			case SETTINGS_PROFILE_FONT_AUTOITALIC_HEADER:
				val = mainApp.pref.getActiveProfileFont1().font_italics[5];
				break;
			case SETTINGS_PROFILE_FONT_CLEARTYPE:
				val = mainApp.pref.getActiveProfileFont1().cleartype;
				break;
			case SETTINGS_PROFILE_FONT_UNION:
				val = mainApp.pref.profile.fontUnion;
				break;
			case SETTINGS_USE_NOTO_FONTS:
				val = mainApp.pref.options.useFontsNoto;
				break;
			case SETTINGS_USE_SYSTEM_FONTS:
				val = mainApp.pref.options.useFontsSystem;
				break;

			case SETTINGS_PROFILE_MARGIN_UNION:
				val = mainApp.pref.profile.marginUnion;
				break;

			case SETTINGS_PROFILE_MARGIN_LEFT_RIGHT_PERCENT:
				val = mainApp.pref.getActiveProfileMargins().marginInPercent1;
				break;

			case SETTINGS_PROFILE_CLOCK_UNDER_TEXT:
				val = mainApp.pref.getActiveProfileColor().colors.clockUnderText;
				break;

			case SETTINGS_PROFILE_PROGRESS_CLOCK_REVERSE:
				val = mainApp.pref.options.statusReverse;
				break;
			case SETTINGS_PROGRESS_FULLLINE:
				// Inverted: checked means progressFullLine is false.
				val = !mainApp.pref.options.progressFullLine;
				break;
			case SETTINGS_PROFILE_PROGRESS_BOLD:
				val = mainApp.pref.options.statusBold;
				break;
			case SETTINGS_PROFILE_JUSTIFY:
				val = mainApp.pref.profile.prf.justify;
				break;
			case SETTINGS_PROFILE_VERTICALALIGN:
				val = mainApp.pref.profile.prf.verticalAlign;
				break;
			case SETTINGS_PROFILE_SECTION_NEWSCREEN:
				val = mainApp.pref.profile.prf.sectionNewScreen;
				break;
			case SETTINGS_PROFILE_KEEP_ONEITEM:
				val = mainApp.pref.profile.prf.keepOneItem;
				break;
			case SETTINGS_USE_CALCFORBOOK:
				// Only the exact value 1 counts as checked; 0 and any other value show unchecked.
				val = mainApp.pref.options.realCalcPages1 == 1;
				break;
			case SETTINGS_PROFILE_USECONTENTSARROWS:
				val = mainApp.pref.options.contentOnProgress;
				break;

			case SETTINGS_PROGRESS_PERCENT_NORMAL:
				// In progressLineParam most bits hide an element, so the switch is checked when
				// the bit is clear (4, 512, 256, 1024, 2048, 4096, 1, 2). For example, 0x204 (516)
				// unchecks the normal-percent and chapter-percent switches and checks the other
				// hide-bits.
				val = (mainApp.pref.options.progressLineParam & 4) == 0;
				break;

			case SETTINGS_PROFILE_STATUSLONGPRESSHIDE:
				val = mainApp.pref.options.statusLongClick;
				break;

			case SETTINGS_PROGRESS_CHAPTER_PERCENT:
				val = (mainApp.pref.options.progressLineParam & 512) == 0;
				break;
			case SETTINGS_PROGRESS_BOOK_PERCENT:
				val = (mainApp.pref.options.progressLineParam & 256) == 0;
				break;
			case SETTINGS_PROGRESS_CHAPTER_LINES:
				val = (mainApp.pref.options.progressLineParam & 1024) == 0;
				break;
			case SETTINGS_PROGRESS_BOOK_LINES:
				val = (mainApp.pref.options.progressLineParam & 2048) == 0;
				break;
			case SETTINGS_PROGRESS_BOOK_WORDS:
				val = (mainApp.pref.options.progressLineParam & 4096) == 0;
				break;
			case SETTINGS_PROGRESS_CHAPTER_PAGES:
				val = (mainApp.pref.options.progressLineParam & 1) == 0;
				break;
			case SETTINGS_PROGRESS_BOOK_PAGES:
				val = (mainApp.pref.options.progressLineParam & 2) == 0;
				break;
			case SETTINGS_PROGRESS_TIME:
				// Unlike the bits above, bits 8, 0x2000 and 0x4000 turn their element on, so the
				// switch is checked when the bit is set.
				val = (mainApp.pref.options.progressLineParam & 8) != 0;
				break;
			case SETTINGS_PROGRESS_BIT13:
				val = (mainApp.pref.options.progressLineParam & 0x2000) != 0;
				break;
			case SETTINGS_PROGRESS_BIT14:
				val = (mainApp.pref.options.progressLineParam & 0x4000) != 0;
				break;
			case SETTINGS_PROFILE_STATUSBARUSEMENUCOLOR:
				val = mainApp.pref.options.statusBarUseMenuColor;
				break;
			case SETTINGS_PROFILE_STATUSUSEHANDINGPUNCTUATION:
				val = mainApp.pref.profile.prf.handingPunctuation;
				break;

			case EINK_USEDITHERING:
				val = mainApp.pref.screen.einkUseDitering;
				break;

			case SETTINGS_TISOLAND_AUTOSAVE:
				val = mainApp.pref.options.autosaveProfiles;
				break;
			case FULLSKIN_FLAG:
				val = mainApp.pref.options.useFullscreenSkin;
				break;

			case SCREEN_USE_NOTCH:
				// Any nonzero notch mode shows as checked.
				val = mainApp.pref.options.useNotch != 0;
				break;

			case SCREEN_UNION_BACKLIGHT:
				val = mainApp.pref.screen.unionBacklight;
				break;

			case SETTINGS_SCREEN_USE_CUSTOM_LNM:
				// A nonzero value for either side backlight, left here and right below, shows the
				// custom switch as checked.
				val = mainApp.pref.options.sideBacklightLeft1 != 0;
				break;

			case SETTINGS_SCREEN_USE_CUSTOM_RLNM:
				val = mainApp.pref.options.sideBacklightRight1 != 0;
				break;

			case SETTINGS_BMK_CONFIRM_DELETE:
				val = mainApp.pref.intopt.bookmarkConfirmDelete;
				break;
			case SETTINGS_BMK_USE_BOOK_TEXT:
				val = mainApp.pref.intopt.bookmarkUseBookText;
				break;

			case SETTINGS_FTP_TLS:
				val = mainApp.pref.intopt.syncFTPTLS;
				break;
			case SETTINGS_SYNC_USEHTTPS:
				val = mainApp.pref.intopt.networkUseHttps;
				break;
			case SETTINGS_SYNC_SILENTNONETWORK:
				val = mainApp.pref.intopt.syncSilentifNoNetwork;
				break;
			case SETTINGS_TAPS_NOSWIPE:
				val = mainApp.pref.taps.horizontalSwipeDisable1;
				break;
			case SETTINGS_LISTENER_EXTEND:
				val = mainApp.pref.options.openLinkLongTap;
				break;
			case SETTINGS_PINCH_FONTSIZE:
				val = mainApp.pref.options.pinchFontSize;
				break;

			case SETTINGS_TTS_SIMPLEMENU:
				val = mainApp.pref.options.ttsSimpleMenu;
				break;
			case SETTINGS_TTS_KEEP_BACKLIGHT:
				val = mainApp.pref.options.ttsKeepBacklight;
				break;
			case SETTINGS_TTS_USE_MOTION:
				val = mainApp.pref.options.ttsUseMotion;
				break;
			case SETTINGS_TTS_DISABLE_ONLINE:
				val = mainApp.pref.options.ttsDisableOnlineVoives;
				break;
			case SETTINGS_TTS_TIMER_PINNED:
				val = mainApp.pref.options.ttsTimerPinned;
				break;
			case SETTINGS_TTS_STOP_AFTER_TIMER:
				// Inverted: checked means ttsStopAfterTimer is false.
				val = !mainApp.pref.options.ttsStopAfterTimer;
				break;
			case SETTINGS_TTS_READ_ALL_PARAGRAPH:
				val = mainApp.pref.options.ttsReadAllParagraph;
				break;
			case SETTINGS_TTS_IMAGE:
				val = mainApp.pref.options.ttsImage;
				break;
			case SETTINGS_TTS_VOLUMEASTRACK:
				val = mainApp.pref.options.ttsVolumeAsTrack;
				break;
			case SETTINGS_BMK_USER:
				// Only a value of 1 shows as checked.
				val = mainApp.pref.options.ttsAddBMK == 1;
				break;

			case TTS_VOLUME_CONTROL:
				val = mainApp.pref.options.ttsVolumeControl;
				break;
			case USE_SOFTHYPHEN:
				val = mainApp.pref.bookCSS.useSoftHyphen1;
				break;
			case NOTES_UP:
				val = mainApp.pref.bookCSS.notesUp;
				break;

			case OVERRIDE_ITALIC:
				val = mainApp.pref.bookCSS.overrideItalic;
				break;
			case OVERRIDE_BOLD:
				val = mainApp.pref.bookCSS.overrideBold;
				break;
			case OVERRIDE_ITALICBOLD:
				val = mainApp.pref.bookCSS.overrideItalicBold;
				break;
			case OVERRIDE_CODE:
				val = mainApp.pref.bookCSS.overrideCode;
				break;
			case INVERTSTYLES:
				val = mainApp.pref.bookCSS.enableInverseStyles;
				break;
			case HL_OPTIONS_1:
				val = mainApp.pref.getHighlightStyle(1);
				break;
			case HL_OPTIONS_2:
				val = mainApp.pref.getHighlightStyle(2);
				break;
			case HL_OPTIONS_3:
				val = mainApp.pref.getHighlightStyle(3);
				break;
			case HL_OPTIONS_4:
				val = mainApp.pref.getHighlightStyle(4);
				break;


			case SETTINGS_ENGLISH_IDENT:
				val = mainApp.pref.profile.prf.englishIdent;
				break;

			case FB2_CSS:
				val = mainApp.pref.bookCSS.enableFB2CSS;
				break;
			case FB2_H_MARGIN:
				val = mainApp.pref.bookCSS.cssFB2HMargin;
				break;
			case FB2_V_MARGIN:
				val = mainApp.pref.bookCSS.cssFB2VMargin;
				break;
			case FB2_TABLES:
				val = mainApp.pref.bookCSS.cssFB2Tables;
				break;
			case FB2_FONTSIZE:
				val = mainApp.pref.bookCSS.cssFB2FontSize;
				break;
			case FB2_INDENT:
				val = mainApp.pref.bookCSS.cssFB2Indent;
				break;
			case FB2_JUSTIFY:
				val = mainApp.pref.bookCSS.cssFB2Justify;
				break;
			case FB2_SUBTITLES:
				val = mainApp.pref.bookCSS.enableFB2Subtitles;
				break;
			case FB2_IGNORE_PRETTY:
				// Inverted: checked means enableFB2AllSeries is false.
				val = !mainApp.pref.bookCSS.enableFB2AllSeries;
				break;


			case EPUB_H_MARGIN:
				val = mainApp.pref.bookCSS.cssEPUBHMargin;
				break;
			case EPUB_V_MARGIN:
				val = mainApp.pref.bookCSS.cssEPUBVMargin;
				break;
			case EPUB_TABLES:
				val = mainApp.pref.bookCSS.cssEPUBTables;
				break;
			case EPUB_FONTSIZE:
				val = mainApp.pref.bookCSS.cssEPUBFontSize;
				break;
			case EPUB_INDENT:
				val = mainApp.pref.bookCSS.cssEPUBIndent;
				break;
			case EPUB_JUSTIFY:
				val = mainApp.pref.bookCSS.cssEPUBJustify;
				break;

			case EPUB_DISCOLOR:
				// The DisColor flags for EPUB, HTML and CHM are all inverted: checked means the
				// stored flag is false.
				val = !mainApp.pref.bookCSS.cssEPUBDisColor;
				break;

			case HTML_H_MARGIN:
				val = mainApp.pref.bookCSS.cssHTMLHMargin;
				break;
			case HTML_V_MARGIN:
				val = mainApp.pref.bookCSS.cssHTMLVMargin;
				break;
			case HTML_TABLES:
				val = mainApp.pref.bookCSS.cssHTMLTables;
				break;
			case HTML_FONTSIZE:
				val = mainApp.pref.bookCSS.cssHTMLFontSize;
				break;
			case HTML_INDENT:
				val = mainApp.pref.bookCSS.cssHTMLIndent;
				break;
			case HTML_JUSTIFY:
				val = mainApp.pref.bookCSS.cssHTMLJustify;
				break;

			case HTML_DISCOLOR:
				val = !mainApp.pref.bookCSS.cssHTMLDisColor;
				break;

			case CHM_H_MARGIN:
				val = mainApp.pref.bookCSS.cssCHMHMargin;
				break;
			case CHM_V_MARGIN:
				val = mainApp.pref.bookCSS.cssCHMVMargin;
				break;
			case CHM_TABLES:
				val = mainApp.pref.bookCSS.cssCHMTables;
				break;
			case CHM_FONTSIZE:
				val = mainApp.pref.bookCSS.cssCHMFontSize;
				break;
			case CHM_INDENT:
				val = mainApp.pref.bookCSS.cssCHMIndent;
				break;
			case CHM_JUSTIFY:
				val = mainApp.pref.bookCSS.cssCHMJustify;
				break;

			case CHM_DISCOLOR:
				val = !mainApp.pref.bookCSS.cssCHMDisColor;
				break;

			case OFFICE_H_MARGIN:
				val = mainApp.pref.bookCSS.cssOfficeHMargin;
				break;
			case OFFICE_V_MARGIN:
				val = mainApp.pref.bookCSS.cssOfficeVMargin;
				break;
			case OFFICE_TABLES:
				val = mainApp.pref.bookCSS.cssOfficeTables;
				break;
			case OFFICE_FONTSIZE:
				val = mainApp.pref.bookCSS.cssOfficeFontSize;
				break;
			case OFFICE_INDENT:
				val = mainApp.pref.bookCSS.cssOfficeIndent;
				break;
			case OFFICE_JUSTIFY:
				val = mainApp.pref.bookCSS.cssOfficeJustify;
				break;

			default:
				break;

		}
		view.setChecked(val);
	}



	/*
	presets for view
	 */

	public void setSettingsColorForView(View view, boolean disabled) {
		// Applies the menu colours to one view, recursing into containers. When disabled is true,
		// text colour 0 makes the text fully transparent while the view keeps its space.
		if (null == view) {
			return;
		}

		// Both branches recurse through setSettingsColorForViewGroup.
		if (view instanceof ScrollView) {
			setSettingsColorForViewGroup((ScrollView)view, disabled);
		} else if (view instanceof ViewGroup) {
			setSettingsColorForViewGroup((ViewGroup)view, disabled);
		}  else if (view instanceof Switch) {
			Switch fld = (Switch)view;

			if (disabled) {
				fld.setTextColor(0);
			} else {
				fld.setTextColor(fld.isEnabled() ? menuTextColor : menuDisableColor);
			}
			setTextFieldProperty(fld, TextViewType.medium);


		} else if (view instanceof Button) {
			Button fld = (Button) view;

			if (disabled) {
				fld.setTextColor(0);
			} else {
				// A button gets the accent colour only when it is both visible and enabled;
				// otherwise it gets the disabled colour.
				fld.setTextColor(View.VISIBLE == fld.getVisibility() && fld.isEnabled() ? menuAccentColor : menuDisableColor);
			}

		} else if (view instanceof TextView) {
			TextView fld = (TextView) view;

			if (disabled) {
				fld.setTextColor(0);
				fld.setLinkTextColor(0);
			} else {
				// On devAll0 devices the link colour is left unchanged.
				if (finit.DEVICE_TYPE.devAll0 != mainApp.device.deviceType) {
					fld.setLinkTextColor(menuTextColor);
				}
				fld.setTextColor(fld.isEnabled() ? menuTextColor : menuDisableColor);
			}

			setTextFieldProperty(fld, TextViewType.medium);
			fld.setHighlightColor(menuDisableColor);

		} else if (view instanceof EditText) {
			EditText fld = (EditText) view;

			if (disabled) {
				fld.setTextColor(0);
			} else {
				fld.setTextColor(menuTextColor);
			}

			fld.setHighlightColor(menuEditHighlightColor);
			fld.setHintTextColor(menuDisableColor);

		}
	}

	/**
	 * Walks the children depth-first, recursing into nested groups directly. Only leaf views are
	 * coloured; the groups themselves are left as they are.
	 */
	public void setSettingsColorForViewGroup(ViewGroup view, boolean disabled) {
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof ViewGroup) {
				setSettingsColorForViewGroup((ViewGroup)(view.getChildAt(i)), disabled);
			} else {
				setSettingsColorForView(view.getChildAt(i), disabled);
			}
		}
	}

	/**
	 * Opens a colour picker seeded from the stored colour. The edit field follows every change
	 * while the user picks, so OK only closes the dialog and Cancel restores the value read before
	 * opening.
	 */
	protected void showColorDialog(final Button btn, final EditText edit, final OPTIONS_TYPE ot) {
		// Captured once, before any live update, so Cancel can restore it.
		final int original = realReadColor(ot);



		// OR-ing in 0xff000000 forces full alpha for the wheel. For example, a stored 0x123456
		// starts the picker at 0xff123456.
		secondaryDialog = ColorPickerDialogBuilder.with(getContext())
				.setTitle(null)
				.initialColor(0xff000000 | original)
				.showColorEdit(false)
				.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
				.density(6)
				.lightnessSliderOnly()
				.setOnColorSelectedListener(new OnColorSelectedListener() {
					@Override
					public void onColorSelected(int selectedColor) {
						updateEdit(edit, selectedColor);
					}
				})
				.setOnColorChangedListener(new OnColorChangedListener() {
					@Override
					public void onColorChanged(int selectedColor) {
						updateEdit(edit, selectedColor);
					}
				})
				.setPositiveButton(R.string.button_ok, new ColorPickerClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Undoes the live updates made by the two listeners above.
						updateEdit(edit, original);
						dialog.dismiss();
					}
				})
				.build();

		// Must run before show(); requesting a window feature after the content has been installed
		// throws.
		secondaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Stops the screen behind the picker from dimming, so the settings dialog underneath stays
		// fully visible.
		secondaryDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		secondaryDialog.getWindow().setBackgroundDrawable(mainApp.pref.getRadiusDrawable(false));
		WindowManager.LayoutParams layoutParams = secondaryDialog.getWindow().getAttributes();
		// Zero margins let the window use its default placement without extra offset.
		layoutParams.verticalMargin = 0;
		layoutParams.horizontalMargin = 0;
		secondaryDialog.getWindow().setAttributes(layoutParams);

		secondaryDialog.show();
	}


}
