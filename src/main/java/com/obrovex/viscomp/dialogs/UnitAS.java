/*
 * Runs the autoscroll control panel as a dialog over the reading text. Creating it resets and
 * starts the shared autoscroll object reached through mainApp, and closing it stops that object.
 * Key releases, gestures delivered to mouseResult and the panel buttons are turned into speed
 * commands, page steps, backlight commands or start calls on that object. Holding a speed button
 * repeats its command through main-looper handlers until release. updateMenuVisible places the
 * panel near a point and shows it after a short delay, or hides it at once.
 */
package com.obrovex.viscomp.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.utils.finit.DEVICE_TYPE;
import com.obrovex.utils.finit.ECOMMANDS;
import com.obrovex.utils.finit.EDIRECTION;
import com.obrovex.utils.finit.EFLAG_MOUSE_FORDIALOG;

public class UnitAS extends TBaseDialog implements IMouseForDialog {
	/**
	 * Set in onCreateDialog from hasSoftKeys; together with the full-screen preference it decides
	 * whether the window is made non-focusable.
	 */
	private boolean softKeyPresent = false;

	/**
	 * Panel that updateMenuVisible moves and shows or hides; it is only assigned in
	 * onCreateDialog, so updateMenuVisible must not run before the dialog is created.
	 */
	private ViewGroup mainLayout;

// AutoScroll
	// long press 'inc speed'
	final Handler handlerLongPressIncSpeed = new Handler(Looper.getMainLooper());
	/**
	 * Sends one speed increase and reposts itself every 200 ms, so a held button keeps raising the
	 * speed about five times a second until disableLongPressIncSpeed removes it.
	 */
	Runnable mLongPressedIncSpeed = new Runnable() {
		@Override
		public void run() {
			mainApp.commands.commandSystem(finit.ECOMMANDS.command_autoscroll_speed_inc);
			handlerLongPressIncSpeed.postDelayed(mLongPressedIncSpeed, 200);
		}
	};

	// long press 'dec speed'
	final Handler handlerLongPressDecSpeed = new Handler(Looper.getMainLooper());
	/**
	 * Same repeating loop as the increase runnable, but lowering the speed; only
	 * disableLongPressDecSpeed stops it.
	 */
	Runnable mLongPressedDecSpeed = new Runnable() {
		@Override
		public void run() {
			mainApp.commands.commandSystem(finit.ECOMMANDS.command_autoscroll_speed_dec);
			handlerLongPressDecSpeed.postDelayed(mLongPressedDecSpeed, 200);
		}
	};

	/**
	 * On press, the repeat loop is scheduled to start after 600 ms; on release or cancel it is
	 * removed. Returning false leaves the event to the button, so its click listener still sends
	 * one decrease on release, and a short tap never reaches the repeat.
	 */
	private final View.OnTouchListener touchSpeedDec =  new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, final MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					handlerLongPressDecSpeed.postDelayed(mLongPressedDecSpeed, 600);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_POINTER_UP:
					disableLongPressDecSpeed();
					break;
			}
			return false;
		}
	};

	/**
	 * Mirror of touchSpeedDec for the increase button and its own handler.
	 */
	private final View.OnTouchListener touchSpeedInc =  new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, final MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					handlerLongPressIncSpeed.postDelayed(mLongPressedIncSpeed, 600);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_POINTER_UP:
					disableLongPressIncSpeed();
					break;
			}
			return false;
		}
	};



	/**
	 * Sends the decrease command and then has autoscroll re-read its speed so the running scroll
	 * uses the new value; any exception, for example when the main text is not available, is
	 * printed and ignored.
	 */
	private void decSpeed() {
		try {
			mainApp.commands.commandSystem(finit.ECOMMANDS.command_autoscroll_speed_dec);
			mainApp.mainActivity.getMainText().getAutoscroll().readSpeed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as decSpeed with the increase command, followed by the same speed re-read.
	 */
	private void incSpeed() {
		try {
			mainApp.commands.commandSystem(finit.ECOMMANDS.command_autoscroll_speed_inc);
			mainApp.mainActivity.getMainText().getAutoscroll().readSpeed();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

// Autoscroll

	@Override
	protected void OnShow() {
		super.OnShow();
	}

	/**
	 * Every path that closes the dialog goes through here, so scrolling is stopped before the base
	 * close runs.
	 */
	@Override
	public void close() {
		mainApp.mainActivity.getMainText().getAutoscroll().stop();
		super.close();
	}

	/**
	 * removeCallbacks also drops a pending 600 ms first run, so a press released early never
	 * starts the repeat.
	 */
	void disableLongPressDecSpeed() {
		handlerLongPressDecSpeed.removeCallbacks(mLongPressedDecSpeed);
	}

	void disableLongPressIncSpeed() {
		handlerLongPressIncSpeed.removeCallbacks(mLongPressedIncSpeed);
	}

	@Override
	public boolean isBlockRotate() {
		return true;
	}

	@Override
	public String getTagDialog() {
		return "autoscroll";
	}

	@Override
	public TYPE_DIALOG getTypeDialog() {
		return TYPE_DIALOG.autoscroll;
	}

	/**
	 * Handles only keys that isAcceptKeyDown0 accepts; all others go to the base class. Menu or
	 * back calls start(-1, -1) while autoscroll is not paused and closes the dialog only once it
	 * reports paused. D-pad, page and volume keys send the speed commands directly, without the
	 * readSpeed call that incSpeed and decSpeed make.
	 */
	@Override
	public boolean isAcceptKeyUp0(int keyCode) {
		if (isAcceptKeyDown0(keyCode)) {
			if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
				if (!mainApp.mainActivity.getMainText().getAutoscroll().isPaused()) {
					mainApp.mainActivity.getMainText().getAutoscroll().start(-1, -1);
				} else {
						close();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				mainApp.commands.commandSystem(finit.ECOMMANDS.command_autoscroll_speed_inc);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				mainApp.commands.commandSystem(finit.ECOMMANDS.command_autoscroll_speed_dec);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
				mainApp.commands.commandSystem(finit.ECOMMANDS.command_autoscroll_speed_inc);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
				mainApp.commands.commandSystem(finit.ECOMMANDS.command_autoscroll_speed_dec);
				return true;
			}
			else {
				switch (keyCode) {
					case KeyEvent.KEYCODE_VOLUME_UP:
						mainApp.commands.commandSystem(finit.ECOMMANDS.command_autoscroll_speed_inc);
						return true;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						mainApp.commands.commandSystem(finit.ECOMMANDS.command_autoscroll_speed_dec);
						return true;
					case KeyEvent.KEYCODE_DPAD_CENTER:
						mainApp.mainActivity.getMainText().getAutoscroll().start(-1, -1);
						return true;
				}
			}
		}
		return super.isAcceptKeyUp0(keyCode);
	}

	/**
	 * Gesture handler. Double or long tap ends scrolling and closes; tap-like gestures start at
	 * the touch point; horizontal swipes and top or bottom border hits step a page. Vertical
	 * swipes change the speed, and vertical moves along a side border adjust the backlight or the
	 * speed. Flags not listed fall through and return true.
	 */
	@Override
	public boolean mouseResult(int x, int y, EFLAG_MOUSE_FORDIALOG flag, EDIRECTION direction) {
		ECOMMANDS cmd;

		switch (flag) {
			case mouse_double_tap:
			case mouse_long_tap: {
				mainApp.mainActivity.getMainText().getAutoscroll().stop();
				close();
				return true;
			}
			case mouse_tap:
			case mouse_third:
			// Both branches below make the same start(x, y) call, so the paused state does not
			// change the outcome here.
			case mouse_long_double_tap: {
				if (!mainApp.mainActivity.getMainText().getAutoscroll().isPaused()) {
					mainApp.mainActivity.getMainText().getAutoscroll().start(x, y);
				} else {
					mainApp.mainActivity.getMainText().getAutoscroll().start(x, y);
				}
				return true;
			}
			case mouse_swipe_x:
			case mouse_down_border:
			case mouse_up_border: {
				mainApp.mainActivity.getMainText().getAutoscroll().stepToNextPage();
				return true;
			}
			case mouse_double_swipe_y:
			case mouse_swipe_y: {
				// Only dir_to_down and dir_to_up change the speed; any other direction does
				// nothing, and the result is still false.
				switch (direction) {
					case dir_to_down:
						decSpeed();
						break;
					case dir_to_up:
						incSpeed();
						break;
				}
				return false;
			}
			case mouse_right_border: {
				if (direction == EDIRECTION.dir_to_up) {
					// On the three Onyx device types with backlight support, the right-side
					// backlight is raised. On other devices the auto-backlight preference makes
					// cmd command_nothins, and the swipe raises the speed instead. Example:
					// non-Onyx device with auto backlight off, swipe up on the right border →
					// command_inc_backlight_all.
					if ((mainApp.device.deviceType == DEVICE_TYPE.devOnyxOld ||
							mainApp.device.deviceType == DEVICE_TYPE.devOnyxMono ||
							mainApp.device.deviceType == DEVICE_TYPE.devOnyxColor) &&
							mainApp.device.supportBackLight) {
						cmd = ECOMMANDS.command_inc_backlight_right;
					} else if (mainApp.pref.getAutoBacklight())
						cmd = ECOMMANDS.command_nothins;
					else
						cmd = ECOMMANDS.command_inc_backlight_all;
					if (cmd != ECOMMANDS.command_nothins) {
						mainApp.commands.commandSystem(cmd);
					} else
						incSpeed();
				} else {
					// Any direction other than dir_to_up, including a missing one, is handled as a
					// downward move here.
					if ((mainApp.device.deviceType == DEVICE_TYPE.devOnyxOld ||
							mainApp.device.deviceType == DEVICE_TYPE.devOnyxMono ||
							mainApp.device.deviceType == DEVICE_TYPE.devOnyxColor) &&
							mainApp.device.supportBackLight) {
						cmd = ECOMMANDS.command_dec_backlight_right;
					} else if (mainApp.pref.getAutoBacklight())
						cmd = ECOMMANDS.command_nothins;
					else
						cmd = ECOMMANDS.command_dec_backlight_all;
					if (cmd != ECOMMANDS.command_nothins) {
						mainApp.commands.commandSystem(cmd);
					} else
						decSpeed();
				}
				return false;
			}
			// Same choice as for the right border, but the Onyx case uses the left-side backlight
			// commands.
			case mouse_left_border: {
				if (direction == EDIRECTION.dir_to_up) {
					if ((mainApp.device.deviceType == DEVICE_TYPE.devOnyxOld ||
							mainApp.device.deviceType == DEVICE_TYPE.devOnyxMono ||
							mainApp.device.deviceType == DEVICE_TYPE.devOnyxColor) &&
							mainApp.device.supportBackLight) {
						cmd = ECOMMANDS.command_inc_backlight_left;
					} else if (mainApp.pref.getAutoBacklight())
						cmd = ECOMMANDS.command_nothins;
					else
						cmd = ECOMMANDS.command_inc_backlight_all;
					if (cmd != ECOMMANDS.command_nothins) {
						mainApp.commands.commandSystem(cmd);
					} else
						incSpeed();
				} else {
					if ((mainApp.device.deviceType == DEVICE_TYPE.devOnyxOld ||
							mainApp.device.deviceType == DEVICE_TYPE.devOnyxMono ||
							mainApp.device.deviceType == DEVICE_TYPE.devOnyxColor) &&
							mainApp.device.supportBackLight) {
						cmd = ECOMMANDS.command_dec_backlight_left;
					} else if (mainApp.pref.getAutoBacklight())
						cmd = ECOMMANDS.command_nothins;
					else
						cmd = ECOMMANDS.command_dec_backlight_all;
					if (cmd != ECOMMANDS.command_nothins) {
						mainApp.commands.commandSystem(cmd);
					} else
						decSpeed();
				}
				return false;
			}

		}
		return true;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// initAll builds the dialog from the layout and provides customView, which every lookup
		// below depends on.
		Dialog dialog = initAll(R.layout.autoscroll);

		softKeyPresent = hasSoftKeys();
		// With full screen on and soft keys present, the window is flagged not focusable so it
		// does not take input focus from the window behind it.
		if (mainApp.pref.screen.isFullScreen != 0 && softKeyPresent) {
			Window w = dialog.getWindow();
			w.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}

		mainLayout = customView.findViewById(R.id.mainmenuborderpanel);
		setColorForViewGroup(mainLayout);

		Button button = customView.findViewById(R.id.buttonClose);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainApp.mainActivity.getMainText().getAutoscroll().stop();
				close();
			}
		});

		// On Onyx types the auto-backlight button is made INVISIBLE, which keeps its space in the
		// layout; its null tag marks it as not a command button.
		button = customView.findViewById(R.id.buttonBacklightAuto);
		if (button != null) {
			if (mainApp.device.deviceType == DEVICE_TYPE.devOnyxOld ||
					mainApp.device.deviceType == DEVICE_TYPE.devOnyxMono ||
					mainApp.device.deviceType == DEVICE_TYPE.devOnyxColor) {
				button.setVisibility(View.INVISIBLE);
			}
			button.setTag(null);
			button.setOnClickListener(clickBacklightAuto);
		}

		button = customView.findViewById(R.id.buttonBackLightInc);
		// Disabled without backlight support, always enabled on Onyx types, and otherwise enabled
		// only while automatic backlight is off, because manual steps would conflict with it.
		if (button != null) {
			if (!mainApp.device.supportBackLight)
				button.setEnabled(false);
			else if (mainApp.device.deviceType == DEVICE_TYPE.devOnyxOld ||
					mainApp.device.deviceType == DEVICE_TYPE.devOnyxMono ||
					mainApp.device.deviceType == DEVICE_TYPE.devOnyxColor)
				button.setEnabled(true);
			else
				button.setEnabled(!mainApp.pref.getAutoBacklight());
			// The tag holds the command that the shared clickCommand listener sends for this
			// button.
			button.setTag(ECOMMANDS.command_inc_backlight_all);
			button.setOnClickListener(clickCommand);
			button.setOnTouchListener(touchBacklightInc);
		}
		button = customView.findViewById(R.id.buttonBackLightDec);
		if (button != null) {
			if (!mainApp.device.supportBackLight)
				button.setEnabled(false);
			else if (mainApp.device.deviceType == DEVICE_TYPE.devOnyxOld ||
					mainApp.device.deviceType == DEVICE_TYPE.devOnyxMono ||
					mainApp.device.deviceType == DEVICE_TYPE.devOnyxColor)
				button.setEnabled(true);
			else
				button.setEnabled(!mainApp.pref.getAutoBacklight());

			button.setTag(ECOMMANDS.command_dec_backlight_all);
			button.setOnClickListener(clickCommand);
			button.setOnTouchListener(touchBacklightDec);
		}

		button = customView.findViewById(R.id.buttonAS);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						mainApp.mainActivity.getMainText().getAutoscroll().start(-1, -1);
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}

		// Each speed button gets one step per click from clickCommand plus the hold-to-repeat loop
		// from its touch listener.
		button = customView.findViewById(R.id.buttonSpeedMinus);
		if (button != null) {
			button.setTag(ECOMMANDS.command_autoscroll_speed_dec);
			button.setOnClickListener(clickCommand);
			button.setOnTouchListener(touchSpeedDec);
		}
		button = customView.findViewById(R.id.buttonSpeedPlus);
		if (button != null) {
			button.setTag(ECOMMANDS.command_autoscroll_speed_inc);
			button.setOnClickListener(clickCommand);
			button.setOnTouchListener(touchSpeedInc);
		}

		ViewGroup mpl = customView.findViewById(R.id.mainmenubacklight);
		if (mpl != null) {
			if (!mainApp.device.supportBackLight)
				mpl.setVisibility(View.GONE);
			setColorForViewGroup(mpl);
		}

		canClose = false;

		mpl = customView.findViewById(R.id.mainmenubacklight);
		mpl.setVisibility(View.GONE);

		// The full-screen layer is made transparent and registered with this dialog as its gesture
		// receiver, so touches outside the panel reach mouseResult.
		mpl = customView.findViewById(R.id.mainlayout2);
		if (mpl != null) {
			mpl.setTag(null);
			mpl.setOnClickListener(null);
			mpl.setBackgroundColor(Color.TRANSPARENT);

			((RelativeLayoutMouseGesture) mpl).initReceiver(this, false);
		}

		// Autoscroll is reset and then started. If start returns false, an end-of-book message is
		// shown and the dialog closes while it is still being created; exceptions are only
		// printed, and the dialog is returned either way.
		try {
			mainApp.mainActivity.getMainText().getAutoscroll().reset();

			if (!mainApp.mainActivity.getMainText().getAutoscroll().start(-1, -1)) {
				mainApp.device.showToast(getContext(), R.string.message_autoscroll_eof);
				close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dialog;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Posts the panel's show step so it runs after the new position has been set.
	 */
	private final Handler handlerVisiblePanel = new Handler(Looper.getMainLooper());
	private final Runnable mVisiblePanel = new Runnable() {
		@Override
		public void run() {
			mainLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Shows the panel centred on (x, y), or in the default place when a coordinate is -1, clamping
	 * it inside customView. Example: height 1000, panel 300, y = -1 → dy = 1000 − 400 = 600, which
	 * fits. With y = 100 → dy = −50, raised to 150. Width 800, panel 400, x = 780 → dx = 580,
	 * which overflows, so dx = 800 − 400 − 6·dpiMultiplier.
	 */
	public void updateMenuVisible(boolean is, int x, int y) {
		if (is) {
			// On non-Onyx devices the status bar is shown with the panel, and full screen is
			// restored when the panel hides.
			if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))
				mainApp.device.showStatusBarForFullscreen();

			int w = customView.getWidth();
			int h = customView.getHeight();

			int sw = mainLayout.getWidth();
			int sh = mainLayout.getHeight();

			int dy, dx;

			if (y == -1) {
				dy = customView.getHeight() - (sh * 4 / 3);
			} else {
				dy = y - (sh >> 1);
			}
			if (dy < (sh >> 1))
				dy = sh >> 1;
			if (dy + sh > h)
				dy = (int) (h - sh - 6 * mainApp.dpiMultiplier);

			mainLayout.setY(dy);

			if (x == -1) {
				dx = (w - sw) / 2;
			} else {
				dx = x - (sw >> 1);
			}

			if (dx < 0)
				dx = (int) (6 * mainApp.dpiMultiplier);
			if (dx + sw > w)
				dx = (int) (w - sw - 6 * mainApp.dpiMultiplier);

			mainLayout.setX(dx);

			// The 50 ms delay lets the new X and Y take effect before the panel becomes visible.
			handlerVisiblePanel.postDelayed(mVisiblePanel, 50);
		} else {
			if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))
				mainApp.device.setFullScreen();

			// Removing the pending show first keeps a show that is still queued from making the
			// panel visible again after it has been hidden.
			handlerVisiblePanel.removeCallbacks(mVisiblePanel);
			mainLayout.setVisibility(View.INVISIBLE);
		}
	}
}
