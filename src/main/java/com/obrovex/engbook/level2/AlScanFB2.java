/*
 * Scans an FB2 file for its description metadata and, when needed, its cover image, without
 * building paragraphs. initState chooses a codepage, either detected or taken from the options
 * with a default fallback, then parses the whole file at once. When the closing description tag is
 * met, descriptionEnd is recorded and, outside a full scan, the scan is told where it may stop. A
 * pending cover keeps the scan going until addtestImage finds the matching binary. resetForNewScan
 * clears the collected metadata so one instance can scan another file.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSForScan;
import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneImage;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

public class AlScanFB2 extends AlFormatFB2 {
    public AlScanFB2() {
        state.section_count = 0;
        firstAuthor = middleAuthor = lastAuthor = nickAuthor = null;
        cssStyles = new AlCSSForScan();
    }

    @Override
    protected void doTextChar(char c, boolean special) {
        if (state.state_special_flag && special)
            specialText.add(c);
    }

    @Override
    void onBinaryStart(long p) {
        // nothing
    }
    @Override
    void onBinaryEnd(long p) {
        // nothing
    }

    @Override
    public void resetForNewScan() {
        // Author parts, counters, metadata and both description bounds go back to their starting
        // values, and state.clear resets the parser state.
        state.section_count = 0;
        firstAuthor = middleAuthor = lastAuthor = nickAuthor = null;

        imageSizes = 0;
        bookTitle = null;
        if (bookAuthors != null) bookAuthors.clear();
        if (bookGenres != null) bookGenres.clear();
        if (bookSeries != null) bookSeries.clear();
        isTextFormat = true;

        bookLang  = null;
        bookYear1 = null;
        bookAnnotation = null;
        bookCRC0 = bookId = null;

        descriptionEnd = -1;
        descriptionStart = -1;

        state.clear();
    }

    @Override
    protected void addtestImage() {
        // A positive image_start marks an open binary, which is closed at the current tag. Every
        // binary adds its size, so start 1000 and stop 5000 add 4000. Only the binary named
        // coverName becomes an image entry, and outside a full scan it also sets where scanning
        // may stop.
        if (state.image_start > 0) {
            state.image_stop = tag.start_pos;
            {
                if (coverName != null && coverName.contentEquals(state.image_name)) {
                    im.add(AlOneImage.add(state.image_name, state.image_start, state.image_stop, 1));
                    if (!fullScan) scanStopPosition = state.start_position;
                }
                imageSizes += (state.image_stop - state.image_start);
            }
        }
        // This reset makes a later call without a new binary start do nothing.
        state.image_start = -1;
    }


    @Override
    protected boolean externPrepareTAG() {
        switch (tag.tag) {
            // tags skipped while scanning
            case -2060497896:
            case -1105554316:
            case -972521773:
            case -892487179:
            case -891985998:
            case -891980137:
            case -643941648:
            case 98:
            case 105:
            case 112:
            case 115:
            case 118:
            case 3152:
            case 3240:
            case 3338:
            case 3549:
            case 3696:
            case 3700:
            case 3710:
            case 3735:
            case 99339:
            case 99371:
            case 3446503:
            case 110115790:
            case 1189352828:
            case 1667009067:
                return true;

            case -1724546052:
                if (tag.closed) {
                    descriptionEnd = state.start_position;

                    // Without a full scan, a known non-empty cover name with descriptionOnly off
                    // returns without a stop position, so parsing continues to the cover binary;
                    // otherwise scanning may stop here.
                    if (!fullScan) {
                        if (!descriptionOnly && coverName != null && coverName.length() != 0)
                            return true;

                        scanStopPosition = state.start_position;
                    }
                    return true;
                }
                break;
        }

        return super.externPrepareTAG();
    }

    @Override
    public void initState(AlBookOptions Reader, AlFiles afile, AlPreferenceOptions op) {
        Reader.formatOptionsShift = 8L;

        initStateForScan(Reader, afile);

        supportSource = false;
        supportEdit = false;
        xmlFormat = true;
        mimeType = "application/fb2";
        ident = "FB2";

        // descriptionOnly is true when its option bit is clear, unlike the two flags below, which
        // are true when their bits are set.
        descriptionOnly = (formatOptionWorked & 0x1000000000000000L) == 0;
        fullScan = (formatOptionWorked & 0x2000000000000000L) != 0;
        scanAllFB2Series = (formatOptionWorked & 0x400000000000000L) != 0;

        // A codePage of -1 in the options asks for detection.
        autoCodePage = Reader.codePage == -1;
        if (autoCodePage)
            setCP(detectCodePage( true, true, true, false));
        else
            setCP(Reader.codePage);

        // If use_cpR0 is still -1 after that, the default codepage from the options is applied.
        if (use_cpR0 == -1)
            setCP(Reader.codePageDefault);

        state.state_parser = 18;
        state.incSkipped();

        cssStyles.init(this, 65001, AlCSSHtml.CSSHTML_SET.fb2, 0L);
        cssStyles.disableExternal = true;

        // The parser starts in state 0, not the 18 used while the styles were initialised.
        state.state_parser = 0;
        parser(0, (int) aFiles.getSize());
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

    }

    @Override
    protected boolean prepareTable(boolean asText) {
        return true;
    }

    @Override
    protected void prepareTAG() {
        final int cp;
        // After the description end, descriptionOnly ignores every tag. Otherwise only tag
        // -1388966911 goes on, and any other tag sets the parser state to 18 and returns.
        if (descriptionEnd != -1) {
            if (descriptionOnly)
                return;
            if (tag.tag != -1388966911) {
                state.state_parser = 18;
                return;
            }
        }

        if (externPrepareTAG()) return;

        if (autoCodePage)
            // codepage declared in the xml declaration or in a meta tag
            if ((xmlFormat && tag.tag == 118807) || (!xmlFormat && tag.tag == 3347973)) {
                    // A result of -1 keeps the current codepage.
                    cp = readRealCodepage();
                if (cp != -1) setCP(cp);
            }
    }

}
