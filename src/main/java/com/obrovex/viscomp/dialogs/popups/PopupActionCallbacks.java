package com.obrovex.viscomp.dialogs.popups;

/**
 * What an IPopupDialogAction does by default when No is chosen or the popup closes: nothing.
 */
public final class PopupActionCallbacks {
    private PopupActionCallbacks() {
    }

    public static void onNoAction(IPopupDialogAction action, Object data) {
    }

    public static void onDismiss(IPopupDialogAction action) {
    }
}
