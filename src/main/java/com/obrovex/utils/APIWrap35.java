package com.obrovex.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.obrovex.engbook.util.InternalFunc;
import com.obrovex.mainApp;

public class APIWrap35 {

    /**
     * Windows are edge-to-edge from 35 on and bar colours are ignored: the decor background shows
     * behind the bars (TBrightLayout pads the content by the insets), and only the icon
     * brightness is set.
     */
    @RequiresApi(api = Build.VERSION_CODES.VANILLA_ICE_CREAM)
    public static void changeInterfaceColor(Activity activity, boolean isMenu) {
        int color;

        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor || isMenu)
            color = mainApp.pref.getMenuBackColor();
        else
            color = mainApp.pref.getStatusBackColor1(false);

        activity.getWindow().getDecorView().setBackgroundColor(color);
        APIWrap30.setLightBars(activity, !InternalFunc.isDarkColor(color));
    }

    @RequiresApi(api = Build.VERSION_CODES.VANILLA_ICE_CREAM)
    public static void actionSetFullScreen(Activity activity, boolean fullScreen) {
        WindowInsetsController c = activity.getWindow().getInsetsController();
        if (c == null)
            return;
        if (fullScreen) {
            c.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            c.hide(WindowInsets.Type.systemBars());
        } else {
            c.show(WindowInsets.Type.systemBars());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.VANILLA_ICE_CREAM)
    public static void setCutOffScreen(AppCompatActivity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();

        // useNotch 0 keeps the default cutout handling; any other value lays content into all
        // cutouts.
        layoutParams.layoutInDisplayCutoutMode = mainApp.pref.options.useNotch == 0 ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;

        activity.getWindow().setAttributes(layoutParams);
    }
}
