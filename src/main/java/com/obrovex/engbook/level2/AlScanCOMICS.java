/*
 * Scans a comics archive for its metadata rather than building a readable book: the paragraph
 * hooks do nothing and only special-flagged text is kept. initState configures the scan and runs
 * the parser over the whole file at once. It then fills in a default author and a title taken from
 * the file name, and prepareCustom takes the first image as the cover.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSForScan;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

public class AlScanCOMICS extends  AlFormatCOMICS {

    public AlScanCOMICS() {
        cssStyles = new AlCSSForScan();
    }

    @Override
    protected void doTextChar(char c, boolean special) {
        // Ordinary text is dropped; a character is kept only while the special flag is set and the
        // caller marks it special.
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
    public void initState(AlBookOptions Reader, AlFiles afile, AlPreferenceOptions op) {
        Reader.formatOptionsShift = 0;

        initStateForScan(Reader, afile);

        isTextFormat = false;
        xmlFormat = true;
        ident = "COMICS";
        autoCodePage = false;
        setCP(65001);

        state.state_parser = 0;
        state.incSkipped();

        numPage = 0;
        cssStyles.disableExternal = true;

        // The whole scan runs here, so the metadata fields are already filled when initState
        // returns.
        parser(0, (int) aFiles.getSize());

        if (bookAuthors.size() == 0)
            bookAuthors.add("COMICS");

        if (bookTitle == null) {
            // For /books/x.cbz, i is 6 and j is 8, giving x. With no slash, i is -1 and the name
            // is used from position 0. A name whose only slash is at position 0 leaves bookTitle
            // null.
            int i = aFiles.fileName.lastIndexOf('/');
            int j = aFiles.fileName.lastIndexOf('.');
            if (i != 0) {
                if (j != 0 && j > i) {
                    bookTitle = aFiles.fileName.substring(i + 1, j);
                } else {
                    bookTitle = aFiles.fileName.substring(i + 1);
                }
            }
        }
    }

    @Override
    public void prepareAll() {
        if (bookAnnotation != null) {
            bookAnnotation = bookAnnotation.replace("\r", " ");
            bookAnnotation = bookAnnotation.replace("\n", "<p>");
        }

    }

    @Override
    protected void prepareCustom() {
        if (im.size() > 0 ) {
            // The first image found during the scan becomes the cover.
            coverName = im.get(0).name;
        }
    }

    @Override
    protected void prepareTAG() {
        if (externPrepareTAG()) return;
        if (autoCodePage) {
            // codepage declared in the xml declaration or in a meta tag
            if ((xmlFormat && tag.tag == 118807) || (!xmlFormat && tag.tag == 3347973)) {
                final int cp = readRealCodepage();
                if (cp != -1) setCP(cp);
            }
        }
    }


    public void setPropertiesForScaner() {
        bookTitle = "CBZ/CBR";
    }

}
