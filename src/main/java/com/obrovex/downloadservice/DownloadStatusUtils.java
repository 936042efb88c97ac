/*
 * Declares a static notifyStatus hook whose body takes no action on the listener or the status
 * text.
 */
package com.obrovex.downloadservice;

public abstract class DownloadStatusUtils {
    public static void notifyStatus(final IDownloadUpdate listener, final String status) {
    }

}
