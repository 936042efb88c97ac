/*
 * Sets up a MOBI book for library scanning without building paragraphs: initState prepares only
 * the scan state, names the format, then reads the header metadata.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

/** Scan-only MOBI: the metadata of the headers, no text. */
public class AlScanMOBI extends AlFormatMOBI {

	@Override
	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		bookOptions.formatOptionsShift = 24L;
		initStateForScan(bookOptions, files);
		ident = "MOBI";
		mimeType = "application/mobi";
		readMeta();
	}
}
