/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.obrovex.viscomp.dialogs;

public abstract class AbstractDialogMarkerB {
}
