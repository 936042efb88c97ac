package com.obrovex.viscomp.dialogs.popups;

/**
 * Owner of a row menu (PopupDialogCollection.contextMenuForGrid): data is the row's item.
 */
public interface IPopupContextMenu {
    boolean isContextMenuEnabledItem(Object data, int item);
    void onContextMenuItemSelected(Object data, int item);
}
