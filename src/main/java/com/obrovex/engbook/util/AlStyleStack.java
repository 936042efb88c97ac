package com.obrovex.engbook.util;

/**
 * The styles of the open tags: push() opens a level that inherits the one below, pop() closes the
 * nearest level opened by the same tag and every level above it.
 */
public class AlStyleStack {
	public static final int MAX_LEVEL = 256;

	public final AlOneStyleStack[] buffer = new AlOneStyleStack[MAX_LEVEL];
	public int position = 0;

	public AlStyleStack() {
		for (int i = 0; i < MAX_LEVEL; i++)
			buffer[i] = new AlOneStyleStack();
	}

	public void clear() {
		position = 0;
	}

	public void push(int tag, String cls) {
		if (position >= MAX_LEVEL - 1)
			return;
		position++;
		buffer[position].copyFrom(buffer[position - 1]);
		buffer[position].tag = tag;
		buffer[position].cls = cls;
	}

	public void pop(int tag) {
		for (int i = position; i > 0; i--) {
			if (buffer[i].tag == tag) {
				position = i - 1;
				return;
			}
		}
	}

	/** Copies the style words of the top level into dst. */
	public void getActualProperties(AlOneStyleStack dst) {
		dst.copyFrom(buffer[position]);
	}
}
