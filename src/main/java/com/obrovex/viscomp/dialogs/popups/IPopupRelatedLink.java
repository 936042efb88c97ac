package com.obrovex.viscomp.dialogs.popups;

import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;

/**
 * Owner of a catalog entry popup: a related link or "read this book" was chosen.
 */
public interface IPopupRelatedLink {
    void onClickOPDSRelatedLink(String link, String caption);
    void onClickReadThisBook(OneEntry entry);
}
