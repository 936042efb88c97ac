package com.obrovex.viscomp.dialogs.bookmarks;

/**
 * One bookmark's stored positions while TBase moves them to a new size of the book: the
 * position, start and stop in the text, as screen points (sh*) and as source shifts (tx*).
 */
public class AlBookmarkCorrect {
	public long id;
	public long position;
	public long start;
	public long stop;
	public long shPos;
	public long shStart;
	public long shStop;
	public long txPos;
	public long txStart;
	public long txStop;
	public long size;

	public void copy(AlBookmarkCorrect a) {
		id = a.id;
		position = a.position;
		start = a.start;
		stop = a.stop;
		shPos = a.shPos;
		shStart = a.shStart;
		shStop = a.shStop;
		txPos = a.txPos;
		txStart = a.txStart;
		txStop = a.txStop;
		size = a.size;
	}
}
