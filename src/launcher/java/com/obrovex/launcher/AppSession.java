package com.obrovex.launcher;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import com.obrovex.viscomp.TMainActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import static org.robolectric.Shadows.shadowOf;

/**
 * One run of the program, as its host would run it: mainApp and TMainActivity from the manifest, an optional
 * VIEW intent for a book file, the permissions a user grants at the prompts, the main looper, and user input
 * given as steps: tap X Y, longtap X Y, swipe X1 Y1 X2 Y2, key NAME, text STRING, back, pause, wait MS, shot NAME.
 * The device keeps the program's data between runs (HostStorage), reports the maker given by the system
 * property device.maker, turns the window to the orientation that the program asks for, and starts the
 * program's own activity that the program starts.
 * Not a test (its name matches none of surefire's patterns): AppMain starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowTTSEngine.class)
// the application is created at the first getApplication() in run(), once the device's kept data is in place
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppSession {
    private TMainActivity activity;
    private ActivityController<? extends TMainActivity> controller;
    private Bitmap screen;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String all = System.getProperty("app.args", "");
        String[] args = all.isEmpty() ? new String[0] : all.split("\u0001");
        int i = 0;
        HostStorage.keep();
        String maker = System.getProperty("device.maker");
        if (maker != null) {
            // the maker's device reports its name as manufacturer and brand
            ShadowBuild.setManufacturer(maker);
            ShadowBuild.setBrand(maker);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        HostApps.install(app);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // the device is on a network with internet access
        NetworkCapabilities net = ShadowNetworkCapabilities.newInstance();
        shadowOf(net).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), net);
        if (args.length > 0 && new File(args[0]).isFile()) {
            // as on a device, the file a user opens lies on the storage card (here the sandbox's)
            File book = new File(com.obrovex.mainApp.device.getAllCardNames().get(0), "Download/" + new File(args[0]).getName());
            book.getParentFile().mkdirs();
            java.nio.file.Files.copy(new File(args[0]).toPath(), book.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(book));
            i = 1;
        }
        intent.setClass(app, TMainActivity.class);
        controller = Robolectric.buildActivity(TMainActivity.class, intent);
        activity = controller.setup().get();
        pump(1500);
        for (; i < args.length; i++) {
            String step = args[i];
            switch (step) {
                case "tap":
                    touch(num(args[++i]), num(args[++i]), -1, -1, 50);
                    break;
                case "longtap":
                    touch(num(args[++i]), num(args[++i]), -1, -1, 1500);
                    break;
                case "swipe":
                    touch(num(args[++i]), num(args[++i]), num(args[++i]), num(args[++i]), 200);
                    break;
                case "key":
                    key(KeyEvent.keyCodeFromString("KEYCODE_" + args[++i]));
                    break;
                case "back":
                    key(KeyEvent.KEYCODE_BACK);
                    break;
                case "pause":
                    // the user leaves for the home screen and comes back
                    controller.pause().stop();
                    pump(700);
                    controller.restart().resume();
                    break;
                case "text":
                    View focus = topWindow().findFocus();
                    if (focus instanceof EditText) {
                        ((EditText) focus).getText().append(args[++i]);
                    } else {
                        System.out.println("start: no text field has the focus");
                        i++;
                    }
                    break;
                case "wait":
                    pump(num(args[++i]));
                    break;
                case "shot":
                    shot(args[++i]);
                    break;
                default:
                    System.out.println("start: unknown step " + step);
            }
            pump(700);
        }
    }

    /** The program started an activity of its own (TMainActivity hands over to TOnyxMainActivity on the maker's devices): the device starts it. */
    @SuppressWarnings("unchecked")
    private void launch(Intent it) {
        try {
            if (activity.isFinishing())
                controller.pause().stop().destroy();
            controller = Robolectric.buildActivity((Class<? extends TMainActivity>) Class.forName(it.getComponent().getClassName()), it);
            activity = controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A device turns the window to the orientation that the activity asks for: a landscape kind turns it to
     * landscape; the others, but LOCKED (as it is), leave it to the device held upright (portrait).
     */
    private void turn() {
        int o = activity.getRequestedOrientation();
        if (o == ActivityInfo.SCREEN_ORIENTATION_LOCKED)
            return;
        int want = ActivityInfo.isFixedOrientationLandscape(o) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        if (want == activity.getResources().getConfiguration().orientation)
            return;
        RuntimeEnvironment.setQualifiers(want == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
        controller.configurationChange();
    }

    private static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    /** The window on top: the last one shown (a popup, a dialog), else the activity's. */
    private View topWindow() {
        java.util.ArrayList<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        for (int k = all.size() - 1; k >= 0; k--) {
            if (all.get(k).isShown())
                return all.get(k);
        }
        return activity.getWindow().getDecorView();
    }

    /** Where a window stands on the screen: a popup at its place (gravity top-left), others fill it. */
    private static int[] place(View w) {
        ViewGroup.LayoutParams p = w.getLayoutParams();
        if (p instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) p).gravity == (Gravity.TOP | Gravity.START))
            return new int[]{((WindowManager.LayoutParams) p).x, ((WindowManager.LayoutParams) p).y};
        return new int[]{0, 0};
    }

    /**
     * A window whose gravity is FILL covers the screen, as the device's window manager sizes it
     * (Robolectric keeps such a dialog at its content's size, so a tap beside its panel fell outside
     * the window and cancelled the dialog).
     */
    private void fillWindows() {
        if (activity == null)
            return;
        View screen = activity.getWindow().getDecorView();
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            ViewGroup.LayoutParams p = w.getLayoutParams();
            if (p instanceof WindowManager.LayoutParams && (((WindowManager.LayoutParams) p).gravity & Gravity.FILL) == Gravity.FILL
                    && w.getWidth() > 0 && (w.getWidth() != screen.getWidth() || w.getHeight() != screen.getHeight())) {
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                WindowManagerGlobal.getInstance().updateViewLayout(w, p);
                ((ShadowViewRootImpl) Shadow.extract(w.getViewRootImpl())).callDispatchResized();
            }
        }
    }

    /**
     * Runs the main looper and lets the program's own threads work for about ms milliseconds. A display
     * draws what became dirty; Robolectric only lays out, so the session draws the window itself.
     */
    private void pump(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            HostServices.run();
            HostApps.report(RuntimeEnvironment.getApplication(), this::launch);
            if (activity != null)
                turn();
            fillWindows();
            if (activity != null) {
                View decor = activity.getWindow().getDecorView();
                if (decor.isDirty() && decor.getWidth() > 0) {
                    if (screen == null || screen.getWidth() != decor.getWidth() || screen.getHeight() != decor.getHeight())
                        screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                    decor.draw(new Canvas(screen));
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private void touch(int x1, int y1, int x2, int y2, long holdMs) throws InterruptedException {
        View w = topWindow();
        int[] at = place(w);
        x1 -= at[0];
        y1 -= at[1];
        if (x2 >= 0) {
            x2 -= at[0];
            y2 -= at[1];
        }
        long down = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        int x = x1, y = y1;
        if (x2 >= 0) {
            for (int s = 1; s <= 10; s++) {
                x = x1 + (x2 - x1) * s / 10;
                y = y1 + (y2 - y1) * s / 10;
                pump(holdMs / 10);
                w.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            }
        } else {
            // the finger is held for holdMs of the looper's time, whatever the program's own threads
            // do meanwhile (their sleeps move the shared clock, and a tap became a long press)
            for (long t = 0; t < holdMs; t += 10)
                ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        w.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private void key(int code) throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        long t = SystemClock.uptimeMillis();
        KeyEvent downEv = new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0);
        KeyEvent upEv = new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, code, 0);
        if (d != null && d.isShowing()) {
            d.dispatchKeyEvent(downEv);
            pump(50);
            d.dispatchKeyEvent(upEv);
        } else {
            activity.dispatchKeyEvent(downEv);
            pump(50);
            activity.dispatchKeyEvent(upEv);
        }
    }

    /** A PNG of what shows: the activity's window with the dialogs and popups on top, in target/NAME.png. */
    private void shot(String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        decor.draw(c);
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (w != decor && w.isShown()) {
                int[] at = place(w);
                c.save();
                c.translate(at[0], at[1]);
                w.draw(c);
                c.restore();
            }
        }
        File out = new File("target", name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("start: wrote " + out.getPath());
    }
}
