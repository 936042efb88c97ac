/*
 * Base class for the app's full-screen dialog fragments. It picks the theme in onCreate, then
 * initAll inflates a layout into a transparent, untitled AlertDialog, computes the menu colors and
 * wires key handling. setColorForViewGroup and setColorForView then walk the inflated tree,
 * painting each widget with those colors. Taps, keys and buttons end in close(), which detaches
 * book callbacks and can schedule a delayed position sync through the static flag shared by all
 * instances. initAll must run before the color, focus and popup helpers, since they read
 * customView and the color fields it sets.
 */
package com.obrovex.viscomp.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.engbook.util.InternalFunc;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.ShareApplicationItem;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.MyEllipsizingTextView;
import com.obrovex.viscomp.OverScrollDisabler;
import com.obrovex.viscomp.TMainActivity;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public abstract class TBaseDialog extends DialogFragment {

	/**
	 * Grid that volume and page keys scroll in isAcceptKeyUp0; when it is null those keys are
	 * still consumed but nothing scrolls.
	 */
	public BaseGridView mGrid = null;
	/**
	 * Confirm panel that firstPopupClose makes visible again if a popup hid it.
	 */
	protected ConstraintLayout panelConfirm = null;
	public int menuAccentColor;
	public int menuDisableColor;
	public int menuTextColor;
	public int menuTextColorLight;
	public int menuEditHighlightColor;
	/**
	 * Scratch flag for focusToNextView and focusToPrevView: false while the walk is still looking
	 * for the focused view, true once it has passed it.
	 */
	private boolean currentFound;
	/**
	 * Defaults to normal; the other values name follow-up work (restart, CSS reload, book reload)
	 * that callers can read after the dialog closes.
	 */
	public SETTINGS_RESULT resultAfterClose = SETTINGS_RESULT.normal;

	public abstract TYPE_DIALOG getTypeDialog();
	public abstract String getTagDialog();

	/**
	 * Static, so one request covers whichever dialog closes next; close() reads it and
	 * mSyncAfterClose clears it.
	 */
	private static boolean flagNeedReadSyncAfterClose = false;
	
	public static void setNeedReadSyncAfterClose() {
		flagNeedReadSyncAfterClose = true;
	}
	public static void clearNeedReadSyncAfterClose() {
		flagNeedReadSyncAfterClose = false;
	}
	public static boolean isNeedReadSyncAfterClose() {
		return flagNeedReadSyncAfterClose;
	}

	public TBaseDialog() {
		removeSyncAfterClose();
		mainApp.pref.setThemeButtonByProgressColor1();
	}

	public AlertDialog secondaryDialog = null;

	public MyPopupWindow firstPopup = null;
	public MyPopupWindow secondPopup = null;
	public MyPopupWindow thirdPopup = null;

	public int contextGridMenuItem = -1;


	private final Handler handlerSyncAfterClose = new Handler(Looper.getMainLooper());
	private final Handler handlerCloseAfterInit = new Handler(Looper.getMainLooper());

	/**
	 * Runs one second after close() when a sync was requested; it clears the flag before sending
	 * the sync command, so a later close does not repeat it.
	 */
	private final Runnable mSyncAfterClose = new Runnable() {
		@Override
		public void run() {
			flagNeedReadSyncAfterClose = false;
			mainApp.commands.commandSystem(finit.ECOMMANDS.command_read_syncposition, 1);
		}
	};

	/**
	 * Posted by closeAfterInit, so a dialog can close itself 400 ms after setup instead of during
	 * it.
	 */
	private final Runnable mCloseAfterInit = new Runnable() {
		@Override
		public void run() {
			close();
		}
	};

	private void removeSyncAfterClose() {
		handlerSyncAfterClose.removeCallbacks(mSyncAfterClose);
	}

	public enum SETTINGS_RESULT {
		normal, restartapp, reloadcss, reloadbook
	}

	public enum TYPE_DIALOG {
		none,
		menu,
		settings,
		preview,
		quickpanel,
		editini,
		toc,
		bookinfo,
		search,
		showimage,
		messageview,
		syncrequest,
		popupnotes,
		autoscroll,
		sharechooser,
		bookopen,
		fileopen,
		libraryopen_all,
		libraryopen_context,
		librarysimple,
		recent,
		opdsopen1,
		storageopen,
		favor,
		srcedit,
		top100,
		addbookmark,
		addopds,
		addstorage,
		viewbookmark,
		bookbookmark,
		loading,
		tts,
		bookmarksync,
		restore1,
		backup,
		cardchange
	}

	protected boolean dialogMayUseKeyboard1 = false;
	/**
	 * Registered on every dialog built by initAll, so subclasses react to showing by overriding
	 * OnShow.
	 */
	protected DialogInterface.OnShowListener _onShowListener = new DialogInterface.OnShowListener() {

		@Override
		public void onShow(DialogInterface dialog) {
			OnShow();
		}
	};

	protected void OnShow() {
	}
	@Override
   public Context getContext() {
		Context result = super.getContext();
		if (result == null && mainApp.mainActivity != null) {
			result = mainApp.mainActivity.getBaseContext();
		}
		if (result == null) result = mainApp.main_context;
		return result;
	}

	protected View customView = null;

	/**
	 * Consumes taps on inner containers (see setColorForViewGroup), so they do not reach the outer
	 * layout's close-and-command handler.
	 */
	protected View.OnClickListener clickEmpty = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		// do nothing
		}
	};

	/**
	 * When false, a back key or a tap on the bare background leaves the dialog open; a tap on a
	 * view tagged with a command still closes it.
	 */
	public boolean canClose = true;

	protected View.OnClickListener clickClose = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			close();
		}
	};

	protected void onClickCloseAndCommand() {

	}

	/**
	 * The view's tag holds the command to run, or null for the bare background. The dialog closes
	 * first, then the command runs; with fullscreen on, the fullscreen toggle is posted 10 ms
	 * later instead of running at once. Each run is skipped when the main activity is gone.
	 */
	public View.OnClickListener clickCloseAndCommand = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onClickCloseAndCommand();

			final finit.ECOMMANDS comm = (finit.ECOMMANDS) v.getTag();
			if (comm != null || canClose) {
				close();
			}
			if (comm != null) {
				if (comm == finit.ECOMMANDS.command_fullscreen && mainApp.pref.screen.isFullScreen == 1) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mainApp.mainActivity != null) {
								mainApp.commands.commandSystem(comm);
							}
						}
					}, 10);
				} else {
					if (mainApp.mainActivity != null) {
						mainApp.commands.commandSystem(comm);
					}
				}
			}
		}
	};

	/**
	 * Runs the command in the view's tag without closing the dialog; untagged views do nothing.
	 */
	protected View.OnClickListener clickCommand = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final finit.ECOMMANDS comm = (finit.ECOMMANDS) v.getTag();
			if (comm != null) {
				mainApp.commands.commandSystem(comm);
			}
		}
	};
	public View.OnTouchListener spinnerTouch1 = null;

	/**
	 * Flips automatic backlight, then greys out and disables both manual step buttons while it is
	 * on (and restores them when off) before applying the level to the device.
	 */
	public View.OnClickListener clickBacklightAuto = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mainApp.pref.setAutoBacklight(!mainApp.pref.getAutoBacklight());
			Button btn = customView.findViewById(R.id.buttonBackLightInc);
			if (btn != null) {
				btn.setEnabled(!mainApp.pref.getAutoBacklight());
				btn.setTextColor(mainApp.pref.getAutoBacklight() ? menuDisableColor : menuAccentColor);
			}

			btn = customView.findViewById(R.id.buttonBackLightDec);
			if (btn != null) {
				btn.setEnabled(!mainApp.pref.getAutoBacklight());
				btn.setTextColor(mainApp.pref.getAutoBacklight() ? menuDisableColor : menuAccentColor);
			}

			mainApp.device.setBacklightLevel(mainApp.mainActivity);
		}
	};

	/**
	 * Holding the button for 600 ms starts repeating increments every 200 ms until up, cancel or a
	 * second finger lifts. Returning false lets the normal click still fire for a short tap.
	 */
	public View.OnTouchListener touchBacklightInc = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					disableLongPressIncBacklight();
					break;
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					handlerLongPressIncBacklight.postDelayed(mLongPressedIncBacklight, 600);
					break;
                case MotionEvent.ACTION_POINTER_UP:
				    disableLongPressIncBacklight();
				    break;
			}
			return false;
		}
	};
	public View.OnTouchListener touchBacklightDec = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					disableLongPressDecBacklight();
					break;
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					handlerLongPressDecBacklight.postDelayed(mLongPressedDecBacklight, 600);
					break;
                case MotionEvent.ACTION_POINTER_UP:
                    disableLongPressDecBacklight();
                    break;
            }
			return false;
		}
	};
	/**
	 * Each run of mLongPressedIncBacklight reposts itself on this handler, so only
	 * disableLongPressIncBacklight stops the repeat.
	 */
	final Handler handlerLongPressIncBacklight = new Handler(Looper.getMainLooper());
	Runnable mLongPressedIncBacklight = new Runnable() {
		@Override
		public void run() {
			mainApp.commands.commandSystem(finit.ECOMMANDS.command_inc_backlight_all);
			handlerLongPressIncBacklight.postDelayed(mLongPressedIncBacklight, 200);
		}
	};
	final Handler handlerLongPressDecBacklight = new Handler(Looper.getMainLooper());
	Runnable mLongPressedDecBacklight = new Runnable() {
		@Override
		public void run() {
			mainApp.commands.commandSystem(finit.ECOMMANDS.command_dec_backlight_all);
			handlerLongPressDecBacklight.postDelayed(mLongPressedDecBacklight, 200);
		}
	};
	void disableLongPressIncBacklight() {
		handlerLongPressIncBacklight.removeCallbacks(mLongPressedIncBacklight);
	}
	void disableLongPressDecBacklight() {
		handlerLongPressDecBacklight.removeCallbacks(mLongPressedDecBacklight);
	}

	protected void log(String message, boolean isBig) {
		MainLog.logMessage(getTagDialog(), message, isBig);
	}

	protected void log(String message) {
		log(message, false);
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		// Switches the soft input mode back to visible with no resize as the dialog goes away.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		super.onDismiss(dialog);
	}

    @Override
	public void onStart() {
		super.onStart();
		// Dialogs that set dialogMayUseKeyboard1 make their window focusable for the IME, show the
		// keyboard and pan the content; all others force the keyboard hidden and leave the layout
		// alone.
		if (dialogMayUseKeyboard1) {
			getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} else {
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Sets the frameless style and the global night mode from the theme preference. The system
		// day/night choice follows the current UI mode; the default theme follows whether the menu
		// background color is dark.
		mainApp.device.setDialogFullScreen(this);
				
		if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.system_day) {
			setStyle(STYLE_NO_FRAME,   R.style.AppThemeCustomDay);
			APIWrap.setDefaultNightMode0(AppCompatDelegate.MODE_NIGHT_NO);
		} else if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.system_night) {
			setStyle(STYLE_NO_FRAME,   R.style.AppThemeCustomNight);
			APIWrap.setDefaultNightMode0(AppCompatDelegate.MODE_NIGHT_YES);
		} else if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.system_daynight) {
			setStyle(STYLE_NO_FRAME,   R.style.AppThemeCustomAuto);
			if (APIWrap.isUINight()) {
				APIWrap.setDefaultNightMode0(AppCompatDelegate.MODE_NIGHT_YES);
			} else {
				APIWrap.setDefaultNightMode0(AppCompatDelegate.MODE_NIGHT_NO);
			}
		} else if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.eink) {
			setStyle(STYLE_NO_FRAME,   R.style.AppThemeEink);
			APIWrap.setDefaultNightMode0(AppCompatDelegate.MODE_NIGHT_NO);
		} else {
			setStyle(STYLE_NO_FRAME,   R.style.AppThemeDefault);
            if (InternalFunc.isDarkColor(mainApp.pref.options.menuConfigBackColor)) {
                APIWrap.setDefaultNightMode0(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                APIWrap.setDefaultNightMode0(AppCompatDelegate.MODE_NIGHT_NO);
            }

		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		log("attach to window");

		// Only the first dialog to attach is recorded as the app's base dialog; later ones leave
		// it unchanged.
		if (mainApp.getBaseDialog() == null) {
			mainApp.setBaseDialog(this);
		}
        APIWrap.changeInterfaceColor2(mainApp.mainActivity, mainApp.pref.options.statusBarUseMenuColor);
	}

	@Override
	public void onDetach() {
		log("detach from window");
		super.onDetach();
	}

	/**
	 * Builds the dialog from the layout resource id in menu. It resets keyboard use and canClose
	 * and tells the device layer which dialog type is starting. It computes the color fields,
	 * inflates customView, strips title, dim and background, and routes keys through
	 * isAcceptKeyDown0 and isAcceptKeyUp0. The dialog window is stretched to fill the screen.
	 */
	protected Dialog initAll(int menu) {
		dialogMayUseKeyboard1 = false;
		canClose = true;
		mainApp.device.startDialog(getTypeDialog(), isBlockRotate());

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		menuAccentColor = mainApp.pref.getMenuAccentColor();
		menuDisableColor = mainApp.pref.getMenuDisableColor();

		// On Onyx devices the disabled color is replaced by a fixed light grey by day or dark grey
		// by night instead of the preference value.
		if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
			if (mainApp.pref.getIsDay()) {
				menuDisableColor = 0xFFD0D0D0;
			} else {
				menuDisableColor = 0xFF404040;
			}
		}

		menuTextColor = mainApp.pref.getMenuTextColor();
		// The two color values are averaged and copied into the red, green and blue bytes of an
		// opaque grey; an average of 150 (0x96) gives 0xFF969696.
		menuEditHighlightColor = InternalFunc.wightColor(menuTextColor) + InternalFunc.wightColor(mainApp.pref.getMenuBackColor());
		menuEditHighlightColor = menuEditHighlightColor >> 1;
		menuEditHighlightColor = menuEditHighlightColor | 0xFF000000 | (menuEditHighlightColor << 16) | (menuEditHighlightColor << 8);

		if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) {
			// XOR on the alpha byte lightens an opaque text color: alpha 0xFF becomes 0xAA on
			// devAll0 and 0xCC otherwise.
			menuTextColorLight = menuTextColor ^ 0x55000000;
		} else {
			menuTextColorLight = menuTextColor ^ 0x33000000;
		}


		// Inflation uses the attached activity and falls back to the main activity; with neither,
		// the inflate call below throws.
		Activity pp = getActivity();
		if (pp == null) pp = mainApp.mainActivity;
		if (pp == null) pp = getActivity();

		customView = pp.getLayoutInflater().inflate(menu, null);

		builder.setView(customView);

		final Dialog result = builder.create();

		result.requestWindowFeature(Window.FEATURE_NO_TITLE);
		result.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		result.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		result.setOnShowListener(_onShowListener);

		result.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
				// A key down is consumed exactly when isAcceptKeyDown0 accepts it. Actions run
				// only on key up, and only for keys that down would also accept.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					log("key D" + Integer.toString(keyCode));
					return isAcceptKeyDown0(keyCode);

				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					if (isAcceptKeyDown0(keyCode)) {
						return isAcceptKeyUp0(keyCode);
					}
					return false;
				} else {
					return false;
				}
			}
		});
		WindowManager.LayoutParams we = result.getWindow().getAttributes();
		we.gravity = Gravity.FILL;
		result.getWindow().setAttributes(we);

		if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
			try {
				ColorDrawable dd = new ColorDrawable(Color.TRANSPARENT);

				// The transparent background gets insets: the listed dialog types keep a margin of
				// 16 dp on the sides and bottom, the rest only a top margin. The top is three
				// margins in fullscreen, one otherwise; at a dpiMultiplier of 2 that is 32 px on
				// the sides and 96 px or 32 px on top.
				int m = (int) (16 * mainApp.dpiMultiplier);
				// only these dialogs keep a side and bottom margin
				int side;
				switch (getTypeDialog()) {
					case menu:
					case preview:
					case quickpanel:
					case messageview:
					case popupnotes:
					case addbookmark:
						side = m;
						break;
					default:
						side = 0;
						break;
				}
				int k = 3;
				if (mainApp.pref.screen.isFullScreen == 0) k = 1;

				InsetDrawable ss = new InsetDrawable(dd, side, m * k, side, side);
				result.getWindow().setBackgroundDrawable(ss);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A tap on the outer layout goes through clickCloseAndCommand with a null tag, so it
		// closes the dialog only when canClose is true.
		ViewGroup main_layout = customView.findViewById(R.id.mainlayout);
		if (main_layout != null) {
			main_layout.setTag(null);
			main_layout.setOnClickListener(clickCloseAndCommand);
			main_layout.setBackgroundColor(Color.TRANSPARENT);
		}

		return result;
	}

	/**
	 * Detaches the book's position and search callbacks and asks the main activity to clear its
	 * active dialog. A failed cast or a missing activity is caught and printed. When a sync was
	 * requested, the sync command is posted one second later.
	 */
	public void close() {
		TBook book = mainApp.book;
		book.setIUpdateBookPosition1(null);
		book.setIUpdateAfterSearch0(null);

		try {
			((TMainActivity) getActivity()).clearActiveDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (flagNeedReadSyncAfterClose) {
			handlerSyncAfterClose.postDelayed(mSyncAfterClose, 1000);
		}
	}
	public void closeAfterInit() {
		handlerCloseAfterInit.postDelayed(mCloseAfterInit, 400);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Returns null when list separators are off; otherwise the divider drawable's layer gets a 1
	 * px stroke in the menu text color at alpha 0x80.
	 */
	public Drawable getDeviderBackground()	{
		if (!mainApp.pref.options.useListSeparator) return null;

		LayerDrawable ttt = (LayerDrawable) mainApp.globalRes.getDrawable(R.drawable.grid_devider_list_bottom);
		((GradientDrawable) ttt.findDrawableByLayerId(R.id.itemLayer1)).setStroke(1, (menuTextColor & 0x00FFFFFF) | 0x80000000);

		return ttt;

	}

	/**
	 * Back and menu are always accepted. Volume and page keys are refused in the TTS dialog and
	 * accepted elsewhere, except that on devAll0 they need a nonzero binding for the volume key in
	 * the key table. Center is accepted only by autoscroll.
	 */
	public boolean isAcceptKeyDown0(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_VOLUME_UP:
					if (getTypeDialog() == TYPE_DIALOG.tts) return false;
					if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0) return true;
					return mainApp.pref.taps.keys[keyCode] != 0;

				case KeyEvent.KEYCODE_PAGE_DOWN:
				case KeyEvent.KEYCODE_PAGE_UP:
					// page keys follow the setting of the matching volume key
					if (getTypeDialog() == TYPE_DIALOG.tts) return false;
					if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0) return true;
					return mainApp.pref.taps.keys[keyCode == KeyEvent.KEYCODE_PAGE_UP ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN] != 0;

				case KeyEvent.KEYCODE_DPAD_CENTER:
					return getTypeDialog() == TYPE_DIALOG.autoscroll;
			}
		}
		return false;
	}

	/**
	 * Repeats the acceptance test, then acts. Back closes when canClose allows, down keys scroll
	 * the grid forward and up keys back, and center closes the autoscroll dialog.
	 */
	public boolean isAcceptKeyUp0(int keyCode) {
		if (isAcceptKeyDown0(keyCode)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (canClose) {
					close();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				return true;
			} else {
				switch (keyCode) {
					case KeyEvent.KEYCODE_VOLUME_DOWN:
					case KeyEvent.KEYCODE_PAGE_DOWN:
						if (getTypeDialog() == TYPE_DIALOG.tts || (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 && mainApp.pref.taps.keys[KeyEvent.KEYCODE_VOLUME_DOWN] == 0)) return false;
						if (mGrid != null) mGrid.scrollToNext();
						return true;

					case KeyEvent.KEYCODE_VOLUME_UP:
					case KeyEvent.KEYCODE_PAGE_UP:
						if (getTypeDialog() == TYPE_DIALOG.tts || (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 && mainApp.pref.taps.keys[KeyEvent.KEYCODE_VOLUME_UP] == 0)) return false;
						if (mGrid != null) mGrid.scrollToPrevious();
						return true;
					case KeyEvent.KEYCODE_DPAD_CENTER:
						if (getTypeDialog() == TYPE_DIALOG.autoscroll) {
							close();
							return true;
						}
						return false;
				}
			}
		}

		return false;
	}

	/**
	 * Walks the tree depth first. Tagged containers get a rounded background, using the variant
	 * selected by a "paintbottom" tag or the settings confirm id. Non-list containers swallow
	 * clicks, and leaves go to setColorForView.
	 */
	public void setColorForViewGroup(ViewGroup vg) {
		if (vg != null) {
			if (vg.getTag() != null) {
				// The tag is cast to CharSequence, so any tag set on a container here must be a
				// string.
				APIWrap.setBackground(vg, mainApp.pref.getRadiusDrawable("paintbottom".contentEquals((CharSequence) vg.getTag())
						|| R.id.settingsconfirm == vg.getId()));
			}
			if (!(vg instanceof GridView) && !(vg instanceof ListView) && !(vg instanceof Spinner)) {
				vg.setOnClickListener(clickEmpty);
			}
			for (int i = 0; i < vg.getChildCount(); i++) {
				if (vg.getChildAt(i) instanceof ViewGroup) {
					setColorForViewGroup((ViewGroup)vg.getChildAt(i));
				} else {
					setColorForView(vg.getChildAt(i));
				}
			}
		}
	}

	public enum TextViewType {
		big,
		medium,
		small,
		noSizeCorrect
	}

	public void setTextFieldProperty(MyEllipsizingTextView tv, TextViewType tt) {
		if (tv != null) {
			// Scale settings are percentages: 90 narrows glyphs to 0.9 of their width; 100 leaves
			// the view untouched.
			if (mainApp.pref.options.dialogTextScaleX != 100)
				tv.setTextScaleX(((float) mainApp.pref.options.dialogTextScaleX) / 100.0f);
			if (mainApp.pref.options.dialogSmallTitles) {
				if (tt == TextViewType.big) {
					// With small titles on, only big fields shrink, to 0.88 of the file-open text
					// size.
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fileopen_textsize) * 0.88f);
				}
			}
		}
	}

	public void setTextFieldProperty(TextView tv, TextViewType tt) {
		if (tv != null) {
			// The vertical setting becomes a line spacing multiplier, so 120 spaces lines at 1.2
			// times their height.
			if (mainApp.pref.options.dialogTextScaleY != 100)
				tv.setLineSpacing(0.0f, ((float) mainApp.pref.options.dialogTextScaleY) / 100.0f);
			if (mainApp.pref.options.dialogTextScaleX != 100)
				tv.setTextScaleX(((float) mainApp.pref.options.dialogTextScaleX) / 100.0f);
			if (mainApp.pref.options.dialogSmallTitles) {
				if (tt == TextViewType.big) {
					// Big fields shrink to 0.83 of the bigger-plus-3 text size; other sizes stay
					// unchanged.
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_bigger_plus3) * 0.83f);
				}
			}
		}
	}

	/**
	 * Branch order matters because these types overlap. AppCompat radio buttons and switches are
	 * tested before plain buttons and use the text color, while other buttons use the accent
	 * color. The ellipsizing view is tested before TextView, and EditText is excluded from the
	 * TextView branch.
	 */
	public void setColorForView(View view) {
		if (view != null) {


			OverScrollDisabler.doItForMe(view);

			if (view instanceof RadioButton && mainApp.pref.options.dialogTextScaleX != 100) {
				((RadioButton) view).setTextScaleX(((float) mainApp.pref.options.dialogTextScaleX) / 100.0f);
			}
			if (view instanceof ScrollView) {
				setColorForViewGroup((ViewGroup) view);
			} else if (view instanceof ViewGroup) {
				setColorForViewGroup((ViewGroup) view);
			} else if (view instanceof AppCompatRadioButton) {
				Button btn = (Button) view;
				if (btn.getVisibility() == View.VISIBLE && btn.isEnabled()) {
					btn.setTextColor(menuTextColor);
				} else {
					btn.setTextColor(menuDisableColor);
				}
				APIWrap.setRadioButtonTint((AppCompatRadioButton)btn);

			} else if (view instanceof android.widget.Switch) {
				Switch btn = (Switch) view;
				if (btn.getVisibility() == View.VISIBLE && btn.isEnabled()) {
					btn.setTextColor(menuTextColor);
				} else {
					btn.setTextColor(menuDisableColor);
				}

			} else if (view instanceof Button) {
				Button btn = (Button) view;
				if (btn.getVisibility() == View.VISIBLE && btn.isEnabled()) {
					btn.setTextColor(menuAccentColor);
				} else {
					btn.setTextColor(menuDisableColor);
				}
			} else if (view instanceof MyEllipsizingTextView) {
				MyEllipsizingTextView tv = (MyEllipsizingTextView) view;
				if (tv.isEnabled()) {
					tv.setTextColor(menuTextColor);
				} else {
					tv.setTextColor(menuDisableColor);
				}
				setTextFieldProperty(tv, TextViewType.noSizeCorrect);
			} else if (view instanceof TextView && !(view instanceof EditText)) {
				TextView tv = (TextView) view;
				// Link colors are set only on devices other than devAll0; the plain text color is
				// set on all of them.
				if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0) {
					if (tv.isEnabled()) {
						tv.setLinkTextColor(menuTextColor);
					} else {
						tv.setLinkTextColor(menuDisableColor);
					}
				}
				if (tv.isEnabled()) {
					tv.setTextColor(menuTextColor);
				} else {
					tv.setTextColor(menuDisableColor);
				}
				setTextFieldProperty(tv, TextViewType.noSizeCorrect);
				tv.setHighlightColor(menuDisableColor);
			} else if (view instanceof EditText) {
				EditText tv = (EditText) view;
				tv.setHighlightColor(menuEditHighlightColor);
				tv.setHintTextColor(menuDisableColor);
				tv.setTextColor(menuTextColor);
			}
		}
	}

	public boolean isBlockRotate() {
		return false;
	}

	public TBaseDialog getThisDialog() {
		return this;
	}

	/**
	 * Depth-first walk in child order that skips inside grids. currentFound turns true at the
	 * focused view, and the next enabled, visible, focusable grid or menu button after it takes
	 * focus.
	 */
	private boolean focusToNextView(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);
			if (view instanceof ViewGroup && !(view instanceof BaseGridView)) {
				if (focusToNextView((ViewGroup) view)) return true;
			}

			if (currentFound) {
				if (view.isEnabled() && view.getVisibility() == View.VISIBLE && view.isFocusable()) {
					if (view instanceof BaseGridView) {
						view.requestFocus();
						return true;
					} else if (view instanceof MenuButton) {
						view.requestFocus();
						return true;
					}
				}
			} else {
				if (view.isFocused()) currentFound = true;
			}
		}
		return false;
	}

	/**
	 * Mirror of focusToNextView that walks children from last to first, so it moves focus to the
	 * previous grid or menu button.
	 */
	private boolean focusToPrevView(ViewGroup root) {
		for (int i = root.getChildCount() - 1; i >= 0; i--) {
			View view = root.getChildAt(i);
			if (view instanceof ViewGroup && !(view instanceof BaseGridView)) {
				if (focusToPrevView((ViewGroup) view)) return true;
			}

			if (currentFound) {
				if (view.isEnabled() && view.getVisibility() == View.VISIBLE && view.isFocusable()) {
					if (view instanceof BaseGridView) {
						view.requestFocus();
						return true;
					} else if (view instanceof MenuButton) {
						view.requestFocus();
						return true;
					}
				}
			} else {
				if (view.isFocused()) currentFound = true;
			}
		}
		return false;
	}

	/**
	 * Follows the chain of focused children down the tree and reports whether it ends at an
	 * EditText.
	 */
	private boolean editFocused(ViewGroup root) {
		View view = root.getFocusedChild();
		if (view != null) {
			if (view instanceof ViewGroup) return editFocused((ViewGroup) view);
			if (view instanceof EditText) return true;
		}
		return false;
	}

	/**
	 * Clicks every grid it meets, then performs a click on the focused, enabled, visible menu
	 * button and stops there.
	 */
	private boolean focusItemClick(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);
			if (view instanceof BaseGridView) {
				((BaseGridView) view).callOnClick();
			} else
			if (view instanceof ViewGroup) {
				if (focusItemClick((ViewGroup) view)) return true;
			}
			if (view.isEnabled() && view.getVisibility() == View.VISIBLE) {
				if (view.isFocused()) {
					if (view instanceof MenuButton) {
						view.performClick();
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Right and left move focus forward or back. When no target follows the focused view, a second
	 * pass starts with currentFound already true, so focus wraps to the first or last candidate.
	 * Center clicks the focused item.
	 */
	private void prepareDPAD(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				currentFound = false;
				if (!focusToNextView((ViewGroup) customView)) {
					currentFound = true;
					focusToNextView((ViewGroup) customView);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				currentFound = false;
				if (!focusToPrevView((ViewGroup) customView)) {
					currentFound = true;
					focusToPrevView((ViewGroup) customView);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				focusItemClick((ViewGroup) customView);
				break;
		}
	}

	public static String getApplicationFingerprint(Context context) {
		try {
			StringBuilder result = new StringBuilder();
			// Gives "versionName (versionCode)", for example "2.1 (57)", and falls back to the
			// public program name when the package lookup fails.
			result.append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			result.append(" (");
			result.append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
			result.append(")");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return mainApp.globalRes.getString(R.string.prg_name_public);
		}
	}

	// asks the window manager service through reflection whether a navigation bar is present
	protected static boolean hasSoftKeys(){
        // Any reflection failure is treated as having soft keys.
        boolean hasSoftwareKeys;
        try{
            Class c = Class.forName("android.os.ServiceManager");
            IBinder serviceManager = (IBinder) c.getMethod("getService", String.class).invoke(c, "window");
            Class cStub = Class.forName("android.view.IWindowManager$Stub");
            Object wms = cStub.getMethod("asInterface", IBinder.class).invoke(cStub, serviceManager);
            hasSoftwareKeys =  (Boolean) wms.getClass().getMethod("hasNavigationBar").invoke(wms);
        } catch(ClassNotFoundException | ClassCastException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e){
            hasSoftwareKeys = true;
        }
        return hasSoftwareKeys;
	}

	public void hideKeyBoard(EditText e) {
		hideKeyBoard(e, getDialog());
	}

	public void showKeyBoard(EditText e) {
		showKeyBoard(e, getDialog());
	}

	/**
	 * On Android R and later the dialog's window is told to hide the keyboard first. A null view
	 * falls back to the fragment's root view, and the input manager comes from that view's context
	 * or the main activity. The keyboard is then hidden from several window tokens, and the
	 * activity is set to keep it hidden. Exceptions are printed, not thrown.
	 */
	public void hideKeyBoard(View e, Dialog dd) {
		try {
			if (dd != null) log("HIDE KEY BOARD " + dd.toString(), true);
			if (e != null) log("HIDE KEY BOARD " + e.toString(), true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				APIWrap.actionShowKeyboardDialog(dd, e, false);
			}
			if (e ==  null) e = getView().getRootView();
			InputMethodManager imm = null;
			if (e != null) {
				imm = (InputMethodManager) e.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			if (imm == null && mainApp.mainActivity != null) {
				imm = (InputMethodManager) mainApp.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			}

			if (imm != null) {
				if (e != null) {
					imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
					e.clearFocus();
				}
				if (mainApp.mainActivity != null) {
					View v = mainApp.mainActivity.getCurrentFocus();
					IBinder token = mainApp.mainActivity.getWindow().getDecorView().getRootView().getWindowToken();
					imm.hideSoftInputFromWindow(token, 0);
					imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
					if (v != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					mainApp.mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			}
		} catch (Exception n) {
			n.printStackTrace();
		}
	}

	public void showKeyBoard(final EditText e, final Dialog dlg) {
		// Posting to the field's queue delays focus and the show request until the view is in its
		// window, where the input manager can attach to it.
		e.post(new Runnable() {
			@Override
			public void run() {
				log("SHOW KEY BOARD " + e.toString(), true);
				try {
					e.requestFocus();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						APIWrap.actionShowKeyboardDialog(dlg, e, true);
					}
					((InputMethodManager) e.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(e, InputMethodManager.SHOW_IMPLICIT);
				} catch (Exception E) {
					E.printStackTrace();
				}
			}
		});

	}
	public void showTextSharePopup(int selectedText, List<ShareApplicationItem> lst) {
		// The chooser popup is stored as firstPopup, so firstPopupClose and onStop dismiss it.
		firstPopup = PopupDialogCollection.ttsTextChooser(this, getCustomView(), selectedText, lst);
	}

	public void secondPopupClose() {
		if (this.secondPopup != null) {
			// The dismiss listener is removed first so dismissing here does not fire it; the field
			// is cleared even when no popup was open.
			this.secondPopup.setOnDismissListener(null);
			this.secondPopup.dismiss();
		}
		this.secondPopup = null;
	}

	public void firstPopupClose() {
		if (this.firstPopup != null) {
			this.firstPopup.setOnDismissListener(null);
			this.firstPopup.dismiss();
		}
		this.firstPopup = null;

		if (this.panelConfirm != null && this.panelConfirm.getVisibility() != View.VISIBLE) {
			this.panelConfirm.setVisibility(View.VISIBLE);
		}
	}

	public void thirdPopupClose() {
		if (this.thirdPopup != null) {
			this.thirdPopup.setOnDismissListener(null);
			this.thirdPopup.dismiss();
		}
		this.thirdPopup = null;
	}

	/**
	 * Dismisses and forgets the secondary dialog; calling it with none open is harmless.
	 */
	public void secodaryDialogClose() {
		if (this.secondaryDialog != null) {
			this.secondaryDialog.dismiss();
		}
		this.secondaryDialog = null;
	}

	@Override
	public void onStop() {
		// Popups and the secondary dialog are dismissed when the fragment stops, and the book
		// callbacks are detached just as in close().
		secodaryDialogClose();
		thirdPopupClose();
		secondPopupClose();
		firstPopupClose();
		TBook book = mainApp.book;
		book.setIUpdateBookPosition1(null);
		book.setIUpdateAfterSearch0(null);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		View view = getView();
		if (view != null) {
			// Removes every child from the root view's parent, so the views are not still attached
			// when the dialog is created again.
			if (view.getParent() != null) {
				View v1 = (View) view.getParent();
				if (v1 instanceof ViewGroup) ((ViewGroup) v1).removeAllViews();
			}
		}

		Dialog dialog = getDialog();
		// For retained instances the dismiss message is cleared before the view is destroyed.
		if (dialog != null && getRetainInstance()) {
			dialog.setDismissMessage(null);
		}

		super.onDestroyView();
	}

	@Override
	public void onConfigurationChanged(Configuration cnf) {
		// The app's font size override is applied to the new configuration before the fragment
		// handles it.
		mainApp.appInstance.overrideFontSize0(null, cnf);
		super.onConfigurationChanged(cnf);
	}

	/**
	 * Holds the layout inflated by initAll; null until initAll has run.
	 */
	public View getCustomView() {
		return customView;
	}
}
