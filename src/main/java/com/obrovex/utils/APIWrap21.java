/*
 * Groups helpers that call API 21 window and tint methods. changeInterfaceColor picks one color
 * from the app preferences based on device type, the menu flag and the full-screen setting. It
 * paints both the status and navigation bars with that color, then sets or clears the
 * light-status-bar flag from InternalFunc.isDarkColor of the same color. The tint helpers build
 * ColorStateList objects from the menu colors in preferences and apply them to an edit text,
 * progress bar, radio button or seek bar.
 */
package com.obrovex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.obrovex.engbook.util.InternalFunc;
import com.obrovex.mainApp;

public class APIWrap21 {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void registerMediaButton(Context ctx) {}

    public static void unregisterMediaButton(Context ctx) {}


    @TargetApi(21)
    public static void changeInterfaceColor(Activity activity, boolean isMenu) {
        int color;

        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono) color = mainApp.pref.getMenuBackColor();
        else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) color = mainApp.pref.getMenuBackColor();
        else if (isMenu) {
                if (mainApp.pref.screen.isFullScreen == 0) {
                    color = mainApp.pref.options.menuConfigBackColor;
                } else {
                        color = mainApp.pref.getStatusBackColor1(false);
                }
        }
        else color = mainApp.pref.getStatusBackColor1(false);

        // Every branch sets the same status bar color; the two Onyx branches also log it as hex.
        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono) {
            activity.getWindow().setStatusBarColor(color);

            Log.e("changeInterfaceColor: ", Integer.toHexString(color));

        } else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
            activity.getWindow().setStatusBarColor(color);

            Log.e("changeInterfaceColor: ", Integer.toHexString(color));
        } else {
                activity.getWindow().setStatusBarColor(color);
        }
        {
            // The navigation bar gets the same color in every case.
            activity.getWindow().setNavigationBarColor(color);
        }

        // If isDarkColor reports a dark color, the light-status-bar flag is cleared; otherwise it
        // is set. All other visibility bits are kept as they were.
        boolean isLightStatusBars = InternalFunc.isDarkColor(color);
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (isLightStatusBars)
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        else
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

    }

    public static void setTheme(AppCompatActivity activity) {
        Window window = activity.getWindow();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void setEditTextTint(EditText edit) {
        // ColorStateList takes the first row whose state set matches, and each color lines up by
        // position with its row of states.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled}, // enabled
                new int[] {-android.R.attr.state_enabled}, // disabled
                new int[] {-android.R.attr.state_checked}, // unchecked
                new int[] { android.R.attr.state_pressed}  // pressed
        };

        int[] colors = new int[] {
                mainApp.pref.getMenuAccentColor(),
                mainApp.pref.getMenuDisableColor(),
                mainApp.pref.getMenuTextColor(),
                mainApp.pref.getMenuTextColor()
        };

        edit.setBackgroundTintList(new ColorStateList(states, colors));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    static void setProgressTint(ProgressBar progressBar) {
        // Disabled bars use the menu text color and enabled ones use the accent color.
        int[][] states = new int[][] {
                new int[] {-android.R.attr.state_enabled}, // disabled
                new int[] { android.R.attr.state_enabled}  // enabled
        };

        int[] colors = new int[] {
                mainApp.pref.getMenuTextColor(),
                mainApp.pref.getMenuAccentColor(),
        };

        progressBar.setProgressTintList(new ColorStateList(states, colors));

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    static void setRadioButtonTint(AppCompatRadioButton radio) {
        // Unchecked buttons use the menu text color and checked ones use the accent color.
        int[][] states = new int[][] {
                new int[] {-android.R.attr.state_checked}, // unchecked
                new int[] {android.R.attr.state_checked}  // checked
        };

        int[] colors = new int[] {
                mainApp.pref.getMenuTextColor(),
                mainApp.pref.getMenuAccentColor(),
        };

        radio.setButtonTintList(new ColorStateList(states, colors));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    static void setSeekBarTint(SeekBar seekBar, ColorStateList list) {
        seekBar.setThumbTintList(list);
        seekBar.setProgressTintList(list);
    }
}
