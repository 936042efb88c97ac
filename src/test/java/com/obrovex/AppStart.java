package com.obrovex;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obrovex.book.TBook;
import com.obrovex.launcher.HostServices;
import com.obrovex.prefs.TPref;
import com.obrovex.viscomp.TMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start as the tests join it (the same host part as the launcher): the permissions a user
 * grants, a sample FB2 book, TMainActivity started with a VIEW intent for it, the started services, and user input.
 * Tests using it run with @GraphicsMode(NATIVE) and @LooperMode(PAUSED).
 */
public final class AppStart {
    private AppStart() {
    }

    /** A small FB2 book on the storage card: 3 chapters titled "Chapter N", each paragraph ending with the word "MarkN". */
    public static File sampleBook() throws Exception {
        File dir = new File(mainApp.device.getAllCardNames().get(0), "Books");
        dir.mkdirs();
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\">"
                + "<description><title-info><author><first-name>Anna</first-name><last-name>Writer</last-name></author>"
                + "<book-title>Sample Book</book-title><lang>en</lang></title-info></description><body>");
        for (int c = 1; c <= 3; c++) {
            s.append("<section><title><p>Chapter ").append(c).append("</p></title>");
            for (int p = 1; p <= 15; p++)
                s.append("<p>Paragraph ").append(p).append(" of chapter ").append(c)
                        .append(". The quick brown fox jumps over the lazy dog by the old mill. Mark").append(c).append(".</p>");
            s.append("</section>");
        }
        s.append("</body></FictionBook>");
        File f = new File(dir, "sample.fb2");
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(s.toString().getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /** Starts the program with the book opened from a VIEW intent (no book: as from the launcher), and waits until a book is open. */
    public static TMainActivity start(File book) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        Intent it = (book == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))).setClass(app, TMainActivity.class);
        TMainActivity act = Robolectric.buildActivity(TMainActivity.class, it).setup().get();
        for (int i = 0; i < 100 && !mainApp.book.bookInfo.opened; i++)
            pump(100);
        pump(300);
        return act;
    }

    /** Lets the services that the program started run (the host's part, HostServices) until they stop themselves. */
    public static void runService() throws Exception {
        pump(100);
        for (int i = 0; i < 600 && HostServices.busy(); i++)
            pump(50);
    }

    /** A view of the dialog that shows. */
    public static View dialogView(int id) {
        return mainApp.getBaseDialog().getDialog().findViewById(id);
    }

    /**
     * After a test: the process ends, so what mainApp keeps for the process (the open book, the dialog, the open database)
     * and its services go too; the next test's start is a first start on a new data folder, which opens the last book or
     * the quick guide.
     */
    public static void stop() {
        HostServices.stopAll();
        mainApp.book.closeBook1();
        mainApp.setBaseDialog(null);
        mainApp.base.realExit();
        mainApp.pref.intopt.countStart = 0;
        try {
            Field load = TBook.class.getDeclaredField("needLoadBookOnStart");
            load.setAccessible(true);
            load.setBoolean(mainApp.book, true);
            Field ini = TPref.class.getDeclaredField("externalTIF"); // the ini file of this start's data folder
            ini.setAccessible(true);
            ini.set(mainApp.pref, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper while the program's own threads work, for about ms milliseconds, and draws the
     * window when it is dirty, as a display would (Robolectric only lays out).
     */
    public static void pump(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            HostServices.run();
            if (mainApp.mainActivity != null && mainApp.mainActivity.getWindow().getDecorView().isDirty())
                screen(mainApp.mainActivity);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The main window drawn into a bitmap. */
    public static Bitmap screen(TMainActivity act) {
        View v = act.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** A finger tap on the main screen. */
    public static void tap(TMainActivity act, int x, int y) throws InterruptedException {
        tap(act.getWindow().getDecorView(), x, y);
    }

    /** A finger tap on a window (the main one or a dialog's), in its coordinates. */
    public static void tap(View w, int x, int y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pump(50);
        w.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        pump(700);
    }

    /** A finger tap on the middle of a view, in its window. */
    public static void tap(View v) throws InterruptedException {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        tap(v.getRootView(), at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
    }

    /** A finger held for a second (in the looper's time) on the middle of the page: a long tap on a word there. */
    public static void longTapMiddle(TMainActivity act) throws InterruptedException {
        View text = act.getMainText();
        int[] at = new int[2];
        text.getLocationInWindow(at);
        int x = at[0] + text.getWidth() / 2, y = at[1] + text.getHeight() / 2;
        View w = act.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 100; i++)
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        w.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        pump(300);
    }

    public static void key(TMainActivity act, int code) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        act.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        pump(50);
        act.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, code, 0));
        pump(500);
    }

    /** How many dark (text-coloured) pixels the main screen shows. */
    public static int darkPixels(TMainActivity act) {
        Bitmap b = screen(act);
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if ((b.getPixel(x, y) & 0xff) < 0x60)
                    n++;
        return n;
    }
}
