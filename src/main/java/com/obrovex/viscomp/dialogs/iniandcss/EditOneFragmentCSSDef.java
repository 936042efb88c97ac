package com.obrovex.viscomp.dialogs.iniandcss;

/**
 * Tab of the CSS file _def.css.
 */
public class EditOneFragmentCSSDef extends EditOneFragmentCSS {

    @Override
    public String getMainName() {
        return "_def.css";
    }
}
