package com.obrovex.engbook.forpublic;

import java.io.Serializable;

/** Page margins; negative values are per cent when marginInPercent1 is set. */
public class AlPublicProfileMargins implements Serializable {
	public int marginLeft = 0;
	public int marginTop = 0;
	public int marginRight = 0;
	public int marginBottom = 0;
	public int marginTopMin = 0;
	public int marginBottomMin = 0;
	public boolean marginInPercent1 = false;
}
