package com.obrovex.viscomp.dialogs.popups;

import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;
import com.obrovex.viscomp.dialogs.openfile.UnitOpenBase;

/**
 * What an open-file dialog does with a catalog link or "read this book" when it shows no catalog
 * (only the catalog and storage dialogs override these): nothing, since it has no feed to follow
 * the link in.
 */
public final class PopupLinkActions {
    private PopupLinkActions() {
    }

    public static void openRelatedLink(UnitOpenBase owner, String link, String caption) {
    }

    public static void readThisBook(UnitOpenBase owner, OneEntry entry) {
    }
}
