package com.obrovex.engbook.forpublic;

/** One match: its text range and the context around it, the match itself between \026 and \027. */
public class AlOneSearchResult {
	public int pos_start;
	public int pos_end;
	public String context;
}
