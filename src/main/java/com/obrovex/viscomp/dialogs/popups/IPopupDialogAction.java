package com.obrovex.viscomp.dialogs.popups;

/**
 * Answer of a Yes/No popup: onAction on Yes, onNoAction on No or a tap outside, onDismiss
 * whenever it closes.
 */
public interface IPopupDialogAction {
    void onAction(Object data);

    default void onNoAction(Object data) {
    }

    default void onDismiss() {
    }
}
