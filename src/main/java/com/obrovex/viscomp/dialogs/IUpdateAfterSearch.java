package com.obrovex.viscomp.dialogs;

/**
 * Told by TBook when a search in the book has ended; ok is false when it failed.
 */
public interface IUpdateAfterSearch {
	void updateAfterSearch(boolean ok);
}
