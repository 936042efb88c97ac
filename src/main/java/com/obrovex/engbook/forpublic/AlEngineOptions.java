/*
 * Engine-wide settings: font sources (font_catalog, asset fonts as AlResourceFont,
 * font_catalogs_addon), hyphenation language, page counting mode, text and image scale factors,
 * and default CSS per format.
 */
package com.obrovex.engbook.forpublic;

public class AlEngineOptions {
	public Object appInstance = null;
	public String font_catalog = null;
	public AlResourceFont[] font_resource = null;
	public String[] font_catalogs_addon = null;
	/**
	 * ENGRUS is also what TAL_HYPH_LANG.fromInt returns for an out-of-range number.
	 */
	public EngBookMyType.TAL_HYPH_LANG hyph_lang = EngBookMyType.TAL_HYPH_LANG.ENGRUS;
	public EngBookMyType.TAL_SCREEN_PAGES_COUNT useScreenPages = EngBookMyType.TAL_SCREEN_PAGES_COUNT.SIZE;
	public int pageSize4Use = -1;
	public boolean chinezeSpecial = false;
	public boolean useAscentAsTopForText = false;
	public boolean useSolidBack = false;
	public boolean useAuthorNick = false;
	public float multiplierText = 1.0f;
	public int limitInlineImageHeight = 1;
	public int multiplierImage = 1;
	public int value2CalcMargins = 240;
	public int notesItemsOnPageCount = 1;

	/** Default CSS of each format: the engine fills the ones left null. */
	public String defaultFB20 = null;
	public String defaultFB30 = null;
	public String defaultHTML0 = null;
	public String defaultEPUB0 = null;
	public String defaultMOBI0 = null;
	public String defaultAllCSS0 = null;
}
