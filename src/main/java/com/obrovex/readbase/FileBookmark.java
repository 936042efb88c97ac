/*
 * Holds one file bookmark record (id, date, path, title, card, crc) together with the integer
 * codes for bookmark types and favourite flags.
 */
package com.obrovex.readbase;

public class FileBookmark {

	/**
	 * The type codes are not contiguous; DBOperation rewrites card paths only for rows whose type
	 * is 1, 5, 7 or 10.
	 */
	final static public int FOLDER_BMK = 1;
	final static public int OPDS_ADR = 2;
	final static public int OPDS_BMK = 3;
	final static public int STORAGE_ADR = 12;
	final static public int STORAGE_DOWNLOAD = 10;
	final static public int OPDS_DOWNLOAD = 7;

    /**
     * The FAVOR flags are single bits that can be combined with OR; FAVOR_VAL = 5 is
     * FAVOR_NEED_READ | FAVOR_READED.
     */
    final static public int FAVOR_NEED_READ = 1;
    final static public int FAVOR_MUST_HAVE = 2;
    final static public int FAVOR_READED = 4;
    final static public int FAVOR_VAL = 5;
    final static public int FAVOR_TRASH = 8;
    final static public int FAVOR_MAYBELATER = 16;
    final static public int FAVOR_STRANGE = 32;


    /**
     * Lies outside FAVOR_MASK, so masking with FAVOR_MASK clears it.
     */
    final static public int FAVOR_BASE_PRESENT = 128;

    final static public int FAVOR_MASK = FAVOR_NEED_READ | FAVOR_MUST_HAVE | FAVOR_READED | FAVOR_TRASH | FAVOR_MAYBELATER | FAVOR_STRANGE;

    /**
     * 21 covers the bits 1, 4 and 16; the scale mask is therefore 63 & ~21 = 42, which is
     * MUST_HAVE | TRASH | STRANGE.
     */
    final static public int FAVOR_MASK_PROCESS = 21;
    final static public int FAVOR_MASK_SCALE = FAVOR_MASK & (~ FAVOR_MASK_PROCESS);

    final static public int TIME_PREFS = 31;

	public long id;
	public long date;
	public String path;
	public String title;
	public String card;
    public String crc;

	/**
	 * id starts at -1 and date at 0, while path, title and card keep Java's default of null.
	 */
	public FileBookmark() {
		id = -1;
        date = 0;
        crc = null;
	}

}
