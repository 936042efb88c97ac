package com.obrovex.viscomp.dialogs.popups;

/**
 * Receives the newest published version number, or null when it could not be read.
 */
public interface ICheckVersion {
    void versionNumber(String version);
}
