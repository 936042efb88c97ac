package com.obrovex.viscomp.dialogs.popups;

/**
 * Owner of an options popup (PopupDialogCollection.optionsMenu) with rows 0..7.
 */
public interface IPopupOptionsMenu {
    boolean isOptionsMenuEnabledItem(int item);

    default boolean isOptionsMenuCheckedItem(int item) {
        return false;
    }

    boolean isOptionsHideDisabledItem(int item);
    void onOptionsMenuItemSelected(int item, boolean checked);
}
