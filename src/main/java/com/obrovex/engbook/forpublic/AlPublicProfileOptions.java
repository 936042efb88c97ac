/*
 * Serializable bundle of display and layout settings. It holds references to font, color and
 * margin objects together with page, typography, image and scrolling switches. The first-letter
 * constants are meant for first_letter_mode.
 */
package com.obrovex.engbook.forpublic;

import java.io.Serializable;

public class AlPublicProfileOptions implements Serializable {

    public AlPublicProfileFonts fonts;
    public AlPublicProfileColors colors;
    public AlPublicProfileMargins margins;

    public boolean twoColumn;
    public boolean specialModeRoll1;
    public boolean sectionNewScreen;
    public boolean keepOneItem;
    public boolean justify;
    public boolean notesOnPage;
    public int paragraphSpacing;
    public boolean verticalAlign;
    public boolean handingPunctuation;
    public int first_letter_mode;
    public int first_letter_extened;
    public boolean highlightSearch;
    public int emptyLineHeight1;
    public int gammaValue;
    public int gammaMode1;
    public int dithering1;
    public int minimizeHyph;
    public boolean selectUseAllArea;
    public boolean englishIdent;
    public int requestNightFilter;
    public boolean appUseRollScroll;

    /**
     * The three values are distinct powers of two: 1, 2 and 4.
     */
    public static final int FIRSTLETTER_ONLYFIRSTPAR = 2;
    public static final int FIRSTLETTER_ENABLE = 1;
    public static final int FIRSTLETTER_CLASSIC = 4;

    /**
     * The font, color and margin references start null and stay null until the caller assigns
     * them. Justification, hanging punctuation and whole-area selection start on. The other
     * switches start off, apart from the numeric defaults set below.
     */
    public AlPublicProfileOptions() {
        fonts = null;
        colors = null;
        margins = null;
        paragraphSpacing = 20;
        highlightSearch = false;
        handingPunctuation = true;
        selectUseAllArea = true;
        twoColumn = false;
        keepOneItem = false;
        sectionNewScreen = false;
        specialModeRoll1 = false;
        justify = true;
        verticalAlign = false;
        minimizeHyph = 0;

        first_letter_mode = 0;
        first_letter_extened = 0;
        notesOnPage = false;
        emptyLineHeight1 = 100;
        englishIdent = false;
        gammaValue = 10;
        requestNightFilter = 1;
        gammaMode1 = 0;
        dithering1 = 0;
        appUseRollScroll = false;
    }
}
