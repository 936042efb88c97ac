package com.obrovex.viscomp.dialogs;

/**
 * Owner of the items that BaseGridView lets the user drag to another place.
 */
public interface IDropReceiver {
	boolean dragDropIsMayBeDst(int srcPosition, int dstPosition);
	void dragDropResult(int fromPosition, int toPosition);
}
