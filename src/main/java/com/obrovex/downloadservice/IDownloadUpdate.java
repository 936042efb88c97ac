package com.obrovex.downloadservice;

/**
 * Receives download progress text and the end of a download (the file name, or null on error).
 */
public interface IDownloadUpdate {
    void updateStatus(String status);
    void downloadedOk1(String fileName);
}
