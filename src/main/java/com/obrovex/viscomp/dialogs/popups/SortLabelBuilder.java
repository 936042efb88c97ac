package com.obrovex.viscomp.dialogs.popups;

import android.content.Context;

import com.obrovex.alreaderext.R;

/**
 * Caption of a list's sort button: the name of the current sort code (the names and codes that
 * PopupDialogCollection.sortDialog offers for the list) and an arrow for the order when the
 * list can be reversed (reverse not null). only_reverse shows the arrow alone.
 */
public final class SortLabelBuilder {
    private SortLabelBuilder() {
    }

    public static String buildLabel(Context context, IPopupSort.SORTOPTIONS so, int code, Boolean reverse) {
        String order = reverse == null ? "" : (reverse ? "\u2191" : "\u2193");
        if (so == IPopupSort.SORTOPTIONS.only_reverse)
            return order;
        int res = 0;
        switch (so) {
            case filelist:
                res = code == 2 ? R.string.openfilesettings_sortdate : code == 3 ? R.string.openfilesettings_sortsize :
                        code == 4 ? R.string.openfilesettings_sortext : R.string.openfilesettings_sortname;
                break;
            case bmk:
                res = code == 1 ? R.string.dialog_openbmkview_settings_sortdate : code == 2 ?
                        R.string.dialog_openbmkview_settings_sortpos : R.string.dialog_openbmkview_settings_sortcustom;
                break;
            case library_allbooks:
            case library_series:
            case library_books:
            case library_authors:
            case library_folders:
                switch (code) {
                    case 0: res = R.string.openfilesettings_sortname; break;
                    case 1: res = R.string.librarysettings_sortbooktitle; break;
                    case 2: res = R.string.librarysettings_sortauthor; break;
                    case 3: res = R.string.librarysettings_sortseries; break;
                    case 5: res = R.string.dialog_openbmkview_settings_sortdate; break;
                    case 6: res = R.string.openfilesettings_sortdate; break;
                }
                break;
        }
        String name = res == 0 ? "" : context.getString(res);
        return order.isEmpty() ? name : (name.isEmpty() ? order : name + " " + order);
    }
}
