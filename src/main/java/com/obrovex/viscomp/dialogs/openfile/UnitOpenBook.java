/*
 * Specializes the file browser for opening a book. It hides the search and options buttons, and
 * the home button unless it is already gone. It then lists entries through `AdapterBook` and sets
 * a book-opening header. Sort, options, context menu and favourites do nothing, and leaving the
 * root closes the dialog.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.app.Dialog;
import android.view.View;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;

public class UnitOpenBook extends UnitOpenBase {

    @Override
    public String getTagDialog() {
        return "bookopen";
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.bookopen;
    }

    @Override
    protected void showOptionsDialog() {

    }

    @Override
    protected void onCreateDialogCustomize(Dialog dialog, final StateAdapter state) {
        // INVISIBLE keeps the button's space in the layout, while a button that is already GONE is
        // left as it is.
        if (btnHome != null && btnHome.getVisibility() != View.GONE) btnHome.setVisibility(View.INVISIBLE);
        btnSearch.setVisibility(View.INVISIBLE);
        btnOptions.setVisibility(View.INVISIBLE);
        adapter = new AdapterBook(mainApp.main_context, mGrid, this, lastOpenFile, state);

        headerIcon.setText(R.string.font_icon_folder_open);
        headerText.setText(R.string.command_open_book);
        adapter.init(true);
    }

    @Override
    public void openFavor(FileListItem item, boolean isUpdate) {
    }

    @Override
    protected void levelRoot() {
        close();
    }

    @Override
    protected void showSortDialog() {

    }

    @Override
    protected void showContextMenu(View v) {

    }
}
