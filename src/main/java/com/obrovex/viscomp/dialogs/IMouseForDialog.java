package com.obrovex.viscomp.dialogs;

import com.obrovex.utils.finit;

/**
 * Receiver of the gestures that TMouseForDialog recognises. Returns true when the gesture is
 * finished, false to keep tracking it from the current points.
 */
public interface IMouseForDialog {
	boolean mouseResult(int x, int y, finit.EFLAG_MOUSE_FORDIALOG flag, finit.EDIRECTION direction);
}
