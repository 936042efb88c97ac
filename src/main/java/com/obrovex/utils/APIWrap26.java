/*
 * Wraps API 26 features: tooltips, pinned-shortcut requests, foreground service start,
 * notification channels and file timestamps. It also contains a bar color routine.
 * changeInterfaceColor chooses colors as the API 23 version does but also colors the navigation
 * bar, and makes both bars transparent in full-screen mode. getLastModifiedFileTime reads the
 * modification time through java.nio and falls back to File.lastModified if that read fails.
 * isFingerprintAvailable always returns false.
 */
package com.obrovex.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.obrovex.engbook.util.InternalFunc;
import com.obrovex.mainApp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

public class APIWrap26 {
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void setTooltipTextForButton(View btn, int resId) {
        // The string resource is resolved through mainApp.globalRes rather than the view's own
        // context.
        btn.setTooltipText(mainApp.globalRes.getString(resId));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void setTooltipTextForButton(View btn, String tooltip) {
        btn.setTooltipText(tooltip);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean addShortCut(Context ctx, Intent intent, Icon icon, String label) {

        try {
            ShortcutManager shortcutManager = ctx.getSystemService(ShortcutManager.class);

            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(ctx, "id" + Long.toString(System.currentTimeMillis()))
                        .setShortLabel(label)
                        .setLongLabel(label)
                        .setIcon(icon)
                        .setIntent(intent)
                        .build();

            shortcutManager.requestPinShortcut(pinShortcutInfo, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean startForegroundService(Intent intent) {
        // Always returns true; errors from startForegroundService propagate as exceptions.
        mainApp.appInstance.startForegroundService(intent);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void changeInterfaceColor(Activity activity, boolean isMenu) {
        int color;

        // Onyx devices take the menu background whatever isMenu is. For menus on other devices,
        // two specific colors are swapped for fixed replacements, and every other case uses
        // getStatusBackColor1(false).
        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono) color = mainApp.pref.getMenuBackColor();
        else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) color = mainApp.pref.getMenuBackColor();
        else if (isMenu) {
            color = mainApp.pref.getMenuBackColor();
            if (color == 0xFF546E7A) color = 0xFF37474F;
            else if (color == 0xFF455A64) color = 0xFF263238;
        } else color = mainApp.pref.getStatusBackColor1(false);

        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono) {
            activity.getWindow().setStatusBarColor(color);
            activity.getWindow().setNavigationBarColor(color);

            Log.e("changeInterfaceColor: ", Integer.toHexString(color));

        } else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
            activity.getWindow().setStatusBarColor(color);
            activity.getWindow().setNavigationBarColor(color);

            Log.e("changeInterfaceColor: ", Integer.toHexString(color));
        } else {
            // When isFullScreen is 0, both bars take the chosen color. Otherwise both are
            // transparent, and for menus the contrast check below uses the status background color
            // instead.
            if (mainApp.pref.screen.isFullScreen == 0) {
                activity.getWindow().setStatusBarColor(color);
                activity.getWindow().setNavigationBarColor(color);

            } else {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);

                if (isMenu) color = mainApp.pref.getStatusBackColor1(false);

            }
        }

        // A single dark-or-light decision sets or clears both light-bar flags, so status and
        // navigation icons always share one style.
        boolean isLightStatusBars = InternalFunc.isDarkColor(color);
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (isLightStatusBars)
            systemUiVisibility &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        else
            systemUiVisibility |= (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createServiceNotificationChannel(Service service, String channelId, String channelName) {
        // The platform ignores creating a channel whose id already exists, so repeated calls with
        // the same id do not create duplicates.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

        NotificationManager notificationManager = service.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static long getLastModifiedFileTime(File file) {
        try {
            // Returns milliseconds since the epoch. On IOException it falls back to
            // File.lastModified, which gives 0 for a missing file.
            return Files.readAttributes(file.toPath(), BasicFileAttributes.class).lastModifiedTime().toMillis();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return file.lastModified();
    }

    public static boolean isFingerprintAvailable() {
        return false;
    }

}
