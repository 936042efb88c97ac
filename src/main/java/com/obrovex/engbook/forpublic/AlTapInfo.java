package com.obrovex.engbook.forpublic;

/** What lies under a tap: the word range (-1 when there is none), and a link or an image. */
public class AlTapInfo {
	public int tapWordStart = -1;
	public int tapWordStop = -1;
	/** 0 text, 1 link, 2 note link, 3 image */
	public int type = 0;
	public String link = null;
	public int linkPos = -1;
	public String image = null;
}
