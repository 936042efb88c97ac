/*
 * Scans an EPUB package for metadata and the cover instead of laying out text: paragraph and table
 * building are switched off, and only special-flagged text is collected. externPrepareTAG
 * intercepts a few tags to record where the description ends, queue files for a full scan and keep
 * cover candidates. Once the description end is known, prepareTAG ignores every tag. prepareCustom
 * then picks the cover by precedence.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSForScan;
import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

public class AlScanEPUB extends AlFormatEPUB {
    public AlScanEPUB() {
        cssStyles = new AlCSSForScan();
    }

    @Override
    protected void doTextChar(char c, boolean special) {
        if (state.state_special_flag && special)
            specialText.add(c);
    }

    @Override
    void newParagraph() {
        // nothing
    }

    @Override
    void newEmptyTextParagraph() {
        // nothing
    }

    @Override
    protected boolean prepareTable(boolean asText) {
        // nothing
        return true;
    }

    @Override
    protected boolean externPrepareTAG() {
        switch (tag.tag) {
            case -1305639139:
                // Only the closing tag counts, and only while the description bit of
                // state.description is set.
                if (tag.closed && (state.description & 0x20000000000000L) != 0) {
                    descriptionEnd = state.start_position_par;
                    // A full scan queues every manifest entry: image types with 4, fonts with 5,
                    // anything else with 0.
                    if (fullScan)
                        for (int i = 0; i < listFiles.size(); i++)
                            if (listFiles.get(i).mediaType.indexOf("image/") != -1)
                                addFiles2Read(listFiles.get(i).href, 4);
                            else
                                addFiles2Read(listFiles.get(i).href, listFiles.get(i).isFont ? 5 : 0);
                    // Scanning may stop at the end of the description.
                    scanStopPosition = descriptionEnd;
                    // coverMETAIID holds a manifest id here. It is replaced by that item's href,
                    // or by null when the id is unknown or not an image. For example, id c mapping
                    // to an item with href img/c.jpg and type image/jpeg yields img/c.jpg.
                    if (coverMETAIID != null) {
                        ManifestItem vv = mapId.get(coverMETAIID);
                        coverMETAIID = null;
                        if (vv != null && vv.mediaType.startsWith("image"))
                            coverMETAIID = vv.href;
                    }
                    return true;
                }
                break;
            case -925155509:
                if (!tag.closed && (state.description & 0x20000000000000L) != 0) {
                    // A reference whose type attribute is cover is kept only when its href,
                    // resolved against currentFile, names a file present in the archive; the tag
                    // is consumed either way.
                    StringBuilder href = tag.getATTRValue(3211051);
                    StringBuilder type = tag.getATTRValue(3575610);
                    if (type != null && href != null && "cover".contentEquals(type)) {
                        String absoluteName = AlFiles.getAbsoluteName(currentFile, href.toString());
                        if (aFiles.getExternalFileNum(absoluteName) != -1)
                            coverREFERENCE_XML = absoluteName;
                    }
                }
                return true;
            case 2116223136:
                // Outside a full scan, this tag is consumed without reaching the base handler.
                if (!fullScan)
                    return true;
                break;
        }
        return super.externPrepareTAG();
    }

    @Override
    public void initState(AlBookOptions Reader, AlFiles afile, AlPreferenceOptions op) {
        Reader.formatOptionsShift = 16L;

        initStateForScan(Reader, afile);

        xmlFormat = true;
        mimeType = "application/epub";
        ident = "EPUB";
        supportSource = true;
        autoCodePage = true;
        setCP(65001);
        descriptionOnly = false;
        fullScan = (formatOptionWorked & 0x2000000000000000L) != 0;

        state.state_parser = 18;
        state.incSkipped();

        currentFile = null;
        active_file = 0xfffff; // 20bit
        toc_state = 0;
        toc_point = null;
        toc_section = -1;

        cssStyles.init(this, 65001, AlCSSHtml.CSSHTML_SET.epub, 0L);
        cssStyles.disableExternal = true;

        // The whole scan runs here, so the metadata fields are filled when initState returns.
        parser(0, -1);
    }

    @Override
    public void prepareAll() {
        if (bookAnnotation != null) {
            bookAnnotation = bookAnnotation.replace("\r", " ");
            bookAnnotation = bookAnnotation.replace("\n", "<p>");
        }

        prepareCustom();
    }

    @Override
    protected void prepareCustom() {
        addSeries();
        prepareEPUB3Values();
        prepareEPUB3Creators();
        // Cover precedence is the resolved meta cover, then the cover item image, then the first
        // image seen.
        if (coverMETAIID != null)
            coverName = coverMETAIID;
        else
            if (coverITEM_hrefImage != null)
                coverName = coverITEM_hrefImage;

        if (coverName == null)
            if (imageFIRST != null)
                coverName = imageFIRST;
    }

    @Override
    protected void prepareTAG() {
        if (descriptionEnd != -1) return;

        externPrepareTAG();
    }

}
