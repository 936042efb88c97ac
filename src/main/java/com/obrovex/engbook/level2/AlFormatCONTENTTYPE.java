/*
 * Scans a package's content-types listing to decide whether it holds FB3 or DOCX and records the
 * result in store. The parser stays in STATE_SKIP, so no text is gathered and only opening
 * Override tags that have both a part name and a content type are examined.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFB3ContentTypes;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

/** Reads an OPC package's [Content_Types].xml: FB3 (with its description part) or DOCX. */
public class AlFormatCONTENTTYPE extends AlFormat {

	static final int T_OVERRIDE = 529996748;
	static final int A_PARTNAME = 1188998398;
	static final int A_CONTENTTYPE = -388178125;

	/**
	 * types stays 0 if nothing matches. It becomes 1 for FB3, with the description part's name
	 * kept, or 2 for DOCX.
	 */
	public final AlFB3ContentTypes store = new AlFB3ContentTypes();

	@Override
	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		initStateForScan(bookOptions, files);
		ident = "CONTENTTYPE";
		xmlFormat = true;
		setCP(65001);
		state.state_parser = STATE_SKIP;
		// A null or empty file is not parsed, so store keeps its defaults.
		if (files != null && files.getSize() > 0)
			parser(0, (int) files.getSize());
	}

	@Override
	protected boolean externPrepareTAG() {
		if (tag.tag == T_OVERRIDE && !tag.closed) {
			StringBuilder part = tag.getATTRValue(A_PARTNAME);
			StringBuilder type = tag.getATTRValue(A_CONTENTTYPE);
			if (part != null && type != null) {
				String t = type.toString();
				// The first kind found wins: once types is 2 FB3 overrides are ignored, and the
				// reverse holds too. Another FB3 description replaces the recorded part name.
				if (t.contains("application/fb3-description+xml") && store.types != 2) {
					store.types = 1;
					store.real_FB3_FileDescription = part.toString();
				} else if (t.contains("wordprocessingml.document.main") && store.types != 1) {
					store.types = 2;
				}
			}
		}
		return true;
	}
}
