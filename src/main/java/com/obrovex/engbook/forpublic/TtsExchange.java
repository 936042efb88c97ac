package com.obrovex.engbook.forpublic;

/** One text-to-speech fragment passed between the service and the engine. */
public class TtsExchange {
	public int start;
	public int stop;
	public int end;
	public int paragraphStart;
	public int viewPoint;
	public int pause;
	public int processed;
	public int maxlength;
	public boolean prepared;
	public boolean isCicle;
	public String text;
	public long time;
	/** the engine's state while a note is read inside the text; null otherwise */
	public Object notes;
}
