package com.obrovex.engbook.level2;

/** The parser state of a format (AlFormat.state, also called d). */
public class AlStateLevel2 {
	/** 0 normal text, 18 text skipped */
	public int state_parser;
	public int section_count;
	/** source offset of the current char */
	public int start_position;
	/** source offset where the current paragraph began */
	public int start_position_par;
	/** text position of the heading now collected for the table of contents */
	public int content_start;
	public boolean state_special_flag;
	public boolean insertFromTag;
	public boolean isNoteSection;
	/** bit flags of the open structural tags (each format gives its own bits) */
	public long description;
	public int image_start = -1;
	public int image_stop;
	public String image_name;
	/** depth of nested skipped elements */
	public int skipped;
	/** whitespace is kept as it is (pre) */
	public boolean preformat;

	public void incSkipped() {
		skipped++;
	}

	public void clearSkipped() {
		skipped = 0;
	}

	public void clear() {
		state_parser = 0;
		section_count = 0;
		start_position = start_position_par = 0;
		content_start = 0;
		state_special_flag = insertFromTag = isNoteSection = preformat = false;
		description = 0;
		image_start = -1;
		image_stop = 0;
		image_name = null;
		skipped = 0;
	}
}
