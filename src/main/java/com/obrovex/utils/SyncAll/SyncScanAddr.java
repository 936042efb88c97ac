package com.obrovex.utils.SyncAll;

/**
 * Splits a server address without its scheme, "host[:port][/path]", into host, port and root path.
 * An unreadable port keeps the default, a missing path gives the default root, and a trailing '/'
 * is dropped from a path below the root so that it matches what the server reports as current.
 */
public class SyncScanAddr {
    public String host = null;
    public int port = 0;
    public String rootPath = null;

    public void scan(String addr, int defaultPort, String defaultRoot) {
        host = addr;
        port = defaultPort;
        rootPath = defaultRoot;
        if (addr == null)
            return;

        int a1 = addr.indexOf('/');
        String hostPort = a1 != -1 ? addr.substring(0, a1) : addr;
        if (a1 != -1 && a1 < addr.length() - 1) {
            rootPath = addr.substring(a1);
            if (rootPath.length() > 1 && rootPath.endsWith("/"))
                rootPath = rootPath.substring(0, rootPath.length() - 1);
        }

        int a0 = hostPort.indexOf(':');
        if (a0 != -1) {
            host = hostPort.substring(0, a0);
            try {
                port = Integer.parseInt(hostPort.substring(a0 + 1));
            } catch (Exception e) {
                // keep the default port
            }
        } else
            host = hostPort;
    }
}
