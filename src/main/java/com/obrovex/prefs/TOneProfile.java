package com.obrovex.prefs;

import com.obrovex.engbook.forpublic.AlPublicProfileFonts;
import com.obrovex.engbook.forpublic.AlPublicProfileMargins;
import com.obrovex.engbook.forpublic.AlPublicProfileOptions;

import java.io.Serializable;

/**
 * One reading profile: index 0 is day, index 1 night for colours, fonts and margins. prf is what
 * the engine reads; TPref.initializeProfile points its colours, fonts and margins at the active
 * half. selectionColor: selection, search, red, yellow, green and support marker colours.
 */
public class TOneProfile implements Serializable {
    public TProfileColors[] colors = new TProfileColors[2];
    public AlPublicProfileFonts[] fonts1 = new AlPublicProfileFonts[2];
    public AlPublicProfileMargins[] margins = new AlPublicProfileMargins[2];
    public AlPublicProfileOptions prf = new AlPublicProfileOptions();

    public boolean fontUnion = false;
    public boolean marginUnion = false;

    public int[] selectionColor = new int[6];
    public int underlineStyle = 0;

    public TOneProfile() {
        for (int i = 0; i < 2; i++) {
            colors[i] = new TProfileColors();
            fonts1[i] = new AlPublicProfileFonts();
            margins[i] = new AlPublicProfileMargins();
        }
    }
}
