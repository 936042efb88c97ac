/*
 * Tests the device layer in mainApp.device: folder set-up, device type from Robolectric's Build
 * values, toasts from other threads, full screen on the attached activity, file helpers, the
 * backup list, and the version check against a local HTTP server. Most tests run with a plain
 * Application, so the full program does not start. start gives mainApp the context and resources
 * it needs in that case. plainDevice resets Build and runs initAll again, so each test finds the
 * default device. Static settings changed by a test are restored in finally blocks.
 */
package com.obrovex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.WindowManager;

import com.obrovex.mainApp;
import com.obrovex.viscomp.TMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The device on its own (a plain application host); the activity test starts the program. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TCustomDeviceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This is the same static device object in every test, so one test's changes reach the next;
     * plainDevice runs initAll again after each test.
     */
    private final TCustomDevice device = mainApp.device;

    @Before
    public void start() {
        // Only a plain Application needs the context and resources set by hand. The one test run
        // with mainApp as the application skips this.
        if (!(RuntimeEnvironment.getApplication() instanceof mainApp)) {
            mainApp.main_context = RuntimeEnvironment.getApplication();
            mainApp.globalRes = mainApp.main_context.getResources();
        }
    }

    @After
    public void plainDevice() {
        // Build values set by a test are undone before initAll, so the device type returns to the
        // default.
        ShadowBuild.reset();
        device.initAll();
    }

    @Test
    public void newStartMakesTheFolders() {
        device.initAll();
        for (String p : new String[]{device.bookPath, device.configPath, device.tmpPath, device.backupPath,
                device.restorePath, device.skinPath, device.assets0Path}) {
            assertTrue(p, p.endsWith("/"));
            assertTrue(p, new File(p).isDirectory());
        }
        // Books go on the first of the card names the device lists. devAll0 is the type for a
        // build with no special handling, as the fingerprint test also shows.
        assertTrue(device.bookPath.startsWith(device.getAllCardNames().get(0)));
        assertEquals(finit.DEVICE_TYPE.devAll0, device.deviceType);
    }

    @Test
    public void deviceTypeFollowsTheBuildFingerprint() {
        // initAll reads the maker and model set here. The first model gives the color type with
        // OpenGL off; a second model of the same maker gives the mono type with no color flag.
        ShadowBuild.setManufacturer("ONYX");
        ShadowBuild.setModel("NoteAir3C");
        device.initAll();
        assertEquals(finit.DEVICE_TYPE.devOnyxColor, device.deviceType);
        assertTrue(device.isDevice(TCustomDevice.IS_DEVICE.onyx));
        assertTrue(device.isDevice(TCustomDevice.IS_DEVICE.color_device));
        assertFalse(device.supportOPENGL);

        ShadowBuild.setModel("Note Air3");
        device.initAll();
        assertEquals(finit.DEVICE_TYPE.devOnyxMono, device.deviceType);
        assertFalse(device.isDevice(TCustomDevice.IS_DEVICE.color_device));

        // A maker with no special handling falls back to devAll0 and counts as standart.
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 8");
        device.initAll();
        assertEquals(finit.DEVICE_TYPE.devAll0, device.deviceType);
        assertTrue(device.isDevice(TCustomDevice.IS_DEVICE.standart));
    }

    @Test
    public void toastFromAWorkerThreadIsShown() throws Exception {
        // showToast is called off the main thread. The test idles the main looper before looking,
        // since the toast is shown from there.
        Thread worker = new Thread(() -> device.showToast(mainApp.main_context, "from a worker"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from a worker", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(application = mainApp.class)
    public void fullScreenReachesTheAttachedActivity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        // setup takes the activity through create, start and resume, so its window exists before
        // the flags are checked.
        TMainActivity act = Robolectric.buildActivity(TMainActivity.class).setup().get();
        device.attachActivity(act);
        assertSame(act, mainApp.mainActivity);

        device.setFullScreen(true);
        // FLAG_FULLSCREEN is tested as a single bit, so other window flags affect neither
        // assertion.
        assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        device.setFullScreen(false);
        assertEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Attaching null clears mainApp.mainActivity, so no activity is left behind for later
        // tests.
        device.attachActivity(null);
        assertNull(mainApp.mainActivity);
    }

    @Test
    public void fileHelpersOnATemporaryFolder() throws Exception {
        String dir = tmp.getRoot().getAbsolutePath() + "/";
        // Written and read with the same UTF-16LE charset, so the text and its CRLF come back
        // unchanged. The read is from the copy b.ini, so it also shows the copy is exact.
        assertTrue(device.setFileAsString("[OPTIONS]\r\nday=1", dir + "a.ini", "UTF-16LE"));
        assertTrue(device.copyFileToFile(dir + "a.ini", dir + "b.ini"));
        assertEquals("[OPTIONS]\r\nday=1", device.getFileAsString(dir + "b.ini", "UTF-16LE"));
        assertEquals(new File(dir + "a.ini").length(), device.getFileSize(dir + "b.ini"));
        // The copy returns false for a missing source and creates no target, so the size of c.ini
        // is -1.
        assertFalse(device.copyFileToFile(dir + "missing.ini", dir + "c.ini"));
        assertEquals(-1, device.getFileSize(dir + "c.ini"));
        assertTrue(device.deleteFile(dir + "b.ini"));
        assertFalse(new File(dir + "b.ini").exists());
        // Deleting a file that no longer exists still returns true.
        assertTrue(device.deleteFile(dir + "b.ini"));
    }

    @Test
    public void backupListShowsNewestFirstWithoutExtension() throws Exception {
        device.initAll();
        // The list keeps only .alrxbackup files, shown without that extension; clearbase.db in the
        // same folder is left out.
        File old = new File(device.backupPath, "_old_D.alrxbackup");
        File recent = new File(device.backupPath, "_new_R.alrxbackup");
        assertTrue(old.createNewFile() && recent.createNewFile());
        assertTrue(new File(device.backupPath, "clearbase.db").createNewFile());
        // The recent file is 500000 ms newer (1000000500000 against 1000000000000), which puts it
        // first in the list.
        assertTrue(old.setLastModified(1000000000000L) && recent.setLastModified(1000000500000L));

        assertArrayEquals(new String[]{"_new_R", "_old_D"}, device.getBackupFilesList());
    }

    @Test
    public void versionCheckAsksTheSiteSetInTheSettings() throws Exception {
        // A local HTTP server answers every request with one version line and records the query
        // string.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> query = new AtomicReference<>();
        server.createContext("/", ex -> {
            query.set(ex.getRequestURI().getQuery());
            // The reply ends in a newline, which the version passed to the callback no longer has.
            byte[] b = "v1.18 (2405300)\n".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        server.start();
        // siteAddress and the https setting are static and shared, so their old values are kept
        // here and put back in finally.
        String site = TCustomDevice.siteAddress;
        boolean https = mainApp.pref.intopt.networkUseHttps;
        try {
            TCustomDevice.siteAddress = "127.0.0.1:" + server.getAddress().getPort();
            mainApp.pref.intopt.networkUseHttps = false;
            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<String> version = new AtomicReference<>();
            // getLastVersionNumber returns true at once and delivers the version later through the
            // callback, so the test waits on a latch.
            assertTrue(device.getLastVersionNumber(v -> {
                version.set(v);
                done.countDown();
            }));
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals("v1.18 (2405300)", version.get());
            assertTrue(query.get().contains("o=version"));
            // Here the number in brackets is taken: "v1.18 (2405300)" gives 2405300.
            assertEquals(2405300, device.getNumberVersion(version.get()));

            // With the server stopped, the request fails and the callback still runs, with null.
            // The "not called" marker shows the callback replaced it.
            server.stop(0);
            CountDownLatch failed = new CountDownLatch(1);
            version.set("not called");
            assertTrue(device.getLastVersionNumber(v -> {
                version.set(v);
                failed.countDown();
            }));
            assertTrue(failed.await(20, TimeUnit.SECONDS));
            assertNull(version.get());
        } finally {
            TCustomDevice.siteAddress = site;
            mainApp.pref.intopt.networkUseHttps = https;
            server.stop(0);
        }
    }
}
