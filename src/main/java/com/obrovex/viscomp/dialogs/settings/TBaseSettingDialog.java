package com.obrovex.viscomp.dialogs.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.prefs.TInternalOptions;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;

public class TBaseSettingDialog extends TBaseDialog {

	// The switches in this class select by OPTIONS_TYPE ordinal.
	private boolean realUpdateColor(TBaseSettingDialog.OPTIONS_TYPE tp, int c) {
		// Returns false when the stored colour already equals c, so nothing is rewritten or
		// redrawn. Types with no case return true without storing anything.
		int cc = realReadColor(tp);
		if (cc == c) {
			return false;
		}

		// Text colours (15–18, 22–26) rebuild the page profile. Status colours (19–21) only
		// repaint the status bar. The two selection slots (27, 28) are written straight into the
		// array, followed by updateServiceColors.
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

	private long clickCounterTime = 0;
	private int clickCounterCount = 0;

	void initAction(Button action, OPTIONS_TYPE typeAction, BaseAdapter bAdapter) {
		initActionButton(null, action, typeAction, bAdapter);
	}

	void initActionList(Spinner list, Button action, OPTIONS_TYPE typeList, BaseAdapter bAdapter) {
		initSpinnerForListAdapter(list, typeList, bAdapter);
		initActionButton(list, action, typeList, bAdapter);
	}

	void initActionButton(final Spinner list, final Button action, final OPTIONS_TYPE typeAction, final BaseAdapter bAdapter) {
		action.setBackground(mainApp.pref.getRadiusDrawable(false));

		// Ordinals with no case here (3, and any above 12) leave the button with only its
		// background: no label and no listener.
		switch (typeAction.ordinal()) {
			case 0:
				action.setText(R.string.font_icon_save);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TPref pr = mainApp.pref;
						TInternalOptions.PROFILE_NUMS profile = TInternalOptions.PROFILE_NUMS.fromInt(pr.tempProfile.profile_save1);

						if (pr.saveProfile(profile)) {
							mainApp.device.showToast(getContext(), R.string.message_save_profile_ok);
						} else {
							mainApp.device.showToast(getContext(), R.string.error_message_save_profile);
						}
						// This runs on success and failure alike; notifyDataSetChanged then
						// redraws the list bound to bAdapter.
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

						finit.ECOMMANDS cm = null;
						// Only slots 1–9 map to a load command. Any other value leaves cm null and
						// shows the error toast.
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
						// In cases 6–9 the dialog is closed before the command is issued.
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
						mainApp.appInstance.resetCountStart();
						TBaseDialog dd = mainApp.getBaseDialog();
						// The result is set before close() so it is already recorded when the
						// dialog closes. Nothing is set when no base dialog exists.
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

	protected void initColorButton(final Button btn, final EditText edit, final OPTIONS_TYPE tp) {
		setInitColorValue(edit, tp);
		APIWrap.setEditTextTint(edit);

		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				final int len = s.length();

				// Deleting a character changes the Editable and runs this watcher again. Trailing
				// characters are therefore stripped one by one until the text is hex-only or
				// empty, so pasting "12G4" leaves "12".
				if (!string.matches("[a-fA-F0-9]+") && len > 0) {
					s.delete(len-1, len);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int c = hexToColor(s);
				if (realUpdateColor(tp, c)) {
					// The typed value carries no alpha, so it is forced opaque for the swatch:
					// 0x336699 draws as 0xFF336699.
					btn.setBackground(mainApp.pref.getRadiusDrawableForColorsDialog(0xff000000 | c));
				}
			}
		});

		btn.setBackground(mainApp.pref.getRadiusDrawableForColorsDialog(0xff000000 | realReadColor(tp)));

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showColorDialog(btn, edit, tp);
			}
		});
	}

	protected String colorToHex(int c) {
		StringBuilder sb = new StringBuilder();
		// Alpha is masked off and the result is left-padded to six digits. For example, 0xFF0000FF
		// gives "ff", which is padded to "0000FF".
		sb.append(Integer.toHexString(c & 0xFFFFFF));
		while (sb.length() < 6) {
			sb.insert(0, '0');
		}

		return sb.toString().toUpperCase();
	}

	protected int hexToColor(CharSequence s) {
		int res = 0;

		try {
			if (s != null && s.length() != 0) {
				// The text is parsed as a signed int. Eight digits above 7FFFFFFF, such as
				// "FFFFFFFF", throw and give 0, as do null and empty input. Six digits always fit:
				// "FF8000" gives 0xFF8000.
				res = Integer.parseInt(s.toString(), 16);
			}
		} catch (Exception ee) {
			res = 0;
		}

		return res;
	}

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
				float c = 0;
				// Empty text reads as 0, which the clamp below then raises to minValue.
				if (s != null && s.length() > 0) {
					c = finit.customStringToFloat(s.toString(), 0);
				}
				if (c < minValue) c = minValue;
				if (c > maxValue) c = maxValue;

				// Only ordinal 491 is stored. The equality check skips setNewProfile when the
				// clamped value matches the current one.
				switch (typeOfFloat.ordinal()) {
					case 491:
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
				// setText re-enters onTextChanged above, which clamps and stores the value. For
				// example, size 20 with step 2 writes "18.0".
				float c = getCurrentFloat(typeOfFloat) - getCurrentFloatStep(typeOfFloat);
				if (c < minValue) c = minValue;
				edit.setText(Float.toString(c));
			}
		});

		btn_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float c = getCurrentFloat(typeOfFloat) + getCurrentFloatStep(typeOfFloat);
				if (c > maxValue) c = maxValue;
				edit.setText(Float.toString(c));
			}
		});
	}

	float getCurrentFloat(OPTIONS_TYPE type) {
		float res = 0;

		// Only ordinal 491 is read; every other type gives 0.
		switch (type.ordinal()) {
			case 491:
				res = (float) mainApp.pref.getActiveProfileFont1().font_sizes[0];
			break;
		}
		return res;
	}

	float getCurrentFloatStep(OPTIONS_TYPE type) {
		float res = 1;

		// Only ordinal 491 has its own step; every other type steps by 1.
		switch (type.ordinal()) {
			case 491:
				res = mainApp.pref.options.fontChangeStep1;
			break;
		}
		return res;
	}

	int getCurrentInteger(OPTIONS_TYPE type) {
		int res = 0;

		// Types with no case give 0. Font sizes are floats and are truncated here, so 17.9 reads
		// as 17.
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

			// Font-size ordinals map to array slots out of order (45→1, 46→2, 47→4, 48→5, 50→3).
			// Interlines, widths, weights and letter spacing likewise put slot 3 after slots 4 and
			// 5, so a new ordinal must follow this table rather than the sequence.
			case 45:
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


	int getCurrentIntegerStep(OPTIONS_TYPE type) {
		int res = 1;

		// Types with no case step by 1; the listed ones use 10, 5 or 100 as grouped below.
		switch (type.ordinal()) {
			case 35:
			case 36:
			case 45:
			case 46:
			case 51:
			case 75:
			case 77:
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
			case 78:
				res = 100;
				break;
		}

		return res;
	}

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

		// Null fields come back as "", so callers can pass the result to setText without a check.
		return res == null ? "" : res;
	}

	@Override
	public String getTagDialog() {
		return "settings";
	}

	@Override
	public TBaseDialog.TYPE_DIALOG getTypeDialog() {
		return TBaseDialog.TYPE_DIALOG.settings;
	}
}
