// Stand-in for ftp4j's FTPClient (it.sauronsoftware.ftp4j, not served as a package): the members that
// ConnectionFTP calls, handed on to Apache commons-net (FTPSClient for explicit TLS, FTPES).
// Failures are thrown as IOException.
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLSocketFactory;

public class FTPClient {
    public static final int SECURITY_FTP = 0;
    public static final int SECURITY_FTPS = 1;
    public static final int SECURITY_FTPES = 2;

    public static final int TYPE_AUTO = 0;
    public static final int TYPE_TEXTUAL = 1;
    public static final int TYPE_BINARY = 2;

    private org.apache.commons.net.ftp.FTPClient ftp = null;
    private final FTPConnector connector = new FTPConnector();
    private SSLSocketFactory sslSocketFactory = null;
    private int security = SECURITY_FTP;
    private boolean passive = true;
    private boolean authenticated = false;
    private String charset = "UTF-8";
    private int type = TYPE_AUTO;

    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public FTPConnector getConnector() {
        return connector;
    }

    public String[] connect(String host, int port) throws IOException {
        if (security == SECURITY_FTP) {
            ftp = new org.apache.commons.net.ftp.FTPClient();
        } else {
            // commons-net builds the TLS socket from its own context; an implicit FTPS connection
            // opens its control socket with the given factory
            FTPSClient s = new FTPSClient(security == SECURITY_FTPS);
            if (security == SECURITY_FTPS && sslSocketFactory != null)
                s.setSocketFactory(sslSocketFactory);
            ftp = s;
        }
        ftp.setControlEncoding(charset);
        ftp.setConnectTimeout(connector.connectionTimeout * 1000);
        ftp.setDefaultTimeout(connector.readTimeout * 1000);
        ftp.connect(host, port);
        ftp.setSoTimeout(connector.readTimeout * 1000);
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            ftp.disconnect();
            throw new IOException(ftp.getReplyString());
        }
        // Passive mode is set once at connect, so a later setPassive call takes effect only on the
        // next connect, unlike ftp4j, which reads the flag at each transfer.
        if (passive)
            ftp.enterLocalPassiveMode();
        return ftp.getReplyStrings();
    }

    public void setCharset(String charset) {
        this.charset = charset;
        if (ftp != null)
            ftp.setControlEncoding(charset);
    }

    public String getCharset() {
        return charset;
    }

    public boolean isConnected() {
        return ftp != null && ftp.isConnected();
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setType(int type) throws IOException {
        this.type = type;
        if (authenticated)
            applyType();
    }

    private void applyType() throws IOException {
        // TYPE_AUTO maps to binary here for every file, unlike ftp4j, which picks textual or
        // binary per file by its extension.
        ftp.setFileType(type == TYPE_TEXTUAL ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
    }

    public void login(String user, String password) throws IOException {
        authenticated = ftp.login(user, password);
        if (!authenticated)
            throw new IOException(ftp.getReplyString());
        if (ftp instanceof FTPSClient) {
            ((FTPSClient) ftp).execPBSZ(0);
            ((FTPSClient) ftp).execPROT("P");
        }
        applyType();
    }

    public void disconnect(boolean sendQuitCommand) throws IOException {
        try {
            // QUIT is sent only after a successful login in this stub, whereas ftp4j sends it
            // whenever sendQuitCommand is true.
            if (sendQuitCommand && authenticated)
                ftp.logout();
        } finally {
            authenticated = false;
            ftp.disconnect();
        }
    }

    public void changeDirectory(String path) throws IOException {
        check(ftp.changeWorkingDirectory(path));
    }

    public String currentDirectory() throws IOException {
        String dir = ftp.printWorkingDirectory();
        if (dir == null)
            throw new IOException(ftp.getReplyString());
        return dir;
    }

    public void createDirectory(String name) throws IOException {
        check(ftp.makeDirectory(name));
    }

    public void deleteDirectory(String name) throws IOException {
        check(ftp.removeDirectory(name));
    }

    public void deleteFile(String name) throws IOException {
        check(ftp.deleteFile(name));
    }

    public FTPFile[] list() throws IOException {
        org.apache.commons.net.ftp.FTPFile[] src = ftp.listFiles();
        if (src == null)
            throw new IOException(ftp.getReplyString());
        int n = 0;
        FTPFile[] res = new FTPFile[src.length];
        for (org.apache.commons.net.ftp.FTPFile f : src)
            if (f != null)
                res[n++] = new FTPFile(f);
        return java.util.Arrays.copyOf(res, n);
    }

    public void download(String remoteFileName, File localFile, FTPDataTransferListener listener) throws IOException {
        InputStream in = ftp.retrieveFileStream(remoteFileName);
        if (in == null)
            throw new IOException(ftp.getReplyString());
        if (listener != null)
            listener.started();
        boolean ok = false;
        try (OutputStream out = new FileOutputStream(localFile)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                if (listener != null)
                    listener.transferred(n);
            }
            ok = true;
        } finally {
            in.close();
            ok &= ftp.completePendingCommand();
            if (listener != null) {
                if (ok)
                    listener.completed();
                else
                    listener.failed();
            }
        }
        check(ok);
    }

    public void upload(String fileName, InputStream inputStream, long restartAt, long streamOffset,
                       FTPDataTransferListener listener) throws IOException {
        if (restartAt > 0)
            ftp.setRestartOffset(restartAt);
        if (streamOffset > 0)
            inputStream.skip(streamOffset);
        if (listener != null)
            listener.started();
        // Uploads make no transferred() calls in this stub, unlike ftp4j, which reports each block
        // sent, so listeners see only started() and then completed() or failed().
        boolean ok = ftp.storeFile(fileName, inputStream);
        if (listener != null) {
            if (ok)
                listener.completed();
            else
                listener.failed();
        }
        check(ok);
    }

    private void check(boolean ok) throws IOException {
        if (!ok)
            throw new IOException(ftp.getReplyString());
    }
}
