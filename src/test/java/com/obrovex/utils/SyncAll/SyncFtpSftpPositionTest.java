/*
 * Runs the FTP and SFTP sync clients against in-process servers with user u and password p. Each
 * test points mainApp.pref.intopt at its server and hands SyncTestSupport.positionRoundTrip a
 * lambda that builds a new client on each call. The FTP test also uploads a book to the book
 * folder and lists it. Each server is stopped in finally, even when an assert fails.
 */
package com.obrovex.utils.SyncAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrovex.mainApp;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The FTP and SFTP modes against servers on 127.0.0.1 (Apache FtpServer and MINA SSHD, test libraries). */
@RunWith(RobolectricTestRunner.class)
public class SyncFtpSftpPositionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void ftpPassesThePositionAndStoresBooks() throws Exception {
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        // Port 0 lets the system pick a free port, read back from the listener after the server
        // starts.
        lf.setPort(0);
        sf.addListener("default", lf.createListener());
        BaseUser user = new BaseUser();
        user.setName("u");
        user.setPassword("p");
        user.setHomeDirectory(tmp.getRoot().getAbsolutePath());
        // Write permission lets the client store files in the user's home, the temporary folder's
        // root.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        sf.getUserManager().save(user);
        FtpServer server = sf.createServer();
        server.start();
        try {
            int port = sf.getListener("default").getPort();
            // The FTP address is a URL with scheme and trailing slash, while the SFTP one below is
            // just host and port.
            mainApp.pref.intopt.syncFTPAddr = "ftp://127.0.0.1:" + port + "/";
            mainApp.pref.intopt.syncFTPName = "u";
            mainApp.pref.intopt.syncFTPPass = "p";
            mainApp.pref.intopt.syncFTPTLS = false;
            SyncTestSupport.positionRoundTrip(() -> new SyncFTP(null));

            File book = tmp.newFile("book.txt");
            Files.write(book.toPath(), "text".getBytes("UTF-8"));
            BaseSyncAll s = new SyncFTP(null);
            assertTrue(s.uploadFile(book, "book.txt", BaseSyncAll.NetFolderBook, false, false));
            // The listing of the book folder must show the uploaded file by name.
            assertEquals("book.txt", s.getList(BaseSyncAll.NetFolderBook).get(0).name);
        } finally {
            server.stop();
        }
    }

    @Test
    public void sftpPassesThePosition() throws Exception {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        // The host key is generated into a file inside the temporary folder.
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(tmp.getRoot().toPath().resolve("host.ser")));
        sshd.setPasswordAuthenticator((u, p, s) -> "u".equals(u) && "p".equals(p));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // The SFTP user's root is the home folder, which the file check below looks into.
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(tmp.newFolder("home").toPath()));
        sshd.start();
        try {
            mainApp.pref.intopt.syncSFTPAddr = "127.0.0.1:" + sshd.getPort();
            mainApp.pref.intopt.syncSFTPName = "u";
            mainApp.pref.intopt.syncSFTPPass = "p";
            SyncTestSupport.positionRoundTrip(() -> new SyncSFTP(null));
            // The round trip must leave a file named c0ffee inside the sync folder.
            assertTrue(new File(tmp.getRoot(), "home/" + BaseSyncAll.NetFolderSync + "/c0ffee").isFile());
        } finally {
            // stop(true) closes the server at once instead of waiting for open sessions.
            sshd.stop(true);
        }
    }
}
