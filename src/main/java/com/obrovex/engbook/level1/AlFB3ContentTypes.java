package com.obrovex.engbook.level1;

/** What the [Content_Types].xml of an OPC package (FB3, DOCX) tells. */
public class AlFB3ContentTypes {
	/** 1 FB3, 2 DOCX, anything else: not a book */
	public int types = 0;
	/** the name of the FB3 description part ("/fb3/description.xml") */
	public String real_FB3_FileDescription = null;
}
