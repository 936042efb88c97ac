/*
 * Tests network storages over WebDAV against a local HttpServer that serves a temporary folder
 * behind Basic auth and answers PROPFIND with a depth-one multistatus listing. Each test registers
 * the share with addNetworkStorage and gets its catalog data from AdapterStorage.getCatalog. It
 * then lists the share with OPDSUtils.readStorage or through the storage dialog, and downloads
 * entries by running DownloadService's handler by hand. Setup closes a base left open by an
 * earlier test, gives the shadowed network internet access and builds the share. Teardown stops
 * the app and the server.
 */
package com.obrovex.viscomp.dialogs.openfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.obrovex.AppStart;
import com.obrovex.downloadservice.DownloadService;
import com.obrovex.mainApp;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSCatalogData;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSUtils;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneLink;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class StorageBrowseTest {
    /**
     * The temporary root is the server's document root, so the URL path "/share" maps to the
     * folder "share" made in setup.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private File root;

    // a WebDAV share on 127.0.0.1: HEAD, PROPFIND (depth 1) and GET over a folder, behind Basic auth
    private void handle(HttpExchange ex) throws java.io.IOException {
        // The raw URL path, leading slash included, is resolved under root, so "/share" and
        // "/share/tale.fb2" map onto the temporary folder.
        String path = ex.getRequestURI().getPath();
        File f = new File(root, path);
        byte[] body = new byte[0];
        int status;
        // Every method, HEAD included, needs the fixed pair reader:pw. Otherwise the answer is 401
        // with a Basic challenge and no body.
        if (!("Basic " + Base64.getEncoder().encodeToString("reader:pw".getBytes())).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"dav\"");
            status = 401;
        } else if (!f.exists()) {
            status = 404;
        } else if (ex.getRequestMethod().equals("PROPFIND")) {
            // The listing names the requested resource first, then each child. Children get an
            // href joined with exactly one slash whether or not the request path ended in one.
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><D:multistatus xmlns:D=\"DAV:\">");
            entry(sb, path, f);
            for (File k : f.listFiles())
                entry(sb, (path.endsWith("/") ? path : path + "/") + k.getName(), k);
            body = sb.append("</D:multistatus>").toString().getBytes(StandardCharsets.UTF_8);
            // 207 is WebDAV's Multi-Status code for a listing like this.
            status = 207;
        } else {
            // HEAD and any other method on an existing path get 200 with no body, and only GET
            // sends the file's bytes.
            status = 200;
            if (ex.getRequestMethod().equals("GET"))
                body = Files.readAllBytes(f.toPath());
        }
        // The request body, such as PROPFIND's XML, is drained before the response goes out.
        ex.getRequestBody().readAllBytes();
        // A length of -1 tells the server no body follows, and the write of the empty array then
        // sends nothing.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * Appends one D:response. A folder is marked as a collection with no length, and a file gets
     * an empty resourcetype and its size in bytes. Every entry carries the same fixed
     * last-modified value.
     */
    private static void entry(StringBuilder sb, String href, File f) {
        sb.append("<D:response><D:href>").append(href).append("</D:href><D:propstat><D:prop>")
                .append(f.isDirectory() ? "<D:resourcetype><D:collection/></D:resourcetype>"
                        : "<D:resourcetype/><D:getcontentlength>" + f.length() + "</D:getcontentlength>")
                .append("<D:getlastmodified>Mon, 01 Dec 2025 10:00:00 GMT</D:getlastmodified>")
                .append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
    }

    @Before
    public void startServer() throws Exception {
        // statics outlive the app of an earlier test: drop a base left open on its database
        mainApp.base.realExit();
        // The active network of the shadowed ConnectivityManager is given internet capability, as
        // in the OPDS tests.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);

        root = tmp.getRoot();
        // The share holds a subfolder "more" and the file tale.fb2, so a listing of its root has
        // exactly two entries.
        File share = tmp.newFolder("share");
        new File(share, "more").mkdir();
        Files.write(new File(share, "tale.fb2").toPath(), "<FictionBook/>".getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at "/" serves every path through handle.
        server.createContext("/", this::handle);
        server.start();
    }

    @After
    public void stopServer() {
        AppStart.stop();
        server.stop(0);
    }

    @Test
    public void webDavStorageIsListedAndFileDownloaded() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/share";
        assertTrue(mainApp.base.addNetworkStorage("Shelf", url, "reader:pw", 1, true));
        // The storage just added is the only network resource of this kind in the list.
        long id = mainApp.base.getAllNetworkResource(12).get(0).id;

        // the stored "user:pass" is split as the storage readers take it
        OPDSCatalogData cat = new AdapterStorage(RuntimeEnvironment.getApplication(), null, null, null, null).getCatalog(id);
        // The user name lands in the proxy field and the password alone in password.
        assertEquals("reader", cat.proxy);
        assertEquals("pw", cat.password);

        OPDSState s = new OPDSState();
        s.activeOPDS = cat;
        s.incLevel(true);
        // An empty address lists the storage's own URL, the share root.
        s.getHistory().address = "";
        assertTrue(OPDSUtils.readStorage(s));
        assertEquals(2, s.feed.entries.size());
        // The listing order is not assumed, so the file entry is picked by its title.
        OneEntry tale = s.feed.entries.get(0).title.equals("tale.fb2") ? s.feed.entries.get(0) : s.feed.entries.get(1);
        assertTrue((tale.links.get(0).linkType & OneLink.LINK_READABLE) != 0);

        // The first card's folder is created so the download has somewhere to go.
        new File(mainApp.device.getAllCardNames().get(0)).mkdirs();
        download(tale);

        File got = new File(OneEntry.getDownloadPath(), "tale.fb2");
        assertEquals("<FictionBook/>", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));
        ArrayList<FileListItem> downloads = new ArrayList<>();
        mainApp.base.getNetworkDownloadList(downloads, null, 10);
        // The finished download is recorded with the local path of the saved file.
        assertEquals(got.getPath(), downloads.get(0).fullPath);
    }

    // a storage row's download as its popup starts it, run by the download service
    private static void download(OneEntry e) throws Exception {
        // Only the next started service intent is taken, so each downloaded entry needs its own
        // call. The service handler runs on this thread through reflection, as in the OPDS test.
        assertTrue(e.startDownloadStorage());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        Method handle = DownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }

    @Test
    public void backupOnAStorageDownloadsWhereRestoreListsIt() throws Exception {
        // A file with the backup extension is added to the share beside the others. Its two bytes
        // only need to exist for the listing and download.
        Files.write(new File(root, "share/20251201_100000_DR.alrxbackup").toPath(), new byte[]{'P', 'K'});
        assertTrue(mainApp.base.addNetworkStorage("Shelf", "http://127.0.0.1:" + server.getAddress().getPort() + "/share", "reader:pw", 1, true));
        OPDSState s = new OPDSState();
        s.activeOPDS = new AdapterStorage(RuntimeEnvironment.getApplication(), null, null, null, null).getCatalog(mainApp.base.getAllNetworkResource(12).get(0).id);
        s.incLevel(true);
        s.getHistory().address = "";
        assertTrue(OPDSUtils.readStorage(s));
        // Only the backup entry is downloaded, and the folder and tale.fb2 are passed over.
        for (OneEntry e : s.feed.entries)
            if (e.title.endsWith(".alrxbackup"))
                download(e);

        // The downloaded backup shows up first in the device's backup list under its name without
        // the extension. It is not left in the ordinary download folder.
        assertEquals("20251201_100000_DR", mainApp.device.getBackupFilesList()[0]);
        assertEquals(false, new File(OneEntry.getDownloadPath(), "20251201_100000_DR.alrxbackup").exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storageOpensAtItsRootInItsDialog() throws Exception {
        AppStart.start(AppStart.sampleBook());
        assertTrue(mainApp.base.addNetworkStorage("Shelf", "http://127.0.0.1:" + server.getAddress().getPort() + "/share", "reader:pw", 1, true));
        // The command opens the storage dialog asynchronously. The loop waits until the base
        // dialog is a UnitOpenStorage with an adapter, and the next loop waits for its first list.
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_open_networkstorage);
        for (int i = 0; i < 100 && !(mainApp.getBaseDialog() instanceof UnitOpenStorage && ((UnitOpenStorage) mainApp.getBaseDialog()).getAdapter() != null); i++)
            AppStart.pump(50);
        AdapterBase a = ((UnitOpenStorage) mainApp.getBaseDialog()).getAdapter();
        for (int i = 0; i < 100 && (a.workThread1 != null || a.getCount() == 0); i++)
            AppStart.pump(50);
        // Row 0 is the one storage added, and clicking it starts listing the share on the
        // adapter's work thread.
        a.clickItem(0);
        for (int i = 0; i < 100 && (a.workThread1 != null || a.cntFile == 0); i++)
            AppStart.pump(50);
        // A null lastError after a listing behind Basic auth shows that the dialog's reader sent
        // the stored credentials.
        assertEquals(null, a.getState().opdsState.lastError);
        assertEquals("tale.fb2", a.arrFile.get(0).title);
    }
}
