package com.obrovex.engbook.level1;

import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.unicode.AlUnicode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A comic: the images of an archive in name order. The active file is a page list in ACBF form
 * (UTF-8): {@code <ACBF><body><page><image href="/01.jpg"/></page>...</body></ACBF>}; the images
 * themselves are the archive's external files.
 */
public class AlFilesCBZ extends AlFiles {

	private AlFiles pagesOwner = null;

	/** CBZ when ext is the comic extension testExt and the archive holds images. */
	public static EngBookMyType.TAL_FILE_TYPE isCBZFile(AlFiles arch, String ext, String testExt) {
		if (arch == null || ext == null || !ext.equalsIgnoreCase(testExt) || arch.fileList == null)
			return EngBookMyType.TAL_FILE_TYPE.TXT;
		for (AlFileZipEntry e : arch.fileList)
			if (isValidExtFromName(e.name, true) == 0)
				return EngBookMyType.TAL_FILE_TYPE.CBZ;
		return EngBookMyType.TAL_FILE_TYPE.TXT;
	}

	/** The page list of the images in list, in name order ("2.jpg" before "10.jpg"). */
	static byte[] makePageList(ArrayList<AlFileZipEntry> list) {
		ArrayList<String> names = new ArrayList<>();
		for (AlFileZipEntry e : list)
			if (isValidExtFromName(e.name, true) == 0)
				names.add(e.name);
		Collections.sort(names, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return AlUnicode.getStringForAlphabeticSort1(a.toLowerCase()).compareTo(AlUnicode.getStringForAlphabeticSort1(b.toLowerCase()));
			}
		});
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ACBF><body>\n");
		for (String n : names) {
			sb.append("<page><image href=\"");
			for (int i = 0; i < n.length(); i++) {
				char c = n.charAt(i);
				switch (c) {
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '<': sb.append("&lt;"); break;
				default: sb.append(c);
				}
			}
			sb.append("\"/></page>\n");
		}
		sb.append("</body></ACBF>\n");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public int initState(String fileName, AlFiles arch, ArrayList<AlFileZipEntry> list) {
		super.initState(fileName, arch.parent != null ? arch.parent : arch, list);
		fileList = arch.fileList;
		pagesOwner = arch;
		setComics();
		return 0;
	}

	@Override
	public boolean fillBufFromExternalFile(int fileNum, int pos, byte[] buf, int off, int count) {
		return pagesOwner.fillBufFromExternalFile(fileNum, pos, buf, off, count);
	}

	@Override
	public void close() {
		pagesOwner.close();
	}

	@Override
	public int getBuffer(long pos, byte[] buf, int count) {
		return copyActiveData(pos, buf, count);
	}
}
