/*
 * Creates a home-screen shortcut that reopens the currently loaded book, using the book's cover as
 * the icon when it has one. The cover is scaled into a square transparent bitmap, with a drawable
 * resource as the fallback icon. Below API 26 the shortcut is sent as a launcher install
 * broadcast, otherwise APIWrap.addShortCut installs it. A toast reports success or failure either
 * way, and the same flag is returned.
 */
package com.obrovex.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.mainApp;

public class TShortcut {
    /**
     * Icon side in density-independent units, turned into pixels by multiplying with
     * mainApp.dpiMultiplier.
     */
    private static final int ICON_SIZE = 48;


    public static boolean addShortcutBook(final AppCompatActivity parent) {
        boolean result = false;

        try {
            // For example, 48 with a multiplier of 1.5 gives a 72-pixel square icon.
            final int s = (int)(ICON_SIZE * mainApp.dpiMultiplier);

            String fn = mainApp.book.bookInfo.filePath;
            String name = mainApp.book.bookInfo.title;
            // A blank title falls back to the file name, which may itself be null and then skips
            // icon creation below.
            if (name == null || name.trim().length() < 1) {
                name = mainApp.book.bookInfo.fileName;
            }

            Intent shortcutIntentIcon;

            // From Android O the target is an explicit component for the activity's own class;
            // older versions set it by local class name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                shortcutIntentIcon = new Intent(parent.getApplicationContext(), parent.getClass());
            } else {
                shortcutIntentIcon = new Intent();
                shortcutIntentIcon.setClassName(parent, parent.getLocalClassName());
            }

            shortcutIntentIcon.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntentIcon.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shortcutIntentIcon.setAction(Intent.ACTION_VIEW);
            shortcutIntentIcon.setData(Uri.parse("alreaderext:/"+fn));


            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntentIcon);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            Parcelable iconResource = null;

            // Without a name or path nothing is installed and result stays false, so the failure
            // toast is shown.
            if(name != null && fn != null) {
                Bitmap bmp_cvr = null;
                Bitmap bmp = null;

                bmp_cvr = mainApp.book.getCover();

                if (bmp_cvr != null) {
                    android.graphics.Rect rectSrc = new Rect();
                    rectSrc.left = 0;
                    rectSrc.top = 0;
                    rectSrc.right = bmp_cvr.getWidth();
                    rectSrc.bottom = bmp_cvr.getHeight();


                    android.graphics.Rect rectDest = new Rect();
                    rectDest.top = 0;
                    rectDest.left = 0;

                    // fit the cover into the icon, centred along the shorter side
                    int mp;
                    if (rectSrc.right < rectSrc.bottom) {
                        // Portrait 600x900 cover with s=72: mp = 600/(900/72) = 48, left =
                        // (72-48)>>1 = 12, right = 60, so the cover fills the height with 12-pixel
                        // side margins.
                        mp = (int) (rectSrc.right / ((double) rectSrc.bottom / s));

                        rectDest.top = 0;
                        rectDest.bottom = s;
                        rectDest.left = (s - mp) >> 1;
                        rectDest.right = s - rectDest.left;
                    } else {
                        // A square cover also lands here, with mp equal to s and no margins; a
                        // landscape 900x600 cover at s=72 gives top 12 and bottom 60.
                        mp = (int) (rectSrc.bottom / ((double) rectSrc.right / s));

                        rectDest.left = 0;
                        rectDest.right = s;
                        rectDest.top = (s - mp) >> 1;
                        rectDest.bottom = s - rectDest.top;
                    }


                    bmp = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_4444);
                    if (bmp != null) {
                        Canvas cnvs = new Canvas(bmp);
                        // Clearing to transparent leaves the margins around the letterboxed cover
                        // see-through.
                        cnvs.drawColor(0, PorterDuff.Mode.CLEAR);
                        cnvs.drawBitmap(bmp_cvr, rectSrc, rectDest, null);
                    }
                }


                if (bmp == null) {
                    iconResource = Intent.ShortcutIconResource.fromContext(mainApp.main_context, R.drawable.shortcutbook);
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                } else {
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bmp);
                }

                // On this path result is set as soon as the broadcast is sent, without any
                // confirmation from the launcher.
                if (Build.VERSION.SDK_INT < 26 ) {
                    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    parent.sendBroadcast(addIntent);
                    result = true;
                } else {
                    Icon icon;

                    if (bmp == null) {
                        icon = Icon.createWithResource(mainApp.main_context, R.drawable.shortcutbook);
                    } else {
                        icon = Icon.createWithBitmap(bmp);
                    }

                    result = APIWrap.addShortCut(parent, shortcutIntentIcon, icon, name);
                }

                // The cover bitmap is recycled only after it has been drawn into bmp, which stays
                // in use as the icon.
                if (bmp_cvr != null) {
                    bmp_cvr.recycle();
                    System.gc();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mainApp.device.showToast(parent, result ? R.string.normal_message_shortcut_createok : R.string.error_message_shortcut_notcreate);

        return result;
    }
}
