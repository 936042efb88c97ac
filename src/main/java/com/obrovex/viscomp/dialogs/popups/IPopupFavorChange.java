package com.obrovex.viscomp.dialogs.popups;

/**
 * Told when the favourites popup has changed the marks of a book.
 */
public interface IPopupFavorChange {
    void doFavorChangeAction();
}
