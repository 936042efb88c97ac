/*
 * Implements the sync backend on a local folder, `mainApp.device.syncPath`, instead of a network
 * link, so `getConnection` returns null. Downloads copy a file from a folder under `syncPath` into
 * a local file. Uploads copy the other way and create the target folders one level at a time.
 * `readPosition` and `writePosition` exchange a reading position through one small text file named
 * by `syncCRC`. Each of their steps must be granted by `SyncManager.requestOperation` through
 * `mainApp`: a command state, then a start state, then an outcome state that returns the manager
 * to `wait`.
 */
package com.obrovex.utils.SyncAll;

import com.obrovex.alreaderext.R;
import com.obrovex.downloadservice.IDownloadUpdate;
import com.obrovex.engbook.util.InternalFunc;
import com.obrovex.mainApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SyncFileSystem extends BaseSyncAll {
    public SyncFileSystem() {
        // Both base constructor arguments are null, which matches `getConnection` returning null.
        // `TAG` is set only after the super call.
        super(null, null);
        TAG = "sync_file";
    }

    @Override
    public ConnectionBase getConnection() {
        return null;
    }

    @Override
    public DOWNLOADRESULT downloadBookmarks(File localFile) {
        int len;

        File m_sync = new File(mainApp.device.syncPath + "AlReaderX-01Sync");

        try {
            // `mkdir` reports an existing folder or a failure by returning false, not by throwing.
            // So only a thrown exception ends the method here, and an existing folder goes on
            // normally.
            m_sync.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
            return DOWNLOADRESULT.ERROR;
        }

        String remotePath = m_sync.getAbsolutePath() + "/_alrxbookmarks.db";

        File rem = new File(remotePath);

        // A zero-length file counts as absent, so an empty sync file gives `NOTEXISTS` instead of
        // an empty local copy.
        if (!(rem.exists() && rem.length() > 0L)) {
            return DOWNLOADRESULT.NOTEXISTS;
        }

        log("file exist");

        try (InputStream bis = new FileInputStream(remotePath);
             OutputStream fileOutputStream = new FileOutputStream(localFile)) {
            // The copy goes in 8192-byte chunks. A 20000-byte file is read as 8192, 8192 and 3616
            // bytes, then `read` returns -1 and the loop ends.
            byte[] buf = new byte[8192];
            // A read or write error ends the copy with ERROR and leaves the source as it is.
            while (true) {
                try {
                    len = bis.read(buf);
                } catch (Exception e) {
                    e.printStackTrace();
                    return DOWNLOADRESULT.ERROR;
                }
                // `read` returns -1 at end of stream. It returns 0 only for an empty buffer, which
                // never happens with this 8192-byte one.
                if (len <= 0) break;
                try {
                    fileOutputStream.write(buf, 0, len);
                } catch (IOException e) {
                    e.printStackTrace();
                    return DOWNLOADRESULT.ERROR;
                }
            }
            // The output is flushed and closed before the check so `testCorrectBookmarks` reads
            // the complete file. The later close by try-with-resources does nothing more on a
            // stream that is already closed.
            fileOutputStream.flush();
            fileOutputStream.close();
            // Unlike a read or write error, a failed content check deletes the file in the sync
            // folder, not the local copy, and then reports `ERROR`.
            if (!testCorrectBookmarks(localFile.getAbsolutePath())) {
                try {
                    rem.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return DOWNLOADRESULT.ERROR;
            }
        } catch (Exception e) {
            log("can't write", true);
            e.printStackTrace();
            return DOWNLOADRESULT.ERROR;
        }

        return DOWNLOADRESULT.OK;
    }

    @Override
    public DOWNLOADRESULT downloadFile(File localFile, String name, String dir, Object user, IDownloadUpdate downloadCallback) {
        String remotePath;
        int len;

        File m_sync = new File(mainApp.device.syncPath + dir);

        try {
            // `mkdir` creates only the last path level. If `dir` is `a/b` and `a` does not exist,
            // nothing is created, the source check below fails and the result is `NOTEXISTS`.
            m_sync.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
            return DOWNLOADRESULT.ERROR;
        }

        // The folder path and the file name are joined with `/`, so `name` is taken as a plain
        // file name inside that folder.
        remotePath = m_sync.getAbsolutePath() + "/" + name;

        File rem = new File(remotePath);

        if (!(rem.exists() && rem.length() > 0L)) {
            return DOWNLOADRESULT.NOTEXISTS;
        }

        log("file exist");

        try (InputStream bis = new FileInputStream(remotePath);
             OutputStream fileOutputStream = new FileOutputStream(localFile)) {
            byte[] buf = new byte[8192];
            while (true) {
                try {
                    len = bis.read(buf);
                } catch (Exception e) {
                    e.printStackTrace();
                    return DOWNLOADRESULT.ERROR;
                }
                if (len <= 0) break;
                try {
                    fileOutputStream.write(buf, 0, len);
                } catch (IOException e) {
                    e.printStackTrace();
                    return DOWNLOADRESULT.ERROR;
                }
            }
        } catch (Exception e) {
            log("can't write", true);
            e.printStackTrace();
            return DOWNLOADRESULT.ERROR;
        }

        return DOWNLOADRESULT.OK;
    }

    @Override
    public boolean readPosition(boolean auto, boolean block4new) {
        String content = null;
        StringBuilder tmpS = new StringBuilder();

        int mlen;
        int goodwork;
        long newPos = 0;
        SyncManager.STATE nextState;
        SyncManager.RESULT result;

        log("sync read file start");

        // `net_read_command_resetfornew` is granted in any manager state. Plain `net_read_command`
        // is granted only from `wait`.
        if (block4new) {
            nextState = SyncManager.STATE.net_read_command_resetfornew;
        } else {
            nextState = SyncManager.STATE.net_read_command;
        }

        // The `auto`/`manual` text serves only as the label in the manager's log line.
        result = mainApp.requestOperation(nextState, 0, auto ? "auto" : "manual", syncCRC);
        if (result == SyncManager.RESULT.access) {

            log("sread user " + Long.toString(syncID));

            // The outcome defaults to an error until parsing picks `no_new` or `goto_new`.
            nextState = SyncManager.STATE.net_read_error;
            // If the start step is denied, no file is read, no outcome state is sent, and the
            // method still returns true.
            if (mainApp.requestOperation(SyncManager.STATE.net_read_start, 0, user, syncCRC) == SyncManager.RESULT.access) {
                // `goodwork` records the outcome: 0 read fine, 1 open or read failed, 2 unusable
                // or empty content, 3 no file.
                goodwork = 0;
                // This is the same file that `writePosition` writes: `syncCRC` directly under
                // `syncPath`.
                File m_sync = new File(mainApp.device.syncPath + syncCRC);

                if (m_sync.exists()) {
                    FileInputStream fileInputStream = null;

                    try {
                        fileInputStream = new FileInputStream(m_sync);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        goodwork = 1;
                        nextState = SyncManager.STATE.net_read_error;
                    }
                    if (goodwork == 0) {
                        try {
                            StringBuilder tout = new StringBuilder();
                            int n;
                            byte[] buffer = new byte[1024];
                            // The whole file is collected as text in 1024-byte chunks until `read`
                            // returns -1.
                            while ((n = fileInputStream.read(buffer)) > 0) {
                                tout.append(new String(buffer, 0, n, "UTF-8"));
                            }
                            content = tout.toString();
                        } catch (IOException e) {
                            e.printStackTrace();
                            content = null;
                            goodwork = 1;
                        }

                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    goodwork = 3;
                }

                // A missing file means no other writer has stored a position yet. That is reported
                // as `no_new` without any toast.
                if (goodwork == 3) {
                    nextState = SyncManager.STATE.net_read_no_new;
                } else if (goodwork == 0 && content != null && content.length() > 0) {
                    // Two layouts are accepted: `id#pos`, and otherwise `!id!pos`. For `42#1500`,
                    // `trrr` is 2, the id is read from `42`, and the position from `1500`.
                    int trrr = content.indexOf('#');
                    // `trrr > 0` needs a non-empty id before `#`, and `trrr < length-1` needs at
                    // least one character after it. Content without `#` gets -1 and falls to the
                    // `!` layout.
                    if ((trrr > 0) && (trrr < content.length() - 1)) {
                        tmpS.setLength(0);
                        mlen = 0;
                        while (mlen < trrr) {
                            tmpS.append(content.charAt(mlen));
                            mlen++;
                        }

                        // A result of -1 from `str2long` counts as an unparsable id.
                        long newid = InternalFunc.str2long(tmpS, 10);

                        // A position stored under this object's own `syncID`, the id that
                        // `writePosition` writes, counts as nothing new.
                        if (newid != -1 && newid != syncID) {
                            tmpS.setLength(0);
                            mlen = trrr + 1;
                            while (mlen < content.length()) {
                                // Characters with codes up to 32, such as spaces and line breaks,
                                // are dropped, so a trailing newline still parses. `1500\n` yields
                                // 1500.
                                if (content.charAt(mlen) > 32)
                                    tmpS.append(content.charAt(mlen));
                                mlen++;
                            }

                            newPos = InternalFunc.str2long(tmpS, 10);
                            // A jump is requested only when the position parses and differs from
                            // the current `syncReadPos`.
                            if ((newPos != -1) && (newPos != syncReadPos)) {
                                nextState = SyncManager.STATE.net_read_goto_new;
                            } else {
                                // Only a manual read tells the user that nothing new was found.
                                if (!auto) mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_read_no_new, false);
                                nextState = SyncManager.STATE.net_read_no_new;
                            }
                        } else {
                            if (!auto) mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_read_no_new, false);
                            nextState = SyncManager.STATE.net_read_no_new;
                        }
                    } else {
                        // For `!42!1500`, `trr1` is 0 and `trr2` is 3, so the id is `42` and the
                        // position is `1500`. With no `!`, both searches give -1. With one `!`,
                        // `trr2` is -1. Either case is an error.
                        int trr1 = content.indexOf('!');
                        int trr2 = content.indexOf('!', trr1 + 1);

                        if ((trr1 == -1) || (trr2 == -1)) {
                            nextState = SyncManager.STATE.net_read_error;
                        } else {
                            long newid;

                            tmpS.setLength(0);
                            mlen = trr1 + 1;
                            while (mlen < trr2) {
                                tmpS.append(content.charAt(mlen));
                                mlen++;
                            }

                            // A -1 result here marks the id as unparsable, as in the `#` layout.
                            newid = InternalFunc.str2long(tmpS, 10);

                            // As in the `#` layout, an id equal to this object's `syncID` or an
                            // unparsable id leads to `no_new`.
                            if (newid != -1 && newid != syncID) {
                                tmpS.setLength(0);
                                mlen = trr2 + 1;
                                while (mlen < content.length()) {
                                    if (content.charAt(mlen) > 32)
                                        tmpS.append(content.charAt(mlen));
                                    mlen++;
                                }

                                newPos = InternalFunc.str2long(tmpS, 10);
                                if ((newPos != -1) && (newPos != syncReadPos)) {
                                    nextState = SyncManager.STATE.net_read_goto_new;
                                } else {
                                    if (!auto) mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_read_no_new, false);
                                    nextState = SyncManager.STATE.net_read_no_new;
                                }
                            } else {
                                if (!auto) mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_read_no_new, false);
                                nextState = SyncManager.STATE.net_read_no_new;
                            }
                        }
                    }
                } else {
                    // read failed or the sync file is empty
                    goodwork = 2;
                    newPos = 0;
                }

                // Read failures are shown unless this is an automatic sync and
                // `syncSilentifNoNetwork` is set.
                if ((goodwork == 1) || (goodwork == 2)) {
                    if (!auto || !mainApp.pref.intopt.syncSilentifNoNetwork)
                    mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
                }

                // Sending the outcome always returns the manager to `wait`. For
                // `net_read_goto_new`, the manager also passes `newPos` on to `gotoNewPosition`.
                mainApp.requestOperation(nextState, newPos, content, syncCRC);
            }
        } else {
            // A denied command is shown as a sync error under the same silence rule. A
            // `denied_but_not_error` result returns true without any message.
            if (result == SyncManager.RESULT.denied) {
                if (!auto || !mainApp.pref.intopt.syncSilentifNoNetwork)
                mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
            } else return result == SyncManager.RESULT.denied_but_not_error;

            return false;
        }

        return true;
    }

    /**
     * Copies localFile to dir/name under syncPath. Returns false if creating folders throws, the
     * streams fail to open or the copy fails.
     */
    @Override
    public boolean uploadFile(File localFile, String name, String dir, boolean onlySize, boolean bookmarksFirstFile) {
        // The path and copy buffer are reused below.
        String remotePath;
        int len;

        File m_sync = new File(mainApp.device.syncPath + dir);

        // Each missing level is created in turn. For `dir` `a/b/c`, the searches find `/` at 1 and
        // then at 3, so `a` and `a/b` are made, and the third search returns -1, so `a/b/c` is
        // made. The increment before each search skips a `/` at index 0.
        if (!m_sync.exists()) {
            try {
                int i = 0;
                do {
                    i++;
                    i = dir.indexOf('/', i);
                    if (i == -1) {
                        m_sync.mkdir();
                        break;
                    }
                    new File(mainApp.device.syncPath + dir.substring(0, i)).mkdir();
                } while (true);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        remotePath = m_sync.getAbsolutePath() + "/" + name;

        File rem = new File(remotePath);

        // With `onlySize`, the copy is skipped when a file of equal length already exists in the
        // sync folder. Contents are not compared.
        if (onlySize) {
            if ((rem.exists() && rem.length() == localFile.length())) {
                log("file exist");
                return true;
            }
        }

        // Opening the target truncates any existing file at `remotePath` before the copy.
        try (InputStream bis = new FileInputStream(localFile);
             OutputStream fileOutputStream = new FileOutputStream(remotePath)) {
            byte[] buf = new byte[8192];
            while (true) {
                try {
                    len = bis.read(buf);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A read or write failure deletes the partly written target. Failures caught
                    // by the outer handler leave the target in place.
                    rem.delete();
                    return false;
                }
                if (len <= 0) break;
                try {
                    fileOutputStream.write(buf, 0, len);
                } catch (IOException e) {
                    e.printStackTrace();
                    rem.delete();
                    return false;
                }
            }
        } catch (Exception e) {
            log("can't write", true);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public boolean writePosition(boolean auto) {
        FileOutputStream localFS = null;
        String tmpS;
        int goodwork2;

        log("sync write file start");

        // The manager grants the command only from `wait`, and only if the position differs from
        // the last one written or a minute has passed. Otherwise the result is
        // `denied_but_not_error` and the method returns true silently.
        SyncManager.RESULT result = mainApp.requestOperation(SyncManager.STATE.net_write_command, syncReadPos, auto ? "auto" : "manual", syncCRC);
        if (result == SyncManager.RESULT.access) {
            // This is the `!id!pos` layout parsed by `readPosition`. A `syncID` of 42 at position
            // 1500 gives `!42!1500`.
            tmpS = "!" + Long.toString(syncID) + "!" + syncReadPos;

            log("swrite user " + Long.toString(syncID));

            SyncManager.STATE nextState = SyncManager.STATE.net_write_ok;

            // If the start step is denied, `nextState` stays `net_write_ok` and is still sent
            // below, which puts the manager back in `wait`.
            if (mainApp.requestOperation(SyncManager.STATE.net_write_start, 0, user, syncCRC) == SyncManager.RESULT.access) {
                File m_sync = new File(mainApp.device.syncPath + syncCRC);
                goodwork2 = 0;

                // A file that cannot be created is failure 1. A file that cannot be opened or
                // written is failure 2.
                if (!m_sync.exists()) {
                    try {
                        m_sync.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        goodwork2 = 1;
                    }
                }

                if (goodwork2 == 0) {
                    // A file that exists but cannot be written is failure 2, reported the same way
                    // as a failed write.
                    if ((m_sync.exists()) && (m_sync.canWrite())) {
                        try {
                            localFS = new FileOutputStream(m_sync);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            goodwork2 = 2;
                        }

                        if (localFS != null) {
                            try {
                                // The text holds only `!`, digits and a possible minus sign, so
                                // the platform default charset encodes it as single bytes.
                                localFS.write(tmpS.getBytes());
                            } catch (IOException e) {
                                e.printStackTrace();
                                goodwork2 = 2;
                            }

                            try {
                                localFS.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                goodwork2 = 2;
                            }

                            try {
                                localFS.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                                goodwork2 = 2;
                            }
                        }
                    } else {
                        goodwork2 = 2;
                    }
                }
                // Any failure is shown under the silence rule and turns the outcome into
                // `net_write_error`. Success is confirmed only to a manual sync.
                if (goodwork2 != 0) {
                    if ((goodwork2 == 1) || (goodwork2 == 2)) {
                        if (!auto || !mainApp.pref.intopt.syncSilentifNoNetwork)
                        mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);

                        nextState = SyncManager.STATE.net_write_error;
                    }
                } else {
                    if (!auto)
                        mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_write_ok, false);
                }
            }

            // `net_write_error` makes the manager clear `lastWriteTime`, so the same position can
            // be written again without waiting out the minute.
            mainApp.requestOperation(nextState, 0, null, syncCRC);

            return true;
        } else {
            if (result == SyncManager.RESULT.denied) {
                if (!auto || !mainApp.pref.intopt.syncSilentifNoNetwork)
                mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
            } else return result == SyncManager.RESULT.denied_but_not_error;

            return false;
        }
    }
}
