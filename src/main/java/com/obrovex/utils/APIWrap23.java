/*
 * Sets the status bar color and light-bar flags on API 23, and builds and launches a plain-text
 * share chooser. changeInterfaceColor chooses colors much like the API 21 version, but for menus
 * two specific background values are swapped for fixed replacements. In full-screen mode the
 * status bar is made transparent, and contrast is judged against the status background instead.
 * getOpenTextIntent builds the ACTION_SEND intent, which openExternalText wraps in a chooser that
 * reports the picked target to ShareBroadcastReceiver.
 */
package com.obrovex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.util.InternalFunc;
import com.obrovex.mainApp;

public class APIWrap23 {


    @TargetApi(23)
    public static void changeInterfaceColor(Activity activity, boolean isMenu) {
        int color;

        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono) color = mainApp.pref.getMenuBackColor();
        else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) color = mainApp.pref.getMenuBackColor();
        else if (isMenu) {
                color = mainApp.pref.getMenuBackColor();
                // Only these two exact ARGB values are swapped; any other menu color is used as it
                // is.
                if (color == 0xFF546E7A) color = 0xFF37474F;
                else if (color == 0xFF455A64) color = 0xFF263238;
        } else color = mainApp.pref.getStatusBackColor1(false);

        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono) {
            activity.getWindow().setStatusBarColor(color);

            Log.e("changeInterfaceColor: ", Integer.toHexString(color));

        } else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
            activity.getWindow().setStatusBarColor(color);

            Log.e("changeInterfaceColor: ", Integer.toHexString(color));
        } else {
            // When isFullScreen is 0 the chosen color is applied. For any other value the bar is
            // transparent, and a menu's contrast check switches to getStatusBackColor1(false).
            if (mainApp.pref.screen.isFullScreen == 0) {
                activity.getWindow().setStatusBarColor(color);
            } else {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                if (isMenu) color = mainApp.pref.getStatusBackColor1(false);
            }
        }

        // The light status and light navigation flags are set or cleared together, and all other
        // bits are kept.
        boolean isLightStatusBars = InternalFunc.isDarkColor(color);
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (isLightStatusBars)
            systemUiVisibility &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        else
            systemUiVisibility |= (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * EXTRA_TITLE is added only when title is not null, and the MIME type is always text/plain.
     */
    public static Intent getOpenTextIntent(Activity activity, String text, String title) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (title != null) sendIntent.putExtra(Intent.EXTRA_TITLE, title);
        sendIntent.setType("text/plain");

        return sendIntent;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static boolean openExternalText(Activity activity, Intent sendIntent) {
        int flag;
        // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
        // there to let the chooser fill in the picked target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // The broadcast intent names ShareBroadcastReceiver directly. Request code 1002 with
        // FLAG_UPDATE_CURRENT makes repeated calls reuse and update one PendingIntent.
        Intent receiver = new Intent(activity, ShareBroadcastReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mainApp.mainActivity, 1002, receiver, flag);

        // The chooser reports the chosen target through the pending intent's IntentSender. The
        // method then returns true, and any failure in startActivity surfaces as an exception.
        activity.startActivity(Intent.createChooser(sendIntent, mainApp.globalRes.getString(R.string.message_open_text), pendingIntent.getIntentSender()));

        return true;
    }
}
