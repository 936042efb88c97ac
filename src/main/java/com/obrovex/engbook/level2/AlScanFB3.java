/*
 * Scans an FB3 book only for its metadata and description position, without building any
 * paragraphs. The constructor clears the author fields and installs a scanning CSS object.
 * initState sets the format fields, initializes that CSS, and then runs the parser over the input.
 * During parsing, prepareTAG sends tags to externPrepareTAG only until the description's end has
 * been recorded, so tags after it are ignored. prepareAll is meant to run after parsing to tidy
 * the annotation.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSForScan;
import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

public class AlScanFB3 extends AlFormatFB3 {
    public AlScanFB3() {
        super();

        super.firstAuthor = null;
        super.middleAuthor = null;
        super.lastAuthor = null;

        active_file = 0x00FFFFF;
        active_type = 32;

        css = new AlCSSForScan();
    }

    /**
     * Text is not stored. A character is kept in specialChars only while the parser's special flag
     * is set and the caller passes inFootnote as true.
     */
    protected void doTextChar(char ch, boolean inFootnote) {
        if (state.state_special_flag && inFootnote) {
            specialChars.add(ch);
        }
    }

    protected boolean externPrepareTAG() {
    //only the description tag is handled here, to record the description start/end
        switch (currentTag.tag) {
            case -1143118298:
                if (!currentTag.closed) {
                    // The opening tag records where its paragraph started. The closing tag stores
                    // the current position in both end fields.
                    descriptionStart = state.start_position_par;
                } else {
                    descriptionEnd = descriptionEndLast = state.start_position;
                }
                break;
            default:
                return super.externPrepareTAG();
        }

        return true;
    }

    // scanning only: no paragraphs are built
    void newParagraph() {}
    void newEmptyTextParagraph() {}

    public void prepareAll() {
        // Line breaks in the annotation are rewritten. For example, "a\r\nb" becomes "a <p>b".
        if (bookAnnotation != null) {
            bookAnnotation = bookAnnotation.replace("\r",  " ");
            bookAnnotation = bookAnnotation.replace("\n", "<p>");
        }

        prepareCustom();
    }

    protected boolean prepareTable(boolean close) {
        return true;
    }

    protected void prepareCustom() {
    }

    protected void prepareTAG() {
        // Once descriptionEnd holds anything other than -1, every later tag is skipped.
        if (descriptionEnd != -1) return;

        externPrepareTAG();
    }

    public void initState(AlBookOptions bookOptions, AlFiles alFiles, AlPreferenceOptions appOptions) {
        bookOptions.formatOptionsShift = 8L;

        initStateForScan(bookOptions, alFiles);

        isScanFormat = true;

        mimeType = "application/fb3";
        ident = "FB3";

        supportSource = true;

        // Editing is supported only while this bit of formatOptionWorked is clear.
        supportEdit = ((formatOptionWorked & 0x1000000000000000L) == 0L);

        supportCompressed = false;

        use_cpR0 = 65001;

        state.state_parser = 18;
        state.clearSkipped();

        css.init(this, 65001, AlCSSHtml.CSSHTML_SET.fb3, 0L);
        css.disableExternal = true;

        state.state_parser = 0;
        // Parsing is the last step, so the mime type, the flags and the CSS are all set before any
        // tag reaches prepareTAG.
        parser(0, -1);
    }
}
