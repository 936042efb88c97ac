/*
 * Binds the rows of a settings screen to stored preferences. Each row is keyed by an OPTIONS_TYPE
 * constant, and a helper for each row kind (switch, integer, float, color, string, list, font,
 * skin, path, action) first shows the stored value and then installs a listener that writes user
 * edits straight back into mainApp.pref, mainApp.book or related state. The public load* methods
 * are the entry points: with init true they label the row and call the matching init* method,
 * which calls the matching setInit* method; with init false they only refresh the shown value.
 * Most switches select by the enum's ordinal, so the numeric case labels in the read methods, the
 * write listeners and the enum's declaration order must agree. Changes that need more than a
 * stored field trigger setNewProfile, repaintStatus or recreateActivity at once, or leave a
 * SETTINGS_RESULT such as reloadbook, reloadcss or restartapp in resultAfterClose for after the
 * dialog closes.
 */
package com.obrovex.viscomp.dialogs.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.core.view.ViewCompat;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.forpublic.TAL_CODE_PAGES;
import com.obrovex.mainApp;
import com.obrovex.prefs.TBookCSS;
import com.obrovex.prefs.TInternalOptions;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.OnyxUtils;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TMainActivity;
import com.obrovex.viscomp.TStatusView;
import com.obrovex.viscomp.TTapCommand;
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;
import java.util.List;

/**
 * Relies on members inherited from TBaseDialog that are not declared here, such as menuTextColor,
 * menuDisableColor, menuAccentColor, customView, spinnerTouch1, secondaryDialog, firstPopup, mGrid
 * and resultAfterClose. A concrete settings screen lays out its rows and calls the load* methods.
 * The nested adapters read the same menu colours, so drop-down entries match the rest of the
 * dialog.
 */
public class TBaseSettingDialog extends TBaseDialog {

	// The switches in this class select by OPTIONS_TYPE ordinal.
	private boolean realUpdateColor(TBaseSettingDialog.OPTIONS_TYPE tp, int c) {
		// Compares with the currently stored color first. An unchanged value returns false before
		// any setter or redraw runs, and the text watcher in initColorButton uses that false to
		// skip repainting the preview swatch.
		int cc = realReadColor(tp);
		if (cc == c) {
			return false;
		}

		// Ordinals 15 to 28 are color_text through color_find. Text-area colors call
		// setNewProfile(false). The three status-bar colors (19 to 21) only repaint the status
		// bar. The two selection entries (27 and 28) write selectionColor[0] and [1] directly and
		// then refresh the book's service colors. Any other ordinal writes nothing but still
		// returns true.
		switch (tp.ordinal()) {
			case 15:
				mainApp.pref.setTextColor(c);
				mainApp.book.setNewProfile(false);
			break;
			case 16:
				mainApp.pref.setBackColor(c);
				mainApp.book.setNewProfile(false);
			break;
			case 17:
				mainApp.pref.setLinkColor(c);
				mainApp.book.setNewProfile(false);
			break;
			case 18:
				mainApp.pref.setFLetColor(c);
				mainApp.book.setNewProfile(false);
			break;
			case 19:
				mainApp.pref.setStatusColor(c);
				mainApp.device.repaintStatus();
			break;
			case 20:
				mainApp.pref.setStatusBackColor(c);
				mainApp.device.repaintStatus();
			break;
			case 21:
				mainApp.pref.setLineColor(c);
				mainApp.device.repaintStatus();
			break;
			case 22:
				mainApp.pref.setTitleColor(c);
				mainApp.book.setNewProfile(false);
			break;
			case 23:
				mainApp.pref.setBoldColor(c);
				mainApp.book.setNewProfile(false);
			break;
			case 24:
				mainApp.pref.setItalicColor(c);
				mainApp.book.setNewProfile(false);
			break;
			case 25:
				mainApp.pref.setBoldItalicColor(c);
				mainApp.book.setNewProfile(false);
			break;
			case 26:
				mainApp.pref.setCodeColor(c);
				mainApp.book.setNewProfile(false);
			break;
			case 27:
				mainApp.pref.profile.selectionColor[0] = c;
				mainApp.book.updateServiceColors();
			break;
			case 28:
				mainApp.pref.profile.selectionColor[1] = c;
				mainApp.book.updateServiceColors();
			break;

			default:
				return true;
		}

		return true;
	}

	/**
	 * Wires a stand-alone action row. It shares the button set-up with initActionList but creates
	 * no spinner, so it passes null in that position.
	 */
	void initAction(Button action, OPTIONS_TYPE typeAction, BaseAdapter bAdapter) {
		initActionButton(null, action, typeAction, bAdapter);
	}

	/**
	 * Pairs a profile-slot spinner with its action button. The spinner's listener stores the
	 * chosen slot number in tempProfile, and the button's click handler reads that number when
	 * pressed, so the two widgets share state only through tempProfile.
	 */
	void initActionList(Spinner list, Button action, OPTIONS_TYPE typeList, BaseAdapter bAdapter) {
		initSpinnerForListAdapter(list, typeList, bAdapter);
		initActionButton(list, action, typeList, bAdapter);
	}

	/**
	 * Every action button gets the rounded background first. The ordinal of typeAction then picks
	 * an icon-font glyph string and a click handler. Ordinals 0 to 2 act on the profile slot kept
	 * in tempProfile. Ordinals 4 to 12 run system commands, close the dialog or open popups. Any
	 * ordinal without a case keeps only the background.
	 */
	void initActionButton(final Spinner list, final Button action, final OPTIONS_TYPE typeAction, final BaseAdapter bAdapter) {
		action.setBackground(mainApp.pref.getRadiusDrawable(false));

		switch (typeAction.ordinal()) {
			case 0:
				action.setText(R.string.font_icon_save);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Save turns the 1-based slot number that the spinner stored into a
						// PROFILE_NUMS value. saveProfile's boolean result chooses between the
						// success toast and the error toast.
						TPref pr = mainApp.pref;
						TInternalOptions.PROFILE_NUMS profile = TInternalOptions.PROFILE_NUMS.fromInt(pr.tempProfile.profile_save1);

						if (pr.saveProfile(profile)) {
							mainApp.device.showToast(getContext(), R.string.message_save_profile_ok);
						} else {
							mainApp.device.showToast(getContext(), R.string.error_message_save_profile);
						}
						// Runs after success and failure alike, and notifyDataSetChanged then
						// rebuilds the list rows. This lets loadActionList re-evaluate each
						// button's enabled state against the refreshed tempProfile.
						pr.tempProfile.updateState(true);
						bAdapter.notifyDataSetChanged();
					}
				});
				break;
			case 1:
				action.setText(R.string.font_icon_folder_open);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TPref pr = mainApp.pref;

						// Slots 1 to 9 map onto the nine load commands. Any other stored number
						// leaves cm null, which shows the load error toast instead of issuing a
						// command. Example: profile_load1 = 4 issues command_load_profile_4.
						finit.ECOMMANDS cm = null;
						switch (pr.tempProfile.profile_load1) {
							case 1:
								cm = finit.ECOMMANDS.command_load_profile_1;
								break;
							case 2:
								cm = finit.ECOMMANDS.command_load_profile_2;
								break;
							case 3:
								cm = finit.ECOMMANDS.command_load_profile_3;
								break;
							case 4:
								cm = finit.ECOMMANDS.command_load_profile_4;
								break;
							case 5:
								cm = finit.ECOMMANDS.command_load_profile_5;
								break;
							case 6:
								cm = finit.ECOMMANDS.command_load_profile_6;
								break;
							case 7:
								cm = finit.ECOMMANDS.command_load_profile_7;
								break;
							case 8:
								cm = finit.ECOMMANDS.command_load_profile_8;
								break;
							case 9:
								cm = finit.ECOMMANDS.command_load_profile_9;
								break;
						}

						// Loading goes through the app command system rather than calling TPref
						// directly, unlike save and clear.
						if (cm != null) {
							mainApp.commands.commandSystem(cm);
						} else {
							mainApp.device.showToast(getContext(), R.string.error_message_load_profile);
						}
						pr.tempProfile.updateState(true);
						bAdapter.notifyDataSetChanged();
					}
				});
				break;
			case 2:
				action.setText(R.string.font_icon_delete);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TPref pr = mainApp.pref;
						// Clear follows the same steps as save: the slot from profile_clear1
						// becomes a PROFILE_NUMS value, clearProfile's result picks the toast, and
						// then tempProfile and the list are refreshed.
						TInternalOptions.PROFILE_NUMS profile = TInternalOptions.PROFILE_NUMS.fromInt(pr.tempProfile.profile_clear1);

						if (pr.clearProfile(profile)) {
							mainApp.device.showToast(getContext(), R.string.message_clear_profile_ok);
						} else {
							mainApp.device.showToast(getContext(), R.string.error_message_clear_profile);
						}
						pr.tempProfile.updateState(true);
						bAdapter.notifyDataSetChanged();
					}
				});
				break;

			case 4: {
				action.setText(R.string.font_icon_attach_email);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sending the log needs no dialog state; the command system handles it and
						// the settings dialog stays open.
						mainApp.commands.commandSystem(finit.ECOMMANDS.command_send_log);
					}
				});
			}
			break;

			case 5: {
				action.setText(R.string.font_icon_arrow_circle_down);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Keeps the version-check popup in firstPopup. The popup is built from
						// this dialog and mGrid.
						firstPopup = PopupDialogCollection.checkVersion(getThisDialog(), mGrid);
					}
				});
			}
			break;

			case 6:
				action.setText(R.string.font_icon_save);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Actions 6 to 9 close the settings dialog before issuing their command,
						// so the command runs after the dialog has been dismissed.
						TBaseSettingDialog.this.close();
						mainApp.commands.commandSystem(finit.ECOMMANDS.command_backup);
					}
				});
				break;
			case 7:
				action.setText(R.string.font_icon_restore);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TBaseSettingDialog.this.close();
						mainApp.commands.commandSystem(finit.ECOMMANDS.command_restore);
					}
				});
				break;
			case 8:
				action.setText(R.string.font_icon_sd_card);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TBaseSettingDialog.this.close();
						mainApp.commands.commandSystem(finit.ECOMMANDS.command_cardchange);
					}
				});
				break;
			case 9:
				action.setText(R.string.font_icon_settings_backup_restore);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TBaseSettingDialog.this.close();
						mainApp.commands.commandSystem(finit.ECOMMANDS.command_reset);
					}
				});
				break;
			case 10:
				action.setText(R.string.font_icon_cloud_download);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resets the app's start counter, then asks for an app restart through the
						// base dialog's resultAfterClose, if a base dialog is registered. The
						// restart is only requested here; closing this dialog comes last.
						mainApp.appInstance.resetCountStart();
						TBaseDialog dd = mainApp.getBaseDialog();
						if (dd != null)
							dd.resultAfterClose = TBaseDialog.SETTINGS_RESULT.restartapp;
						TBaseSettingDialog.this.close();
					}
				});
				break;
			case 11:
				action.setText(R.string.font_icon_miscellaneous_services);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sensor calibration opens as firstPopup. The scan-button dialog below is
						// stored in secondaryDialog instead, the same field that showColorDialog
						// uses.
						firstPopup = PopupDialogCollection.calibrateMotionSensor(getThisDialog(), mGrid);
					}
				});
				break;
			case 12:
				action.setText(R.string.font_icon_miscellaneous_services);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						secondaryDialog = PopupDialogCollection.showScanButtonDialog(getThisDialog(), mGrid);
					}
				});
				break;
		}
	}

	/**
	 * Sets up a color row: an edit box shows the color as six hex digits, and a button shows a
	 * swatch and opens the picker. Typing, moving the picker and cancelling the picker all change
	 * the edit's text, so this text watcher is the one place where the color is written back.
	 */
	protected void initColorButton(final Button btn, final EditText edit, final OPTIONS_TYPE tp) {
		setInitColorValue(edit, tp);
		// Applies the edit-text tint helper to the edit box.
		APIWrap.setEditTextTint(edit);

		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Strips input that is not hexadecimal: if the whole text is not hex digits, its
				// last character is deleted. The deletion changes the Editable and fires the
				// watcher again, so characters keep coming off the end until the text is all hex
				// digits or empty. Example: "1G2" loses the "2", then the "G", and ends as "1".
				String string = s.toString();
				final int len = s.length();

				if (!string.matches("[a-fA-F0-9]+") && len > 0) {
					s.delete(len-1, len);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onTextChanged runs before afterTextChanged, so it sees the text before
				// filtering. hexToColor turns empty or unparsable text into 0. The swatch is
				// redrawn only when realUpdateColor reports that it stored a new value.
				int c = hexToColor(s);
				if (realUpdateColor(tp, c)) {
					// Forces the alpha byte to opaque for the swatch. A six-digit value such as
					// 0x00FF00 parses with a zero top byte, and that would draw as fully
					// transparent.
					btn.setBackground(mainApp.pref.getRadiusDrawableForColorsDialog(0xff000000 | c));
				}
			}
		});

		// The initial swatch uses the stored color with the same forced alpha as later updates.
		btn.setBackground(mainApp.pref.getRadiusDrawableForColorsDialog(0xff000000 | realReadColor(tp)));

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showColorDialog(btn, edit, tp);
			}
		});
	}

	/**
	 * Formats the low 24 bits as six upper-case hex digits, dropping any alpha byte and
	 * left-padding with zeros. Example: 0xFF0000FF keeps 0x0000FF, toHexString gives "ff", padding
	 * makes "0000ff", and the result is "0000FF".
	 */
	protected String colorToHex(int c) {
		StringBuilder sb = new StringBuilder();
		sb.append(Integer.toHexString(c & 0xFFFFFF));
		while (sb.length() < 6) {
			sb.insert(0, '0');
		}

		return sb.toString().toUpperCase();
	}

	/**
	 * Parses the text as base 16. Null, empty and unparsable text all give 0. Example: "00FF80"
	 * gives 65408. A value above 0x7FFFFFFF, such as eight F digits, makes parseInt throw, and the
	 * catch also returns 0.
	 */
	protected int hexToColor(CharSequence s) {
		int res = 0;

		try {
			if (s != null && s.length() != 0) {
				res = Integer.parseInt(s.toString(), 16);
			}
		} catch (Exception ee) {
			res = 0;
		}

		return res;
	}

	/**
	 * Float rows follow the integer pattern. The watcher clamps the edit text into [minValue,
	 * maxValue] and stores it. The minus and plus buttons only rewrite the text and leave storing
	 * to the watcher. Only ordinal 491 (float_textsize, slot 0 of font_sizes) is handled here and
	 * in getCurrentFloat and getCurrentFloatStep.
	 */
	void initFloatValue(EditText edit, Button btn_minus, Button btn_plus, final OPTIONS_TYPE typeOfFloat, final float minValue, final float maxValue) {
		setInitFloatValue(edit, typeOfFloat);
		APIWrap.setEditTextTint(edit);

		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text counts as 0 and is then clamped up to minValue. customStringToFloat
				// receives 0 as its fallback argument.
				float c = 0;
				if (s != null && s.length() > 0) {
					c = finit.customStringToFloat(s.toString(), 0);
				}
				if (c < minValue) c = minValue;
				if (c > maxValue) c = maxValue;

				switch (typeOfFloat.ordinal()) {
					case 491:
						// Stores the value and calls setNewProfile only when the clamped value
						// differs from the stored size, so rewriting the same number causes no
						// relayout. The edit text is not rewritten, so an out-of-range entry stays
						// visible while the clamped limit is what gets saved.
						if (getCurrentFloat(typeOfFloat) != c) {
							mainApp.pref.getActiveProfileFont1().font_sizes[0] = c;
							mainApp.book.setNewProfile();
						}
					break;

				}
			}
		});

		btn_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps down from the stored value, not from the text, and clamps at minValue.
				// setText then feeds the result through the watcher. Example: a stored 14.0 with a
				// step of 1 becomes the text "13.0".
				float c = getCurrentFloat(typeOfFloat) - getCurrentFloatStep(typeOfFloat);
				if (c < minValue) c = minValue;
				edit.setText(Float.toString(c));
			}
		});

		btn_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the minus button, but adds the step and clamps at maxValue.
				float c = getCurrentFloat(typeOfFloat) + getCurrentFloatStep(typeOfFloat);
				if (c > maxValue) c = maxValue;
				edit.setText(Float.toString(c));
			}
		});
	}

	/**
	 * Returns 0 for any type other than 491, and setInitFloatValue would then show "0.0".
	 */
	float getCurrentFloat(OPTIONS_TYPE type) {
		float res = 0;

		switch (type.ordinal()) {
			case 491:
				res = mainApp.pref.getActiveProfileFont1().font_sizes[0];
			break;
		}
		return res;
	}

	/**
	 * Defaults to a step of 1; only ordinal 491 reads the configured fontChangeStep1.
	 */
	float getCurrentFloatStep(OPTIONS_TYPE type) {
		float res = 1;

		switch (type.ordinal()) {
			case 491:
				res = mainApp.pref.options.fontChangeStep1;
			break;
		}
		return res;
	}

	/**
	 * Reads the stored integer for ordinals 38 to 78 from margins, status options, the active font
	 * profile, paragraph settings or animation settings. Float font sizes are truncated by the
	 * (int) cast, so a stored 12.7 reads as 12. Ordinals not listed return 0, which the edit box
	 * would then show.
	 */
	int getCurrentInteger(OPTIONS_TYPE type) {
		int res = 0;

		switch (type.ordinal()) {
			case 38:
				res = mainApp.pref.profile.prf.margins.marginTop;
			break;
			case 39:
				res = mainApp.pref.profile.prf.margins.marginLeft;
			break;
			case 40:
				res = mainApp.pref.profile.prf.margins.marginRight;
			break;
			case 41:
				res = mainApp.pref.profile.prf.margins.marginBottom;
			break;
			case 42:
				res = mainApp.pref.options.statusSize;
			break;
			case 43:
				res = mainApp.pref.getProfile().colors.statusTopMargin;
			break;
			case 44:
				res = mainApp.pref.getProfile().colors.statusBottomMargin;
			break;

			case 45:
				// The font arrays use the same slot order as the font-name spinner pairs them
				// with: 0 text, 1 mono, 2 title, 3 flet, and 4 and 5 the two custom fonts. The
				// ordinals here follow the enum, not the slot order; for example 50 reads slot 3
				// while 47 reads slot 4.
				res = (int) mainApp.pref.getActiveProfileFont1().font_sizes[1];
			break;
			case 46:
				res = (int) mainApp.pref.getActiveProfileFont1().font_sizes[2];
			break;
			case 47:
				res = (int) mainApp.pref.getActiveProfileFont1().font_sizes[4];
			break;
			case 48:
				res = (int) mainApp.pref.getActiveProfileFont1().font_sizes[5];
			break;
			case 49:
				// first_letter_shift and notes_size are plain fields of the font profile, not
				// array slots.
				res = mainApp.pref.getActiveProfileFont1().first_letter_shift;
			break;
			case 50:
				res = (int) mainApp.pref.getActiveProfileFont1().font_sizes[3];
			break;

			case 51:
				res = mainApp.pref.getActiveProfileFont1().notes_size;
			break;
			case 52:
				res = mainApp.pref.getActiveProfileFont1().font_interlines[0];
			break;
			case 53:
				res = mainApp.pref.getActiveProfileFont1().font_interlines[1];
			break;
			case 54:
				res = mainApp.pref.getActiveProfileFont1().font_interlines[2];
			break;
			case 55:
				res = mainApp.pref.getActiveProfileFont1().font_widths[0];
			break;
			case 56:
				res = mainApp.pref.getActiveProfileFont1().font_widths[1];
			break;
			case 57:
				res = mainApp.pref.getActiveProfileFont1().font_widths[2];
			break;
			case 58:
				res = mainApp.pref.getActiveProfileFont1().font_interlines[4];
			break;

			case 59:
				res = mainApp.pref.getActiveProfileFont1().font_interlines[5];
			break;
			case 60:
				res = mainApp.pref.getActiveProfileFont1().font_widths[4];
			break;
			case 61:
				res = mainApp.pref.getActiveProfileFont1().font_widths[5];
			break;
			case 62:
				res = mainApp.pref.getActiveProfileFont1().font_widths[3];
			break;
			case 63:
				res = mainApp.pref.getActiveProfileFont1().font_weight[0];
			break;
			case 64:
				res = mainApp.pref.getActiveProfileFont1().font_weight[1];
			break;
			case 65:
				res = mainApp.pref.getActiveProfileFont1().font_weight[2];
			break;
			case 66:
				res = mainApp.pref.getActiveProfileFont1().font_weight[4];
			break;

			case 67:
				res = mainApp.pref.getActiveProfileFont1().font_weight[5];
			break;
			case 68:
				res = mainApp.pref.getActiveProfileFont1().font_weight[3];
			break;
			case 69:
				res = mainApp.pref.getActiveProfileFont1().font_letterspacing[0];
			break;
			case 70:
				res = mainApp.pref.getActiveProfileFont1().font_letterspacing[1];
			break;
			case 71:
				res = mainApp.pref.getActiveProfileFont1().font_letterspacing[2];
			break;
			case 72:
				res = mainApp.pref.getActiveProfileFont1().font_letterspacing[4];
			break;
			case 73:
				res = mainApp.pref.getActiveProfileFont1().font_letterspacing[5];
			break;
			case 74:
				res = mainApp.pref.getActiveProfileFont1().font_letterspacing[3];
			break;

			case 75:
				// The last four read profile, options and animation fields rather than the font
				// profile, so they are not affected by switching the active font profile.
				res = mainApp.pref.profile.prf.paragraphSpacing;
			break;
			case 76:
				res = mainApp.pref.options.statusTextScaleX;
			break;
			case 77:
				res = mainApp.pref.profile.prf.emptyLineHeight1;
			break;
			case 78:
				res = mainApp.pref.animation.time;
			break;
		}

		return res;
	}


	/**
	 * Sets the largest step one press of the plus or minus button may take: 10 for the listed
	 * sizes and spacings, 5 for line spacing and width values, 100 for animation time, and 1
	 * otherwise. The button handlers halve the step when the full step would cross a limit.
	 */
	int getCurrentIntegerStep(OPTIONS_TYPE type) {
		int res = 1;

		switch (type.ordinal()) {
			case 35:
			case 36:
			case 45:
			case 46:
			case 51:
			case 75:
			case 77:
				// The values in this group move in tens.
				res = 10;
			break;
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:
			case 60:
			case 61:
			case 62:
			case 76:
				res = 5;
			break;
			// Animation time moves in hundreds, and the halving in the buttons goes through 50,
			// 25, 12, 6, 3 and 1 near a limit.
			case 78:
				res = 100;
				break;
		}

		return res;
	}

	/**
	 * Maps ordinals 492 to 501 to the sync name, address, user and password strings for each
	 * transfer method.
	 */
	String getCurrentString(OPTIONS_TYPE type) {
		String res = null;

		switch (type.ordinal()) {
			case 492:				res = mainApp.pref.intopt.syncName;
			break;
			case 493:				res = mainApp.pref.intopt.syncWebDAVAddr1;
			break;
			case 494:				res = mainApp.pref.intopt.syncWebDAVName;
			break;
			case 495:				res = mainApp.pref.intopt.syncWebDAVPass;
			break;
			case 496:				res = mainApp.pref.intopt.syncFTPAddr;
			break;
			case 497:				res = mainApp.pref.intopt.syncFTPName;
			break;
			case 498:				res = mainApp.pref.intopt.syncFTPPass;
			break;

			case 499:				res = mainApp.pref.intopt.syncSFTPAddr;
			break;
			case 500:				res = mainApp.pref.intopt.syncSFTPName;
			break;
			case 501:				res = mainApp.pref.intopt.syncSFTPPass;
			break;
		}

		// Stored values that are null come back as "", so the edit box never receives null.
		return res == null ? "" : res;
	}

	/**
	 * Tag and type identify this dialog to callers of TBaseDialog as the settings dialog.
	 */
	@Override
	public String getTagDialog() {
		return "settings";
	}

	@Override
	public TBaseDialog.TYPE_DIALOG getTypeDialog() {
		return TBaseDialog.TYPE_DIALOG.settings;
	}


    /**
     * Integer rows: setInitIntegerValue shows the stored number, the watcher parses it, clamps it
     * to [MINVALUE, MAXVALUE] and stores it, and the buttons only rewrite the text. Every case
     * compares with getCurrentInteger first, so rewriting the same number does nothing. A changed
     * value then triggers the refresh the setting needs: setNewProfile for page and font values, a
     * status re-measure and relayout for status values, or nothing for animation time.
     */
    void initIntegerValue(EditText value, Button dec, Button inc, final OPTIONS_TYPE typeOfInt, final int MINVALUE, final int MAXVALUE) {
        setInitIntegerValue(value, typeOfInt);
        APIWrap.setEditTextTint(value);
        value.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                int cs = 0;
                // Empty text counts as 0 and is then clamped up to MINVALUE. The clamped value is
                // stored but the edit text is left as typed. Example: with limits 0 to 50, typing
                // 75 stores 50 while the box still shows 75.
                if (s != null && s.length() > 0) cs = finit.customStringToInt(s.toString(), 0);
                if (cs < MINVALUE) cs = MINVALUE;
                if (cs > MAXVALUE) cs = MAXVALUE;
                // cases are the ordinals of the integer options in OPTIONS_TYPE
                switch (typeOfInt.ordinal()) {
                    case 38:
                        // The guard reads through the same accessor as the display, so for font
                        // sizes it compares the truncated int with the new value.
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.profile.prf.margins.marginTop = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 39:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.profile.prf.margins.marginLeft = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 40:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.profile.prf.margins.marginRight = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 41:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.profile.prf.margins.marginBottom = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    // Status size and margins change the bar's measured height. The sequence
                    // recomputes sizes with updateDPISize(true), requests layout on both the
                    // header and the status view, and then repaints. The same order recurs for
                    // status font, bold and width changes.
                    case 42:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.options.statusSize = cs;
                            // Also used after status font, bold and character-width changes.
                            TStatusView.updateDPISize(true);
                            mainApp.mainActivity.getHeader().requestLayout();
                            mainApp.mainActivity.getStatus().requestLayout();
                            mainApp.device.repaintStatus();
                        }
                        break;
                    case 43:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getProfile().colors.statusTopMargin = cs;
                            TStatusView.updateDPISize(true);
                            mainApp.mainActivity.getHeader().requestLayout();
                            mainApp.mainActivity.getStatus().requestLayout();
                            mainApp.device.repaintStatus();
                        }
                        break;
                    case 44:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getProfile().colors.statusBottomMargin = cs;
                            TStatusView.updateDPISize(true);
                            mainApp.mainActivity.getHeader().requestLayout();
                            mainApp.mainActivity.getStatus().requestLayout();
                            mainApp.device.repaintStatus();
                        }
                        break;
                    case 45:
                        // Font sizes are stored as floats, so the int value is widened on
                        // assignment; a typed 18 becomes 18.0.
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_sizes[1] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 46:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_sizes[2] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 47:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_sizes[4] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 48:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_sizes[5] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 49:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().first_letter_shift = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 50:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_sizes[3] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 51:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().notes_size = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 52:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_interlines[0] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 53:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_interlines[1] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 54:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_interlines[2] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 55:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_widths[0] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 56:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_widths[1] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 57:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_widths[2] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 58:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_interlines[4] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 59:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_interlines[5] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 60:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_widths[4] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 61:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_widths[5] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 62:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_widths[3] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 63:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_weight[0] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 64:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_weight[1] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 65:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_weight[2] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 66:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_weight[4] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 67:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_weight[5] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 68:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_weight[3] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 69:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_letterspacing[0] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 70:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_letterspacing[1] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 71:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_letterspacing[2] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 72:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_letterspacing[4] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 73:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_letterspacing[5] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 74:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_letterspacing[3] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 75:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.profile.prf.paragraphSpacing = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    // Status character width needs the same status re-measure as the status size.
                    case 76:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.options.statusTextScaleX = cs;
                            TStatusView.updateDPISize(true);
                            mainApp.mainActivity.getHeader().requestLayout();
                            mainApp.mainActivity.getStatus().requestLayout();
                            mainApp.device.repaintStatus();
                        }
                        break;
                    case 77:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.profile.prf.emptyLineHeight1 = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    // Animation time is stored with no refresh call.
                    case 78:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.animation.time = cs;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Steps down from the stored value. It tries the full step and halves it (10, 5, 2, 1)
        // until a step keeps the value at or above MINVALUE. Example: value 12, step 10, minimum
        // 5: 2 is too low, so step 5 gives 7. At the minimum every halving fails, the step reaches
        // 0 and the same number is written back.
        dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = getCurrentInteger(typeOfInt);
                int step = getCurrentIntegerStep(typeOfInt);

                // The loop ends either on the first step that fits or when the right shift reaches
                // 0.
                while (step > 0) {
                    if (val - step >= MINVALUE) {
                        val -= step;
                        break;
                    }
                    // Shifting right by one halves the step with truncation: 5 becomes 2 and 1
                    // becomes 0.
                    step = step >> 1;
                }
                value.setText(Integer.toString(val));
            }
        });

        // Steps up the same way. Example: value 95, step 10, maximum 100: 105 is too high, then 5
        // reaches exactly 100.
        inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = getCurrentInteger(typeOfInt);
                int step = getCurrentIntegerStep(typeOfInt);

                while (step > 0) {
                    if (val + step <= MAXVALUE) {
                        val += step;
                        break;
                    }
                    step = step >> 1;
                }
                value.setText(Integer.toString(val));
            }
        });
    }

    /**
     * Font rows list the names in mainApp.book.listFont. The adapter's typeFont tells the listener
     * which font slot to write.
     */
    void initSpinnerForFontAdapter(Spinner font, OPTIONS_TYPE typeFont) {

        // The list is passed straight into the adapter, so the spinner shows whatever listFont
        // holds when the row is built.
        final FontArrayAdapter adapterTarget = new FontArrayAdapter(getContext(), R.layout.spinner_item, mainApp.book.listFont);
        adapterTarget.typeFont = typeFont;
        adapterTarget.setDropDownViewResource(R.layout.spinner_item);
        adapterTarget.notifyDataSetChanged();

        font.setAdapter(adapterTarget);

        // The popup background is the rounded drawable inset by six dp-scaled pixels on the left,
        // top and right and three times that at the bottom. With dpiMultiplier 2 the insets are
        // 12, 12, 12 and 36.
        int p = (int)(6 * mainApp.dpiMultiplier);
        APIWrap.setPopupBackgroundDrawableForSpinner(font, new InsetDrawable(mainApp.pref.getRadiusDrawable(false), p, p, p, p * 3));

        // Must come after setAdapter, because setInitFontSpinnerValue reads the adapter back from
        // the spinner to find typeFont and the position.
        setInitFontSpinnerValue(font);

        // Tints the spinner's background, and with it the arrow, in the menu text color.
        ViewCompat.setBackgroundTintList(font, ColorStateList.valueOf(menuTextColor));

        // Writes the picked font name into the slot chosen by typeFont. The old name is kept so
        // that a relayout happens only on a real change.
        font.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position,
                                       long id) {
                // With no item view there is nothing to recolor; the font is stored all the same.
                if (view != null)
                    ((TextView)view).setTextColor(menuTextColor);
                ((FontArrayAdapter)parent.getAdapter()).selNum = position;
                // selNum, set just above, makes getDropDownView underline this row next time. The
                // font name comes from the adapter item at the picked position.
                String newFont = (String)(parent.getAdapter().getItem(position));

                String oldFont = null;

                TPref pref = mainApp.pref;

                // cases are the ordinals of the font options in OPTIONS_TYPE
                switch (((FontArrayAdapter)parent.getAdapter()).typeFont.ordinal()) {
                    // Ordinals 31 to 36 write font_names slots 0 to 5 of the active font profile,
                    // in order.
                    case 31:
                        oldFont = pref.getActiveProfileFont1().font_names[0];
                        pref.getActiveProfileFont1().font_names[0] = newFont;
                        break;
                    case 32:
                        oldFont = pref.getActiveProfileFont1().font_names[1];
                        pref.getActiveProfileFont1().font_names[1] = newFont;
                        break;
                    case 33:
                        oldFont = pref.getActiveProfileFont1().font_names[2];
                        pref.getActiveProfileFont1().font_names[2] = newFont;
                        break;
                    case 34:
                        oldFont = pref.getActiveProfileFont1().font_names[3];
                        pref.getActiveProfileFont1().font_names[3] = newFont;
                        break;
                    case 35:
                        oldFont = pref.getActiveProfileFont1().font_names[4];
                        pref.getActiveProfileFont1().font_names[4] = newFont;
                        break;
                    case 36:
                        oldFont = pref.getActiveProfileFont1().font_names[5];
                        pref.getActiveProfileFont1().font_names[5] = newFont;
                        break;
                    // The status font lives in options rather than the font profile. It
                    // re-measures and relays out the status views, then returns before the
                    // setNewProfile check below.
                    case 37:
                        pref.options.statusFont1 = newFont;
                        TStatusView.updateDPISize(true);
                        mainApp.mainActivity.getHeader().requestLayout();
                        mainApp.mainActivity.getStatus().requestLayout();
                        mainApp.device.repaintStatus();
                        return;
                    default:
                        oldFont = null;
                        break;
                }
                // A null old name counts as a change, so the default branch, which sets it to
                // null, still triggers setNewProfile.
                if (oldFont == null || !newFont.contentEquals(oldFont)) {
                    mainApp.book.setNewProfile();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * Builds a list spinner for one list ordinal. It chooses the labels and the int values behind
     * them, attaches the adapter, selects the entry matching the stored value, then installs a
     * listener that writes the picked value back. Labels and values are parallel arrays: entry i
     * shows names[i] and stores values[i]. Positions are used as indexes into the values array, so
     * that array must be at least as long as the labels.
     */
    void initSpinnerForListAdapter(Spinner sp, OPTIONS_TYPE curTypeList, BaseAdapter bAdapter) {
        Context ctx = getContext();
        log("CONTEXT " + ctx.toString(), true);
        ListArrayAdapter adapter;

        switch (curTypeList.ordinal()) {

            // profile actions
            case 0:
            case 1:
            case 2:
                // Profile slots use the profile adapter, which relabels each row with its slot
                // number and an active or empty mark.
                adapter = new ListArrayActionProfileAdapter(ctx, R.layout.spinner_profile_item,
                        mainApp.globalRes.getStringArray(R.array.settings_profile_numberstr),
                        mainApp.globalRes.getIntArray(R.array.settings_profile_numberint)
                );
                break;

            // All six space-width lists share one pair of arrays; they differ only in the font
            // slot the listener writes.
            case 221:
            case 222:
            case 223:
            case 224:
            case 225:
            case 226:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.setting_fonts_spacewidthstr),
                        mainApp.globalRes.getIntArray(R.array.setting_fonts_spacewidthint)
                        );
                break;

            // Single-setting lists follow the same pattern: one labels array and one values array
            // from mainApp.globalRes.
            case 227:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_nightfilterstr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_nightfilterint)
                        );
                break;

            // This is the only list that reads its arrays through getContext().getResources()
            // instead of mainApp.globalRes.
            case 228:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        getContext().getResources().getStringArray(R.array.eink_adaptation_str),
                        getContext().getResources().getIntArray(R.array.eink_adaptation_int)
                );
                break;

            case 229:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_columncountstr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_columncountint)
                );
                break;

            case 230:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_notesonpagestr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_notesonpageint)
                );
                break;

            case 231:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_pagesizestr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_pagesizeint)
                );
                break;

            case 232:
            case 233:
            case 234:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_useheaderstr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_useheaderint)
                );
                break;

            case 235:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_progresswidthstr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_progresswidthint)
                );
                break;

            case 236:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_imagescalestr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_imagescaleint)
                );
                break;

            case 237:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_limithyphstr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_limithyphint)
                );
                break;

            case 238:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_limit_height_inline_imagesstr),
                        mainApp.globalRes.getIntArray(R.array.settings_limit_height_inline_imagesint)
                );
                break;

            case 239:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_skincalestr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_skincaleint)
                );
                break;

            case 240:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.setting_pages_firstletterstr),
                        mainApp.globalRes.getIntArray(R.array.setting_pages_firstletterint)
                );
                break;

            case 241:
            case 242:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_interface_statusinfo_str),
                        mainApp.globalRes.getIntArray(R.array.settings_interface_statusinfo_int)
                );
                break;

            case 243:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_color_usestatusback_str),
                        mainApp.globalRes.getIntArray(R.array.settings_color_usestatusback_int)
                );
                break;

            case 244:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_manage_doubletapsstr),
                        mainApp.globalRes.getIntArray(R.array.settings_controls_doubletapsint)
                        );
                break;

            case 245:
                // When realCalcPages1 is on, the vertical-swipe list is cut down to two entries
                // built here: value 0 with the first label, and value -1 with the fourth label of
                // the full label array.
                if (mainApp.pref.options.realCalcPages1 != 0) {
                    int [] values = new int [2];
                    String [] names = new String [2];
                    String[] strings = mainApp.globalRes.getStringArray(R.array.settings_manage_verticalswipestr);
                    // Relies on the full label array having at least four entries.
                    values[0] = 0; names[0] = strings[0];
                    values[1] = -1; names[1] = strings[3];
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            names, values
                    );
                } else {
                    // Without realCalcPages1, devAll0 gets the full pair of arrays and every other
                    // device type gets the separate pair ending in _eink.
                    if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) {
                        adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                                mainApp.globalRes.getStringArray(R.array.settings_manage_verticalswipestr),
                                mainApp.globalRes.getIntArray(R.array.settings_controls_verticalswipeint)
                        );
                    } else {
                        adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                                mainApp.globalRes.getStringArray(R.array.settings_manage_verticalswipestr_eink),
                                mainApp.globalRes.getIntArray(R.array.settings_controls_verticalswipeint_eink)
                        );
                    }
                }
                break;

            case 246:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_manage_longtapstr),
                        mainApp.globalRes.getIntArray(R.array.settings_controls_longtapint));
                break;

            case 247:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_ttstimer_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_ttstimer_int)
                );
                break;
            case 248:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_ttsalarm_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_ttsalarm_int)
                );
                break;
            case 249:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_ttspause_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_ttspause_int)
                );
                break;
            case 250:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_ttsselectedtext_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_ttsselectedtext_int)
                );
                break;
            case 251:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_ttsreadnotes_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_ttsreadnotes_int)
                );
                break;
            case 252:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_librarypath_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_librarypath_int)
                );
                break;
            case 253:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_libraryfirstletter_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_libraryfirstletter_int)
                );
                break;
            case 254:
                // Favorite targets come from getFavorArray with the fixed values 0 to 6. Those
                // values pair with the first seven labels, so a label array longer than seven
                // would have positions without a value.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.pref.getFavorArray(false, true),
                        new int[] {0, 1, 2, 3, 4, 5, 6}
                );
                break;
            case 255:
                // Page limits are written inline; each label is the same number as its value, for
                // example "250" stores 250.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        new String[] {"25", "50", "100", "250", "500", "1000", "4000"},
                        new int[] {25, 50, 100, 250, 500, 1000, 4000}
                );
                break;

            case 258:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_backlightkeep_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_backlightkeep_int)
                );
                break;

            case 259:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_backlighthardwaremin_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_backlighthardwaremin_int)
                );
                break;

            case 260:
                // Without orientation support a separate rotation pair is used. The choice is made
                // when the row is built, so the list does not change until it is rebuilt.
                if (!mainApp.device.supportOrientation)
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            mainApp.globalRes.getStringArray(R.array.settings_common_rotateonyxstr),
                            mainApp.globalRes.getIntArray(R.array.settings_common_rotateonyxint)
                    );
                else
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            mainApp.globalRes.getStringArray(R.array.settings_common_rotatestr),
                            mainApp.globalRes.getIntArray(R.array.settings_common_rotateint)
                    );
                break;

            case 261:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_hyphenationstr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_hyphenationint)
                );
                break;

            case 262:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_langstr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_langint)
                );
                break;

            case 263:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_fontscalestr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_fontscaleint)
                );
                break;

            case 264:
                // Refresh-rate labels and values both switch on the same isDevice test, so the two
                // arrays always come from the same pair.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) ? mainApp.globalRes.getStringArray(R.array.settings_common_eink_refreshratestr) :
                        mainApp.globalRes.getStringArray(R.array.settings_common_onyxeink_refreshratestr),
                        !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) ? mainApp.globalRes.getIntArray(R.array.settings_common_eink_refreshrateint) :
                        mainApp.globalRes.getIntArray(R.array.settings_common_onyxeink_refreshrateint)
                );
                break;

            case 265:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_gammavaluestr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_gammavalueint)
                );
                break;

            case 266:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_gammamodestr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_gammamodeint)
                );
                break;

            case 267:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_dictionarystr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_dictionaryint));
                break;

            // dictionary list with an extra "same as dictionary" entry in front
            case 268: {
                // Copies the dictionary arrays one slot to the right and puts the extra entry,
                // with value -1, in slot 0. Example: three dictionaries give four entries with
                // values -1 followed by the three original values.
                String[] arrstr = mainApp.globalRes.getStringArray(R.array.settings_common_dictionarystr);
                int[] arrval = mainApp.globalRes.getIntArray(R.array.settings_common_dictionaryint);
                String arrstrc[] = new String[arrstr.length+1];
                int[] arrvalc = new int[arrstr.length+1];

                // The -1 value marks the extra entry; nothing in this class gives it any other
                // meaning.
                arrstrc[0] = mainApp.globalRes.getString(R.string.setting_common_translator_some_as_dictionary);
                arrvalc[0] = -1;
                // Copies both arrays up to the labels array's length, so the values array must be
                // at least as long as the labels array.
                for (int i = 0; i < arrstr.length; i++) {
                    arrstrc[i + 1] = arrstr[i];
                    arrvalc[i + 1] = arrval[i];
                }

                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        arrstrc,
                        arrvalc
                );
            } break;

            case 269:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_animation_alwaysstr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_animation_alwaysint)
                );
                break;

            case 270:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_animation_typestr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_animation_typeint)
                );
                break;

            case 271:
                // Autoscroll labels and values both switch on isDevice(standart), choosing between
                // the standard pair and the e-ink pair.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) ? mainApp.globalRes.getStringArray(R.array.settings_common_autoscroll_typestr) :
                                mainApp.globalRes.getStringArray(R.array.settings_common_autoscroll_typeeinkstr),
                        mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) ? mainApp.globalRes.getIntArray(R.array.settings_common_autoscroll_typeint) :
                                mainApp.globalRes.getIntArray(R.array.settings_common_autoscroll_typeeinkint)
                );
                break;

            case 272:
                // Devices at SDK level 28 or above get a different theme pair; both arrays switch
                // on the same test.
                if (Build.VERSION.SDK_INT >= 28)
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            mainApp.globalRes.getStringArray(R.array.settings_interface_theme28_str),
                            mainApp.globalRes.getIntArray(R.array.settings_interface_theme28_int)
                    );
                else
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            mainApp.globalRes.getStringArray(R.array.settings_interface_theme21_str),
                            mainApp.globalRes.getIntArray(R.array.settings_interface_theme21_int)
                    );
                break;

            case 273:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_interface_themebutton_str),
                        mainApp.globalRes.getIntArray(R.array.settings_interface_themebutton_int)
                        );
                break;

            case 274:
            case 275:
            case 276:
            case 277:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.marker_typesstr),
                        mainApp.globalRes.getIntArray(R.array.marker_typesint));
                break;

            case 278:
            case 279:
            case 280:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.marker_underlinestr),
                        mainApp.globalRes.getIntArray(R.array.marker_underlineint)
                );
                break;

            case 281: {
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_opendialogs_taps_str),
                        mainApp.globalRes.getIntArray(R.array.settings_opendialogs_taps_int)
                        );
            } break;

            case 282:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_syncmode_str21),
                        mainApp.globalRes.getIntArray(R.array.settings_common_syncmode_int21)
                );
                break;
            case 283:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_syncmanualmode_str21),
                        mainApp.globalRes.getIntArray(R.array.settings_common_syncmanualmode_int21)
                );
                break;
            case 284:
            case 285:
            case 286:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_syncstorage_str21),
                        mainApp.globalRes.getIntArray(R.array.settings_common_syncstorage_int21)
                );
                break;

            // short taps, long taps, swipes, double taps, volume keys
            case 287:
            case 288:
            case 289:
            case 290:
            case 291:
            case 292:
            case 293:
            case 294:
            case 295:
            case 296:
            case 297:
            case 298:
            case 299:
            case 300:
            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
            case 306:
            case 307:
            case 308:
            case 309:
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
            case 315:
            case 316:
            case 317:
                // All 31 tap, swipe and key slots, plus the status and header taps further on,
                // share the command names and values from TTapCommand.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TTapCommand.getArrNames(), TTapCommand.getArrValues()
                );
                break;

            case 318:
                // The three device types named in the test get a separate back-action pair; every
                // other type gets the general pair.
                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devOnyxColor
                        && mainApp.device.deviceType != finit.DEVICE_TYPE.devOnyxMono
                        && mainApp.device.deviceType != finit.DEVICE_TYPE.devOnyxOld)
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            mainApp.globalRes.getStringArray(R.array.settings_manage_backstr),
                            mainApp.globalRes.getIntArray(R.array.settings_manage_backint)
                    );
                else
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            mainApp.globalRes.getStringArray(R.array.settings_manage_backstr_onyx),
                            mainApp.globalRes.getIntArray(R.array.settings_manage_backint_onyx)
                    );
                break;

            case 319:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_books_dialogstr),
                        mainApp.globalRes.getIntArray(R.array.settings_books_dialogint)
                );
                break;

            case 320:
                // Code pages come from TAL_CODE_PAGES rather than from resources.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TAL_CODE_PAGES.getAllPagesStr(), TAL_CODE_PAGES.getAllPagesInt()
                );
                break;

            // quick panel buttons
            case 321:
            case 322:
            case 323:
            case 324:
            case 325:
            case 326:
            case 327:
            case 328:
            case 329:
            case 330:
                // Quick-panel buttons list icon names with their values, not the plain command
                // names used for taps.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TTapCommand.getArrIconNames(), TTapCommand.getArrIconValues()
                );
                break;

            case 331:
            case 332:
            case 333:
            case 334:
            case 335:

                // The TTS gesture lists pair their label array with the fixed values 0 to 5, so
                // they expect six labels.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_manage_tts_swipes),
                        new int[] {0,1,2,3,4,5}
                );
                break;

            case 336:
            case 337:
            case 338:
            case 339:
            case 340:
            case 341:
            case 342:
            case 343:
            case 344:
            case 345:
            case 346:
                // From here on the style lists take their labels and values from the TBookCSS
                // enums. Each group covers one style property across several style entries, and
                // the listener maps each ordinal to an arrStyles index.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TBookCSS.Style_Font.getStringArray(),
                        TBookCSS.Style_Font.getIntArray()
                );
                break;

            case 347:
            case 348:
            case 349:
            case 350:
            case 351:
            case 352:
            case 353:
            case 354:
            case 355:
            case 356:
                // Size choices for the ten style entries with a size row.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TBookCSS.Style_Size.getStringArray(),
                        TBookCSS.Style_Size.getIntArray()
                );
                break;

            case 357:
            case 358:
            case 359:
            case 360:
            case 361:
            case 362:
            case 363:
            case 364:
            case 365:
            case 366:
            case 367:
            case 368:
            case 369:
            case 370:
            case 371:
            case 372:
            case 373:
            case 374:
                // Justification is shared by the just and justlast groups, eighteen ordinals in
                // all.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TBookCSS.Style_Just.getStringArray(),
                        TBookCSS.Style_Just.getIntArray()
                );
                break;

            case 375:
            case 376:
            case 377:
            case 378:
            case 379:
            case 380:
            case 381:
            case 382:
            case 383:
            case 384:
            case 385:
            case 386:
            case 387:
            case 388:
            case 389:
            case 390:
            case 391:
            case 392:
            case 393:
            case 394:
            case 395:
            case 396:
            case 397:
            case 398:
            case 399:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 407:
            case 408:
            case 409:
            case 410:
            case 411:
            case 412:
            case 413:
            case 414:
            case 415:
            case 416:
            case 417:
            case 418:
            case 419:
            case 420:
            case 421:
            case 422:
            case 423:
                // On/off choices serve five properties: bold, italic, razr, shadow and hyph.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TBookCSS.Style_OnOff.getStringArray(),
                        TBookCSS.Style_OnOff.getIntArray()
                );
                break;

            case 424:
            case 425:
            case 426:
            case 427:
            case 428:
            case 429:
            case 430:
            case 431:
            case 432:
            case 433:
            case 434:
            case 435:
            case 436:
            case 437:
            case 438:
            case 439:
            case 440:
            case 441:
                // Vertical margins serve the top and bottom groups.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                    TBookCSS.Style_MarginV.getStringArray(),
                    TBookCSS.Style_MarginV.getIntArray()
                );
                break;

            case 442:
            case 443:
            case 444:
            case 445:
            case 446:
            case 447:
            case 448:
            case 449:
            case 450:
            case 451:
            case 452:
            case 453:
            case 454:
            case 455:
            case 456:
            case 457:
            case 458:
            case 459:
            case 460:
            case 461:
                // Horizontal margins serve the left and right groups.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                    TBookCSS.Style_MarginH.getStringArray(),
                    TBookCSS.Style_MarginH.getIntArray()
                );
                break;

            case 462:
            case 463:
            case 464:
            case 465:
            case 466:
            case 467:
            case 468:
            case 469:
            case 470:
            case 471:
            case 472:
                // Indent choices for eleven style entries, including the text entry at index 10.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                    TBookCSS.Style_Indent.getStringArray(),
                    TBookCSS.Style_Indent.getIntArray()
                );
                break;

            // Left and right side lights, and their temperature variants, each use their own
            // labels but share one values array per pair.
            case 473:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_naturalbacklightleftstr_onyx),
                        mainApp.globalRes.getIntArray(R.array.settings_naturalbacklightint_onyx)
                );
                break;
            case 474:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_naturalbacklightrightstr_onyx),
                        mainApp.globalRes.getIntArray(R.array.settings_naturalbacklightint_onyx)
                );
                break;
            case 475:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_temperaturebacklightleftstr_onyx),
                        mainApp.globalRes.getIntArray(R.array.settings_temperaturebacklightint_onyx)
                );
                break;
            case 476:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_temperaturebacklightrightstr_onyx),
                        mainApp.globalRes.getIntArray(R.array.settings_temperaturebacklightint_onyx)
                );
                break;

            case 477:
            case 478:
            case 479:
            case 480:
            case 481:
            case 482:
            case 483:
            case 484:
            case 485:
            case 486:
            case 487:
                // Color choices for eleven style entries.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                    TBookCSS.Style_Color.getStringArray(),
                    TBookCSS.Style_Color.getIntArray()
                );
                break;

            case 488: {
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_clock_colorstr),
                        mainApp.globalRes.getIntArray(R.array.settings_clock_colorint)
                );
            } break;

            case 489:
            case 490:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TTapCommand.getArrNames(), TTapCommand.getArrValues()
                );
                break;

            // An ordinal with no list here leaves the adapter null, and the statement below then
            // dereferences it. Callers must therefore pass only list ordinals handled above.
            default:
                adapter = null;
                break;
        }

        // Set before the adapter is attached, because setInitListSpinnerValue and the listener
        // both pick their case from typeList.
        adapter.typeList = curTypeList;

        // Drop-down rows use the same item layout as the closed spinner.
        adapter.setDropDownViewResource(R.layout.spinner_item);
        adapter.notifyDataSetChanged();

        // Attaching the adapter comes before the selection call, which reads the adapter back from
        // the spinner.
        sp.setAdapter(adapter);
        // Same popup insets as the font spinner: with dpiMultiplier 1.5 the offset is 9 pixels, so
        // the bottom inset is 27.
        int off = (int)(6.0f * mainApp.dpiMultiplier);
        APIWrap.setPopupBackgroundDrawableForSpinner(sp,
                new InsetDrawable(mainApp.pref.getRadiusDrawable(false), off, off, off,off*3));
        // Selects the entry whose value matches the stored setting, or the first entry if none
        // matches.
        setInitListSpinnerValue(sp);

        ViewCompat.setBackgroundTintList(sp, ColorStateList.valueOf(menuTextColor));

        // Writes the value behind the picked entry into the setting chosen by the adapter's
        // typeList. Most cases compare first and refresh only on change. Book-layout settings call
        // setNewProfile, status settings repaint, and settings that need more ask for a reload,
        // CSS reload or restart through resultAfterClose.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                ((ListArrayAdapter)parent.getAdapter()).selNum = position;
                // Converts the picked position into its stored value through the adapter's
                // parallel array. Every case compares against that value, never against the
                // position.
                int val = ((ListArrayAdapter)parent.getAdapter()).getValueByPosition(position);
                // index into the book styles; the style cases below fall through to count it up
                int styleIndex = 0;

                switch (((ListArrayAdapter)parent.getAdapter()).typeList.ordinal()) {
                    // Profile-slot choices only update tempProfile and redraw the list, so that
                    // loadActionList re-evaluates the action button for the new slot.
                    case 0: {
                        if (mainApp.pref.tempProfile.profile_save1 != val) {
                            mainApp.pref.tempProfile.profile_save1 = val;
                            bAdapter.notifyDataSetChanged();
                        }
                    } break;
                    case 1: {
                        if (mainApp.pref.tempProfile.profile_load1 != val) {
                            mainApp.pref.tempProfile.profile_load1 = val;
                            bAdapter.notifyDataSetChanged();
                        }
                    } break;
                    case 2: {
                        if (mainApp.pref.tempProfile.profile_clear1 != val) {
                            mainApp.pref.tempProfile.profile_clear1 = val;
                            bAdapter.notifyDataSetChanged();
                        }
                    } break;

                    // The six space-width cases write slots 0 to 5 of font_spacewidths in order.
                    case 221:
                        if (mainApp.pref.getActiveProfileFont1().font_spacewidths[0] != val) {
                            mainApp.pref.getActiveProfileFont1().font_spacewidths[0] = val;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 222:
                        if (mainApp.pref.getActiveProfileFont1().font_spacewidths[1] != val) {
                            mainApp.pref.getActiveProfileFont1().font_spacewidths[1] = val;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 223:
                        if (mainApp.pref.getActiveProfileFont1().font_spacewidths[2] != val) {
                            mainApp.pref.getActiveProfileFont1().font_spacewidths[2] = val;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 224:
                        if (mainApp.pref.getActiveProfileFont1().font_spacewidths[3] != val) {
                            mainApp.pref.getActiveProfileFont1().font_spacewidths[3] = val;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 225:
                        if (mainApp.pref.getActiveProfileFont1().font_spacewidths[4] != val) {
                            mainApp.pref.getActiveProfileFont1().font_spacewidths[4] = val;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 226:
                        if (mainApp.pref.getActiveProfileFont1().font_spacewidths[5] != val) {
                            mainApp.pref.getActiveProfileFont1().font_spacewidths[5] = val;
                            mainApp.book.setNewProfile();
                        }
                        break;

                    // The night filter is stored as an int and triggers a relayout through
                    // setNewProfile.
                    case 227:
                        if (mainApp.pref.options.useNightFiler != val) {
                            mainApp.pref.options.useNightFiler = val;
                            mainApp.book.setNewProfile();
                        }
                        break;

                    // Changing the e-ink adaptation requests an app restart through the base
                    // dialog, when one is registered, rather than applying it here.
                    case 228:
                        if (mainApp.pref.intopt.isEink != val) {
                            mainApp.pref.intopt.isEink = val;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = SETTINGS_RESULT.restartapp;
                        }
                        break;

                    // The two-column setting needs only a relayout.
                    case 229:
                        if (mainApp.pref.options.autoTwoColumns != val) {
                            mainApp.pref.options.autoTwoColumns = val;
                            mainApp.book.setNewProfile();
                        }
                        break;

                    // The notes setting goes through its getter and setter, then
                    // updateOptionsParameters passes it to the book before setNewProfile.
                    case 230:
                        if (mainApp.pref.options.getNotesOnPageOptions() != val) {
                            mainApp.pref.options.setNotesOnPageOptions(val);
                            mainApp.book.updateOptionsParameters();
                            mainApp.book.setNewProfile();
                        }
                        break;

                    // Page size pushes options to the book. When realCalcPages1 is on it also sets
                    // this dialog's own resultAfterClose to reloadbook; most other reload requests
                    // go through mainApp.getBaseDialog() instead.
                    case 231:
                        if (mainApp.pref.options.pageSize != val) {
                            mainApp.pref.options.pageSize = val;
                            mainApp.book.updateOptionsParameters();
                            if (mainApp.pref.options.realCalcPages1 != 0) resultAfterClose = SETTINGS_RESULT.reloadbook;
                        }
                        break;

                    // Header, status and progress visibility all call visibleStatusHeader to show
                    // or hide the bars, then repaint.
                    case 232:
                        if (mainApp.pref.options.useHeader != val) {
                            mainApp.pref.options.useHeader = val;
                            mainApp.mainActivity.visibleStatusHeader();
                            mainApp.device.repaintStatus();
                        }
                        break;
                    case 233:
                        if (mainApp.pref.options.useStatus != val) {
                            mainApp.pref.options.useStatus = val;
                            mainApp.mainActivity.visibleStatusHeader();
                            mainApp.device.repaintStatus();
                        }
                        break;
                    case 234:
                        if (mainApp.pref.options.useProgress != val) {
                            mainApp.pref.options.useProgress = val;
                            mainApp.mainActivity.visibleStatusHeader();
                            mainApp.device.repaintStatus();
                        }
                        break;

                    // The width is a bit field inside progressLineParam. The value is shifted by
                    // PROGRESS_LINE_WIDTH_SHIFT and replaces only the bits under
                    // PROGRESS_LINE_WIDTH_MASK, leaving the other progress flags untouched. The
                    // compare shifts the value the same way, so it checks like with like.
                    case 235:
                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_WIDTH_MASK) != (val << TPref.PROGRESS_LINE_WIDTH_SHIFT)) {
                            mainApp.pref.options.progressLineParam = (mainApp.pref.options.progressLineParam & ~(TPref.PROGRESS_LINE_WIDTH_MASK)) | (val<<TPref.PROGRESS_LINE_WIDTH_SHIFT);
                            mainApp.mainActivity.visibleStatusHeader();
                            mainApp.device.repaintStatus();
                        }
                        break;

                    // Image scale and inline-image height follow the page-size pattern: update the
                    // book's options, and ask for a reload only when realCalcPages1 is on.
                    case 236:
                        if (mainApp.pref.options.imageScale1 != val) {
                            mainApp.pref.options.imageScale1 = val;
                            mainApp.book.updateOptionsParameters();
                            if (mainApp.pref.options.realCalcPages1 != 0) resultAfterClose = SETTINGS_RESULT.reloadbook;
                        }
                        break;

                    // minimizeHyph lives on the profile returned by getProfile().
                    case 237:
                        if (mainApp.pref.getProfile().minimizeHyph != val) {
                            mainApp.pref.getProfile().minimizeHyph = val;
                            mainApp.book.setNewProfile();
                        }
                        break;

                    case 238:
                        if (mainApp.pref.options.limitInlineImageHeight != val) {
                            mainApp.pref.options.limitInlineImageHeight = val;
                            mainApp.book.updateOptionsParameters();
                            if (mainApp.pref.options.realCalcPages1 != 0)
                                resultAfterClose = SETTINGS_RESULT.reloadbook;
                        }
                        break;

                    // Skin scale sits in bits 4 to 6 of the background mode. The new mode is the
                    // value shifted left by 4, combined with the old bits 0 to 2. Example: mode
                    // 0x23 and value 5 give (5 << 4) | (0x23 & 7) = 0x53.
                    case 239:
                        if (((mainApp.pref.getBackgroundMode() & 0x70) >> 4) != val) {
                            mainApp.pref.setBackgroundMode((val << 4) | (mainApp.pref.getBackgroundMode() & 7));
                            mainApp.book.setNewProfile();
                        }
                        break;

                    // The first-letter mode belongs to the profile's prf block and needs a
                    // relayout.
                    case 240:
                        if (mainApp.pref.profile.prf.first_letter_mode != val) {
                            mainApp.pref.profile.prf.first_letter_mode = val;
                            mainApp.book.setNewProfile();
                        }
                        break;

                    // The status info is stored as an ESTATUSINFO enum, so the compare uses its
                    // ordinal and fromInt turns the list value back into the enum.
                    case 241:
                        if (mainApp.pref.options.infoStatus.ordinal() != val) {
                            mainApp.pref.options.infoStatus = finit.ESTATUSINFO.fromInt(val);
                            mainApp.device.repaintStatus();
                        }
                        break;

                    case 242:
                        if (mainApp.pref.options.infoHeader.ordinal() != val) {
                            mainApp.pref.options.infoHeader = finit.ESTATUSINFO.fromInt(val);
                            mainApp.device.repaintStatus();
                        }
                        break;

                    // Uses setUseStatusBackColor1 for the int form; the status-background switch
                    // writes the same setting with 0 or 1.
                    case 243:
                        if (mainApp.pref.getUseStatusBackColor() != val) {
                            mainApp.pref.setUseStatusBackColor1(val);
                            mainApp.device.repaintStatus();
                        }
                        break;

                    // From here, many plain options are stored without a change check or any
                    // refresh call.
                    case 244:
                        mainApp.pref.options.useDoubleTap = val;
                        break;

                    // Vertical-swipe value 2 calls setNewProfile when the setting switches to or
                    // from 2; any other change just stores the value. Both paths redraw the list.
                    case 245:
                        if (mainApp.pref.taps.verticalSwipe != val) {
                            if (val == 2 || mainApp.pref.taps.verticalSwipe == 2) {
                                mainApp.pref.taps.verticalSwipe = val;
                                mainApp.book.setNewProfile();
                            } else
                                mainApp.pref.taps.verticalSwipe = val;
                            bAdapter.notifyDataSetChanged();
                        }
                        break;

                    // The long-tap mode redraws the list after a change, unlike the TTS options
                    // below.
                    case 246:
                        if (mainApp.pref.options.longTapMode != val) {
                            mainApp.pref.options.longTapMode = val;
                            bAdapter.notifyDataSetChanged();
                        }
                        break;

                    // TTS timer, alarm, pause, selection and notes settings are stored directly.
                    case 247:
                        mainApp.pref.options.ttsTimeOut = val;
                        break;

                    case 248:
                        mainApp.pref.options.ttsAlarm = val;
                        break;

                    case 249:
                        mainApp.pref.options.ttsPause = val;
                        break;

                    case 250:
                        mainApp.pref.options.ttsSelectedAsStart1 = val;
                        break;
                    case 251:
                        mainApp.pref.options.ttsReadNotes = val;
                        break;

                    // Library path redraws the list after a change; the first-letter, favorite and
                    // page-limit options that follow are stored directly.
                    case 252:
                        if (mainApp.pref.options.libraryPath != val) {
                            mainApp.pref.options.libraryPath = val;
                            bAdapter.notifyDataSetChanged();
                        }
                        break;

                    case 253:
                        mainApp.pref.options.libraryUseFirstLetter = val;
                        break;

                    case 254:
                        mainApp.pref.options.opdsDownload2Favor = val;
                        break;

                    case 255:
                        mainApp.pref.options.libraryBookListPageLimit = val;
                        break;

                    // Backlight keep-time and hardware minimum go to the screen settings with no
                    // refresh.
                    case 258:
                        mainApp.pref.screen.keepBacklight = val;
                        break;
                    case 259:
                        mainApp.pref.screen.backlightHardwareMin = val;
                        break;
                    // A new rotation also resets rotate_prev1 to -1.
                    case 260:
                        if (mainApp.pref.options.rotate_current1 != val) {
                            mainApp.pref.options.rotate_current1 = val;
                            mainApp.pref.options.rotate_prev1 = -1;
                        }
                        break;
                    // The hyphenation language is stored as a TAL_HYPH_LANG enum, and updateHyphen
                    // then applies it to the book.
                    case 261:
                        if (mainApp.pref.options.hyph_lang.ordinal() != val) {
                            mainApp.pref.options.hyph_lang = EngBookMyType.TAL_HYPH_LANG.fromInt(val);
                            mainApp.book.updateHyphen();

                        }
                        break;
                    // Language, font scale, theme and theme-button color each recreate the
                    // activity as soon as they change.
                    case 262:
                        if (mainApp.pref.intopt.appLang != val) {
                            mainApp.pref.intopt.appLang = val;
                            mainApp.device.recreateActivity();
                        }
                        break;
                    case 263:
                        if (mainApp.pref.intopt.fontScale != val) {
                            mainApp.pref.intopt.fontScale = val;
                            mainApp.device.recreateActivity();
                        }
                        break;
                    // Refresh rate is stored without a comparison or refresh.
                    case 264:
                        mainApp.pref.screen.refreshRate = val;
                        break;
                    // Gamma value and gamma mode each need a relayout.
                    case 265:
                        if (mainApp.pref.options.gammaValue != val) {
                            mainApp.pref.options.gammaValue = val;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 266:
                        if (mainApp.pref.options.gammaMode1 != val) {
                            mainApp.pref.options.gammaMode1 = val;
                            mainApp.book.setNewProfile();
                        }
                        break;

                    // The word and phrase dictionaries are stored as plain ints. The phrase list
                    // can hold the prepended value -1.
                    case 267:
                        mainApp.pref.options.dictionaryWord = val;
                        break;
                    case 268:
                        mainApp.pref.options.dictionaryPhrase = val;
                        break;

                    case 269:
                        mainApp.pref.animation.always = val;
                        break;

                    // Animation type keeps its bits above the low three and replaces those three
                    // with the value. Example: type 0x18 and value 3 give 0x1B. The initial
                    // selection reads type & 7, the same field.
                    case 270:
                        mainApp.pref.animation.type = val | (mainApp.pref.animation.type & ~7);
                        break;

                    case 271:
                        mainApp.pref.options.autoscrollMode = val;
                        break;

                    // The theme is stored as a THEME_TYPE enum and compared by ordinal.
                    case 272:
                        if (mainApp.pref.intopt.useTheme2.ordinal() != val) {
                            mainApp.pref.intopt.useTheme2 = TPref.THEME_TYPE.fromInt(val);
                            mainApp.device.recreateActivity();
                        }
                        break;

                    case 273:
                        if (mainApp.pref.intopt.buttonColorForSystemTheme != val) {
                            mainApp.pref.intopt.buttonColorForSystemTheme = val;
                            mainApp.device.recreateActivity();
                        }
                        break;

                    // The four default marker types go to the internal options with no refresh.
                    case 274:
                        mainApp.pref.intopt.bookmarkDefaultMarker = val;
                        break;
                    case 275:
                        mainApp.pref.intopt.bookmarkQuickDefaultMarker = val;
                        break;
                    case 276:
                        mainApp.pref.intopt.citeDefaultMarker = val;
                        break;
                    case 277:
                        mainApp.pref.intopt.citeQuickDefaultMarker = val;
                        break;

                    // underlineStyle packs three marker lines into bytes 0, 1 and 2, and each case
                    // replaces one byte. Example: style 0x030201 with 5 chosen for the second line
                    // becomes (5 << 8) | 0x030001 = 0x030501. The initial selection reads only the
                    // low four bits of each byte.
                    case 278:
                        mainApp.pref.profile.underlineStyle = val | (mainApp.pref.profile.underlineStyle & 0xffffff00);
                        mainApp.book.updateServiceColors();
                        break;

                    // Replaces byte 1 and keeps the other bytes through the mask 0xffff00ff.
                    case 279:
                        mainApp.pref.profile.underlineStyle = (val << 8) | (mainApp.pref.profile.underlineStyle & 0xffff00ff);
                        mainApp.book.updateServiceColors();
                        break;

                    // Replaces byte 2 and keeps the other bytes through the mask 0xff00ffff.
                    case 280:
                        mainApp.pref.profile.underlineStyle = (val << 16) | (mainApp.pref.profile.underlineStyle & 0xff00ffff);
                        mainApp.book.updateServiceColors();
                        break;

                    // The tap mode for opening dialogs is stored directly.
                    case 281:
                        mainApp.pref.options.openDialogsTap = val;
                        break;

                    // Sync mode and the per-item sync choices are stored directly in the internal
                    // options.
                    case 282:
                        mainApp.pref.intopt.syncAutoMode = val;
                        break;
                    case 283:
                        mainApp.pref.intopt.syncManualMode = val;
                        break;
                    case 284:
                        mainApp.pref.intopt.syncUploadBook = val;
                        break;
                    case 285:
                        mainApp.pref.intopt.syncBackup = val;
                        break;
                    case 286:
                        mainApp.pref.intopt.syncBookmark = val;
                        break;

                    // The nine short-tap slots follow ordinals 287 to 295. The guard only skips an
                    // identical write; nothing else is refreshed.
                    case 287:
                        if (mainApp.pref.taps.shortTaps[0] != val)
                            mainApp.pref.taps.shortTaps[0] = val;
                        break;
                    case 288:
                        if (mainApp.pref.taps.shortTaps[1] != val)
                            mainApp.pref.taps.shortTaps[1] = val;
                        break;
                    case 289:
                        if (mainApp.pref.taps.shortTaps[2] != val)
                            mainApp.pref.taps.shortTaps[2] = val;
                        break;
                    case 290:
                        if (mainApp.pref.taps.shortTaps[3] != val)
                            mainApp.pref.taps.shortTaps[3] = val;
                        break;
                    case 291:
                        if (mainApp.pref.taps.shortTaps[4] != val)
                            mainApp.pref.taps.shortTaps[4] = val;
                        break;
                    case 292:
                        if (mainApp.pref.taps.shortTaps[5] != val)
                            mainApp.pref.taps.shortTaps[5] = val;
                        break;
                    case 293:
                        if (mainApp.pref.taps.shortTaps[6] != val)
                            mainApp.pref.taps.shortTaps[6] = val;
                        break;
                    case 294:
                        if (mainApp.pref.taps.shortTaps[7] != val)
                            mainApp.pref.taps.shortTaps[7] = val;
                        break;
                    case 295:
                        if (mainApp.pref.taps.shortTaps[8] != val)
                            mainApp.pref.taps.shortTaps[8] = val;
                        break;

                    // The nine long-tap slots follow ordinals 296 to 304.
                    case 296:
                        if (mainApp.pref.taps.longTaps[0] != val)
                            mainApp.pref.taps.longTaps[0] = val;
                        break;
                    case 297:
                        if (mainApp.pref.taps.longTaps[1] != val)
                            mainApp.pref.taps.longTaps[1] = val;
                        break;
                    case 298:
                        if (mainApp.pref.taps.longTaps[2] != val)
                            mainApp.pref.taps.longTaps[2] = val;
                        break;
                    case 299:
                        if (mainApp.pref.taps.longTaps[3] != val)
                            mainApp.pref.taps.longTaps[3] = val;
                        break;
                    case 300:
                        if (mainApp.pref.taps.longTaps[4] != val)
                            mainApp.pref.taps.longTaps[4] = val;
                        break;
                    case 301:
                        if (mainApp.pref.taps.longTaps[5] != val)
                            mainApp.pref.taps.longTaps[5] = val;
                        break;
                    case 302:
                        if (mainApp.pref.taps.longTaps[6] != val)
                            mainApp.pref.taps.longTaps[6] = val;
                        break;
                    case 303:
                        if (mainApp.pref.taps.longTaps[7] != val)
                            mainApp.pref.taps.longTaps[7] = val;
                        break;
                    case 304:
                        if (mainApp.pref.taps.longTaps[8] != val)
                            mainApp.pref.taps.longTaps[8] = val;
                        break;

                    // Four single-swipe and four double-swipe slots follow ordinals 305 to 312.
                    case 305:
                        if (mainApp.pref.taps.singleSwipe[0] != val)
                            mainApp.pref.taps.singleSwipe[0] = val;
                        break;
                    case 306:
                        if (mainApp.pref.taps.singleSwipe[1] != val)
                            mainApp.pref.taps.singleSwipe[1] = val;
                        break;
                    case 307:
                        if (mainApp.pref.taps.singleSwipe[2] != val)
                            mainApp.pref.taps.singleSwipe[2] = val;
                        break;
                    case 308:
                        if (mainApp.pref.taps.singleSwipe[3] != val)
                            mainApp.pref.taps.singleSwipe[3] = val;
                        break;

                    case 309:
                        if (mainApp.pref.taps.doubleSwipe[0] != val)
                            mainApp.pref.taps.doubleSwipe[0] = val;
                        break;
                    case 310:
                        if (mainApp.pref.taps.doubleSwipe[1] != val)
                            mainApp.pref.taps.doubleSwipe[1] = val;
                        break;
                    case 311:
                        if (mainApp.pref.taps.doubleSwipe[2] != val)
                            mainApp.pref.taps.doubleSwipe[2] = val;
                        break;
                    case 312:
                        if (mainApp.pref.taps.doubleSwipe[3] != val)
                            mainApp.pref.taps.doubleSwipe[3] = val;
                        break;

                    // Short and long double taps, and the third tap, are single fields.
                    case 313:
                        if (mainApp.pref.taps.shortDoubleTap != val)
                            mainApp.pref.taps.shortDoubleTap = val;
                        break;

                    case 314:
                        if (mainApp.pref.taps.longDoubleTap != val)
                            mainApp.pref.taps.longDoubleTap = val;
                        break;

                    case 315:
                        if (mainApp.pref.taps.thirdTap != val)
                            mainApp.pref.taps.thirdTap = val;
                        break;

                    // Indexes 24 and 25 of keys match the platform key codes for volume up and
                    // volume down, in the order of the list_keyvolup and list_keyvoldown
                    // constants.
                    case 316:
                        if (mainApp.pref.taps.keys[24] != val)
                            mainApp.pref.taps.keys[24] = val;
                        break;
                    case 317:
                        if (mainApp.pref.taps.keys[25] != val)
                            mainApp.pref.taps.keys[25] = val;
                        break;

                    // The back-key action is stored on its own.
                    case 318:
                        if (mainApp.pref.options.backAction1 != val)
                            mainApp.pref.options.backAction1 = val;
                        break;

                    // A new preparation mode asks for a book reload after this dialog closes.
                    case 319:
                        if (mainApp.pref.bookCSS.prepareDialog != val) {
                            mainApp.pref.bookCSS.prepareDialog = val;
                            resultAfterClose = SETTINGS_RESULT.reloadbook;
                        }
                        break;

                    // Compares with the code page the book was read with (cpRead) but stores the
                    // choice in cpNeed, then asks for a reload after closing. The initial
                    // selection also shows cpRead.
                    case 320:
                        if (mainApp.book.bookInfo.cpRead != val) {
                            mainApp.book.bookInfo.cpNeed = val;
                            resultAfterClose = SETTINGS_RESULT.reloadbook;
                        }
                        break;

                    // The ten quick-panel slots follow ordinals 321 to 330.
                    case 321:
                        if (mainApp.pref.taps.quickPanel1[0] != val)
                            mainApp.pref.taps.quickPanel1[0] = val;
                        break;
                    case 322:
                        if (mainApp.pref.taps.quickPanel1[1] != val)
                            mainApp.pref.taps.quickPanel1[1] = val;
                        break;
                    case 323:
                        if (mainApp.pref.taps.quickPanel1[2] != val)
                            mainApp.pref.taps.quickPanel1[2] = val;
                        break;
                    case 324:
                        if (mainApp.pref.taps.quickPanel1[3] != val)
                            mainApp.pref.taps.quickPanel1[3] = val;
                        break;
                    case 325:
                        if (mainApp.pref.taps.quickPanel1[4] != val)
                            mainApp.pref.taps.quickPanel1[4] = val;
                        break;
                    case 326:
                        if (mainApp.pref.taps.quickPanel1[5] != val)
                            mainApp.pref.taps.quickPanel1[5] = val;
                        break;
                    case 327:
                        if (mainApp.pref.taps.quickPanel1[6] != val)
                            mainApp.pref.taps.quickPanel1[6] = val;
                        break;
                    case 328:
                        if (mainApp.pref.taps.quickPanel1[7] != val)
                            mainApp.pref.taps.quickPanel1[7] = val;
                        break;
                    case 329:
                        if (mainApp.pref.taps.quickPanel1[8] != val)
                            mainApp.pref.taps.quickPanel1[8] = val;
                        break;
                    case 330:
                        if (mainApp.pref.taps.quickPanel1[9] != val)
                            mainApp.pref.taps.quickPanel1[9] = val;
                        break;

                    // The five TTS gesture options are stored directly.
                    case 331:
                        mainApp.pref.options.ttsSwipeX = val;
                        break;
                    case 332:
                        mainApp.pref.options.ttsDoubleSwipeX = val;
                        break;
                    case 333:
                        mainApp.pref.options.ttsSwipeY = val;
                        break;
                    case 334:
                        mainApp.pref.options.ttsDoubleSwipeY = val;
                        break;
                    case 335:
                        mainApp.pref.options.ttsZoom = val;
                        break;

                    // Each style group runs from a start value through a chain of increments down
                    // to its base case, so every ordinal ends on its arrStyles index, matching
                    // setInitListSpinnerValue. Example: 340 adds 1 at 340, 342, 341, 339, 338 and
                    // 337, giving 6; 346 starts at 2 and adds nine more, giving 11.
                    case 346:
                        styleIndex = 2;
                    case 345:
                        styleIndex++;
                    case 344:
                        styleIndex++;
                    case 343:
                        styleIndex++;
                    case 340:
                        styleIndex++;
                    case 342:
                        styleIndex++;
                    case 341:
                        styleIndex++;
                    case 339:
                        styleIndex++;
                    case 338:
                        styleIndex++;
                    case 337:
                        styleIndex++;
                    case 336:
                        // Every style case works the same way: compare with the stored enum's
                        // value, convert with fromInt, and store only a non-null enum. reloadcss
                        // is requested even if fromInt returns null.
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].font.getValue() != val) {
                            TBookCSS.Style_Font ee = TBookCSS.Style_Font.fromInt(val);
                            // A null from fromInt leaves the old enum in place.
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].font = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Size chain: 351 gives 6 as in the font group, and 356 starts at 1 and adds
                    // eight, giving 9.
                    case 356:
                        styleIndex = 1;
                    case 355:
                        styleIndex++;
                    case 354:
                        styleIndex++;
                    case 351:
                        styleIndex++;
                    case 353:
                        styleIndex++;
                    case 352:
                        styleIndex++;
                    case 350:
                        styleIndex++;
                    case 349:
                        styleIndex++;
                    case 348:
                        styleIndex++;
                    case 347:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].size.getValue() != val) {
                            TBookCSS.Style_Size ee = TBookCSS.Style_Size.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].size = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Justify chain: 361 gives 6, and 365 starts at 1 and adds seven, giving 8.
                    case 365:
                        styleIndex = 1;
                    case 364:
                        styleIndex++;
                    case 361:
                        styleIndex++;
                    case 363:
                        styleIndex++;
                    case 362:
                        styleIndex++;
                    case 360:
                        styleIndex++;
                    case 359:
                        styleIndex++;
                    case 358:
                        styleIndex++;
                    case 357:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].just.getValue() != val) {
                            TBookCSS.Style_Just ee = TBookCSS.Style_Just.fromInt(val);
                            if (ee != null)
                                mainApp.pref.bookCSS.arrStyles[styleIndex].just = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Last-line justify has the same shape: 370 gives 6, and 374 starts at 1 and
                    // adds seven, giving 8.
                    case 374:
                        styleIndex = 1;
                    case 373:
                        styleIndex++;
                    case 370:
                        styleIndex++;
                    case 372:
                        styleIndex++;
                    case 371:
                        styleIndex++;
                    case 369:
                        styleIndex++;
                    case 368:
                        styleIndex++;
                    case 367:
                        styleIndex++;
                    case 366:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].justlast.getValue() != val) {
                            TBookCSS.Style_Just ee = TBookCSS.Style_Just.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].justlast = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Bold chain: 379 gives 6, and 384 starts at 1 and adds eight, giving 9.
                    case 384:
                        styleIndex = 1;
                    case 383:
                        styleIndex++;
                    case 382:
                        styleIndex++;
                    case 379:
                        styleIndex++;
                    case 381:
                        styleIndex++;
                    case 380:
                        styleIndex++;
                    case 378:
                        styleIndex++;
                    case 377:
                        styleIndex++;
                    case 376:
                        styleIndex++;
                    case 375:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].bold.getValue() != val) {
                            TBookCSS.Style_OnOff ee = TBookCSS.Style_OnOff.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].bold = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Italic chain: 389 gives 6, and 394 starts at 1 and adds eight, giving 9.
                    case 394:
                        styleIndex = 1;
                    case 393:
                        styleIndex++;
                    case 392:
                        styleIndex++;
                    case 389:
                        styleIndex++;
                    case 391:
                        styleIndex++;
                    case 390:
                        styleIndex++;
                    case 388:
                        styleIndex++;
                    case 387:
                        styleIndex++;
                    case 386:
                        styleIndex++;
                    case 385:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].italic.getValue() != val) {
                            TBookCSS.Style_OnOff ee = TBookCSS.Style_OnOff.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].italic = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Razr chain: 399 gives 6, and 403 starts at 1 and adds seven, giving 8.
                    case 403:
                        styleIndex = 1;
                    case 402:
                        styleIndex++;
                    case 399:
                        styleIndex++;
                    case 401:
                        styleIndex++;
                    case 400:
                        styleIndex++;
                    case 398:
                        styleIndex++;
                    case 397:
                        styleIndex++;
                    case 396:
                        styleIndex++;
                    case 395:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].razr.getValue() != val) {
                            TBookCSS.Style_OnOff ee = TBookCSS.Style_OnOff.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].razr = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Shadow chain: 408 gives 6, and 413 starts at 1 and adds eight, giving 9.
                    case 413:
                        styleIndex = 1;
                    case 412:
                        styleIndex++;
                    case 411:
                        styleIndex++;
                    case 408:
                        styleIndex++;
                    case 410:
                        styleIndex++;
                    case 409:
                        styleIndex++;
                    case 407:
                        styleIndex++;
                    case 406:
                        styleIndex++;
                    case 405:
                        styleIndex++;
                    case 404:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].shadow.getValue() != val) {
                            TBookCSS.Style_OnOff ee = TBookCSS.Style_OnOff.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].shadow = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Hyph chain: 418 gives 6, and 423 starts at 3 and adds eight, giving 11.
                    case 423:
                        styleIndex = 3;
                    case 422:
                        styleIndex++;
                    case 421:
                        styleIndex++;
                    case 418:
                        styleIndex++;
                    case 420:
                        styleIndex++;
                    case 419:
                        styleIndex++;
                    case 417:
                        styleIndex++;
                    case 416:
                        styleIndex++;
                    case 415:
                        styleIndex++;
                    case 414:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].hyph.getValue() != val) {
                            TBookCSS.Style_OnOff ee = TBookCSS.Style_OnOff.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].hyph = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Top-margin chain: 428 gives 6, and 432 starts at 1 and adds seven, giving 8.
                    case 432:
                        styleIndex = 1;
                    case 431:
                        styleIndex++;
                    case 428:
                        styleIndex++;
                    case 430:
                        styleIndex++;
                    case 429:
                        styleIndex++;
                    case 427:
                        styleIndex++;
                    case 426:
                        styleIndex++;
                    case 425:
                        styleIndex++;
                    case 424:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].top.getValue() != val) {
                            TBookCSS.Style_MarginV ee = TBookCSS.Style_MarginV.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].top = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Bottom-margin chain: 437 gives 6, and 441 starts at 1 and adds seven, giving
                    // 8.
                    case 441:
                        styleIndex = 1;
                    case 440:
                        styleIndex++;
                    case 437:
                        styleIndex++;
                    case 439:
                        styleIndex++;
                    case 438:
                        styleIndex++;
                    case 436:
                        styleIndex++;
                    case 435:
                        styleIndex++;
                    case 434:
                        styleIndex++;
                    case 433:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].bottom.getValue() != val) {
                            TBookCSS.Style_MarginV ee = TBookCSS.Style_MarginV.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].bottom = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Left-margin chain: 446 gives 6, and 451 starts at 3 and adds eight, giving
                    // 11.
                    case 451:
                        styleIndex = 3;
                    case 450:
                        styleIndex++;
                    case 449:
                        styleIndex++;
                    case 446:
                        styleIndex++;
                    case 448:
                        styleIndex++;
                    case 447:
                        styleIndex++;
                    case 445:
                        styleIndex++;
                    case 444:
                        styleIndex++;
                    case 443:
                        styleIndex++;
                    case 442:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].left.getValue() != val) {
                            TBookCSS.Style_MarginH ee = TBookCSS.Style_MarginH.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].left = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Right-margin chain: 456 gives 6, and 461 starts at 3 and adds eight, giving
                    // 11.
                    case 461:
                        styleIndex = 3;
                    case 460:
                        styleIndex++;
                    case 459:
                        styleIndex++;
                    case 456:
                        styleIndex++;
                    case 458:
                        styleIndex++;
                    case 457:
                        styleIndex++;
                    case 455:
                        styleIndex++;
                    case 454:
                        styleIndex++;
                    case 453:
                        styleIndex++;
                    case 452:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].right.getValue() != val) {
                            TBookCSS.Style_MarginH ee = TBookCSS.Style_MarginH.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].right = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Indent chain: 471 adds 2 and then eight more, giving 10; 472 starts at 1,
                    // then takes the same path, giving 11. 466 gives 6.
                    case 472:
                        styleIndex = 1;
                    case 471:
                        styleIndex += 2;
                    case 470:
                        styleIndex++;
                    case 469:
                        styleIndex++;
                    case 466:
                        styleIndex++;
                    case 468:
                        styleIndex++;
                    case 467:
                        styleIndex++;
                    case 465:
                        styleIndex++;
                    case 464:
                        styleIndex++;
                    case 463:
                        styleIndex++;
                    case 462:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].indent.getValue() != val) {
                            TBookCSS.Style_Indent ee = TBookCSS.Style_Indent.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].indent = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // The plain and temperature lists for the left side light write the same
                    // field, as do the two right-side lists below.
                    case 473:
                    case 475:
                        mainApp.pref.options.sideBacklightLeft1 = val;
                        break;
                    case 474:
                    case 476:
                        mainApp.pref.options.sideBacklightRight1 = val;
                        break;

                    // Color chain: 481 gives 6, 486 gives 9, and 487 starts at 2 and adds nine,
                    // giving 11.
                    case 487:
                        styleIndex = 2;
                    case 486:
                        styleIndex++;
                    case 485:
                        styleIndex++;
                    case 484:
                        styleIndex++;
                    case 481:
                        styleIndex++;
                    case 483:
                        styleIndex++;
                    case 482:
                        styleIndex++;
                    case 480:
                        styleIndex++;
                    case 479:
                        styleIndex++;
                    case 478:
                        styleIndex++;
                    case 477:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].color.getValue() != val) {
                            TBookCSS.Style_Color ee = TBookCSS.Style_Color.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].color = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Stores the clock color in byte 1 of selectionColor[5]. Example: 0x00AA33CC
                    // with value 7 becomes (0x00AA33CC & 0xffff00ff) | (7 << 8) = 0x00AA07CC. The
                    // service colors are refreshed before setNewProfile(false).
                    case 488:
                        if (((mainApp.pref.profile.selectionColor[5] & 0xff00) >> 8) != val) {
                            mainApp.pref.profile.selectionColor[5] = (mainApp.pref.profile.selectionColor[5] & 0xffff00ff) | (val<<8);
                            mainApp.book.updateServiceColors();
                            mainApp.book.setNewProfile(false);
                        }
                        break;

                    // Status and header taps take commands from the same TTapCommand list as the
                    // tap slots.
                    case 489:
                        if (mainApp.pref.taps.status != val)
                            mainApp.pref.taps.status = val;
                        break;
                    case 490:
                        if (mainApp.pref.taps.header != val)
                            mainApp.pref.taps.header = val;
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Path rows list mainApp.device.listPath.
     */
    protected void initSpinnerForPathAdapter(Spinner spinner, OPTIONS_TYPE typeOfPath) {
        // typePath is set by the constructor and again on the next line; both set the same value.
        PathArrayAdapter adapter = new PathArrayAdapter(getContext(), R.layout.spinner_item, mainApp.device.listPath, typeOfPath);
        adapter.typePath = typeOfPath;

        adapter.setDropDownViewResource(R.layout.spinner_item);
        adapter.notifyDataSetChanged();
        spinner.setAdapter(adapter);
        // Selection comes right after setAdapter, before the popup background and tint are
        // applied.
        setInitPathSpinnerValue(spinner);

        int icrp = (int)(6 * mainApp.dpiMultiplier);
        APIWrap.setPopupBackgroundDrawableForSpinner(spinner, new InsetDrawable(mainApp.pref.getRadiusDrawable(false), icrp, icrp, icrp, icrp * 3));

        ViewCompat.setBackgroundTintList(spinner, ColorStateList.valueOf(menuTextColor));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int selNum, long id) {
                // A null view means there is no row to recolor, and the method returns before
                // storing anything.
                if (selectedView == null)
                    return;

                ((TextView) selectedView).setTextColor(spinner.isEnabled() ? menuTextColor : menuDisableColor);
                ((PathArrayAdapter)parent.getAdapter()).selNum = selNum;

                // option ordinals: 256 - OPDS download path, 257 - custom library path
                if (selNum == 0) {
                    // Position 0 stands for no custom path and stores null.
                    // PathArrayAdapter.getPosition maps a null path back to 0, so the stored value
                    // and the shown selection agree.
                    switch (typeOfPath.ordinal()) {
                        case 256:
                            mainApp.pref.options.opdsDownloadPath1 = null;
                            break;
                        case 257:
                            mainApp.pref.options.libraryCustomPath = null;
                            break;
                    }
                } else
                    switch (typeOfPath.ordinal()) {
                        // Other positions store the listed path string itself.
                        case 256:
                            mainApp.pref.options.opdsDownloadPath1 = (String) parent.getAdapter().getItem(selNum);
                            break;
                        case 257:
                            mainApp.pref.options.libraryCustomPath = (String) parent.getAdapter().getItem(selNum);
                            break;
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    protected void initSpinnerForSkinAdapter(Spinner spinner, OPTIONS_TYPE typeSkin, BaseAdapter bAdapter) {
        // Chooses the one-page or the two-page skin list by comparing typeSkin with skin_one.
        SkinArrayAdapter adapter = new SkinArrayAdapter(getContext(), R.layout.spinner_item,
                typeSkin == OPTIONS_TYPE.skin_one ? mainApp.device.listSkinOne1 : mainApp.device.listSkinTwo1);
        adapter.typeSkin = typeSkin;

        adapter.setDropDownViewResource(R.layout.spinner_item);
        adapter.notifyDataSetChanged();
        spinner.setAdapter(adapter);
        // SkinArrayAdapter.getPosition maps a null skin to 0, so an unset skin shows the first
        // entry.
        setInitSkinSpinnerValue(spinner);

        int icrp = (int)(6 * mainApp.dpiMultiplier);
        APIWrap.setPopupBackgroundDrawableForSpinner(spinner, new InsetDrawable(mainApp.pref.getRadiusDrawable(false), icrp, icrp, icrp, icrp * 3));

        ViewCompat.setBackgroundTintList(spinner, ColorStateList.valueOf(menuTextColor));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int selNum, long id) {
                // As with paths, a null view returns before any skin is stored.
                if (selectedView == null)
                    return;

                ((TextView) selectedView).setTextColor(menuTextColor);
                ((SkinArrayAdapter)parent.getAdapter()).selNum = selNum;

                // Holds the skin that was stored before, so a relayout happens only when the name
                // really changes.
                String OldValue = null;

                String value;
                // Position 0 means no skin and stores null.
                if (selNum == 0) {
                    value = null;
                } else {
                    value = (String) parent.getAdapter().getItem(selNum);
                }

                // option ordinals: 29 - one page skin, 30 - two pages skin
                switch (((SkinArrayAdapter)parent.getAdapter()).typeSkin.ordinal()) {
                    case 29:
                        OldValue = mainApp.pref.getSkinOnePage();
                        mainApp.pref.setSkinOnePage(value);
                        break;
                    case 30:
                        OldValue = mainApp.pref.getSkinTwoPage();
                        mainApp.pref.setSkinTwoPage(value);
                        break;
                }

                // A newly chosen texture sets the low two bits of the background mode from its
                // name. Example with mode 0x51: the first name checked clears both bits, giving
                // 0x50; the second group sets them to 2, giving 0x52; the third group sets both,
                // giving 0x53. A name in none of these groups leaves the mode alone but still
                // triggers setNewProfile.
                if (value != null) {
                    if (OldValue == null || !OldValue.contentEquals(value)) {
                        // Each branch redraws the list so the texture switches re-read the changed
                        // bits.
                        if ("CoolReader_Texture.jpg".contentEquals(value)) {
                            int bm = mainApp.pref.getBackgroundMode();
                            bm &= ~3;
                            mainApp.pref.setBackgroundMode(bm);
                            bAdapter.notifyDataSetChanged();
                        } else {
                            // bm &= ~3 followed by bm |= 2 leaves bit 1 set and bit 0 clear.
                            if ("MarbleDay_texture.png".contentEquals(value) ||
                                    "DefaultDay_texture.png".contentEquals(value) ||
                                    "DefaultDay_OnePage.png".contentEquals(value) ||
                                    "DefaultDay_TwoPages.png".contentEquals(value)) {
                                int bm = mainApp.pref.getBackgroundMode();
                                bm &= ~3;
                                bm |= 2;
                                mainApp.pref.setBackgroundMode(bm);
                                bAdapter.notifyDataSetChanged();
                            }
                            else if ("OldPaperDay_texture.png".contentEquals(value) ||
                                    "SandDay_texture.png".contentEquals(value) ||
                                    "SimpleDay_texture.png".contentEquals(value) ||
                                    "PargetingDay_texture.png".contentEquals(value) ||
                                    "DefaultNight_OnePage.png".contentEquals(value) ||
                                    "DefaultNight_TwoPages.png".contentEquals(value)) {
                                // Sets both low bits without clearing first; 3 covers both of
                                // them.
                                int bm = mainApp.pref.getBackgroundMode();
                                bm |= 3;
                                mainApp.pref.setBackgroundMode(bm);
                                bAdapter.notifyDataSetChanged();
                            }
                        }
                        // Runs after any mode change, so the new skin and mode are laid out
                        // together.
                        mainApp.book.setNewProfile();
                    }
                } else if (OldValue != null) {
                    mainApp.book.setNewProfile();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * String rows store the trimmed text on every keystroke, with no comparison or refresh.
     * setInitStringValue fills the box before the watcher is added, so the initial fill writes
     * nothing.
     */
    void initStringValue(EditText edit, OPTIONS_TYPE typeOfString) {
        setInitStringValue(edit, typeOfString);

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming happens only on the stored copy; the edit box keeps any leading or
                // trailing spaces.
                String txt = s.toString().trim();
                // ordinals of the sync settings options
                switch (typeOfString.ordinal()) {
                    case 492:
                        mainApp.pref.intopt.syncName = txt;
                        break;
                    case 493:
                        mainApp.pref.intopt.syncWebDAVAddr1 = txt;
                        break;
                    case 494:
                        mainApp.pref.intopt.syncWebDAVName = txt;
                        break;
                    case 495:
                        mainApp.pref.intopt.syncWebDAVPass = txt;
                        break;
                    case 496:
                        mainApp.pref.intopt.syncFTPAddr = txt;
                        break;
                    case 497:
                        mainApp.pref.intopt.syncFTPName = txt;
                        break;
                    case 498:
                        mainApp.pref.intopt.syncFTPPass = txt;
                        break;
                    case 499:
                        mainApp.pref.intopt.syncSFTPAddr = txt;
                        break;
                    case 500:
                        mainApp.pref.intopt.syncSFTPName = txt;
                        break;
                    case 501:
                        mainApp.pref.intopt.syncSFTPPass = txt;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Switch rows map isChecked onto a boolean, an int flag or a bit. Most cases compare first and
     * refresh only on change. Settings that need a reload or restart leave it in resultAfterClose
     * of the dialog returned by mainApp.getBaseDialog(), when there is one.
     */
    void initSwitch(Switch s, final OPTIONS_TYPE typeOfBool, final BaseAdapter bAdapter) {
        // The stored state is shown before the listener is attached, so this first setChecked
        // cannot write anything back.
        setInitSwitchValue(s, typeOfBool);

        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            private long lastTime = 0;
            private CompoundButton prevButton = null;
            private boolean oldCheck = false;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // cases are OPTIONS_TYPE ordinals
                switch (typeOfBool.ordinal()) {

                    // -- Devices
                    case 79 -> {
                        // Backlight switches re-apply the level with setBacklightLevel(null) after
                        // storing.
                        if (mainApp.pref.getAutoBacklight() != isChecked) {
                            mainApp.pref.setAutoBacklight(isChecked);
                            // Called only after the stored flag changes, so the backlight is
                            // re-applied only when the switch really moved.
                            mainApp.device.setBacklightLevel(null);
                        }
                    }

                    case 80 -> {
                        if (mainApp.pref.screen.shadowBacklight != isChecked) {
                            mainApp.pref.screen.shadowBacklight = isChecked;
                            mainApp.device.setBacklightLevel(null);
                        }
                    }

                    // Regal mode redraws the list through bAdapter after a change.
                    case 81 -> {
                        if (mainApp.pref.screen.regal != isChecked) {
                            mainApp.pref.screen.regal = isChecked;

                            bAdapter.notifyDataSetChanged();
                        }
                    }
                    case 82 -> mainApp.pref.screen.updateIfObject1 = isChecked;
                    case 83 -> mainApp.pref.screen.updateIfDialog = isChecked;
                    case 84 -> mainApp.pref.screen.updateIfResume = isChecked;
                    // Turning updates off or on asks for an app restart, then redraws the list.
                    case 85 -> {
                        if (mainApp.pref.screen.updateDisable != isChecked) {
                            mainApp.pref.screen.updateDisable = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.restartapp;
                            bAdapter.notifyDataSetChanged();
                        }
                    }
                    case 86 ->
                            mainApp.pref.screen.useFastScroll1 = isChecked;

                    // The screensaver helper runs only when the switch is turned on; turning it
                    // off just stores false.
                    case 87 -> {
                        if (mainApp.pref.intopt.useCoverAsScreensaver != isChecked) {
                            mainApp.pref.intopt.useCoverAsScreensaver = isChecked;
                            // Sits inside the change check, so a repeated true does not call the
                            // helper again.
                            if (isChecked) {
                                OnyxUtils.setScreenSaver();
                            }

                        }
                    }
                    // Dithering needs a relayout.
                    case 88 -> {
                        if (mainApp.pref.screen.einkUseDitering != isChecked) {
                            mainApp.pref.screen.einkUseDitering = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    // The interface, network, sync, TTS and library flags that follow are stored
                    // directly, with no check or refresh.
                    case 89 -> mainApp.pref.options.useListSeparator = isChecked;
                    case 90 -> mainApp.pref.options.dialogSmallTitles = isChecked;

                    case 91 -> mainApp.pref.intopt.top100Add = isChecked;
                    case 92 -> mainApp.pref.intopt.networkUseHttps = isChecked;
                    case 93 -> mainApp.pref.intopt.syncSilentifNoNetwork = isChecked;
                    case 94 -> mainApp.pref.options.dialogUseCover = isChecked;
                    case 95 -> mainApp.pref.intopt.syncWebDAVUseHTTP1 = isChecked;
                    case 96 -> mainApp.pref.intopt.syncFTPTLS = isChecked;

                    case 97 -> mainApp.pref.options.ttsSimpleMenu = isChecked;
                    case 98 -> mainApp.pref.options.ttsKeepBacklight = isChecked;
                    case 99 -> mainApp.pref.options.ttsUseMotion = isChecked;
                    case 100 -> mainApp.pref.options.ttsDisableOnlineVoives = isChecked;
                    case 101 -> mainApp.pref.options.ttsTimerPinned = isChecked;
                    // The switch shows pause-instead-of-stop, so the stored flag is the inverse of
                    // isChecked, matching the inverted read in setInitSwitchValue.
                    case 102 -> mainApp.pref.options.ttsStopAfterTimer = !isChecked;
                    case 103 -> mainApp.pref.options.ttsReadAllParagraph = isChecked;
                    case 104 -> mainApp.pref.options.ttsImage = isChecked;
                    case 105 -> mainApp.pref.options.ttsVolumeAsTrack = isChecked;
                    // ttsAddBMK is an int, so the switch stores 1 or 0; the read side checks for
                    // == 1.
                    case 106 -> mainApp.pref.options.ttsAddBMK = isChecked ? 1 : 0;
                    case 107 -> mainApp.pref.options.libraryUseNoMedia = isChecked;
                    case 108 -> mainApp.pref.options.libraryUseAliases = isChecked;
                    case 109 ->  mainApp.pref.options.libraryScanSimpleFileType = isChecked;
                    case 110 -> mainApp.pref.options.libraryCyrillicFirst = isChecked;

                    // -- Font bolds
                    case 111 -> {
                        // The bold ordinals run text, mono, flet, title, custom1, custom2, so 113
                        // writes slot 3 and 114 writes slot 2.
                        if (mainApp.pref.getActiveProfileFont1().font_bolds[0] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_bolds[0] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 112 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_bolds[1] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_bolds[1] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    // Ordinal 113 writes slot 3 and ordinal 114 writes slot 2, because the enum
                    // lists flet before title.
                    case 113 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_bolds[3] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_bolds[3] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 114 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_bolds[2] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_bolds[2] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 115 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_bolds[4] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_bolds[4] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 116 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_bolds[5] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_bolds[5] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }


                    // -- Font italics
                    case 117 -> {
                        // The italic ordinals use the same order, so 119 writes slot 3 and 120
                        // writes slot 2.
                        if (mainApp.pref.getActiveProfileFont1().font_italics[0] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_italics[0] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 118 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_italics[1] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_italics[1] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 119 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_italics[3] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_italics[3] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 120 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_italics[2] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_italics[2] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 121 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_italics[4] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_italics[4] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 122 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_italics[5] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_italics[5] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }

                    // ClearType is a property of the active font profile, not of a single font
                    // slot.
                    case 123 -> {
                        if (mainApp.pref.getActiveProfileFont1().cleartype != isChecked) {
                            mainApp.pref.getActiveProfileFont1().cleartype = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    // Changing font union calls setActiveProfileFont before setNewProfile, so the
                    // relayout uses the font profile selected under the new union setting.
                    case 124 -> {
                        if (mainApp.pref.profile.fontUnion != isChecked) {
                            mainApp.pref.profile.fontUnion = isChecked;
                            // Must run before setNewProfile; later getActiveProfileFont1() calls
                            // depend on it.
                            mainApp.pref.setActiveProfileFont();
                            mainApp.book.setNewProfile();
                        }
                    }
                    // Noto font use reloads the font list but calls neither setNewProfile nor a
                    // list redraw.
                    case 125 -> {
                        if (mainApp.pref.options.useFontsNoto != isChecked) {
                            mainApp.pref.options.useFontsNoto = isChecked;
                            mainApp.book.reloadFontList();
                        }
                    }

                    // System font use also reloads the font list, then redraws the list so font
                    // rows rebuild.
                    case 126 -> {
                        if (mainApp.pref.options.useFontsSystem != isChecked) {
                            mainApp.pref.options.useFontsSystem = isChecked;
                            mainApp.book.reloadFontList();
                            bAdapter.notifyDataSetChanged();
                        }
                    }

                    // -- Layout

                    case 127 -> {
                        // Margin union mirrors font union: the active margin set is re-selected
                        // before the relayout.
                        if (mainApp.pref.profile.marginUnion != isChecked) {
                            mainApp.pref.profile.marginUnion = isChecked;
                            mainApp.pref.setActiveProfileMargins();
                            mainApp.book.setNewProfile();
                        }
                    }

                    // Backlight union is stored without a refresh.
                    case 129 -> mainApp.pref.screen.unionBacklight = isChecked;

                    // The percent flag belongs to whichever margin set getActiveProfileMargins()
                    // returns.
                    case 130 -> {
                        if (mainApp.pref.getActiveProfileMargins().marginInPercent1 != isChecked) {
                            mainApp.pref.getActiveProfileMargins().marginInPercent1 = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    // Stored through setClockUnderText, while the read side uses
                    // getActiveProfileColor().colors.clockUnderText.
                    case 131 -> {
                        if (mainApp.pref.getClockUnderText() != isChecked) {
                            mainApp.pref.setClockUnderText(isChecked);
                            mainApp.book.setNewProfile(false);
                        }
                    }

                    // -- bars
                    case 132 -> {
                        // Status reversal changes the bars' arrangement, so visibleStatusHeader
                        // runs before the repaint.
                        if (mainApp.pref.options.statusReverse != isChecked) {
                            mainApp.pref.options.statusReverse = isChecked;
                            mainApp.mainActivity.visibleStatusHeader();
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 133 -> {
                        // The switch shows progress in the status bar, the opposite of
                        // progressFullLine, so both the compare and the store use !isChecked.
                        if (mainApp.pref.options.progressFullLine != !isChecked) {
                            mainApp.pref.options.progressFullLine = !isChecked;
                            mainApp.mainActivity.visibleStatusHeader();
                            mainApp.device.repaintStatus();
                        }
                    }
                    // Bold status text changes measured sizes, so it uses the full re-measure,
                    // relayout and repaint sequence.
                    case 134 -> {
                        if (mainApp.pref.options.statusBold != isChecked) {
                            mainApp.pref.options.statusBold = isChecked;
                            TStatusView.updateDPISize(true);
                            mainApp.mainActivity.getHeader().requestLayout();
                            mainApp.mainActivity.getStatus().requestLayout();
                            mainApp.device.repaintStatus();
                        }
                    }

                    // The paragraph layout switches in prf all need a relayout.
                    case 135 -> {
                        if (mainApp.pref.profile.prf.justify != isChecked) {
                            mainApp.pref.profile.prf.justify = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 136 -> {
                        if (mainApp.pref.profile.prf.verticalAlign != isChecked) {
                            mainApp.pref.profile.prf.verticalAlign = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 137 -> {
                        if (mainApp.pref.profile.prf.sectionNewScreen != isChecked) {
                            mainApp.pref.profile.prf.sectionNewScreen = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 138 -> {
                        if (mainApp.pref.profile.prf.keepOneItem != isChecked) {
                            mainApp.pref.profile.prf.keepOneItem = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 139 -> {
                        // realCalcPages1 is an int, so the switch maps to 1 or 0. A change pushes
                        // options to the book, asks for a book reload after closing and redraws
                        // the list. The vertical-swipe list is built differently when this flag is
                        // set.
                        if (mainApp.pref.options.realCalcPages1 != (isChecked ? 1 : 0)) {
                            mainApp.pref.options.realCalcPages1 = isChecked ? 1 : 0;
                            // Runs before the reload request so the book has the new option when
                            // it reloads.
                            mainApp.book.updateOptionsParameters();
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                            bAdapter.notifyDataSetChanged();
                        }
                    }

                    case 140 -> {
                        if (mainApp.pref.options.contentOnProgress != isChecked) {
                            mainApp.pref.options.contentOnProgress = isChecked;
                            mainApp.device.repaintStatus();
                        }
                    }

                    case 141 -> {
                        // The minimal-margin bit is a disable flag, so the switch is checked when
                        // the bit is clear. The compare groups as (bit clear) != isChecked, and
                        // turning the switch on clears the bit.
                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_PARAM_MINIMAL_MARGIN_DISABLE) == 0 != isChecked) {
                            // Checked clears the disable bit; unchecked sets it.
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~TPref.PROGRESS_LINE_PARAM_MINIMAL_MARGIN_DISABLE;
                            } else {
                                mainApp.pref.options.progressLineParam |= TPref.PROGRESS_LINE_PARAM_MINIMAL_MARGIN_DISABLE;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }

                    case 142 -> mainApp.pref.options.statusLongClick = isChecked;

                    case 143 -> {
                        // The five status-element switches follow the same checked-means-bit-clear
                        // rule, each on its own PROGRESS_LINE_STATUS_DISABLE bit.
                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_PAGES) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~TPref.PROGRESS_LINE_STATUS_DISABLE_PAGES;
                            } else {
                                mainApp.pref.options.progressLineParam |= TPref.PROGRESS_LINE_STATUS_DISABLE_PAGES;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 144 -> {
                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_PERCENT) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~TPref.PROGRESS_LINE_STATUS_DISABLE_PERCENT;
                            } else {
                                mainApp.pref.options.progressLineParam |= TPref.PROGRESS_LINE_STATUS_DISABLE_PERCENT;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 145 -> {
                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_INFO) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~TPref.PROGRESS_LINE_STATUS_DISABLE_INFO;
                            } else {
                                mainApp.pref.options.progressLineParam |= TPref.PROGRESS_LINE_STATUS_DISABLE_INFO;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 146 -> {
                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_BATTERY) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~TPref.PROGRESS_LINE_STATUS_DISABLE_BATTERY;
                            } else {
                                mainApp.pref.options.progressLineParam |= TPref.PROGRESS_LINE_STATUS_DISABLE_BATTERY;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 147 -> {
                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_TIME) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~TPref.PROGRESS_LINE_STATUS_DISABLE_TIME;
                            } else {
                                mainApp.pref.options.progressLineParam |= TPref.PROGRESS_LINE_STATUS_DISABLE_TIME;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 148 -> {
                        // The battery and percent progress switches are disable bits too.
                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_PARAM_BATTERY_DISABLE) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~TPref.PROGRESS_LINE_PARAM_BATTERY_DISABLE;
                            } else {
                                mainApp.pref.options.progressLineParam |= TPref.PROGRESS_LINE_PARAM_BATTERY_DISABLE;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 149 -> {
                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_PARAM_PERCENT_DISABLE) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~TPref.PROGRESS_LINE_PARAM_PERCENT_DISABLE;
                            } else {
                                mainApp.pref.options.progressLineParam |= TPref.PROGRESS_LINE_PARAM_PERCENT_DISABLE;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 150 -> {
                        // The filled-line bit is the reverse: checked means the bit is set, so the
                        // compare tests for a non-zero bit and unchecking clears it.
                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_PARAM_FILLED_LINE) != 0 != isChecked) {
                            if (!isChecked) {
                                mainApp.pref.options.progressLineParam &= ~TPref.PROGRESS_LINE_PARAM_FILLED_LINE;
                            } else {
                                mainApp.pref.options.progressLineParam |= TPref.PROGRESS_LINE_PARAM_FILLED_LINE;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }

                    case 151 -> {
                        // The menu-color status bar is applied at once with changeInterfaceColor2
                        // after storing the flag.
                        if (mainApp.pref.options.statusBarUseMenuColor != isChecked) {
                            TMainActivity mainActivity = mainApp.mainActivity;
                            mainApp.pref.options.statusBarUseMenuColor = isChecked;
                            APIWrap.changeInterfaceColor2(mainActivity, isChecked);
                        }
                    }

                    case 152 -> {
                        if (mainApp.pref.profile.prf.handingPunctuation != isChecked) {
                            mainApp.pref.profile.prf.handingPunctuation = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }

                    case 153 -> {
                        // useNotch is an int 1 or 0, and changing it asks for an app restart
                        // rather than applying it now.
                        if (mainApp.pref.options.useNotch != (isChecked ? 1 : 0)) {
                            mainApp.pref.options.useNotch = isChecked ? 1 : 0;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.restartapp;
                        }
                    }
                    case 154 -> {
                        // Folded-screen support triggers a relayout.
                        if (mainApp.pref.options.supportFolded != isChecked) {
                            mainApp.pref.options.supportFolded = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }

                    case 155 -> {
                        // The trouble-customize flag asks for an app restart.
                        if (mainApp.pref.intopt.troubleCustomize != isChecked) {
                            mainApp.pref.intopt.troubleCustomize = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.restartapp;
                        }
                    }

                    case 156 -> {
                        // The header underline and header centering bits are positive flags, like
                        // the filled line: checked sets the bit.
                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_HEADER_UNDERLINE) != 0 != isChecked) {
                            if (!isChecked) {
                                mainApp.pref.options.progressLineParam &= ~TPref.PROGRESS_LINE_HEADER_UNDERLINE;
                            } else {
                                mainApp.pref.options.progressLineParam |= TPref.PROGRESS_LINE_HEADER_UNDERLINE;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 157 -> {
                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_HEADER_CENTER) != 0 != isChecked) {
                            if (!isChecked) {
                                mainApp.pref.options.progressLineParam &= ~TPref.PROGRESS_LINE_HEADER_CENTER;
                            } else {
                                mainApp.pref.options.progressLineParam |= TPref.PROGRESS_LINE_HEADER_CENTER;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }

                    case 158 -> {
                        // The switch shows the inverse of rotate_onyx_usesystem. A change redraws
                        // the list and asks for an app restart.
                        if (mainApp.pref.options.rotate_onyx_usesystem != !isChecked) {
                            mainApp.pref.options.rotate_onyx_usesystem = !isChecked;
                            bAdapter.notifyDataSetChanged();
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.restartapp;
                        }
                    }

                    case 159 -> {
                        // The guard only avoids storing an identical value; there is no other
                        // effect.
                        if (mainApp.pref.options.ttsVolumeControl != isChecked) {
                            mainApp.pref.options.ttsVolumeControl = isChecked;
                        }
                    }

                    case 160 -> {
                        // Maps the switch onto the int setting as 1 or 0, repaints the status bar,
                        // re-applies the interface colors using the current statusBarUseMenuColor,
                        // and redraws the list.
                        if ((mainApp.pref.getUseStatusBackColor() != 0) != isChecked) {
                            mainApp.pref.setUseStatusBackColor1(isChecked ? 1 : 0);
                            mainApp.device.repaintStatus();
                            // Re-applies the interface colors with the existing menu-color flag,
                            // because the status background choice feeds into them.
                            APIWrap.changeInterfaceColor2(mainApp.mainActivity, mainApp.pref.options.statusBarUseMenuColor);
                            bAdapter.notifyDataSetChanged();

                        }
                    }
                    case 161 -> {
                        // Texture bits 0 and 1 of the background mode are disable bits: checked
                        // clears the bit, unchecked sets it. Example: mode 0x53 with switch X
                        // checked becomes 0x52.
                        if (((mainApp.pref.getBackgroundMode() & 1) == 0) != isChecked) {
                            int bKgnd = mainApp.pref.getBackgroundMode();
                            // Only bit 0 changes; the skin-scale bits 4 to 6 and bit 1 are kept.
                            mainApp.pref.setBackgroundMode(isChecked ? (bKgnd & ~1) : (bKgnd | 1));
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 162 -> {
                        // The same rule for bit 1: mode 0x53 with switch Y checked becomes 0x51.
                        if (((mainApp.pref.getBackgroundMode() & 2) == 0) != isChecked) {
                            int bKgnd = mainApp.pref.getBackgroundMode();
                            mainApp.pref.setBackgroundMode(isChecked ? (bKgnd & ~2) : (bKgnd | 2));
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 163 -> {
                        // The page separator updates the page delimiter, re-initializes the
                        // profile and then relays out, in that order.
                        if (mainApp.pref.options.disableTurnBitmap1 != isChecked) {
                            mainApp.pref.options.disableTurnBitmap1 = isChecked;
                            // Runs before initializeProfile and setNewProfile, so both see the new
                            // delimiter.
                            mainApp.book.updatePageDelitimer();
                            mainApp.pref.initializeProfile();
                            mainApp.book.setNewProfile(false);
                        }
                    }


                    case 164 -> {
                        // The four highlight switches address styles 1 to 4 through
                        // getHighlightStyle and setHighlightStyle.
                        if (mainApp.pref.getHighlightStyle(1) != isChecked) {
                            mainApp.pref.setHighlightStyle(1, isChecked);
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 165 -> {
                        if (mainApp.pref.getHighlightStyle(2) != isChecked) {
                            mainApp.pref.setHighlightStyle(2, isChecked);
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 166 -> {
                        if (mainApp.pref.getHighlightStyle(3) != isChecked) {
                            mainApp.pref.setHighlightStyle(3, isChecked);
                            mainApp.book.setNewProfile(false);
                        }
                    }

                    case 167 -> {
                        if (mainApp.pref.getHighlightStyle(4) != isChecked) {
                            mainApp.pref.setHighlightStyle(4, isChecked);
                            mainApp.book.setNewProfile(false);
                        }
                    }


                    case 168 -> {
                        // Pinch-size, long-tap-link, bookmark and autosave flags only store when
                        // the value changes.
                        if (mainApp.pref.options.pinchFontSize != isChecked) {
                            mainApp.pref.options.pinchFontSize = isChecked;
                        }
                    }
                    case 169 -> {
                        if (mainApp.pref.options.openLinkLongTap != isChecked) {
                            mainApp.pref.options.openLinkLongTap = isChecked;
                        }
                    }

                    case 170 -> {
                        // Disabling horizontal swipes redraws the list.
                        if (mainApp.pref.taps.horizontalSwipeDisable1 != isChecked) {
                            mainApp.pref.taps.horizontalSwipeDisable1 = isChecked;
                            bAdapter.notifyDataSetChanged();
                        }
                    }
                    case 171 -> {
                        if (mainApp.pref.intopt.bookmarkConfirmDelete != isChecked) {
                            mainApp.pref.intopt.bookmarkConfirmDelete = isChecked;
                        }
                    }
                    case 172 -> {
                        if (mainApp.pref.intopt.bookmarkUseBookText != isChecked) {
                            mainApp.pref.intopt.bookmarkUseBookText = isChecked;
                        }
                    }

                    case 173 -> {
                        // The side-light switches share their int fields with the side-light
                        // lists: checked stores 1, unchecked 0. Any non-zero list value shows as
                        // checked.
                        if ((mainApp.pref.options.sideBacklightLeft1 != 0) != isChecked) {
                            mainApp.pref.options.sideBacklightLeft1 = isChecked ? 1 : 0;
                        }
                    }
                    case 174 -> {
                        if ((mainApp.pref.options.sideBacklightRight1 != 0) != isChecked) {
                            mainApp.pref.options.sideBacklightRight1 = isChecked ? 1 : 0;
                        }
                    }

                    case 175 -> {
                        // The autosave flag is stored without a refresh.
                        if (mainApp.pref.options.autosaveProfiles != isChecked) {
                            mainApp.pref.options.autosaveProfiles = isChecked;
                        }
                    }

                    case 176 -> {
                        // The fullscreen skin recreates the activity and then calls setNewProfile.
                        if (mainApp.pref.options.useFullscreenSkin != isChecked) {
                            mainApp.pref.options.useFullscreenSkin = isChecked;
                            mainApp.device.recreateActivity();
                            mainApp.book.setNewProfile();
                        }
                    }

                    case 177 -> {
                        // The four style-color overrides call setNewProfile(false) with no reload.
                        if (mainApp.pref.bookCSS.overrideItalic != isChecked) {
                            mainApp.pref.bookCSS.overrideItalic = isChecked;
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 178 -> {
                        if (mainApp.pref.bookCSS.overrideBold != isChecked) {
                            mainApp.pref.bookCSS.overrideBold = isChecked;
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 179 -> {
                        if (mainApp.pref.bookCSS.overrideItalicBold != isChecked) {
                            mainApp.pref.bookCSS.overrideItalicBold = isChecked;
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 180 -> {
                        if (mainApp.pref.bookCSS.overrideCode != isChecked) {
                            mainApp.pref.bookCSS.overrideCode = isChecked;
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 181 -> {
                        // Inverse styles and every setting in the book-format CSS groups below
                        // take effect through a book reload requested on the base dialog.
                        if (mainApp.pref.bookCSS.enableInverseStyles != isChecked) {
                            mainApp.pref.bookCSS.enableInverseStyles = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 182 -> {
                        // prf.englishIdent is a profile field, but it still asks for a book reload
                        // rather than a relayout.
                        if (mainApp.pref.profile.prf.englishIdent != isChecked) {
                            mainApp.pref.profile.prf.englishIdent = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 183 -> {
                        // FB2 subtitles are stored directly, with a reload requested after
                        // closing.
                        if (mainApp.pref.bookCSS.enableFB2Subtitles != isChecked) {
                            mainApp.pref.bookCSS.enableFB2Subtitles = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 184 -> {
                        // The switch shows the inverse of enableFB2AllSeries. The compare uses ==
                        // because the stored flag must end up as !isChecked, so equal values mean
                        // it has to flip.
                        if (mainApp.pref.bookCSS.enableFB2AllSeries == isChecked) {
                            mainApp.pref.bookCSS.enableFB2AllSeries = !isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 185 -> {
                        // Enabling FB2 CSS also redraws the list.
                        if (mainApp.pref.bookCSS.enableFB2CSS != isChecked) {
                            mainApp.pref.bookCSS.enableFB2CSS = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                            bAdapter.notifyDataSetChanged();
                        }
                    }

                    case 186 -> {
                        // The FB2, EPUB, HTML, CHM and office CSS groups each have tables,
                        // vertical margin, horizontal margin, font size, indent and justify
                        // switches, all stored directly and followed by a reload request.
                        if (mainApp.pref.bookCSS.cssFB2Tables != isChecked) {
                            mainApp.pref.bookCSS.cssFB2Tables = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 187 -> {
                        if (mainApp.pref.bookCSS.cssFB2VMargin != isChecked) {
                            mainApp.pref.bookCSS.cssFB2VMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 188 -> {
                        if (mainApp.pref.bookCSS.cssFB2HMargin != isChecked) {
                            mainApp.pref.bookCSS.cssFB2HMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 189 -> {
                        if (mainApp.pref.bookCSS.cssFB2FontSize != isChecked) {
                            mainApp.pref.bookCSS.cssFB2FontSize = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 190 -> {
                        if (mainApp.pref.bookCSS.cssFB2Indent != isChecked) {
                            mainApp.pref.bookCSS.cssFB2Indent = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 191 -> {
                        if (mainApp.pref.bookCSS.cssFB2Justify != isChecked) {
                            mainApp.pref.bookCSS.cssFB2Justify = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 192 -> {
                        // EPUB color is shown as enabled, the inverse of cssEPUBDisColor, so it
                        // uses the same == compare and inverted store as the all-series switch.
                        if (mainApp.pref.bookCSS.cssEPUBDisColor == isChecked) {
                            mainApp.pref.bookCSS.cssEPUBDisColor = !isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 193 -> {
                        // The remaining EPUB switches store isChecked as it is.
                        if (mainApp.pref.bookCSS.cssEPUBTables != isChecked) {
                            mainApp.pref.bookCSS.cssEPUBTables = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 194 -> {
                        if (mainApp.pref.bookCSS.cssEPUBVMargin != isChecked) {
                            mainApp.pref.bookCSS.cssEPUBVMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 195 -> {
                        if (mainApp.pref.bookCSS.cssEPUBHMargin != isChecked) {
                            mainApp.pref.bookCSS.cssEPUBHMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 196 -> {
                        if (mainApp.pref.bookCSS.cssEPUBFontSize != isChecked) {
                            mainApp.pref.bookCSS.cssEPUBFontSize = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 197 -> {
                        if (mainApp.pref.bookCSS.cssEPUBIndent != isChecked) {
                            mainApp.pref.bookCSS.cssEPUBIndent = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 198 -> {
                        if (mainApp.pref.bookCSS.cssEPUBJustify != isChecked) {
                            mainApp.pref.bookCSS.cssEPUBJustify = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 200 -> {
                        // The HTML group lists ordinals 200 to 205 before its disable-color case
                        // 199; with arrow cases the order does not affect matching.
                        if (mainApp.pref.bookCSS.cssHTMLTables != isChecked) {
                            mainApp.pref.bookCSS.cssHTMLTables = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 201 -> {
                        if (mainApp.pref.bookCSS.cssHTMLVMargin != isChecked) {
                            mainApp.pref.bookCSS.cssHTMLVMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 202 -> {
                        if (mainApp.pref.bookCSS.cssHTMLHMargin != isChecked) {
                            mainApp.pref.bookCSS.cssHTMLHMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 203 -> {
                        if (mainApp.pref.bookCSS.cssHTMLFontSize != isChecked) {
                            mainApp.pref.bookCSS.cssHTMLFontSize = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 204 -> {
                        if (mainApp.pref.bookCSS.cssHTMLIndent != isChecked) {
                            mainApp.pref.bookCSS.cssHTMLIndent = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 205 -> {
                        if (mainApp.pref.bookCSS.cssHTMLJustify != isChecked) {
                            mainApp.pref.bookCSS.cssHTMLJustify = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 199 -> {
                        // HTML color is shown as enabled, inverted like EPUB.
                        if (mainApp.pref.bookCSS.cssHTMLDisColor == isChecked) {
                            mainApp.pref.bookCSS.cssHTMLDisColor = !isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 207 -> {
                        // The CHM group repeats the HTML pattern with ordinals 207 to 212 and 206.
                        if (mainApp.pref.bookCSS.cssCHMTables != isChecked) {
                            mainApp.pref.bookCSS.cssCHMTables = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 208 -> {
                        if (mainApp.pref.bookCSS.cssCHMVMargin != isChecked) {
                            mainApp.pref.bookCSS.cssCHMVMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 209 -> {
                        if (mainApp.pref.bookCSS.cssCHMHMargin != isChecked) {
                            mainApp.pref.bookCSS.cssCHMHMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 210 -> {
                        if (mainApp.pref.bookCSS.cssCHMFontSize != isChecked) {
                            mainApp.pref.bookCSS.cssCHMFontSize = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 211 -> {
                        if (mainApp.pref.bookCSS.cssCHMIndent != isChecked) {
                            mainApp.pref.bookCSS.cssCHMIndent = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 212 -> {
                        if (mainApp.pref.bookCSS.cssCHMJustify != isChecked) {
                            mainApp.pref.bookCSS.cssCHMJustify = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 206 -> {
                        // CHM color is shown as enabled, inverted like EPUB.
                        if (mainApp.pref.bookCSS.cssCHMDisColor == isChecked) {
                            mainApp.pref.bookCSS.cssCHMDisColor = !isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 213 -> {
                        // The office group has no color switch.
                        if (mainApp.pref.bookCSS.cssOfficeTables != isChecked) {
                            mainApp.pref.bookCSS.cssOfficeTables = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 214 -> {
                        if (mainApp.pref.bookCSS.cssOfficeVMargin != isChecked) {
                            mainApp.pref.bookCSS.cssOfficeVMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 215 -> {
                        if (mainApp.pref.bookCSS.cssOfficeHMargin != isChecked) {
                            mainApp.pref.bookCSS.cssOfficeHMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 216 -> {
                        if (mainApp.pref.bookCSS.cssOfficeFontSize != isChecked) {
                            mainApp.pref.bookCSS.cssOfficeFontSize = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 217 -> {
                        if (mainApp.pref.bookCSS.cssOfficeIndent != isChecked) {
                            mainApp.pref.bookCSS.cssOfficeIndent = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 218 -> {
                        if (mainApp.pref.bookCSS.cssOfficeJustify != isChecked) {
                            mainApp.pref.bookCSS.cssOfficeJustify = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 219 -> {
                        // Soft hyphens and notes position both ask for a book reload.
                        if (mainApp.pref.bookCSS.useSoftHyphen1 != isChecked) {
                            mainApp.pref.bookCSS.useSoftHyphen1 = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 220 -> {
                        // Notes position is the last boolean ordinal, 220.
                        if (mainApp.pref.bookCSS.notesUp != isChecked) {
                            mainApp.pref.bookCSS.notesUp = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    // Boolean ordinals without a case, such as 128, are ignored.
                    default -> {
                    }
                }
            }
        });
    }


    /**
     * Action rows have no stored value to refresh, so a call with init false only returns the row.
     */
    public ViewGroup loadAction(boolean init, ViewGroup a, int ir, final OPTIONS_TYPE ot, BaseAdapter listSource) {
        if (init) {
            ((TextView) a.findViewById(R.id.label1)).setText(ir);

            // The row's label1 and buttonAction views are looked up by id inside the passed row.
            initAction((Button) a.findViewById(R.id.buttonAction), ot, listSource);
        }

        return a;
    }

    /**
     * Unlike loadAction, the button's enabled state and colors are re-evaluated on every call,
     * because they depend on the current slot in tempProfile.
     */
    public ViewGroup loadActionList(boolean init, ViewGroup a, int ir, final OPTIONS_TYPE ot, BaseAdapter listSource) {
        Button b = (Button) a.findViewById(R.id.buttonAction);
        Spinner s = (Spinner) a.findViewById(R.id.spinner1);

        if (init) {
            ((TextView) a.findViewById(R.id.label1)).setText(ir);

            initActionList(s, b, ot, listSource);
        }

        // Save is always enabled. Load needs the chosen slot to exist. Clear needs it to exist and
        // not be the last loaded profile.
        switch (ot.ordinal()) {
            case 0:
                b.setEnabled(true);
                setSettingsColorForView(b,false);
                break;
            case 1:
                // Slots are 1-based, so slot 3 reads existProfile[2]. profile_load1 must be at
                // least 1.
                b.setEnabled(mainApp.pref.tempProfile.existProfile[mainApp.pref.tempProfile.profile_load1-1]);
                setSettingsColorForView(b,false);
                break;
            case 2:
                // Example: with the last loaded profile at 2, choosing slot 2 disables clear even
                // though it exists; slot 5 is enabled only if existProfile[4] is true.
                b.setEnabled(mainApp.pref.intopt.lastLoadedProfile.getValue() != mainApp.pref.tempProfile.profile_clear1 && mainApp.pref.tempProfile.existProfile[mainApp.pref.tempProfile.profile_clear1-1]);
                setSettingsColorForView(b,false);
                break;
        }

        return a;
    }

    /**
     * The overloads that take a layout id look the row up in customView and pass it to the
     * ViewGroup version.
     */
    public Switch loadBoolean(boolean init, int r, int ir, final OPTIONS_TYPE ot, ListSettingsBaseType.isOptionsEnabled en, final BaseAdapter listSource) {
        return loadBoolean(init, (ViewGroup) customView.findViewById(r), ir, ot, en, listSource);
    }

    /**
     * Delegates to the ViewGroup loadColor after looking up the row by id.
     */
    public ViewGroup loadColor(boolean init, int r, int ir, final OPTIONS_TYPE ot, ListSettingsBaseType.isOptionsEnabled en, final BaseAdapter listSource) {
        return loadColor(init, (ViewGroup) customView.findViewById(r), ir, ot, en, listSource);
    }

    /**
     * The last argument is passed on unchanged as the edit box's length limit.
     */
    public ViewGroup loadFloat(boolean init, int r, int ir, final OPTIONS_TYPE ot, float min, float max, int divider) {
        return loadFloat(init, (ViewGroup) customView.findViewById(r), ir, ot, min, max, divider);
    }

    /**
     * Same delegation for integer rows; the last argument becomes the edit box's length limit.
     */
    public ViewGroup loadInteger(boolean init, int r, int ir, final OPTIONS_TYPE ot, int min, int max, int divider) {
        return loadInteger(init, (ViewGroup) customView.findViewById(r), ir, ot, min, max, divider);
    }

    /**
     * Fills a search hit: the title, a folder or settings glyph depending on whether the hit is a
     * tDir, and a breadcrumb built from its parents.
     */
    public ViewGroup loadSearchResult(boolean init, ViewGroup l, ListSettingsBaseType value) {

        TextView n = (TextView) l.findViewById(R.id.label1);
        TextView d = (TextView) l.findViewById(R.id.label2);
        MenuButton b = (MenuButton) l.findViewById(R.id.expandable_icon);

        // A null value clears all three views, so a recycled row shows nothing stale.
        if (value != null) {
            n.setText(value.title);
            // tDir entries get the folder glyph; every other kind gets the settings glyph.
            if (value.kind == ListSettingsBaseType.OPTIONS_SHORT.tDir)
                b.setText(R.string.font_icon_folder);
            else
                b.setText(R.string.font_icon_settings);

            // Walks up the parent chain, putting each parent's title in front, and leaves the
            // hit's own title out. Example: a hit under "Fonts", which sits under "Settings",
            // gives "/Settings/Fonts/".
            String tDesc = "/";

            // The parent with a null parent is still included, because the loop moves to it before
            // reading its title.
            while (value.parent != null) {
                value = value.parent;
                tDesc = "/" + getString(value.title) + tDesc;
            }

            d.setText(tDesc);
        } else {
            n.setText(null);
            d.setText(null);
            b.setText(null);
        }

        return l;
    }

    /**
     * Font spinner rows resolve their layout id the same way as the other overloads.
     */
    public ViewGroup loadSpinnerForFont(boolean init, int r, int ir, final OPTIONS_TYPE ot) {
        return loadSpinnerForFont(init, (ViewGroup) customView.findViewById(r), ir, ot);
    }

    /**
     * List spinner rows pass their isOptionsEnabled check and list adapter on unchanged.
     */
    public ViewGroup loadSpinnerForList(boolean init, int r, int ir, final OPTIONS_TYPE ot, ListSettingsBaseType.isOptionsEnabled en, BaseAdapter listSource) {
        return loadSpinnerForList(init, (ViewGroup) customView.findViewById(r), ir, ot, en, listSource);
    }

    /**
     * Sets the enabled state from en, where null means enabled, before delegating. The label's
     * setEnabled is called twice with the same value.
     */
    public ViewGroup loadSpinnerForPath(boolean init, ViewGroup a, int ir, final OPTIONS_TYPE ot, ListSettingsBaseType.isOptionsEnabled en) {
        Spinner s = (Spinner)a.findViewById(R.id.spinner1);
        // The shared spinner touch listener is attached only when both the spinner and the
        // listener exist.
        if (s != null && spinnerTouch1 != null)
            s.setOnTouchListener(spinnerTouch1);

        TextView l = (TextView)a.findViewById(R.id.label1);
        // en is checked on every call, so the row's state follows the condition each time the row
        // is refreshed.
        final boolean enabl = (en == null || en.isEnabled());
        l.setEnabled(enabl);
        s.setEnabled(enabl);
        l.setEnabled(enabl);

        // The four-argument loadSpinnerForPath attaches the same touch listener again and then
        // initializes or refreshes.
        return loadSpinnerForPath(init, a, ir, ot);
    }

    /**
     * Skin spinner rows resolve their layout id the same way as the other overloads.
     */
    public ViewGroup loadSpinnerForSkin(boolean init, int r, int ir, final OPTIONS_TYPE ot, BaseAdapter listSource) {
        return loadSpinnerForSkin(init, (ViewGroup) customView.findViewById(r), ir, ot, listSource);
    }

    /**
     * String rows resolve their layout id the same way as the other overloads.
     */
    public ViewGroup loadString(boolean init, int r, int ir, final OPTIONS_TYPE ot) {
        return loadString(init, (ViewGroup) customView.findViewById(r), ir, ot);
    }

    /**
     * Text rows: ordinal 13 builds an HTML about text with version, memory, device capabilities
     * and reading totals, and ordinal 14 shows a fixed HTML resource. Other ordinals leave the
     * label unchanged.
     */
    public ViewGroup loadText(boolean init, ViewGroup a, OPTIONS_TYPE ot) {
        TextView tv = (TextView) a.findViewById(R.id.label1);
        switch (ot.ordinal()) {
            case 13:
                // The "v" prefix comes before the fingerprint returned by
                // getApplicationFingerprint.
                String s = "v" + TBaseDialog.getApplicationFingerprint(getContext()) + "<br>" + getString(R.string.aboutApp);
                // The memory and device lines are in a try block, so a failure there skips the
                // rest of the block but keeps the text built so far.
                try {
                    Runtime info = Runtime.getRuntime();
                    // Shifting right by 10 turns bytes into KiB: a maxMemory of 268435456 bytes
                    // shows as 262144.
                    s += String.format("<br>Memory: %d/%d/%d", info.maxMemory() >> 10, info.freeMemory() >> 10, info.totalMemory() >> 10);

                    // The backlight and regal lines appear only for the device family that
                    // isDevice tests here.
                    if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                        s += "<br>Backlight: " + (mainApp.device.supportBackLight ? "1" : "0");
                        s += "<br>SnowField: " + (mainApp.device.eink.isDeviceRegalSupport ? "1" : "0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Capability lines are added only for supported features, except touch, which is
                // listed only when it is absent.
                if (mainApp.device.supportTTS) {
                    s += "<br>TTS: 1";
                }
                if (mainApp.device.supportAccelerometer) {
                    s += "<br>Accelerometer: 1";
                }
                if (mainApp.device.supportOrientation) {
                    s += "<br>G-Sensor: 1";
                }
                if (!mainApp.device.supportTouch) {
                    s += "<br>Touch: 0";
                }

                // The device info and brand strings are added as returned.
                s += "<br>" + mainApp.device.getDeviceInfo();
                s += "<br>" + mainApp.device.getDeviceBrand();
                // Screen size has its own try, so a failure there still leaves the reading totals
                // below.
                try {
                    s += "<br>" + mainApp.device.getDPScreenSize();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reading time is always shown; TTS time only when it is above zero.
                s = s + "<br><br>" + getString(R.string.message_reading_time) + ": " + finit.getFormattedInterval(mainApp.pref.intopt.allReadTime1, false);
                if (mainApp.pref.intopt.allTTSTime > 0L) {
                    s = s + "<br><br>" + getString(R.string.message_tts_time) + ": " + finit.getFormattedInterval(mainApp.pref.intopt.allTTSTime, false);
                }
                // Html.fromHtml renders the <br> separators as line breaks.
                tv.setText(Html.fromHtml(s));
                break;
            // Ordinal 14 shows only the code-credits resource, rendered as HTML.
            case 14:
                tv.setText(Html.fromHtml(getString(R.string.aboutCode)));
                break;
        }
        return a;
    }

    /**
     * Reads the stored color for ordinals 15 to 28 using the same mapping as realUpdateColor. Any
     * other ordinal returns 0.
     */
    protected int realReadColor(OPTIONS_TYPE type) {
        int savedColor = 0;

        switch (type.ordinal()) {
            case 15:
                savedColor = mainApp.pref.getTextColor();
                break;
            case 16:
                savedColor = mainApp.pref.getBackColor();
                break;
            case 17:
                savedColor = mainApp.pref.getLinkColor();
                break;
            case 18:
                savedColor = mainApp.pref.getFLetColor();
                break;
            case 19:
                savedColor = mainApp.pref.getStatusColor();
                break;
            case 20:
                // The status background is read through getStatusBackColor1(true), while
                // realUpdateColor writes it with setStatusBackColor.
                savedColor = mainApp.pref.getStatusBackColor1(true);
                break;
            case 21:
                savedColor = mainApp.pref.getLineColor();
                break;
            case 22:
                savedColor = mainApp.pref.getTitleColor();
                break;
            case 23:
                savedColor = mainApp.pref.getBoldColor();
                break;
            case 24:
                savedColor = mainApp.pref.getItalicColor();
                break;
            case 25:
                savedColor = mainApp.pref.getBoldItalicColor();
                break;
            case 26:
                savedColor = mainApp.pref.getCodeColor();
                break;
            case 27:
                savedColor = mainApp.pref.profile.selectionColor[0];
                break;
            case 28:
                savedColor = mainApp.pref.profile.selectionColor[1];
                break;
        }

        // For ordinals outside 15 to 28 the result stays 0, which colorToHex shows as "000000".
        return savedColor;
    }

    /**
     * On a refresh this setText goes through the watcher installed by initColorButton, but
     * realUpdateColor sees the stored value and returns false, so nothing is written or repainted.
     */
    protected void setInitColorValue(final EditText l, OPTIONS_TYPE ot) {
        int c = realReadColor(ot);
        // colorToHex drops the alpha byte, so the box always shows six digits.
        l.setText(colorToHex(c));
        l.setHintTextColor(menuDisableColor);
    }

    /**
     * Shows the stored integer; on a refresh the watcher's compare keeps this from writing
     * anything.
     */
    void setInitIntegerValue(final EditText l, OPTIONS_TYPE ot) {
        l.setText(Integer.toString(getCurrentInteger(ot)));
    }

    /**
     * Float.toString shows the stored size, for example 14.0 as "14.0".
     */
    void setInitFloatValue(final EditText l, OPTIONS_TYPE ot) {
        l.setText(Float.toString(getCurrentFloat(ot)));
    }

    /**
     * Selects the stored font name for slots 31 to 37. getPosition returns -1 for a name missing
     * from the list, which falls back to position 0.
     */
    void setInitFontSpinnerValue(Spinner s) {
        FontArrayAdapter fa = ((FontArrayAdapter) (s.getAdapter()));
        int t = 0;

        switch (fa.typeFont.ordinal()) {
            case 31:
                // Font names are looked up in the adapter's list by equality.
                t = fa.getPosition(mainApp.pref.getActiveProfileFont1().font_names[0]);
                break;
            case 32:
                t = fa.getPosition(mainApp.pref.getActiveProfileFont1().font_names[1]);
                break;
            case 33:
                t = fa.getPosition(mainApp.pref.getActiveProfileFont1().font_names[2]);
                break;
            case 34:
                t = fa.getPosition(mainApp.pref.getActiveProfileFont1().font_names[3]);
                break;
            case 35:
                t = fa.getPosition(mainApp.pref.getActiveProfileFont1().font_names[4]);
                break;
            case 36:
                t = fa.getPosition(mainApp.pref.getActiveProfileFont1().font_names[5]);
                break;
            case 37:
                t = fa.getPosition(mainApp.pref.options.statusFont1);
                break;
        }

        // Position 0 is also used for ordinals with no case, because t starts at 0.
        s.setSelection(t >= 0 ? t : 0);
    }


    // Selects the spinner entry that matches the current value of the setting bound to the adapter's list type.
    void setInitListSpinnerValue(Spinner spinner) {
        ListArrayAdapter aLA = (ListArrayAdapter) spinner.getAdapter();

        // getPositionByInt already returns 0 for a value not in the list, so an unknown stored
        // value shows the first entry.
        int ordinal = aLA.typeList.ordinal();
        int res = 0;

        // Reads each setting the same way the listener writes it, including the bit fields, so a
        // value written by the listener reselects the same entry.
        switch (ordinal) {
            case 0:
                res = aLA.getPositionByInt(mainApp.pref.tempProfile.profile_save1);
                break;
            case 1:
                res = aLA.getPositionByInt(mainApp.pref.tempProfile.profile_load1);
                break;
            case 2:
                res = aLA.getPositionByInt(mainApp.pref.tempProfile.profile_clear1);
                break;
            case 221:
                res = aLA.getPositionByInt(mainApp.pref.getActiveProfileFont1().font_spacewidths[0]);
                break;
            case 222:
                res = aLA.getPositionByInt(mainApp.pref.getActiveProfileFont1().font_spacewidths[1]);
                break;
            case 223:
                res = aLA.getPositionByInt(mainApp.pref.getActiveProfileFont1().font_spacewidths[2]);
                break;
            case 224:
                res = aLA.getPositionByInt(mainApp.pref.getActiveProfileFont1().font_spacewidths[3]);
                break;
            case 225:
                res = aLA.getPositionByInt(mainApp.pref.getActiveProfileFont1().font_spacewidths[4]);
                break;
            case 226:
                res = aLA.getPositionByInt(mainApp.pref.getActiveProfileFont1().font_spacewidths[5]);
                break;
            case 227:
                res = aLA.getPositionByInt(mainApp.pref.options.useNightFiler);
                break;
            case 228:
                res = aLA.getPositionByInt(mainApp.pref.intopt.isEink);
                break;
            case 229:
                res = aLA.getPositionByInt(mainApp.pref.options.autoTwoColumns);
                break;
            case 230:
                res = aLA.getPositionByInt(mainApp.pref.options.getNotesOnPageOptions());
                break;
            case 231:
                res = aLA.getPositionByInt(mainApp.pref.options.pageSize);
                break;
            case 232:
                res = aLA.getPositionByInt(mainApp.pref.options.useHeader);
                break;
            case 233:
                res = aLA.getPositionByInt(mainApp.pref.options.useStatus);
                break;
            case 234:
                res = aLA.getPositionByInt(mainApp.pref.options.useProgress);
                break;
            case 235:
                // Masks and then shifts, the reverse of the listener's shift-then-combine, to get
                // the width value back.
                res = aLA.getPositionByInt((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_WIDTH_MASK) >> TPref.PROGRESS_LINE_WIDTH_SHIFT);
                break;
            case 236:
                res = aLA.getPositionByInt(mainApp.pref.options.imageScale1);
                break;
            case 237:
                res = aLA.getPositionByInt(mainApp.pref.getProfile().minimizeHyph);
                break;
            case 238:
                res = aLA.getPositionByInt(mainApp.pref.options.limitInlineImageHeight);
                break;
            case 239:
                // Recovers the skin scale from bits 4 to 6: mode 0x53 gives 5.
                res = aLA.getPositionByInt((mainApp.pref.getBackgroundMode() & 0x70) >> 4);
                break;
            case 240:
                res = aLA.getPositionByInt(mainApp.pref.profile.prf.first_letter_mode);
                break;
            case 241:
                res = aLA.getPositionByInt(mainApp.pref.options.infoStatus.ordinal());
                break;
            case 242:
                res = aLA.getPositionByInt(mainApp.pref.options.infoHeader.ordinal());
                break;
            case 243:
                res = aLA.getPositionByInt(mainApp.pref.getUseStatusBackColor());
                break;
            case 244:
                res = aLA.getPositionByInt(mainApp.pref.options.useDoubleTap);
                break;
            case 245:
                res = aLA.getPositionByInt(mainApp.pref.taps.verticalSwipe);
                break;
            case 246:
                res = aLA.getPositionByInt(mainApp.pref.options.longTapMode);
                break;
            case 247:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsTimeOut);
                break;
            case 248:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsAlarm);
                break;
            case 249:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsPause);
                break;
            case 250:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsSelectedAsStart1);
                break;
            case 251:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsReadNotes);
                break;
            case 252:
                res = aLA.getPositionByInt(mainApp.pref.options.libraryPath);
                break;
            case 253:
                res = aLA.getPositionByInt(mainApp.pref.options.libraryUseFirstLetter);
                break;
            case 254:
                res = aLA.getPositionByInt(mainApp.pref.options.opdsDownload2Favor);
                break;
            case 255:
                res = aLA.getPositionByInt(mainApp.pref.options.libraryBookListPageLimit);
                break;
            case 258:
                res = aLA.getPositionByInt(mainApp.pref.screen.keepBacklight);
                break;
            case 259:
                res = aLA.getPositionByInt(mainApp.pref.screen.backlightHardwareMin);
                break;
            case 260:
                res = aLA.getPositionByInt(mainApp.pref.options.rotate_current1);
                break;
            case 261:
                res = aLA.getPositionByInt(mainApp.pref.options.hyph_lang.ordinal());
                break;
            case 262:
                res = aLA.getPositionByInt(mainApp.pref.intopt.appLang);
                break;
            case 263:
                res = aLA.getPositionByInt(mainApp.pref.intopt.fontScale);
                break;
            case 264:
                res = aLA.getPositionByInt(mainApp.pref.screen.refreshRate);
                break;
            case 265:
                res = aLA.getPositionByInt(mainApp.pref.options.gammaValue);
                break;
            case 266:
                res = aLA.getPositionByInt(mainApp.pref.options.gammaMode1);
                break;
            case 267:
                res = aLA.getPositionByInt(mainApp.pref.options.dictionaryWord);
                break;
            case 268:
                res = aLA.getPositionByInt(mainApp.pref.options.dictionaryPhrase);
                break;
            case 269:
                res = aLA.getPositionByInt(mainApp.pref.animation.always);
                break;
            case 270:
                // Reads only the low three bits, the part the animation-type listener replaces.
                res = aLA.getPositionByInt(mainApp.pref.animation.type & 7);
                break;
            case 271:
                res = aLA.getPositionByInt(mainApp.pref.options.autoscrollMode);
                break;
            case 272:
                res = aLA.getPositionByInt(mainApp.pref.intopt.useTheme2.ordinal());
                break;
            case 273:
                res = aLA.getPositionByInt(mainApp.pref.intopt.buttonColorForSystemTheme);
                break;
            case 274:
                res = aLA.getPositionByInt(mainApp.pref.intopt.bookmarkDefaultMarker);
                break;
            case 275:
                res = aLA.getPositionByInt(mainApp.pref.intopt.bookmarkQuickDefaultMarker);
                break;
            case 276:
                res = aLA.getPositionByInt(mainApp.pref.intopt.citeDefaultMarker);
                break;
            case 277:
                res = aLA.getPositionByInt(mainApp.pref.intopt.citeQuickDefaultMarker);
                break;
            case 278:
                // Reads only the low four bits of each underline byte, while the listener writes
                // whole bytes. Example: 0x030501 reads 1, 5 and 3.
                res = aLA.getPositionByInt(mainApp.pref.profile.underlineStyle & 0xf);
                break;
            case 279:
                res = aLA.getPositionByInt(mainApp.pref.profile.underlineStyle >> 8 & 0xf);
                break;
            case 280:
                res = aLA.getPositionByInt(mainApp.pref.profile.underlineStyle >> 16 & 0xf);
                break;
            case 281:
                res = aLA.getPositionByInt(mainApp.pref.options.openDialogsTap);
                break;
            case 282:
                res = aLA.getPositionByInt(mainApp.pref.intopt.syncAutoMode);
                break;
            case 283:
                res = aLA.getPositionByInt(mainApp.pref.intopt.syncManualMode);
                break;
            case 284:
                res = aLA.getPositionByInt(mainApp.pref.intopt.syncUploadBook);
                break;
            case 285:
                res = aLA.getPositionByInt(mainApp.pref.intopt.syncBackup);
                break;
            case 286:
                res = aLA.getPositionByInt(mainApp.pref.intopt.syncBookmark);
                break;
            case 287:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[0]);
                break;
            case 288:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[1]);
                break;
            case 289:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[2]);
                break;
            case 290:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[3]);
                break;
            case 291:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[4]);
                break;
            case 292:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[5]);
                break;
            case 293:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[6]);
                break;
            case 294:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[7]);
                break;
            case 295:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[8]);
                break;
            case 296:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[0]);
                break;
            case 297:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[1]);
                break;
            case 298:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[2]);
                break;
            case 299:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[3]);
                break;
            case 300:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[4]);
                break;
            case 301:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[5]);
                break;
            case 302:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[6]);
                break;
            case 303:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[7]);
                break;
            case 304:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[8]);
                break;
            case 305:
                res = aLA.getPositionByInt(mainApp.pref.taps.singleSwipe[0]);
                break;
            case 306:
                res = aLA.getPositionByInt(mainApp.pref.taps.singleSwipe[1]);
                break;
            case 307:
                res = aLA.getPositionByInt(mainApp.pref.taps.singleSwipe[2]);
                break;
            case 308:
                res = aLA.getPositionByInt(mainApp.pref.taps.singleSwipe[3]);
                break;
            case 309:
                res = aLA.getPositionByInt(mainApp.pref.taps.doubleSwipe[0]);
                break;
            case 310:
                res = aLA.getPositionByInt(mainApp.pref.taps.doubleSwipe[1]);
                break;
            case 311:
                res = aLA.getPositionByInt(mainApp.pref.taps.doubleSwipe[2]);
                break;
            case 312:
                res = aLA.getPositionByInt(mainApp.pref.taps.doubleSwipe[3]);
                break;
            case 313:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortDoubleTap);
                break;
            case 314:
                res = aLA.getPositionByInt(mainApp.pref.taps.longDoubleTap);
                break;
            case 315:
                res = aLA.getPositionByInt(mainApp.pref.taps.thirdTap);
                break;
            case 316:
                res = aLA.getPositionByInt(mainApp.pref.taps.keys[24]);
                break;
            case 317:
                res = aLA.getPositionByInt(mainApp.pref.taps.keys[25]);
                break;
            case 318:
                res = aLA.getPositionByInt(mainApp.pref.options.backAction1);
                break;
            case 319:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.prepareDialog);
                break;
            case 320:
                // Shows the code page the book was read with; a choice stored in cpNeed is not
                // reflected until cpRead changes.
                res = aLA.getPositionByInt(mainApp.book.bookInfo.cpRead);
                break;
            case 321:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[0]);
                break;
            case 322:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[1]);
                break;
            case 323:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[2]);
                break;
            case 324:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[3]);
                break;
            case 325:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[4]);
                break;
            case 326:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[5]);
                break;
            case 327:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[6]);
                break;
            case 328:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[7]);
                break;
            case 329:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[8]);
                break;
            case 330:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[9]);
                break;
            case 331:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsSwipeX);
                break;
            case 332:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsDoubleSwipeX);
                break;
            case 333:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsSwipeY);
                break;
            case 334:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsDoubleSwipeY);
                break;
            case 335:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsZoom);
                break;

            // Per-style CSS values; the list types do not follow the order of the style array.
            case 336:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].font.getValue());
                break;
            case 337:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].font.getValue());
                break;
            case 338:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].font.getValue());
                break;
            case 339:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].font.getValue());
                break;
            case 340:
                // 340 reads index 6 while 341 and 342 read 4 and 5; the listener's fall-through
                // chain produces the same indexes.
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].font.getValue());
                break;
            case 341:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].font.getValue());
                break;
            case 342:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].font.getValue());
                break;
            case 343:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].font.getValue());
                break;
            case 344:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].font.getValue());
                break;
            case 345:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[9].font.getValue());
                break;
            case 346:
                // 346 reads index 11, the same index the listener reaches from its start value of
                // 2.
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[11].font.getValue());
                break;
            case 347:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].size.getValue());
                break;
            case 348:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].size.getValue());
                break;
            case 349:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].size.getValue());
                break;
            case 350:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].size.getValue());
                break;
            case 351:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].size.getValue());
                break;
            case 352:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].size.getValue());
                break;
            case 353:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].size.getValue());
                break;
            case 354:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].size.getValue());
                break;
            case 355:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].size.getValue());
                break;
            case 356:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[9].size.getValue());
                break;
            case 357:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].just.getValue());
                break;
            case 358:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].just.getValue());
                break;
            case 359:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].just.getValue());
                break;
            case 360:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].just.getValue());
                break;
            case 361:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].just.getValue());
                break;
            case 362:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].just.getValue());
                break;
            case 363:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].just.getValue());
                break;
            case 364:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].just.getValue());
                break;
            case 365:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].just.getValue());
                break;
            case 366:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].justlast.getValue());
                break;
            case 367:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].justlast.getValue());
                break;
            case 368:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].justlast.getValue());
                break;
            case 369:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].justlast.getValue());
                break;
            case 370:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].justlast.getValue());
                break;
            case 371:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].justlast.getValue());
                break;
            case 372:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].justlast.getValue());
                break;
            case 373:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].justlast.getValue());
                break;
            case 374:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].justlast.getValue());
                break;
            case 375:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].bold.getValue());
                break;
            case 376:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].bold.getValue());
                break;
            case 377:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].bold.getValue());
                break;
            case 378:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].bold.getValue());
                break;
            case 379:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].bold.getValue());
                break;
            case 380:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].bold.getValue());
                break;
            case 381:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].bold.getValue());
                break;
            case 382:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].bold.getValue());
                break;
            case 383:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].bold.getValue());
                break;
            case 384:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[9].bold.getValue());
                break;
            case 385:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].italic.getValue());
                break;
            case 386:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].italic.getValue());
                break;
            case 387:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].italic.getValue());
                break;
            case 388:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].italic.getValue());
                break;
            case 389:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].italic.getValue());
                break;
            case 390:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].italic.getValue());
                break;
            case 391:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].italic.getValue());
                break;
            case 392:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].italic.getValue());
                break;
            case 393:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].italic.getValue());
                break;
            case 394:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[9].italic.getValue());
                break;
            case 395:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].razr.getValue());
                break;
            case 396:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].razr.getValue());
                break;
            case 397:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].razr.getValue());
                break;
            case 398:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].razr.getValue());
                break;
            case 399:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].razr.getValue());
                break;
            case 400:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].razr.getValue());
                break;
            case 401:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].razr.getValue());
                break;
            case 402:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].razr.getValue());
                break;
            case 403:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].razr.getValue());
                break;
            case 404:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].shadow.getValue());
                break;
            case 405:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].shadow.getValue());
                break;
            case 406:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].shadow.getValue());
                break;
            case 407:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].shadow.getValue());
                break;
            case 408:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].shadow.getValue());
                break;
            case 409:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].shadow.getValue());
                break;
            case 410:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].shadow.getValue());
                break;
            case 411:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].shadow.getValue());
                break;
            case 412:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].shadow.getValue());
                break;
            case 413:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[9].shadow.getValue());
                break;
            case 414:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].hyph.getValue());
                break;
            case 415:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].hyph.getValue());
                break;
            case 416:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].hyph.getValue());
                break;
            case 417:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].hyph.getValue());
                break;
            case 418:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].hyph.getValue());
                break;
            case 419:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].hyph.getValue());
                break;
            case 420:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].hyph.getValue());
                break;
            case 421:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].hyph.getValue());
                break;
            case 422:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].hyph.getValue());
                break;
            case 423:
                // The hyph group ends at index 11, skipping 9 and 10.
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[11].hyph.getValue());
                break;
            case 424:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].top.getValue());
                break;
            case 425:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].top.getValue());
                break;
            case 426:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].top.getValue());
                break;
            case 427:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].top.getValue());
                break;
            case 428:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].top.getValue());
                break;
            case 429:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].top.getValue());
                break;
            case 430:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].top.getValue());
                break;
            case 431:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].top.getValue());
                break;
            case 432:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].top.getValue());
                break;
            case 433:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].bottom.getValue());
                break;
            case 434:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].bottom.getValue());
                break;
            case 435:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].bottom.getValue());
                break;
            case 436:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].bottom.getValue());
                break;
            case 437:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].bottom.getValue());
                break;
            case 438:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].bottom.getValue());
                break;
            case 439:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].bottom.getValue());
                break;
            case 440:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].bottom.getValue());
                break;
            case 441:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].bottom.getValue());
                break;
            case 442:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].left.getValue());
                break;
            case 443:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].left.getValue());
                break;
            case 444:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].left.getValue());
                break;
            case 445:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].left.getValue());
                break;
            case 446:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].left.getValue());
                break;
            case 447:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].left.getValue());
                break;
            case 448:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].left.getValue());
                break;
            case 449:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].left.getValue());
                break;
            case 450:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].left.getValue());
                break;
            case 451:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[11].left.getValue());
                break;
            case 452:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].right.getValue());
                break;
            case 453:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].right.getValue());
                break;
            case 454:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].right.getValue());
                break;
            case 455:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].right.getValue());
                break;
            case 456:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].right.getValue());
                break;
            case 457:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].right.getValue());
                break;
            case 458:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].right.getValue());
                break;
            case 459:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].right.getValue());
                break;
            case 460:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].right.getValue());
                break;
            case 461:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[11].right.getValue());
                break;
            case 462:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].indent.getValue());
                break;
            case 463:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].indent.getValue());
                break;
            case 464:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].indent.getValue());
                break;
            case 465:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].indent.getValue());
                break;
            case 466:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].indent.getValue());
                break;
            case 467:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].indent.getValue());
                break;
            case 468:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].indent.getValue());
                break;
            case 469:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].indent.getValue());
                break;
            case 470:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].indent.getValue());
                break;
            case 471:
                // Indent is the only group that reaches index 10.
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[10].indent.getValue());
                break;
            case 472:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[11].indent.getValue());
                break;
            case 473:
            // The plain and temperature lists for each side light read the same field as each
            // other.
            case 475:
                res = aLA.getPositionByInt(mainApp.pref.options.sideBacklightLeft1);
                break;
            case 474:
            case 476:
                res = aLA.getPositionByInt(mainApp.pref.options.sideBacklightRight1);
                break;
            case 477:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].color.getValue());
                break;
            case 478:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].color.getValue());
                break;
            case 479:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].color.getValue());
                break;
            case 480:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].color.getValue());
                break;
            case 481:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].color.getValue());
                break;
            case 482:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].color.getValue());
                break;
            case 483:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].color.getValue());
                break;
            case 484:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].color.getValue());
                break;
            case 485:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].color.getValue());
                break;
            case 486:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[9].color.getValue());
                break;
            case 487:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[11].color.getValue());
                break;
            case 488:
                // Extracts byte 1 of selectionColor[5]: 0x00AA07CC gives 7.
                res = aLA.getPositionByInt((mainApp.pref.profile.selectionColor[5] & 0xff00) >> 8);
                break;
            case 489:
                res = aLA.getPositionByInt(mainApp.pref.taps.status);
                break;
            case 490:
                res = aLA.getPositionByInt(mainApp.pref.taps.header);
                break;
        }

        // The guard for negative positions covers ordinals with no case; res then stays 0.
        spinner.setSelection(res < 0 ? 0: res);
    }


	/**
	 * Switches on the enum constants by name rather than by ordinal, so this method does not
	 * depend on declaration order.
	 */
	@SuppressWarnings("unchecked")
	protected void setInitPathSpinnerValue(Spinner view) {
		PathArrayAdapter adapter = (PathArrayAdapter) view.getAdapter();
		int pos = 0;

		// Each path type reads its own option. getPosition returns 0 for null, so an unset path
		// selects the first entry.
		switch (adapter.typePath) {
			case path_opds_downloadpath:
				pos = adapter.getPosition(mainApp.pref.options.opdsDownloadPath1);
				break;
			case path_librarycustompath:
				pos = adapter.getPosition(mainApp.pref.options.libraryCustomPath);
				break;
			default:
			break;
		}
		// A missing path string gives -1 from getPosition and falls back to position 0.
		view.setSelection(pos >= 0 ? pos : 0);

	}

	/**
	 * Same pattern as the path spinner, keyed on typeSkin by name.
	 */
	@SuppressWarnings("unchecked")
	protected void setInitSkinSpinnerValue(Spinner view) {
		SkinArrayAdapter adapter = (SkinArrayAdapter) view.getAdapter();
		int pos = 0;

		// skin_one reads the one-page skin and skin_two the two-page skin.
		switch (adapter.typeSkin) {
			case skin_one:
				pos = adapter.getPosition(mainApp.pref.getSkinOnePage());
				break;
			case skin_two:
				pos = adapter.getPosition(mainApp.pref.getSkinTwoPage());
				break;
			default:
			break;
		}
		// As with paths, a stored skin that is not in the list falls back to position 0.
		view.setSelection(pos >= 0 ? pos : 0);

	}

	/**
	 * Tints the edit box, fills it with the current string ("" for null) and greys the hint.
	 */
	void setInitStringValue(EditText view, OPTIONS_TYPE value) {
		String s = getCurrentString(value);

		// The tint is applied on every call, including refreshes.
		APIWrap.setEditTextTint(view);
		view.setText(s);
		view.setHintTextColor(menuDisableColor);
	}

	/**
	 * Switches on constant names, so it is immune to changes in ordinal order, unlike the
	 * listener. Each inverted or bit-based read here must mirror the listener's write, or toggling
	 * would flip the wrong way. On a refresh, setChecked fires the listener only when the state
	 * changes, and it then writes back the value that was just read.
	 */
	void setInitSwitchValue(Switch view, final OPTIONS_TYPE value) {
		boolean val = false;

		// Constants without a case, such as bool_usenightfilter, leave the switch unchecked.
		switch (value) {
			case bool_top100:
				val = mainApp.pref.intopt.top100Add;
				break;

			case bool_sync_webdavhttp1:
				val = mainApp.pref.intopt.syncWebDAVUseHTTP1;
				break;

			case bool_library_nomedia:
				val = mainApp.pref.options.libraryUseNoMedia;
				break;
			case bool_library_usealiase:
				val = mainApp.pref.options.libraryUseAliases;
				break;
			case bool_library_scansimpletype:
				val = mainApp.pref.options.libraryScanSimpleFileType;
				break;
			case bool_library_cyrfirst:
				val = mainApp.pref.options.libraryCyrillicFirst;
				break;

			case bool_common_listseparator:
				val = mainApp.pref.options.useListSeparator;
				break;
			case bool_common_listsmalltitles:
				val = mainApp.pref.options.dialogSmallTitles;
				break;
			case bool_usecover:
				val = mainApp.pref.options.dialogUseCover;
				break;
			case bool_interface_supportfold:
				val = mainApp.pref.options.supportFolded;
				break;
			case bool_interface_hastrouble:
				val = mainApp.pref.intopt.troubleCustomize;
				break;
			case bool_common_rotateonyxsystem:
				// Inverted to match the listener, which stores !isChecked.
				val = !mainApp.pref.options.rotate_onyx_usesystem;
				break;

			case bool_cover_as_screensaver:
				val = mainApp.pref.intopt.useCoverAsScreensaver;
				break;

			case bool_common_autobacklight:
				val = mainApp.pref.getAutoBacklight();
				break;
			case bool_common_shadowbacklight:
				val = mainApp.pref.screen.shadowBacklight;
				break;
			case bool_common_regal:
				val = mainApp.pref.screen.regal;
				break;
			case bool_common_refreshobj:
				val = mainApp.pref.screen.updateIfObject1;
				break;
			case bool_common_refreshdlg:
				val = mainApp.pref.screen.updateIfDialog;
				break;
			case bool_common_refreshres:
				val = mainApp.pref.screen.updateIfResume;
				break;
			case bool_common_refreshdisable:
				val = mainApp.pref.screen.updateDisable;
				break;

			case bool_color_usestatusback:
				// The int setting shows as checked for any non-zero value.
				val = mainApp.pref.getUseStatusBackColor() != 0;
				break;
			case bool_color_texturemodeX:
				// Checked means texture bit 0 is clear, matching the listener's clear-on-check.
				val = (mainApp.pref.getBackgroundMode() & 1) == 0;
				break;
			case bool_color_texturemodeY:
				val = (mainApp.pref.getBackgroundMode() & 2) == 0;
				break;
			case bool_common_fastscrolllist:
				val = mainApp.pref.screen.useFastScroll1;
				break;
			case bool_page_separator:
				val = mainApp.pref.options.disableTurnBitmap1;
				break;

			case bool_font_italic_text:
				val = mainApp.pref.getActiveProfileFont1().font_italics[0];
				break;
			case bool_font_bold_text:
				val = mainApp.pref.getActiveProfileFont1().font_bolds[0];
				break;
			case bool_font_bold_mono:
				val = mainApp.pref.getActiveProfileFont1().font_bolds[1];
				break;
			case bool_font_italic_mono:
				val = mainApp.pref.getActiveProfileFont1().font_italics[1];
				break;
			case bool_font_bold_title:
				val = mainApp.pref.getActiveProfileFont1().font_bolds[2];
				break;
			case bool_font_italic_title:
				val = mainApp.pref.getActiveProfileFont1().font_italics[2];
				break;
			case bool_font_bold_flet:
				val = mainApp.pref.getActiveProfileFont1().font_bolds[3];
				break;
			case bool_font_italic_flet:
				val = mainApp.pref.getActiveProfileFont1().font_italics[3];
				break;
			case bool_font_bold_custom1:
				val = mainApp.pref.getActiveProfileFont1().font_bolds[4];
				break;
			case bool_font_italic_custom1:
				val = mainApp.pref.getActiveProfileFont1().font_italics[4];
				break;
			case bool_font_bold_custom2:
				val = mainApp.pref.getActiveProfileFont1().font_bolds[5];
				break;
			case bool_font_italic_custom2:
				val = mainApp.pref.getActiveProfileFont1().font_italics[5];
				break;
			case bool_font_cleartype:
				val = mainApp.pref.getActiveProfileFont1().cleartype;
				break;
			case bool_font_union:
				val = mainApp.pref.profile.fontUnion;
				break;
			case bool_font_noto:
				val = mainApp.pref.options.useFontsNoto;
				break;
			case bool_font_system:
				val = mainApp.pref.options.useFontsSystem;
				break;

			case bool_margin_union:
				val = mainApp.pref.profile.marginUnion;
				break;

			case bool_margins_percent:
				val = mainApp.pref.getActiveProfileMargins().marginInPercent1;
				break;

			case bool_page_clockundertext:
				val = mainApp.pref.getActiveProfileColor().colors.clockUnderText;
				break;

			case bool_page_reversestatus:
				val = mainApp.pref.options.statusReverse;
				break;
			case bool_page_progressinstatus:
				// Inverted: checked shows progress inside the status bar, which means
				// progressFullLine is false.
				val = !mainApp.pref.options.progressFullLine;
				break;
			case bool_status_bold:
				val = mainApp.pref.options.statusBold;
				break;
			case bool_page_jusify:
				val = mainApp.pref.profile.prf.justify;
				break;
			case bool_page_valign:
				val = mainApp.pref.profile.prf.verticalAlign;
				break;
			case bool_page_sectionnewpage:
				val = mainApp.pref.profile.prf.sectionNewScreen;
				break;
			case bool_page_keeponeitem:
				val = mainApp.pref.profile.prf.keepOneItem;
				break;
			case bool_pagesizereal:
				// Only the value 1 shows as checked; the listener writes only 1 or 0.
				val = mainApp.pref.options.realCalcPages1 == 1;
				break;
			case bool_page_contentprogress:
				val = mainApp.pref.options.contentOnProgress;
				break;

			case bool_status_minimal_margis:
				// In progressLineParam most bits hide an element, so the switch is checked when
				// the bit is clear (4, 512, 256, 1024, 2048, 4096, 1, 2). For example, 0x204 (516)
				// unchecks the pages and minimal-margin switches and checks the other
				// hide-bits.
				val = (mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_PARAM_MINIMAL_MARGIN_DISABLE) == 0;
				break;

			case bool_status_longclick:
				val = mainApp.pref.options.statusLongClick;
				break;

			case bool_status_visible_pages:
				val = (mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_PAGES) == 0;
				break;
			case bool_status_visible_percent:
				val = (mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_PERCENT) == 0;
				break;
			case bool_status_visible_info:
				val = (mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_INFO) == 0;
				break;
			case bool_status_visible_battery:
				val = (mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_BATTERY) == 0;
				break;
			case bool_status_visible_time:
				val = (mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_TIME) == 0;
				break;
			case bool_page_batteryprogress:
				val = (mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_PARAM_BATTERY_DISABLE) == 0;
				break;
			case bool_page_percentprogress:
				val = (mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_PARAM_PERCENT_DISABLE) == 0;
				break;
			case bool_page_filledprogress:
				// Positive bits: the filled line and the header underline and centering are
				// checked when their bit is set.
				val = (mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_PARAM_FILLED_LINE) != 0;
				break;
			case bool_page_header_underline:
				val = (mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_HEADER_UNDERLINE) != 0;
				break;
			case bool_page_header_center:
				val = (mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_HEADER_CENTER) != 0;
				break;
			case bool_common_systemstatusmenu:
				val = mainApp.pref.options.statusBarUseMenuColor;
				break;
			case bool_page_handingpunctuation:
				val = mainApp.pref.profile.prf.handingPunctuation;
				break;

			case bool_page_dithering:
				val = mainApp.pref.screen.einkUseDitering;
				break;

			case bool_profile_autosave:
				val = mainApp.pref.options.autosaveProfiles;
				break;
			case bool_color_fullskin:
				val = mainApp.pref.options.useFullscreenSkin;
				break;

			case bool_interface_usenotch:
				// Any non-zero notch value shows as checked.
				val = mainApp.pref.options.useNotch != 0;
				break;

			case bool_backlight_union:
				val = mainApp.pref.screen.unionBacklight;
				break;

			case bool_control_sidebacklightLeft:
				val = mainApp.pref.options.sideBacklightLeft1 != 0;
				break;

			case bool_control_sidebacklightRight:
				val = mainApp.pref.options.sideBacklightRight1 != 0;
				break;

			case bool_common_bookmark_confirmdelete:
				val = mainApp.pref.intopt.bookmarkConfirmDelete;
				break;
			case bool_common_bookmark_usetext:
				val = mainApp.pref.intopt.bookmarkUseBookText;
				break;

			case bool_sync_ftptls:
				val = mainApp.pref.intopt.syncFTPTLS;
				break;
			case bool_https:
				val = mainApp.pref.intopt.networkUseHttps;
				break;
			case bool_autosync_silent:
				val = mainApp.pref.intopt.syncSilentifNoNetwork;
				break;
			case bool_controls_horizontalswipe:
				val = mainApp.pref.taps.horizontalSwipeDisable1;
				break;
			case bool_control_longtapforlink:
				val = mainApp.pref.options.openLinkLongTap;
				break;
			case bool_control_pinchfontsize:
				val = mainApp.pref.options.pinchFontSize;
				break;

			case bool_ttssimplemenu:
				val = mainApp.pref.options.ttsSimpleMenu;
				break;
			case bool_ttskeepbacklight:
				val = mainApp.pref.options.ttsKeepBacklight;
				break;
			case bool_ttssensor:
				val = mainApp.pref.options.ttsUseMotion;
				break;
			case bool_ttsdisableonlinevoices:
				val = mainApp.pref.options.ttsDisableOnlineVoives;
				break;
			case bool_ttspinnedtimer:
				val = mainApp.pref.options.ttsTimerPinned;
				break;
			case bool_ttspauseinsteadstop:
				// Inverted: checked means pause instead of stop.
				val = !mainApp.pref.options.ttsStopAfterTimer;
				break;
			case bool_ttsreadparagraph:
				val = mainApp.pref.options.ttsReadAllParagraph;
				break;
			case bool_ttsimage:
				val = mainApp.pref.options.ttsImage;
				break;
			case list_ttsVolOverride:
				val = mainApp.pref.options.ttsVolumeAsTrack;
				break;
			case bool_ttsselecttext:
				// Only the exact value 1 shows as checked.
				val = mainApp.pref.options.ttsAddBMK == 1;
				break;

			case bool_ttsvolctrl:
				val = mainApp.pref.options.ttsVolumeControl;
				break;
			case books_usesofthyphen:
				val = mainApp.pref.bookCSS.useSoftHyphen1;
				break;
			case books_notesup:
				val = mainApp.pref.bookCSS.notesUp;
				break;

			case bool_style_italiccolor:
				val = mainApp.pref.bookCSS.overrideItalic;
				break;
			case bool_style_boldcolor:
				val = mainApp.pref.bookCSS.overrideBold;
				break;
			case bool_style_italicboldcolor:
				val = mainApp.pref.bookCSS.overrideItalicBold;
				break;
			case bool_style_codecolor:
				val = mainApp.pref.bookCSS.overrideCode;
				break;
			case books_inverse_styles:
				val = mainApp.pref.bookCSS.enableInverseStyles;
				break;
			case bool_text_highlightbold:
				val = mainApp.pref.getHighlightStyle(1);
				break;
			case bool_text_highlightitalic:
				val = mainApp.pref.getHighlightStyle(2);
				break;
			case bool_text_highlightbolditalic:
				val = mainApp.pref.getHighlightStyle(3);
				break;
			case bool_text_highlightcode:
				val = mainApp.pref.getHighlightStyle(4);
				break;


			case books_nullable_textident:
				val = mainApp.pref.profile.prf.englishIdent;
				break;

			case books_fb2_css_enable:
				val = mainApp.pref.bookCSS.enableFB2CSS;
				break;
			case books_fb2_css_hmargin:
				val = mainApp.pref.bookCSS.cssFB2HMargin;
				break;
			case books_fb2_css_vmargin:
				val = mainApp.pref.bookCSS.cssFB2VMargin;
				break;
			case books_fb2_table:
				val = mainApp.pref.bookCSS.cssFB2Tables;
				break;
			case books_fb2_css_fontsize:
				val = mainApp.pref.bookCSS.cssFB2FontSize;
				break;
			case books_fb2_css_indent:
				val = mainApp.pref.bookCSS.cssFB2Indent;
				break;
			case books_fb2_css_justify:
				val = mainApp.pref.bookCSS.cssFB2Justify;
				break;
			case books_fb2_subtitle:
				val = mainApp.pref.bookCSS.enableFB2Subtitles;
				break;
			case books_fb2_allseries:
				// Inverted, matching the == compare and !isChecked store in the listener.
				val = !mainApp.pref.bookCSS.enableFB2AllSeries;
				break;


			case books_epub_css_hmargin:
				val = mainApp.pref.bookCSS.cssEPUBHMargin;
				break;
			case books_epub_css_vmargin:
				val = mainApp.pref.bookCSS.cssEPUBVMargin;
				break;
			case books_epub_table:
				val = mainApp.pref.bookCSS.cssEPUBTables;
				break;
			case books_epub_css_fontsize:
				val = mainApp.pref.bookCSS.cssEPUBFontSize;
				break;
			case books_epub_css_indent:
				val = mainApp.pref.bookCSS.cssEPUBIndent;
				break;
			case books_epub_css_justify:
				val = mainApp.pref.bookCSS.cssEPUBJustify;
				break;

			case books_epub_disable_color:
				// The EPUB, HTML and CHM disable-color flags are shown inverted, as enable
				// switches.
				val = !mainApp.pref.bookCSS.cssEPUBDisColor;
				break;

			case books_html_css_hmargin:
				val = mainApp.pref.bookCSS.cssHTMLHMargin;
				break;
			case books_html_css_vmargin:
				val = mainApp.pref.bookCSS.cssHTMLVMargin;
				break;
			case books_html_table:
				val = mainApp.pref.bookCSS.cssHTMLTables;
				break;
			case books_html_css_fontsize:
				val = mainApp.pref.bookCSS.cssHTMLFontSize;
				break;
			case books_html_css_indent:
				val = mainApp.pref.bookCSS.cssHTMLIndent;
				break;
			case books_html_css_justify:
				val = mainApp.pref.bookCSS.cssHTMLJustify;
				break;

			case books_html_disable_color:
				val = !mainApp.pref.bookCSS.cssHTMLDisColor;
				break;

			case books_chm_css_hmargin:
				val = mainApp.pref.bookCSS.cssCHMHMargin;
				break;
			case books_chm_css_vmargin:
				val = mainApp.pref.bookCSS.cssCHMVMargin;
				break;
			case books_chm_table:
				val = mainApp.pref.bookCSS.cssCHMTables;
				break;
			case books_chm_css_fontsize:
				val = mainApp.pref.bookCSS.cssCHMFontSize;
				break;
			case books_chm_css_indent:
				val = mainApp.pref.bookCSS.cssCHMIndent;
				break;
			case books_chm_css_justify:
				val = mainApp.pref.bookCSS.cssCHMJustify;
				break;

			case books_chm_disable_color:
				val = !mainApp.pref.bookCSS.cssCHMDisColor;
				break;

			case books_office_css_hmargin:
				val = mainApp.pref.bookCSS.cssOfficeHMargin;
				break;
			case books_office_css_vmargin:
				val = mainApp.pref.bookCSS.cssOfficeVMargin;
				break;
			case books_office_table:
				val = mainApp.pref.bookCSS.cssOfficeTables;
				break;
			case books_office_css_fontsize:
				val = mainApp.pref.bookCSS.cssOfficeFontSize;
				break;
			case books_office_css_indent:
				val = mainApp.pref.bookCSS.cssOfficeIndent;
				break;
			case books_office_css_justify:
				val = mainApp.pref.bookCSS.cssOfficeJustify;
				break;

			default:
				break;

		}
		// setChecked does not fire the listener when the state is already val.
		view.setChecked(val);
	}



	/*
	presets for view
	 */

	public void setSettingsColorForView(View view, boolean disabled) {
		// Recolors a view tree for the settings palette. Groups recurse, and the leaf widgets get
		// text, link, highlight and hint colors by type. With disabled true, text colors are set
		// to 0, which is fully transparent. A null view is ignored.
		if (null == view) {
			return;
		}

		// ScrollView is checked before the general ViewGroup case, but both end up in the same
		// recursion.
		if (view instanceof ScrollView) {
			setSettingsColorForViewGroup((ScrollView)view, disabled);
		} else if (view instanceof ViewGroup) {
			setSettingsColorForViewGroup((ViewGroup)view, disabled);
		}  else if (view instanceof Switch) {
			// Switch labels follow their own enabled state and get the medium text style.
			Switch fld = (Switch)view;

			if (disabled) {
				// Color 0 has a zero alpha byte, so the label is drawn fully transparent.
				fld.setTextColor(0);
			} else {
				fld.setTextColor(fld.isEnabled() ? menuTextColor : menuDisableColor);
			}
			// The medium text style is applied in both the disabled and the normal state.
			setTextFieldProperty(fld, TextViewType.medium);


		} else if (view instanceof Button) {
			Button fld = (Button) view;

			if (disabled) {
				fld.setTextColor(0);
			} else {
				// Buttons use the accent color only when they are both visible and enabled; a
				// hidden or disabled button gets the disabled color.
				fld.setTextColor(View.VISIBLE == fld.getVisibility() && fld.isEnabled() ? menuAccentColor : menuDisableColor);
			}

		} else if (view instanceof TextView && !(view instanceof EditText)) {
			// EditText is excluded here so edit boxes reach their own branch below.
			TextView fld = (TextView) view;

			if (disabled) {
				fld.setTextColor(0);
				fld.setLinkTextColor(0);
			} else {
				// Link colors are left unchanged on devAll0; every other device type gets links in
				// the menu text color.
				if (finit.DEVICE_TYPE.devAll0 != mainApp.device.deviceType) {
					fld.setLinkTextColor(menuTextColor);
				}
				fld.setTextColor(fld.isEnabled() ? menuTextColor : menuDisableColor);
			}

			setTextFieldProperty(fld, TextViewType.medium);
			// The highlight color is set whether or not the view is disabled.
			fld.setHighlightColor(menuDisableColor);

		} else if (view instanceof EditText) {
			// Edit boxes always use the menu text color, whatever their enabled state.
			EditText fld = (EditText) view;

			if (disabled) {
				fld.setTextColor(0);
			} else {
				fld.setTextColor(menuTextColor);
			}

			// Edit boxes get their own highlight color, and hints are greyed.
			fld.setHighlightColor(menuEditHighlightColor);
			fld.setHintTextColor(menuDisableColor);

		}
	}

	/**
	 * Walks direct children only. Nested groups recurse here, and leaf views go through
	 * setSettingsColorForView, which can call back for ScrollView or ViewGroup leaves.
	 */
	public void setSettingsColorForViewGroup(ViewGroup view, boolean disabled) {
		for (int i = 0; i < view.getChildCount(); i++) {
			// Checking for ViewGroup here means setSettingsColorForView is called only for leaf
			// views.
			if (view.getChildAt(i) instanceof ViewGroup) {
				setSettingsColorForViewGroup((ViewGroup)(view.getChildAt(i)), disabled);
			} else {
				setSettingsColorForView(view.getChildAt(i), disabled);
			}
		}
	}

	/**
	 * Opens the color picker on top of the settings dialog. Every picker change rewrites the edit
	 * box, whose watcher stores the color, so changes apply live. OK only dismisses the picker,
	 * and Cancel writes the color read at opening back through the same path.
	 */
	protected void showColorDialog(final Button btn, final EditText edit, final OPTIONS_TYPE ot) {
		// Captured before any change, so Cancel can restore the color the picker opened with.
		final int original = realReadColor(ot);



		// Starts from the stored color made opaque. The picker's own color edit is turned off,
		// leaving the row's edit box as the only hex entry.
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
						// Selected and changed events both go through updateEdit, so dragging
						// updates the stored color continuously.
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
						// Nothing is written on OK, because the live updates have already stored
						// the color.
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Restores the opening color by rewriting the edit box, which triggers the
						// watcher and realUpdateColor.
						updateEdit(edit, original);
						dialog.dismiss();
					}
				})
				.build();

		// Before showing, the picker window gets no title, no dimming behind it, the rounded
		// background and zero margins.
		secondaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clearing the dim flag leaves the settings dialog underneath at full brightness while the
		// picker is open.
		secondaryDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		secondaryDialog.getWindow().setBackgroundDrawable(mainApp.pref.getRadiusDrawable(false));
		// Margins are changed on a copy of the window attributes, which setAttributes then
		// applies.
		WindowManager.LayoutParams layoutParams = secondaryDialog.getWindow().getAttributes();
		layoutParams.verticalMargin = 0;
		layoutParams.horizontalMargin = 0;
		secondaryDialog.getWindow().setAttributes(layoutParams);

		// Shown as secondaryDialog, the same field that the scan-button popup uses.
		secondaryDialog.show();
	}

	/**
	 * Shared by every password label in this dialog: the time of the last label tap and the count
	 * of quick taps.
	 */
	private long clickCounterTime = 0;
	private int clickCounterCount = 0;

	/**
	 * Writes the hex form of the color into the edit box.
	 */
	protected void updateEdit(EditText edit, final int color) {
		final String s = colorToHex(color);

		// Skips setText when the text already matches, so repeated picker events with the same
		// color do not fire the watcher.
		if (!s.contentEquals(edit.getText())) edit.setText(s);
	}

	/**
	 * Looks up the switch by id. On init it sets the label and wires the switch; otherwise it only
	 * re-reads the stored state. The enabled state is applied on every call, with a null check
	 * meaning enabled.
	 */
	public Switch loadBoolean (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE dynOpt, ListSettingsBaseType.isOptionsEnabled isEnabled, BaseAdapter listAdapter) {
		Switch swch = vg.findViewById(R.id.switch1);

		// initSwitch sets the checked state before adding its listener, so initialization does not
		// write anything.
		if (_init) {
			swch.setText(labelString);
			initSwitch(swch, dynOpt, listAdapter);
		} else {
			setInitSwitchValue(swch, dynOpt);
		}

		// Evaluated on each call, so the switch follows conditions that change after other
		// settings are edited.
		boolean enabled = isEnabled == null || isEnabled.isEnabled();
		swch.setEnabled(enabled);

		return swch;
	}
	/**
	 * Color rows are disabled together: edit, label, button and row. A disabled row also hides its
	 * swatch button.
	 */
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

		// A null isOptionsEnabled means the row is enabled.
		boolean enabled = true;
		if (isEnabled != null && !isEnabled.isEnabled()) {
			enabled = false;
			// INVISIBLE keeps the button's space in the layout, so the row does not shift when it
			// is hidden.
			button.setVisibility(View.INVISIBLE);
		} else
			button.setVisibility(View.VISIBLE);

		edit.setEnabled(enabled);
		label.setEnabled(enabled);
		button.setEnabled(enabled);
		vg.setEnabled(enabled);

		return vg;
	}
	/**
	 * The inputType argument is used as the maximum number of characters for the edit box, applied
	 * only on init.
	 */
	public ViewGroup loadFloat (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE dynOpt, float minValue, float maxValue, int inputType) {
		EditText edit = vg.findViewById(R.id.edit1);

		if (_init) {
			// Replaces any existing filters with a single length filter.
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
	/**
	 * Same as loadFloat for integers: the last argument caps the text length, and only init wires
	 * the buttons and the watcher.
	 */
	public ViewGroup loadInteger (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE dynOpt, int minValue, int maxValue, int inputType) {
		EditText edit = vg.findViewById(R.id.edit1);

		if (_init) {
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
	/**
	 * Attaches the shared touch listener on every call, then either builds the font spinner or
	 * only reselects the stored font.
	 */
	public ViewGroup loadSpinnerForFont (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE fontType) {
		Spinner spinner = vg.findViewById(R.id.spinner1);

		// Both the spinner and spinnerTouch1 may be null, so the listener is attached only when
		// both exist.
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
	/**
	 * Builds or refreshes a list spinner, then applies the enabled state to the label, the spinner
	 * and the row on every call.
	 */
	public ViewGroup loadSpinnerForList (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE listType, ListSettingsBaseType.isOptionsEnabled isEnabled, BaseAdapter listAdapter) {
		Spinner spinner = vg.findViewById(R.id.spinner1);

		if (spinner != null && spinnerTouch1 != null) spinner.setOnTouchListener(spinnerTouch1);

		TextView label = vg.findViewById(R.id.label1);

		if (_init) {
			label.setText(labelString);

			initSpinnerForListAdapter(spinner, listType, listAdapter);
		} else {
			setInitListSpinnerValue(spinner);
		}

		// A null check means enabled, as in the other rows.
		boolean enabled = true;
		if (isEnabled != null && !isEnabled.isEnabled()) enabled = false;

		label.setEnabled(enabled);
		spinner.setEnabled(enabled);
		vg.setEnabled(enabled);

		return vg;
	}
	/**
	 * Skin rows have no enabled check; they only build or refresh the selection.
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
	/**
	 * String rows underline the edit text. For the three password fields, the label is also given
	 * a tap counter.
	 */
	public ViewGroup loadString (boolean _init, ViewGroup vg, int labelString, OPTIONS_TYPE stringType) {
		final EditText value = vg.findViewById(R.id.value1);

		if (_init) {
			// Adds the underline flag while keeping the other paint flags.
			value.setPaintFlags(value.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			TextView label = vg.findViewById(R.id.label1);

			// Only the WebDAV, FTP and SFTP password constants get the label tap handler.
			switch (stringType) {
				case string_sync_webdavpass:
				case string_sync_ftppass:
				case string_sync_sftppass:
					// five quick taps on the label switch the password field to visible input
					label.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Counts taps that come less than a second apart. The very first tap
							// counts because clickCounterTime starts at 0. A slower tap resets the
							// count to 0, not 1. Example: taps at 0, 200, 400, 600 and 800 ms
							// reach a count of 5 and switch the input type; after a two-second
							// pause the next tap resets the count to 0.
							long now = System.currentTimeMillis();

							// clickCounterTime is 0 only before the first tap on any password
							// label.
							if (now - clickCounterTime < 1000 || clickCounterTime == 0)
								clickCounterCount += 1;
								else
								clickCounterCount = 0;

							clickCounterTime = now;

							// The count is not reset after reaching 5, so every later quick tap
							// re-applies the same input settings.
							if (clickCounterCount >= 5) {
								value.setTransformationMethod(PasswordTransformationMethod.getInstance());
								value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
							}
						}
					});
					break;
				default: break;
			}

			label.setText(labelString);
			initStringValue(value, stringType);
		} else {
			setInitStringValue(value, stringType);
		}

		return vg;
	}
	/**
	 * Path rows attach the touch listener, then build or refresh the spinner.
	 */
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
	 * Declaration order is part of the code's behavior: most switches in this class use fixed
	 * ordinals. For example profiles_save is 0, color_text 15, skin_one 29, fonts_text 31,
	 * int_page_top 38, bool_common_autobacklight 79, books_inverse_styles 181,
	 * list_font_spacewidthtext 221, path_opds_downloadpath 256, float_textsize 491 and
	 * string_sync_name 492. Inserting, removing or moving a constant shifts every later ordinal
	 * out of line with those numeric cases. Only the switches that use constant names would be
	 * unaffected.
	 */
	public enum OPTIONS_TYPE {
		/**
		 * Ordinals 0 to 2 are the profile-slot lists, 3 to 12 the action buttons, and 13 and 14
		 * the text rows.
		 */
		profiles_save, profiles_load, profiles_clear,

		action_profiles_default, action_sendlog, action_checkversion,
		action_backup, action_restore, action_cardchange,
		action_resetdefault, action_rewriteallfiles,
		action_calibratesensor, action_calibratebutton,
		text_about, text_third,

		/**
		 * Ordinals 15 to 28 are the colors that realReadColor and realUpdateColor handle.
		 */
		color_text, color_back, color_link, color_flet, color_status, color_statusback, color_line,
		color_title, color_bold, color_italic, color_bolditalic, color_code, color_select, color_find,

		skin_one, skin_two,

		fonts_text, fonts_mono, fonts_title, fonts_flet, fonts_custom1, fonts_custom2, fonts_status,

		/**
		 * Ordinals 38 to 78 are the integer rows handled by getCurrentInteger and the integer
		 * watcher.
		 */
		int_page_top, int_page_left, int_page_right, int_page_bottom, int_pages_statussize, int_status_top, int_status_bottom,
		int_font_monosize, int_font_titlesize, int_font_custom1size, int_font_custom2size, int_font_fletshift, int_font_fletsize, int_font_notessize,
		int_font_linespace_text, int_font_linespace_mono, int_font_linespace_title, int_font_charwidth, int_font_monocharwidth, int_font_titlecharwidth,
		int_font_linespace_custom1, int_font_linespace_custom2, int_font_custom1charwidth, int_font_custom2charwidth, int_font_fletcharwidth,
		int_font_charweight, int_font_monocharweight, int_font_titlecharweight, int_font_custom1charweight, int_font_custom2charweight, int_font_fletcharweight,
		int_font_letterspace, int_font_monoletterspace, int_font_titleletterspace, int_font_custom1letterspace, int_font_custom2letterspace, int_font_fletletterspace,
		int_font_paragraphspace, int_status_charwidth,
		int_empty_line, int_common_animationtime,

		/**
		 * Ordinals 79 to 180 are switch rows. list_ttsVolOverride, at 105, is also handled as a
		 * switch.
		 */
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

		/**
		 * Ordinals 181 to 220 are the book reload switches.
		 */
		books_inverse_styles, books_nullable_textident, books_fb2_subtitle, books_fb2_allseries,
		books_fb2_css_enable, books_fb2_table, books_fb2_css_vmargin, books_fb2_css_hmargin, books_fb2_css_fontsize, books_fb2_css_indent, books_fb2_css_justify,
		books_epub_disable_color, books_epub_table, books_epub_css_vmargin, books_epub_css_hmargin, books_epub_css_fontsize, books_epub_css_indent, books_epub_css_justify,
		books_html_disable_color, books_html_table, books_html_css_vmargin, books_html_css_hmargin, books_html_css_fontsize, books_html_css_indent, books_html_css_justify,
		books_chm_disable_color, books_chm_table, books_chm_css_vmargin, books_chm_css_hmargin, books_chm_css_fontsize, books_chm_css_indent, books_chm_css_justify,
		books_office_table, books_office_css_vmargin, books_office_css_hmargin, books_office_css_fontsize, books_office_css_indent, books_office_css_justify,
		books_usesofthyphen, books_notesup,

		/**
		 * Ordinals 221 to 490 are the list spinners, with the two path spinners at 256 and 257 in
		 * the middle of them.
		 */
		list_font_spacewidthtext, list_font_monospacewidth, list_font_titlespacewidth, list_font_fletspacewidth, list_font_custom1spacewidth, list_font_custom2spacewidth,
		list_usenightfilter, list_interface_adapteink, list_page_pagecount, list_page_notesonpage, list_page_pagesize, list_page_useheader, list_page_usestatus, list_page_useprogress,
		list_page_progresswidth, list_page_imagescale, list_page_limithyphens, list_page_limiinlineimage, list_page_skinscale, list_page_firstletter,
		list_page_statusinfo, list_page_headerinfo,
		list_color_statusbackuse,
		list_control_usedoubletap,
		list_controls_verticalswipe, list_controls_longtapmode, list_ttstimer, list_ttsalarm, list_ttspause, list_ttsselectedtext, list_ttsreadnotes,
		list_library_paths, list_library_firstletter, list_opds_down2favor, list_library_booklistpages,
		/**
		 * The path constants sit inside the list range, so list ordinals after them continue at
		 * 258.
		 */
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

		/**
		 * float_textsize is 491, and the ten sync strings are 492 to 501.
		 */
		float_textsize,
		string_sync_name, string_sync_webdavaddr, string_sync_webdavname, string_sync_webdavpass, string_sync_ftpaddr, string_sync_ftpname, string_sync_ftppass, string_sync_sftpaddr, string_sync_sftpname, string_sync_sftppass
	}

    
    /**
     * Вспомогательный адаптер для списка скинов
     */
    protected class SkinArrayAdapter extends ArrayAdapter<String> {
        
        /**
         * The skin adapter defaults to the one-page list type. selNum starts at -1 so no row is
         * underlined until the listener sets it.
         */
        public OPTIONS_TYPE typeSkin = OPTIONS_TYPE.skin_one;
        /**
         * Set by the skin listener to the picked position and read by getDropDownView.
         */
        public int selNum = -1;
        
        public SkinArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }
        
        
        /**
         * Maps a null skin to position 0, the entry the listener turns into null, so the round
         * trip holds.
         */
        @Override
        public int getPosition(String item) {
            if (item == null) return 0;
            return super.getPosition(item);
        }
        
        /**
         * Drop-down rows use the menu color and underline only the row whose position equals
         * selNum.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;
            
                textView.setTextColor(menuTextColor);
                // Clears the underline before possibly setting it again, because a recycled
                // convertView may still carry the underline from an earlier row.
                int flag = textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
                if (selNum == position)
                    flag = flag | Paint.UNDERLINE_TEXT_FLAG;
                textView.setPaintFlags(flag);
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            return textView;
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner view is built through getDropDownView, so it uses the drop-down
            // resource; both resources are set to the same item layout.
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            textView.setTextColor(menuTextColor);
            
            return textView;
        }
        
    }
    
    /**
     * Вспомогательный адаптер для списка путей
     */
    protected class PathArrayAdapter extends ArrayAdapter<String> {
        
        /**
         * Set by the constructor; selNum tracks the picked position for underlining.
         */
        public OPTIONS_TYPE typePath;
        public int selNum = -1;
        
        /**
         * Takes the path type in the constructor; the caller also assigns typePath afterwards.
         */
        public PathArrayAdapter(Context context, int textViewResourceId, List<String> objects, OPTIONS_TYPE _type) {
            super(context, textViewResourceId, objects);

            typePath = _type;
        }
        
        
        /**
         * Maps a null path to position 0, matching the listener, which stores null for position 0.
         */
        @Override
        public int getPosition(String item) {
            if (item == null) return 0;
            return super.getPosition(item);
        }
        
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;
            
            textView.setTextColor(menuTextColor);
            // Clears the underline and then sets it again only for the selected row, so recycled
            // views lose any stale underline.
            int flag = textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
            if (selNum == position)
                flag = flag | Paint.UNDERLINE_TEXT_FLAG;
            textView.setPaintFlags(flag);
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            return textView;
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // As in the skin adapter, the closed view comes from the drop-down builder.
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            textView.setTextColor(menuTextColor);
            
            return textView;
        }
        
    }
    
    /**
     * Вспомогательный адаптер для списка шрифтов
     */
    class FontArrayAdapter extends ArrayAdapter<String> {
        
        /**
         * Defaults to the text font slot; initSpinnerForFontAdapter overwrites it with the row's
         * font type.
         */
        public OPTIONS_TYPE typeFont = OPTIONS_TYPE.fonts_text;
        public int selNum = -1;
        
        public FontArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }
        
        
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Each drop-down row is drawn in its own font as a preview, on top of the menu color
            // and underline handling.
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;
            
            textView.setTextColor(menuTextColor);
            int flag = textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
            if (selNum == position)
                flag = flag | Paint.UNDERLINE_TEXT_FLAG;
            textView.setPaintFlags(flag);
            
            // getFontExample may return null, in which case the row keeps its current typeface.
            Typeface typeface = mainApp.book.getFontExample(getItem(position),0,false);
            if (typeface != null) textView.setTypeface(typeface);
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            return textView;
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // As in the other adapters, the closed view is built through getDropDownView, so its
            // preview typeface and underline come from the same code.
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);

            if (textView == null) {
                // Logs under the tag "textView" and returns null when no view was built.
                Log.e("textView", "getView: " );
                return null;
            }
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            textView.setTextColor(menuTextColor);
            
            return textView;
        }
        
    }
    
    /**
     * Вспомогательный адаптер для списков в настройках (обычных, не шрифты и не скины)
     */
    public class ListArrayAdapter extends ArrayAdapter<String> {
        
        /**
         * A general list adapter: the labels come from the String array, and intValue holds the
         * value stored for each position.
         */
        public OPTIONS_TYPE typeList;
        /**
         * Parallel to the labels: position i stores intValue[i].
         */
        public int [] intValue;
        /**
         * The position picked last, used to underline that row in the drop-down.
         */
        public int selNum = -1;
        
        public ListArrayAdapter(Context context, int textViewResourceId, String[] objects, int [] _intValue) {
            super(context, textViewResourceId, objects);
            intValue = _intValue;
        }
        
        /**
         * The position is used as an index into intValue with no range check, so it must be below
         * the length of intValue.
         */
        public int getValueByPosition(int value) {
            return intValue[value];
        }
        
        /**
         * Linear search for the first position with the given value. With duplicate values the
         * earliest wins, and a value that is not present gives 0.
         */
        public int getPositionByInt(int value) {
            for (int i = 0; i < intValue.length; i++)
                if (intValue[i] == value)
                    return i;
            
            // Returns 0 rather than -1, so callers always get a valid position for a non-empty
            // list.
            return 0;
        }
        
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;
            
            // Strips and re-adds the underline on each call, because the row view may be recycled
            // from another position.
            int flag = textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
            if (selNum == position)
                flag = flag | Paint.UNDERLINE_TEXT_FLAG;
            textView.setPaintFlags(flag);
            setTextFieldProperty(textView, TextViewType.medium);
            
            textView.setTextColor(menuTextColor);
            
            return textView;
        }
        
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Unlike the other adapters, the closed view uses super.getView, the normal item view.
            TextView textView = (TextView) super.getView(position, convertView, parent);
            if (textView == null) return null;
            
            setTextFieldProperty(textView, TextViewType.medium);

            ViewGroup pp = parent;
            
            textView.setTextColor(menuTextColor);
            
            // ищем спиннер среди родителей, чтобы отразить его доступность
            while (pp != null) {
                // Walks up the parents until it finds a BaseSpinner and copies its enabled state
                // onto the text: disabled spinners grey the text, and enabled spinners re-enable
                // it.
                if (pp instanceof BaseSpinner) {
                    if (!pp.isEnabled()) {
                        textView.setTextColor(menuDisableColor);
                        textView.setEnabled(false);
                    } else
                        textView.setEnabled(true);
                    
                    break;
                }
                
                // Moves one level up per pass; the walk stops at the first BaseSpinner or when the
                // parent is null.
                pp = (ViewGroup) pp.getParent();
            }
            
            // Forces a redraw so the color and enabled state set above are shown.
            textView.invalidate();
            
            return textView;
        }
        
    }
    
    /**
     * Заменяющий ListArrayAdapter адаптер для списков профилей (отображает, активен ли профиль или он пустой)
     */
    public class ListArrayActionProfileAdapter extends ListArrayAdapter {
        
        /**
         * Profile-slot lists use the ListArrayAdapter values but relabel each drop-down row.
         */
        public ListArrayActionProfileAdapter(Context context, int textViewResourceId, String[] objects, int[] _intValue) {
            super(context, textViewResourceId, objects, _intValue);
        }
        
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;

            // Row labels are 1-based slot numbers. Example: position 2 shows "3", with the active
            // text added if lastLoadedProfile's value is 3, or the empty text added if no profile
            // exists in slot 3.
            String s = Integer.toString(position + 1);
            
            try {
                // The active check comes first, so a loaded slot is never marked empty. Any
                // exception is swallowed, leaving just the number.
                if (position + 1 == mainApp.pref.intopt.lastLoadedProfile.getValue())
                    s += " " + mainApp.main_context.getString(R.string.profiles_active);
                else if (mainApp.pref.profileExists1(TInternalOptions.PROFILE_NUMS.fromInt(position + 1)) == null)
                    s += " " +  mainApp.main_context.getString(R.string.profiles_empty);
            } catch (Exception e) {
            }
            
            // Overwrites the label taken from the labels array, so only the slot number and its
            // mark are shown.
            textView.setText(s);
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            return textView;
        }

    }
}
