package com.obrovex.engbook.forpublic;

/** Phrases the engine speaks around notes and for images. */
public class TTSResourceData {
	public String notes_body_start;
	public String notes_body_end1;
	public String speak_image;
	public boolean readAllParagraph;
}
