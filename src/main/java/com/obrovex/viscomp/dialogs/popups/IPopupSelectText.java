package com.obrovex.viscomp.dialogs.popups;

/**
 * Answer of the read-aloud selection popup (PopupDialogCollection.ttsSelectText).
 */
public interface IPopupSelectText {
    void onAction(int id);
    void onNoAction();
    void onDismiss();
}
