package com.obrovex.viscomp.dialogs;

/**
 * Told by TBook after every move of the reading position.
 */
public interface IUpdateBookPosition {
	void updateBookPosition(int pos);
}
