package com.obrovex.engbook.level1;

import java.util.ArrayList;

/**
 * A file on disk read through a decryptor. No decryptor is known to this build, so the bytes pass
 * through unchanged and the book keeps the extension of its file name.
 */
public class AlFilesBypassDecrypt extends AlFilesBypassNative {

	private final Object decryptObj;

	public AlFilesBypassDecrypt(Object decryptObj) {
		this.decryptObj = decryptObj;
	}

	@Override
	public int initState(String fileName, AlFiles parent, ArrayList<AlFileZipEntry> list) {
		int res = super.initState(fileName, parent, list);
		ident = "decrypt";
		return res;
	}

	/** The extension of the decrypted book (".epub" ...), null to keep the file name's. */
	public String getDecriptFileExt() {
		return null;
	}
}
