/*
 * Checks how SyncScanAddr splits an address into host, port and root path. When a part is missing
 * or not a number, it keeps the port and root passed in as defaults.
 */
package com.obrovex.utils.SyncAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SyncScanAddrTest {
    private static SyncScanAddr scan(String addr, int port, String root) {
        SyncScanAddr a = new SyncScanAddr();
        a.scan(addr, port, root);
        return a;
    }

    @Test
    public void splitsHostPortAndRootDroppingATrailingSlash() {
        // The root loses its trailing slash (/books/ becomes /books), and the port in the address,
        // 2121, replaces the default 21.
        SyncScanAddr a = scan("127.0.0.1:2121/books/", 21, "/");
        assertEquals("127.0.0.1", a.host);
        assertEquals(2121, a.port);
        assertEquals("/books", a.rootPath);
    }

    @Test
    public void keepsTheDefaultsForAMissingOrUnreadablePart() {
        // "x" is not a number, so port 22 stays; the lone '/' leaves no root, so the null default
        // is kept.
        SyncScanAddr a = scan("host:x/", 22, null);
        assertEquals("host", a.host);
        assertEquals(22, a.port);
        assertNull(a.rootPath);
        assertEquals("/", scan("host", 21, "/").rootPath);
        assertNull(scan(null, 21, "/").host);
    }
}
