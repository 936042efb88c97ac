/*
 * Per-book open options. codePage -1 matches the "Auto" entry of TAL_CODE_PAGES, and
 * codePageDefault and codePageZIP use the same Windows code page numbers. AlScanWorker overrides
 * needCoverData and needExtendedData.
 */
package com.obrovex.engbook.forpublic;

public class AlBookOptions {
	public long formatOptions = 0;
	public long formatOptionsShift = 0;
	public int codePage = -1;
	public int codePageDefault = 1251;
	public int codePageZIP = 866;
	public int readPosition = 0;
	public long reserved = 0;
	public Object decryptObj = null;
	public boolean needCoverData = false;
	public boolean noUseCover = false;
	public boolean needExtendedData = false;
	public boolean englishTextIdent = false;
	public boolean overrideCP = false;
	public String pathForCache = null;
	public long readTime = 0;
	public long ttsTime = 0;
}
