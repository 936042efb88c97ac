package com.obrovex.utils.SyncAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.obrovex.mainApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;

import syncserver.SyncWebServiceServer;

/** A reading position written by one device is read by another, for each sync mode with a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SyncPositionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void webServiceRegistersTheUserAndPassesThePosition() throws Exception {
        // the network is up, as the host reports it (this mode asks for the network, not for a host)
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A capabilities object carrying NET_CAPABILITY_INTERNET is attached to the shadow's
        // active network, so the manager reports that network as connected to the internet.
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);

        // Port 0 lets the server take any free port, and hostPort gives back the address the
        // backend is pointed at.
        SyncWebServiceServer server = new SyncWebServiceServer(0);
        try {
            SyncAlReaderCom.host = server.hostPort();
            mainApp.pref.intopt.networkUseHttps = false;
            mainApp.pref.intopt.syncName = "reader";
            // The supplier builds a new backend for each simulated device, so each one reads the
            // settings as they stand when it is made.
            SyncTestSupport.positionRoundTrip(SyncAlReaderCom::new);
        } finally {
            server.stop();
        }
    }

    @Test
    public void fileSystemKeepsThePositionUnderTheSyncPath() throws Exception {
        mainApp.device.syncPath = tmp.getRoot().getAbsolutePath() + "/";
        SyncTestSupport.positionRoundTrip(SyncFileSystem::new);
        // The file is named after the crc that positionRoundTrip gives the book. Once the round
        // trip ends, it holds the expected text carrying device 1 and position 500.
        assertEquals("!1!500", new String(Files.readAllBytes(new File(tmp.getRoot(), "c0ffee").toPath()), "UTF-8"));
    }

    @Test
    public void webDavWritesIntoTheSyncFolderWithCredentials() throws Exception {
        // Serves the temporary root and answers 401 to any request without Basic credentials u:p,
        // so the settings below must use the same pair.
        WebDavTestServer dav = new WebDavTestServer(tmp.getRoot(), "u", "p");
        try {
            mainApp.pref.intopt.syncWebDAVAddr1 = dav.url();
            mainApp.pref.intopt.syncWebDAVName = "u";
            mainApp.pref.intopt.syncWebDAVPass = "p";
            // With no ExternalAddress given, the backend reaches the server through the syncWebDAV
            // settings set just above.
            SyncTestSupport.positionRoundTrip(() -> new SyncWebDav(null));
            // The position file lies in the NetFolderSync subfolder of the served root, which
            // exists only if the backend created it on the server.
            assertTrue(new File(tmp.getRoot(), BaseSyncAll.NetFolderSync + "/c0ffee").isFile());
        } finally {
            dav.server.stop(0);
        }
    }

    @Test
    public void webDavStorageUploadsListsAndDownloads() throws Exception {
        // A separate dav subfolder keeps the served tree apart from the source file and the
        // download target made in the temporary root.
        WebDavTestServer dav = new WebDavTestServer(tmp.newFolder("dav"), "u", "p");
        try {
            BaseSyncAll.ExternalAddress adr = new BaseSyncAll.ExternalAddress();
            adr.addr = dav.url();
            adr.user = "u";
            adr.pass = "p";
            // The '#' in the name has to survive the trip both ways: percent-encoding in the
            // PROPFIND href and decoding of the request path by the server.
            File book = tmp.newFile("b#1.txt");
            Files.write(book.toPath(), "text".getBytes("UTF-8"));

            BaseSyncAll s = new SyncWebDav(adr);
            assertTrue(s.uploadFile(book, "b#1.txt", BaseSyncAll.NetFolderBook, false, false));
            assertEquals("b#1.txt", s.getList(BaseSyncAll.NetFolderBook).get(0).name);
            File back = new File(tmp.getRoot(), "back.txt");
            // Downloads into a file outside the served folder, so the content check reads the
            // fetched copy and not the uploaded file.
            assertEquals(BaseSyncAll.DOWNLOADRESULT.OK, s.downloadFile(back, "b#1.txt", BaseSyncAll.NetFolderBook, null, null));
            assertEquals("text", new String(Files.readAllBytes(back.toPath()), "UTF-8"));
        } finally {
            dav.server.stop(0);
        }
    }
}
