package com.obrovex.engbook.forpublic;

/** The undecoded data of one book image. */
public class AlSourceImage {
	public byte[] data;
}
