/*
 * Runs a background yes/no check for each row of a file list and shows the result as "true" or
 * "false" in that row's right-hand text. loadLibraryPresent records which path each row holder
 * last asked for and skips a request whose path is already pending. queueLibraryPresent runs the
 * check on one background thread and posts the result to a main-thread Handler. The handler
 * applies the result only while the holder still maps to that same path, so a recycled row ignores
 * results for a path it no longer shows.
 */
package com.obrovex.libservice;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrovex.utils.MainLog;
import com.obrovex.viscomp.dialogs.openfile.BlockingLifoQueue;
import com.obrovex.viscomp.dialogs.openfile.FileViewHolder;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum LibraryScanBase {
    INSTANCE;
    private final String logTag = "LibraryScanBase";

    private synchronized boolean doScan(String path, String text) {
        return false;
    }

    /**
     * Keys are row holders, held weakly so that a holder no longer referenced elsewhere can drop
     * out of the map. The value is the path last requested for that holder. The map is
     * synchronized because it is written here and read by the handler.
     */
    private final Map pendingTexts = Collections.synchronizedMap(new WeakHashMap<Object, String>());
    private final String defaultText = "";
    private final BlockingLifoQueue queue = new BlockingLifoQueue();
    /**
     * A single thread, so checks run one at a time in the order they are submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void loadLibraryPresent(String path, String text, String filename, FileViewHolder holder) {
        if (path == null || holder == null)
            return;
        String tag = (String) pendingTexts.get(holder);
        if (tag != null) {
            // The same path is already pending for this holder, so no second check is queued.
            if (tag.contentEquals(path)) return;

            pendingTexts.remove(holder);
        }

        pendingTexts.put(holder, path);
        queueLibraryPresent(path, text, filename, holder);
    }

    protected void log(String message) {
        log(message, false);
    }

    @SuppressLint("HandlerLeak")
    public void queueLibraryPresent(String path, String text, String filename, FileViewHolder holder) {
        Handler mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message input) {
                String tag = (String) pendingTexts.get(holder);
                // With no tag on the image view the result is dropped and the mapping stays in
                // place.
                if (holder.imageView.getTag() == null) {
                    return;
                }
                // A result for a path the holder no longer maps to is ignored and the newer
                // mapping is kept.
                if (tag != null && tag.contentEquals(path)) {
                    Boolean result = (Boolean) input.obj;
                    // A null result leaves the text unchanged, but the mapping is still removed.
                    if (result != null) {
                        holder.rightInfo.setText(result ? "true" : "false");
                    }
                    // clear
                    pendingTexts.remove(holder);
                }
            }
        };

        executor.submit(new Runnable() {
            @Override
            public void run() {
                boolean result = doScan(path, text);

                Message obtained = Message.obtain();
                Message mess = new Message();
                mess.copyFrom(obtained);
                mess.obj = result;
                mainHandler.sendMessage(mess);
            }
        });
    }

    protected void log(String message, boolean isImportant) {
        MainLog.logMessage(logTag, message, isImportant);
    }
}
