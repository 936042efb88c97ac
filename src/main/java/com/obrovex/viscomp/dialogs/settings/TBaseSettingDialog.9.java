package com.obrovex.viscomp.dialogs.settings;

import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.obrovex.alreaderext.R;
import com.obrovex.viscomp.dialogs.TBaseDialog;

public class TBaseSettingDialog extends TBaseDialog {
	/**
	 * Shared by all password labels in this dialog. Taps on different sync password labels add to
	 * one common count and one common timestamp. The value 0 means no tap has happened yet.
	 */
	private long clickCounterTime = 0;
	private int clickCounterCount = 0;

	protected void updateEdit(EditText edit, final int color) {
		final String s = colorToHex(color);

		// setText is skipped when the text already matches. Calling it anyway would re-fire
		// text-change listeners and move the cursor even though nothing changed.
		if (!s.contentEquals(edit.getText())) edit.setText(s);
	}

	/**
	 * Every load method follows the same rule. When _init is true, it sets the label and wires the
	 * control to its option. When it is false, it only reloads the current value into a view that
	 * was already wired.
	 */
	public Switch loadBoolean (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE dynOpt, ListSettingsBaseType.isOptionsEnabled isEnabled, BaseAdapter listAdapter) {
		Switch swch = vg.findViewById(R.id.switch1);

		if (_init) {
			swch.setText(labelString);
			initSwitch(swch, dynOpt, listAdapter);
		} else {
			setInitSwitchValue(swch, dynOpt);
		}

		// A null isEnabled means the option has no dependency and is always enabled. The check
		// runs on both init and refresh, so the state follows other options each time the row is
		// loaded.
		boolean enabled = isEnabled == null || isEnabled.isEnabled();
		swch.setEnabled(enabled);

		return swch;
	}
	public ViewGroup loadColor (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE dynOpt, ListSettingsBaseType.isOptionsEnabled isEnabled, BaseAdapter listAdapter) {
		EditText edit = vg.findViewById(R.id.edit1);
		TextView label = vg.findViewById(R.id.label1);
		Button button = vg.findViewById(R.id.button1);

		if (_init) {
			label.setText(labelString);
			initColorButton(button, edit, dynOpt);
		} else {
			setInitColorValue(edit, dynOpt);
		}

		boolean enabled = true;
		// When the option is disabled, the picker button is hidden with INVISIBLE rather than
		// GONE, so the row keeps its layout. The edit field and label stay visible but disabled.
		if (isEnabled != null && !isEnabled.isEnabled()) {
			enabled = false;
			button.setVisibility(View.INVISIBLE);
		} else
			button.setVisibility(View.VISIBLE);

		edit.setEnabled(enabled);
		label.setEnabled(enabled);
		button.setEnabled(enabled);
		// The container is disabled too, not just its children, so the whole row reads as
		// disabled.
		vg.setEnabled(enabled);

		return vg;
	}
	public ViewGroup loadFloat (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE dynOpt, float minValue, float maxValue, int inputType) {
		EditText edit = vg.findViewById(R.id.edit1);

		if (_init) {
			// The value passed as inputType is used here as the maximum number of characters the
			// field accepts, not as an InputType flag set.
			edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(inputType)});

			TextView label = vg.findViewById(R.id.label1);
			label.setText(labelString);

			Button decButton = vg.findViewById(R.id.buttonDec);
			Button incButton = vg.findViewById(R.id.buttonInc);

			initFloatValue(edit, decButton, incButton, dynOpt, minValue, maxValue);
		} else {
			setInitFloatValue(edit, dynOpt);
		}

		return vg;
	}
	public ViewGroup loadInteger (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE dynOpt, int minValue, int maxValue, int inputType) {
		EditText edit = vg.findViewById(R.id.edit1);

		if (_init) {
			// As in loadFloat, inputType limits the text length of the edit field. The minimum and
			// maximum values are passed on separately.
			edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(inputType)});

			TextView label = vg.findViewById(R.id.label1);
			label.setText(labelString);

			Button decButton = vg.findViewById(R.id.buttonDec);
			Button incButton = vg.findViewById(R.id.buttonInc);
			initIntegerValue(edit, decButton, incButton, dynOpt, minValue, maxValue);
		} else
			setInitIntegerValue(edit, dynOpt);

		return vg;
	}
	public ViewGroup loadSpinnerForFont (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE fontType) {
		Spinner spinner = vg.findViewById(R.id.spinner1);

		// The touch listener is attached on every call, including refreshes. It is skipped when
		// there is no spinner or no spinnerTouch1.
		if (spinner != null && spinnerTouch1 != null) spinner.setOnTouchListener(spinnerTouch1);

		if (_init) {
			TextView label = vg.findViewById(R.id.label1);
			label.setText(labelString);

			initSpinnerForFontAdapter(spinner, fontType);

		} else {
			setInitFontSpinnerValue(spinner);

		}

		return vg;
	}
	public ViewGroup loadSpinnerForList (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE listType, ListSettingsBaseType.isOptionsEnabled isEnabled, BaseAdapter listAdapter) {
		Spinner spinner = vg.findViewById(R.id.spinner1);

		if (spinner != null && spinnerTouch1 != null) spinner.setOnTouchListener(spinnerTouch1);

		// The label is looked up outside the _init branch because the enabled state below changes
		// it on every call, not only on the first.
		TextView label = vg.findViewById(R.id.label1);

		if (_init) {
			label.setText(labelString);

			initSpinnerForListAdapter(spinner, listType, listAdapter);
		} else {
			setInitListSpinnerValue(spinner);
		}

		boolean enabled = true;
		// As in loadBoolean, a null isEnabled leaves the row enabled.
		if (isEnabled != null && !isEnabled.isEnabled()) enabled = false;

		label.setEnabled(enabled);
		spinner.setEnabled(enabled);
		vg.setEnabled(enabled);

		return vg;
	}
	/**
	 * The skin, font and path spinners have no isEnabled parameter, so they are never disabled
	 * here.
	 */
	public ViewGroup loadSpinnerForSkin (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE skinType, BaseAdapter listAdapter) {
		Spinner spinner = vg.findViewById(R.id.spinner1);

		if (spinner != null&& spinnerTouch1 != null) spinner.setOnTouchListener(spinnerTouch1);

		if (_init) {
			TextView label = vg.findViewById(R.id.label1);
			label.setText(labelString);

			initSpinnerForSkinAdapter(spinner, skinType, listAdapter);
		} else {
			setInitSkinSpinnerValue(spinner);
		}

		return vg;
	}
	public ViewGroup loadString (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE stringType) {
		final EditText value = vg.findViewById(R.id.value1);

		if (_init) {
			// The underline is added only once, on init. Refreshes keep the paint flags already
			// set.
			value.setPaintFlags(value.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			TextView label = vg.findViewById(R.id.label1);

			// Only the three sync password options get the tap counter. Every other string option
			// keeps a plain label with no click listener.
			switch (stringType) {
				case string_sync_webdavpass:
				case string_sync_ftppass:
				case string_sync_sftppass:
					// five quick taps on the label switch the password field to visible input
					label.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap within 1000 ms of the previous one adds to the count. The very
							// first tap also counts, because clickCounterTime is still 0. A slower
							// tap resets the count to 0, not 1. So five taps are enough on first
							// use, but six are needed after a pause: the slow tap only restarts
							// the count.
							long now = System.currentTimeMillis();

							if (now - clickCounterTime < 1000 || clickCounterTime == 0)
								clickCounterCount += 1;
								else
								clickCounterCount = 0;

							clickCounterTime = now;

							// The count is never reset once it reaches 5, so every further quick
							// tap applies the same transformation and input type again.
							if (clickCounterCount >= 5) {
								value.setTransformationMethod(PasswordTransformationMethod.getInstance());
								value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
							}
						}
					});
					break;
				default: break;
			}

			// The label text is set after the click listener is wired. Both happen only on the
			// first load.
			label.setText(labelString);
			initStringValue(value, stringType);
		} else {
			setInitStringValue(value, stringType);
		}

		return vg;
	}
	public ViewGroup loadSpinnerForPath (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE pathType) {
		Spinner spinner = vg.findViewById(R.id.spinner1);

		if (spinner != null && spinnerTouch1 != null) spinner.setOnTouchListener(spinnerTouch1);

		if (_init) {
			TextView label = vg.findViewById(R.id.label1);
			label.setText(labelString);

			initSpinnerForPathAdapter(spinner, pathType);
		} else {
			setInitPathSpinnerValue(spinner);
		}

		return vg;
	}

	/**
	 * The prefix of each constant groups the options by kind (action, color, skin, font, int,
	 * bool, list, path, float, string), and the load method used for a row matches that kind. The
	 * string_sync_*pass values are the only ones that get special handling inside this class.
	 */
	public enum OPTIONS_TYPE {
		profiles_save, profiles_load, profiles_clear,

		action_profiles_default, action_sendlog, action_checkversion,
		action_backup, action_restore, action_cardchange,
		action_resetdefault, action_rewriteallfiles,
		action_calibratesensor, action_calibratebutton,
		text_about, text_third,

		color_text, color_back, color_link, color_flet, color_status, color_statusback, color_line,
		color_title, color_bold, color_italic, color_bolditalic, color_code, color_select, color_find,

		skin_one, skin_two,

		fonts_text, fonts_mono, fonts_title, fonts_flet, fonts_custom1, fonts_custom2, fonts_status,

		int_page_top, int_page_left, int_page_right, int_page_bottom, int_pages_statussize, int_status_top, int_status_bottom,
		int_font_monosize, int_font_titlesize, int_font_custom1size, int_font_custom2size, int_font_fletshift, int_font_fletsize, int_font_notessize,
		int_font_linespace_text, int_font_linespace_mono, int_font_linespace_title, int_font_charwidth, int_font_monocharwidth, int_font_titlecharwidth,
		int_font_linespace_custom1, int_font_linespace_custom2, int_font_custom1charwidth, int_font_custom2charwidth, int_font_fletcharwidth,
		int_font_charweight, int_font_monocharweight, int_font_titlecharweight, int_font_custom1charweight, int_font_custom2charweight, int_font_fletcharweight,
		int_font_letterspace, int_font_monoletterspace, int_font_titleletterspace, int_font_custom1letterspace, int_font_custom2letterspace, int_font_fletletterspace,
		int_font_paragraphspace, int_status_charwidth,
		int_empty_line, int_common_animationtime,

		bool_common_autobacklight, bool_common_shadowbacklight, bool_common_regal, bool_common_refreshobj, bool_common_refreshdlg, bool_common_refreshres, bool_common_refreshdisable,
		bool_common_fastscrolllist, bool_cover_as_screensaver, bool_page_dithering, bool_common_listseparator, bool_common_listsmalltitles, bool_top100,
		bool_https, bool_autosync_silent, bool_usecover, bool_sync_webdavhttp1, bool_sync_ftptls,
		bool_ttssimplemenu, bool_ttskeepbacklight, bool_ttssensor, bool_ttsdisableonlinevoices, bool_ttspinnedtimer, bool_ttspauseinsteadstop,
		bool_ttsreadparagraph, bool_ttsimage, list_ttsVolOverride, bool_ttsselecttext,
		bool_library_nomedia, bool_library_usealiase, bool_library_scansimpletype, bool_library_cyrfirst,
		bool_font_bold_text, bool_font_bold_mono, bool_font_bold_flet, bool_font_bold_title, bool_font_bold_custom1, bool_font_bold_custom2,
		bool_font_italic_text, bool_font_italic_mono, bool_font_italic_flet, bool_font_italic_title, bool_font_italic_custom1, bool_font_italic_custom2,
		bool_font_cleartype, bool_font_union, bool_font_noto, bool_font_system,
		bool_margin_union, bool_usenightfilter, bool_backlight_union, bool_margins_percent, bool_page_clockundertext, bool_page_reversestatus,
		bool_page_progressinstatus, bool_status_bold, bool_page_jusify, bool_page_valign, bool_page_sectionnewpage, bool_page_keeponeitem,
		bool_pagesizereal, bool_page_contentprogress, bool_status_minimal_margis, bool_status_longclick,
		bool_status_visible_pages, bool_status_visible_percent, bool_status_visible_info, bool_status_visible_battery, bool_status_visible_time,
		bool_page_batteryprogress, bool_page_percentprogress, bool_page_filledprogress,
		bool_common_systemstatusmenu, bool_page_handingpunctuation, bool_interface_usenotch, bool_interface_supportfold, bool_interface_hastrouble,
		bool_page_header_underline, bool_page_header_center, bool_common_rotateonyxsystem,
		bool_ttsvolctrl, bool_color_usestatusback, bool_color_texturemodeX, bool_color_texturemodeY,
		bool_page_separator, bool_text_highlightbold, bool_text_highlightitalic, bool_text_highlightbolditalic, bool_text_highlightcode,
		bool_control_pinchfontsize, bool_control_longtapforlink, bool_controls_horizontalswipe,
		bool_common_bookmark_confirmdelete, bool_common_bookmark_usetext,
		bool_control_sidebacklightLeft, bool_control_sidebacklightRight,
		bool_profile_autosave, bool_color_fullskin,
		bool_style_italiccolor, bool_style_boldcolor, bool_style_italicboldcolor, bool_style_codecolor,

		books_inverse_styles, books_nullable_textident, books_fb2_subtitle, books_fb2_allseries,
		books_fb2_css_enable, books_fb2_table, books_fb2_css_vmargin, books_fb2_css_hmargin, books_fb2_css_fontsize, books_fb2_css_indent, books_fb2_css_justify,
		books_epub_disable_color, books_epub_table, books_epub_css_vmargin, books_epub_css_hmargin, books_epub_css_fontsize, books_epub_css_indent, books_epub_css_justify,
		books_html_disable_color, books_html_table, books_html_css_vmargin, books_html_css_hmargin, books_html_css_fontsize, books_html_css_indent, books_html_css_justify,
		books_chm_disable_color, books_chm_table, books_chm_css_vmargin, books_chm_css_hmargin, books_chm_css_fontsize, books_chm_css_indent, books_chm_css_justify,
		books_office_table, books_office_css_vmargin, books_office_css_hmargin, books_office_css_fontsize, books_office_css_indent, books_office_css_justify,
		books_usesofthyphen, books_notesup,

		list_font_spacewidthtext, list_font_monospacewidth, list_font_titlespacewidth, list_font_fletspacewidth, list_font_custom1spacewidth, list_font_custom2spacewidth,
		list_usenightfilter, list_interface_adapteink, list_page_pagecount, list_page_notesonpage, list_page_pagesize, list_page_useheader, list_page_usestatus, list_page_useprogress,
		list_page_progresswidth, list_page_imagescale, list_page_limithyphens, list_page_limiinlineimage, list_page_skinscale, list_page_firstletter,
		list_page_statusinfo, list_page_headerinfo,
		list_color_statusbackuse,
		list_control_usedoubletap,
		list_controls_verticalswipe, list_controls_longtapmode, list_ttstimer, list_ttsalarm, list_ttspause, list_ttsselectedtext, list_ttsreadnotes,
		list_library_paths, list_library_firstletter, list_opds_down2favor, list_library_booklistpages,
		path_opds_downloadpath, path_librarycustompath,
		list_common_keepbacklight, list_common_hardwarebacklightmin, list_common_rotate, list_common_hyphen, list_common_lang, list_common_fontscale, list_common_refreshrate,
		list_page_gammavalue, list_page_gammamode,
		list_common_dictionaryword, list_common_dictionaryphrase,
		list_common_animationalways, list_common_animationtype, list_common_autoscrolltype, list_interfase_theme, list_interfase_themebutton,
		list_common_bookmark_marker, list_common_bookmark_quickmarker, list_common_cites_marker, list_common_cites_quickmarker,
		list_common_cites_redline, list_common_cites_yellowline, list_common_cites_greenline,
		list_opendialogs_taps,
		list_autosync_mode, list_manualsync_mode, list_uploadbooksync_mode, list_backupsync_mode, list_bookmarkssync_mode,
		list_shorttap1, list_shorttap2, list_shorttap3, list_shorttap4, list_shorttap5, list_shorttap6, list_shorttap7, list_shorttap8, list_shorttap9,
		list_longtap1, list_longtap2, list_longtap3, list_longtap4, list_longtap5, list_longtap6, list_longtap7, list_longtap8, list_longtap9,
		list_singleswipe1, list_singleswipe2, list_singleswipe3, list_singleswipe4, list_doubleswipe1, list_doubleswipe2, list_doubleswipe3, list_doubleswipe4,
		list_shortdoubletap, list_longdoubletap,
		list_thirdtap, list_keyvolup, list_keyvoldown, list_keyback,
		list_books_dialogprepare, list_books_codepage,
		list_quickpanel1, list_quickpanel2, list_quickpanel3, list_quickpanel4, list_quickpanel5,
		list_quickpanel6, list_quickpanel7, list_quickpanel8, list_quickpanel9, list_quickpanelA,
		list_ttsSwipeX, list_ttsDoubleSwipeX, list_ttsSwipeY, list_ttsDoubleSwipeY, list_ttsZoom,
		list_style_font_title, list_style_font_subtitle, list_style_font_annotation, list_style_font_epigraph, list_style_font_cite,
		list_style_font_author, list_style_font_sequence, list_style_font_code, list_style_font_poem, list_style_font_flet,
		list_style_font_notes,
		list_style_size_title, list_style_size_subtitle, list_style_size_annotation, list_style_size_epigraph, list_style_size_cite,
		list_style_size_author, list_style_size_sequence, list_style_size_code, list_style_size_poem, list_style_size_flet,
		list_style_just_title, list_style_just_subtitle, list_style_just_annotation, list_style_just_epigraph, list_style_just_cite,
		list_style_just_author, list_style_just_sequence, list_style_just_code, list_style_just_poem,
		list_style_justlast_title, list_style_justlast_subtitle, list_style_justlast_annotation, list_style_justlast_epigraph, list_style_justlast_cite,
		list_style_justlast_author, list_style_justlast_sequence, list_style_justlast_code, list_style_justlast_poem,
		list_style_bold_title, list_style_bold_subtitle, list_style_bold_annotation, list_style_bold_epigraph, list_style_bold_cite,
		list_style_bold_author, list_style_bold_sequence, list_style_bold_code, list_style_bold_poem, list_style_bold_flet,
		list_style_italic_title, list_style_italic_subtitle, list_style_italic_annotation, list_style_italic_epigraph, list_style_italic_cite,
		list_style_italic_author, list_style_italic_sequence, list_style_italic_code, list_style_italic_poem, list_style_italic_flet,
		list_style_razr_title, list_style_razr_subtitle, list_style_razr_annotation, list_style_razr_epigraph, list_style_razr_cite,
		list_style_razr_author, list_style_razr_sequence, list_style_razr_code, list_style_razr_poem,
		list_style_shadow_title, list_style_shadow_subtitle, list_style_shadow_annotation, list_style_shadow_epigraph, list_style_shadow_cite,
		list_style_shadow_author, list_style_shadow_sequence, list_style_shadow_code, list_style_shadow_poem, list_style_shadow_flet,
		list_style_hyph_title, list_style_hyph_subtitle, list_style_hyph_annotation, list_style_hyph_epigraph, list_style_hyph_cite,
		list_style_hyph_author, list_style_hyph_sequence, list_style_hyph_code, list_style_hyph_poem, list_style_hyph_notes,
		list_style_top_title, list_style_top_subtitle, list_style_top_annotation, list_style_top_epigraph, list_style_top_cite,
		list_style_top_author, list_style_top_sequence, list_style_top_code, list_style_top_poem,
		list_style_bottom_title, list_style_bottom_subtitle, list_style_bottom_annotation, list_style_bottom_epigraph, list_style_bottom_cite,
		list_style_bottom_author, list_style_bottom_sequence, list_style_bottom_code, list_style_bottom_poem,
		list_style_left_title, list_style_left_subtitle, list_style_left_annotation, list_style_left_epigraph, list_style_left_cite,
		list_style_left_author, list_style_left_sequence, list_style_left_code, list_style_left_poem, list_style_left_notes,
		list_style_right_title, list_style_right_subtitle, list_style_right_annotation, list_style_right_epigraph, list_style_right_cite,
		list_style_right_author, list_style_right_sequence, list_style_right_code, list_style_right_poem, list_style_right_notes,
		list_style_indent_title, list_style_indent_subtitle, list_style_indent_annotation, list_style_indent_epigraph, list_style_indent_cite,
		list_style_indent_author, list_style_indent_sequence, list_style_indent_code, list_style_indent_poem, list_style_indent_text, list_style_indent_notes,
		list_control_sidebacklightLeft, list_control_sidebacklightRight,
		list_control_sidebacklightLeftTemp, list_control_sidebacklightRightTemp,
		list_style_color_title, list_style_color_subtitle, list_style_color_annotation, list_style_color_epigraph, list_style_color_cite,
		list_style_color_author, list_style_color_sequence, list_style_color_code, list_style_color_poem, list_style_color_flet, list_style_color_notes,
		list_clockcolor, list_page_statustap, list_page_headertap,

		float_textsize,
		string_sync_name, string_sync_webdavaddr, string_sync_webdavname, string_sync_webdavpass, string_sync_ftpaddr, string_sync_ftpname, string_sync_ftppass, string_sync_sftpaddr, string_sync_sftpname, string_sync_sftppass
	}
 }
