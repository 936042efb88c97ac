package com.obrovex.engbook.level2;

import static com.obrovex.engbook.level2.AlFormatFB2Test.open;
import static com.obrovex.engbook.level2.AlFormatFB2Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.level1.AlFileZipEntry;
import com.obrovex.engbook.level1.AlFilesBypassNative;
import com.obrovex.engbook.level1.AlFilesMIME;
import com.obrovex.engbook.util.AlPreferenceOptions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class AlFormatMHTTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mhtIsReadAsItsHtmlPart() throws IOException {
		String s = "MIME-Version: 1.0\r\nContent-Type: multipart/related; boundary=\"B\"\r\n\r\n--B\r\n" +
			"Content-Type: text/html; charset=\"utf-8\"\r\nContent-Location: http://x/page.html\r\n\r\n" +
			"<html><head><title>Saved</title></head><body><p>Hello <i>page</i></p></body></html>\r\n--B--\r\n";
		AlFilesBypassNative nat = open(tmp.getRoot(), "a.mht", s.getBytes(StandardCharsets.UTF_8));
		ArrayList<AlFileZipEntry> list = new ArrayList<>();
		assertEquals(EngBookMyType.TAL_FILE_TYPE.MHT, AlFilesMIME.isMHTFile(nat, ".mht", list));
		AlFilesMIME mht = new AlFilesMIME();
		assertEquals(0, mht.initState("a.mht", nat, list));
		assertTrue(AlFormatHTML.isHTML(mht, null));
		AlFormatHTML f = new AlFormatHTML();
		f.initState(new AlBookOptions(), mht, new AlPreferenceOptions());
		assertEquals("Saved", f.bookTitle);
		assertEquals(1, f.mainPartition.par0.size());
		AlOneParagraph p = f.mainPartition.par0.get(0);
		assertEquals("Hello page", text(p));
		assertEquals(AlFormat.ST_ITALIC, p.pstyle[6] & 0xff);
	}
}
