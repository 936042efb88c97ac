package com.obrovex.engbook.bookobj;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.level1.AlFileZipEntry;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFiles7z;
import com.obrovex.engbook.level1.AlFilesBypassDecrypt;
import com.obrovex.engbook.level1.AlFilesBypassNative;
import com.obrovex.engbook.level1.AlFilesBypassRAR;
import com.obrovex.engbook.level1.AlFilesCBZ;
import com.obrovex.engbook.level1.AlFilesDOC;
import com.obrovex.engbook.level1.AlFilesEPUB;
import com.obrovex.engbook.level1.AlFilesFB3;
import com.obrovex.engbook.level1.AlFilesMIME;
import com.obrovex.engbook.level1.AlFilesMOBI;
import com.obrovex.engbook.level1.AlFilesPDB;
import com.obrovex.engbook.level1.AlFilesRAR;
import com.obrovex.engbook.level1.AlFilesZIP;
import com.obrovex.engbook.level2.AlFormat;
import com.obrovex.engbook.level2.AlFormatCOMICS;
import com.obrovex.engbook.level2.AlFormatCONTENTTYPE;
import com.obrovex.engbook.level2.AlFormatDOCX;
import com.obrovex.engbook.level2.AlFormatEPUB;
import com.obrovex.engbook.level2.AlFormatFB2;
import com.obrovex.engbook.level2.AlFormatFB3;
import com.obrovex.engbook.level2.AlFormatHTML;
import com.obrovex.engbook.level2.AlFormatMD;
import com.obrovex.engbook.level2.AlFormatMOBI;
import com.obrovex.engbook.level2.AlFormatODT;
import com.obrovex.engbook.level2.AlFormatRTF;
import com.obrovex.engbook.level2.AlFormatTXT;
import com.obrovex.engbook.util.AlPreferenceOptions;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Opens a book for reading: the container chain of a name whose archive entries are separated by
 * \u0001 (7z, RAR, plain file; then per level ZIP, FB3, EPUB, PDB/MOBI, comics, MHT, DOC), then the format that
 * reads the innermost file.
 */
class AlBookOpen {

	private static boolean isComicsExt(String e) {
		return ".cbr".equals(e) || ".cbz".equals(e) || ".cb7".equals(e);
	}

	/** The comics container over an archive entry, or null when the entry holds no comics. */
	private static AlFiles comics(AlFiles arch, String name, String ext, ArrayList<AlFileZipEntry> list) {
		for (String t : new String[]{".cbz", ".cbr", ".cb7"})
			if (AlFilesCBZ.isCBZFile(arch, ext, t) == EngBookMyType.TAL_FILE_TYPE.CBZ) {
				AlFiles c = new AlFilesCBZ();
				return c.initState(name, arch, list) == 0 ? c : null;
			}
		return null;
	}

	static AlFiles openFiles(String fileName, AlBookOptions options) {
		int i = fileName.indexOf('\u0001');
		String fnameA = i < 0 ? fileName : fileName.substring(0, i);
		String fnameB = i < 0 ? "" : fileName.substring(i + 1);
		String low = fnameA.toLowerCase(Locale.ROOT);
		EngBookMyType.TAL_FILE_TYPE ftf = EngBookMyType.TAL_FILE_TYPE.TXT;
		if (low.endsWith(".7z") || isComicsExt(low.substring(Math.max(0, low.length() - 4)))) {
			ftf = AlFiles7z.is7zFile(fnameA);
			if (ftf == EngBookMyType.TAL_FILE_TYPE.A7ZUnk && !low.endsWith(".7z"))
				ftf = EngBookMyType.TAL_FILE_TYPE.TXT;
		}
		ArrayList<AlFileZipEntry> listForRAR = null;
		if (ftf == EngBookMyType.TAL_FILE_TYPE.TXT && (low.endsWith(".rar") || isComicsExt(low.substring(Math.max(0, low.length() - 4))))) {
			listForRAR = new ArrayList<>(0);
			ftf = AlFilesBypassRAR.isBypassRARFile(fnameA, listForRAR);
			if (ftf == EngBookMyType.TAL_FILE_TYPE.RARUnk && !low.endsWith(".rar"))
				ftf = EngBookMyType.TAL_FILE_TYPE.TXT;
		}
		if (ftf == EngBookMyType.TAL_FILE_TYPE.RARUnk || ftf == EngBookMyType.TAL_FILE_TYPE.A7ZUnk)
			return null;

		AlFiles cur;
		if (ftf == EngBookMyType.TAL_FILE_TYPE.A7Z)
			cur = new AlFiles7z();
		else if (ftf == EngBookMyType.TAL_FILE_TYPE.TXT)
			cur = options.decryptObj == null ? new AlFilesBypassNative() : new AlFilesBypassDecrypt(options.decryptObj);
		else
			cur = new AlFilesBypassRAR();
		int idx = cur.initState(fnameA, null, listForRAR);

		while (idx == 0 && cur.getSize() >= 1) {
			i = fnameA.lastIndexOf('.');
			String ext = i < 0 ? null : fnameA.substring(i).toLowerCase(Locale.ROOT);
			if (cur instanceof AlFilesBypassDecrypt && ((AlFilesBypassDecrypt) cur).getDecriptFileExt() != null)
				ext = ((AlFilesBypassDecrypt) cur).getDecriptFileExt();
			String rest = "";
			i = fnameB.indexOf('\u0001');
			if (i >= 0) {
				rest = fnameB.substring(i + 1);
				fnameB = fnameB.substring(0, i);
			}
			ArrayList<AlFileZipEntry> list = new ArrayList<>(0);
			String ident = cur.getIdentStr();
			if (ident.equalsIgnoreCase("bypassrar") || ident.equalsIgnoreCase("bypass7z")) {
				AlFiles next = ident.equalsIgnoreCase("bypassrar") ? new AlFilesRAR() : new AlFiles7z();
				idx = next.initState(fnameB, cur, ident.equalsIgnoreCase("bypassrar") ? listForRAR : list);
				AlFiles c = idx == 0 ? comics(next, fnameB, ext, list) : null;
				if (c != null)
					return c;
				cur = next;
				fnameA = fnameB;
				fnameB = rest;
				continue;
			}
			int extcheck = cur.getParent() == null && ext != null ? AlFiles.isValidExt(ext, false) : 0;
			if (extcheck <= 10 || extcheck >= 1000) {
				EngBookMyType.TAL_FILE_TYPE check = EngBookMyType.TAL_FILE_TYPE.TXT;
				if (ext == null || ".zip".equals(ext) || isComicsExt(ext) || ".fbz".equals(ext) || ".fb2".equals(ext) || ".fb3".equals(ext) || ".epub".equals(ext))
					check = AlFilesZIP.isZIPFile(fnameB, cur, list, ext, options.codePageZIP);
				if (check == EngBookMyType.TAL_FILE_TYPE.ZIP) {
					AlFiles next = new AlFilesZIP();
					idx = next.initState(fnameB, cur, list);
					AlFiles c = idx == 0 ? comics(next, fnameB, ext, list) : null;
					if (c != null)
						return c;
					cur = next;
					fnameA = fnameB;
					fnameB = rest;
					continue;
				} else if (check == EngBookMyType.TAL_FILE_TYPE.FB3_ || check == EngBookMyType.TAL_FILE_TYPE.FB3DOCX) {
					AlFiles f3 = new AlFilesZIP();
					f3.initState("/[Content_Types].xml", cur, list);
					AlFormatCONTENTTYPE ct = new AlFormatCONTENTTYPE();
					ct.initState(null, f3, null);
					if (ct.store.types == 1) {
						f3 = new AlFilesZIP();
						f3.usefileName = false;
						f3.initState(ct.store.real_FB3_FileDescription, cur, list);
						cur = new AlFilesFB3(ct.store);
						idx = cur.initState(fnameB, f3, list);
					} else if (ct.store.types != 2)
						idx = -1;
				} else if (check == EngBookMyType.TAL_FILE_TYPE.EPUB) {
					AlFiles f3 = new AlFilesZIP();
					f3.initState("/META-INF/container.xml", cur, list);
					cur = new AlFilesEPUB();
					idx = cur.initState(fnameB, f3, list);
				} else if (ext == null || ".prc".equals(ext) || ".pdb".equals(ext) || ".mobi".equals(ext) || ".azw".equals(ext) || ".azw2".equals(ext) || ".azw3".equals(ext)) {
					if (AlFilesPDB.isPDBFile(fnameB, cur, list, ext) == EngBookMyType.TAL_FILE_TYPE.MOBI) {
						AlFiles next = new AlFilesMOBI();
						idx = next.initState(fnameB, cur, list);
						cur = next;
					}
				}
			}
			if (idx == 0 && ext != null && AlFilesMIME.isMHTFile(cur, ext, list) == EngBookMyType.TAL_FILE_TYPE.MHT) {
				AlFiles next = new AlFilesMIME();
				idx = next.initState(fnameB, cur, list);
				cur = next;
			}
			// a .doc that is no compound file (RTF or text under that name) is read as it is
			if (idx == 0 && ".doc".equals(ext)) {
				AlFiles next = new AlFilesDOC();
				if (next.initState(fnameB, cur, list) == 0)
					cur = next;
			}
			if (idx == 0 && cur.getSize() >= 1)
				return cur;
			cur.close();
			return null;
		}
		cur.close();
		return null;
	}

	/** The container chain and the format that reads it, parsed whole; null when it cannot be read. */
	static AlFormat open(String fileName, AlBookOptions options) {
		AlFiles files = openFiles(fileName, options);
		if (files == null)
			return null;
		files.calcInitialCRC();
		String name = files.fileName != null ? files.fileName : fileName;
		int p = name.lastIndexOf('.');
		String ext = p < 0 ? null : name.substring(p).toLowerCase(Locale.ROOT);
		AlFormat f;
		if ("doc".equals(files.getIdentStr()))
			f = new AlFormatTXT();
		else if (AlFormatCOMICS.isCOMICS(files) || AlFormatCOMICS.isACBF(files))
			f = new AlFormatCOMICS();
		else if (AlFormatFB3.isFB3(files))
			f = new AlFormatFB3();
		else if (AlFormatMOBI.isMOBI(files))
			f = new AlFormatMOBI();
		else if (AlFormatEPUB.isEPUB(files))
			f = new AlFormatEPUB();
		else if (AlFormatFB2.isFB2(files))
			f = new AlFormatFB2();
		else if (AlFormatDOCX.isDOCX(files, ext))
			f = new AlFormatDOCX();
		else if (AlFormatODT.isODT(files, ext))
			f = new AlFormatODT();
		else if (AlFormatRTF.isRTF(files, ext))
			f = new AlFormatRTF();
		else if (AlFormatMD.isMD(files, ext))
			f = new AlFormatMD();
		else if (AlFormatHTML.isHTML(files, ext))
			f = new AlFormatHTML();
		else
			f = new AlFormatTXT();
		f.initState(options, files, new AlPreferenceOptions());
		f.updateCRC();
		f.prepareAll();
		return f;
	}

	/** The code page the format read its source with: the one that decodes the start as the format does. */
	static Charset charset(AlFormat f) {
		int n = (int) Math.min(f.aFiles.getSize(), 0x1000);
		byte[] b = new byte[n + 4];
		n = Math.max(0, Math.min(n, f.aFiles.getByteBuffer(0, b, n)));
		String s = f.getSourceString(0, n);
		for (int cp : new int[]{65001, 1251, 1252, 1250, 1200, 1201, 20866, 866, 28591, 28595, 1253, 1254, 1257})
			if (new String(b, 0, n, AlFormat.charsetOf(cp)).equals(s))
				return AlFormat.charsetOf(cp);
		return AlFormat.charsetOf(65001);
	}
}
