package com.obrovex.engbook.level1;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An EPUB book. The parent is its ZIP archive opened at META-INF/container.xml; the package
 * document (OPF) named there becomes the active file, every file of the archive is external.
 */
public class AlFilesEPUB extends AlFiles {

	private static final Pattern ROOTFILE = Pattern.compile("<(?:\\w+:)?rootfile\\b[^>]*?\\bfull-path\\s*=\\s*[\"']([^\"']+)[\"']");

	@Override
	public int initState(String fileName, AlFiles zipAtContainer, ArrayList<AlFileZipEntry> list) {
		super.initState(fileName, zipAtContainer, list);
		ident = "epub";
		usefileName = false;
		zipAtContainer.usefileName = false;
		fileList = zipAtContainer.fileList;

		int num = -1;
		byte[] c = zipAtContainer.getSize() > 0 ? zipAtContainer.readAll() : null;
		if (c != null) {
			Matcher m = ROOTFILE.matcher(new String(c, StandardCharsets.UTF_8));
			if (m.find())
				num = getExternalFileNum(getAbsoluteName(null, m.group(1).replace("&amp;", "&")));
		}
		for (int i = 0; num == -1 && i < fileList.size(); i++)
			if (fileList.get(i).name.toLowerCase().endsWith(".opf"))
				num = i;
		if (num == -1)
			return -1;
		activeData = readExternalFile(num);
		if (activeData == null)
			return -1;
		fileActiveNum = num;
		this.fileName = fileList.get(num).name;
		size = activeData.length;
		return 0;
	}

	@Override
	public int getBuffer(long pos, byte[] buf, int count) {
		return copyActiveData(pos, buf, count);
	}
}
