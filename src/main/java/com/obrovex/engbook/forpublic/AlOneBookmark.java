/*
 * A coloured mark over the text range pos_start..pos_end.
 */
package com.obrovex.engbook.forpublic;

public class AlOneBookmark {
	public EngBookMyType.TAL_BOOKMARK_COLOR color = EngBookMyType.TAL_BOOKMARK_COLOR.NONE;
	public int pos_start;
	public int pos_end;
}
