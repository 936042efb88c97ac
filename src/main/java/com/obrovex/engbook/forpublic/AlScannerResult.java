/*
 * Metadata gathered by scanning a book without fully opening it: title, authors, series, genres,
 * language, year, annotation, cover size and checksum.
 */
package com.obrovex.engbook.forpublic;

import com.obrovex.engbook.util.AlOneSeries;

import java.util.ArrayList;

public class AlScannerResult {
	
	public String title;
	public String aId;
	public ArrayList<String> authors;
	public ArrayList<AlOneSeries> series;
	public ArrayList<String> genres;
	public String lang;
	public String year;
	public int coverSize;
	public String annotation;
	public String openedProp;
	public String crc;

	public boolean isTextFormat;
    
	public AlScannerResult() {
		
		title = null;
		authors = null;
		genres = null;
		series = null;
		crc = null;
		lang = null;
		year = null;
		coverSize = 0;
		openedProp = null;
		annotation = null;
		isTextFormat = true;
		aId = null;
	}
	
	/**
	 * Gives each field the same value the constructor does, so the object can be reused for the
	 * next scanned book.
	 */
	public void clear() {
		isTextFormat = true;
		title = null;
		authors = null;
		genres = null;
		series = null;
		crc = null;
		lang = null;
		year = null;
		coverSize = 0;
		openedProp = null;
		annotation = null;
		aId = null;
	}
}
