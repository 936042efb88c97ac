/*
 * Hands the bookmark lists from mainApp.k to AlBookmarkPortable.encodeAll, and reports two dates:
 * one from mainApp.k and one decoded from the leading header of external text.
 */
package com.obrovex.utils.SyncAll;

import com.obrovex.mainApp;

public class BookmarksStore {

    public BookmarksStore() {
        super();
    }

    public String getSerializeAllBookmarks() {
        return AlBookmarkPortable.encodeAll(mainApp.k.getAllBookmarks());
    }

    public String getSerializeBookmarksForBook() {
        return AlBookmarkPortable.encodeAll(mainApp.k.getBookBookmarks());
    }

    public long getActualDateFromBase() {
        return mainApp.k.getAllCurrentBookmarksActualDate();
    }

    /**
     * Gives 0 for null or for text shorter than 33 characters.
     */
    public long getActualDateFromExternal(String st) {
        return AlBookmarkPortable.decodeDate(st);
    }
}
