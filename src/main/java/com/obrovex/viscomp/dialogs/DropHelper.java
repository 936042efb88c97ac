/*
 * Provides one static check that returns true when the two given integers differ.
 */
package com.obrovex.viscomp.dialogs;

public abstract class DropHelper {

    public static boolean isDifferent(IDropReceiver receiver, int newX, int newY) {
        return newX != newY;
    }
}
