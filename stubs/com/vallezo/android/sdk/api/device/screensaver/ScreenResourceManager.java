// Stand-in for the e-ink device maker's SDK class
// com.vallezo.android.sdk.api.device.screensaver.ScreenResourceManager: the screensaver picture is
// kept as screensaver.png in the app's files folder.
package com.vallezo.android.sdk.api.device.screensaver;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ScreenResourceManager {

    public static boolean setScreensaver(Context context, String pngPath, boolean showNow) {
        File src = new File(pngPath);
        if (context == null || !src.isFile())
            return false;
        try {
            Files.copy(src.toPath(), new File(context.getFilesDir(), "screensaver.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
