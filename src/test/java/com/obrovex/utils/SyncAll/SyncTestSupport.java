/*
 * Puts a SyncManager subclass into mainApp's static syncManager field by reflection. The subclass
 * passes every request on to the real manager and also queues each final read or write state
 * together with its value. positionRoundTrip plays two devices against backends from one supplier.
 * Between steps it changes the device id and the reading position in the shared mainApp settings.
 * After each step it takes the next final state from the queue, because the backends report
 * results through requestOperation and not through their return values. Each round trip calls
 * install, so every test starts with an empty queue.
 */
package com.obrovex.utils.SyncAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obrovex.mainApp;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Watches the final states that the backends report to mainApp's SyncManager. */
class SyncTestSupport extends SyncManager {
    /**
     * A thread-safe queue, so states added from any thread reach the test thread in the order they
     * were added.
     */
    private final LinkedBlockingQueue<Object[]> finals = new LinkedBlockingQueue<>();

    static SyncTestSupport install() throws Exception {
        SyncTestSupport rec = new SyncTestSupport();
        // The field is private, so reflection opens it. Being static, it is set with a null target
        // and stays replaced for the rest of the process.
        Field f = mainApp.class.getDeclaredField("syncManager");
        f.setAccessible(true);
        f.set(null, rec);
        return rec;
    }

    @Override
    public RESULT requestOperation(STATE op, long value, String book, String nameBook) {
        RESULT r = super.requestOperation(op, value, book, nameBook);
        switch (op) {
            // Only these five end states are queued, and intermediate states pass through
            // unrecorded. No break is needed because this is the last case.
            case net_read_no_new: case net_read_goto_new: case net_read_error: case net_write_ok: case net_write_error:
                finals.add(new Object[]{op, value});
        }
        return r;
    }

    Object[] next() throws InterruptedException {
        // poll waits up to 30 seconds and returns null if no end state arrives, which fails the
        // test.
        Object[] r = finals.poll(30, TimeUnit.SECONDS);
        assertNotNull("no final sync state", r);
        return r;
    }

    /** Device 1 at position 500 writes; device 2 at 100 reads and is sent to 500; device 1 reads nothing new. */
    static void positionRoundTrip(Supplier<BaseSyncAll> backend) throws Exception {
        SyncTestSupport rec = install();
        // The crc gives the stored position file its name, as the file system and WebDAV tests
        // check.
        mainApp.book.bookInfo.crc = "c0ffee";
        mainApp.book.bookInfo.fileName = "book.fb2";

        mainApp.pref.intopt.syncIdDevice = 1;
        mainApp.book.bookInfo.readPositionStart = 500;
        BaseSyncAll a = backend.get();
        // readParameters runs after the device id and position are set. The same happens for
        // backend a again below, after the id is switched back to 1.
        a.readParameters();
        assertTrue(a.isReady(false, false));
        assertTrue(a.writePosition(true));
        assertEquals(STATE.net_write_ok, rec.next()[0]);

        mainApp.pref.intopt.syncIdDevice = 2;
        mainApp.book.bookInfo.readPositionStart = 100;
        BaseSyncAll b = backend.get();
        b.readParameters();
        assertTrue(b.readPosition(true, false));
        Object[] r = rec.next();
        assertEquals(STATE.net_read_goto_new, r[0]);
        assertEquals(500L, r[1]);

        mainApp.pref.intopt.syncIdDevice = 1;
        a.readParameters();
        assertTrue(a.readPosition(true, false));
        assertEquals(STATE.net_read_no_new, rec.next()[0]);
    }
}
