package com.obrovex.viscomp.dialogs.popups;

/**
 * Owner of the sort popup (PopupDialogCollection.sortDialog); SORTOPTIONS names the list whose
 * sort codes are offered.
 */
public interface IPopupSort {
    enum SORTOPTIONS {
        none, only_reverse, filelist, bmk, library_allbooks, library_series, library_books, library_authors, library_folders
    }

    void onSortSelected(int code, boolean reverse);
}
