package com.obrovex.viscomp.dialogs.iniandcss;

/**
 * Tab of the CSS file _mobi.css.
 */
public class EditOneFragmentCSSMOBI extends EditOneFragmentCSS {

    @Override
    public String getMainName() {
        return "_mobi.css";
    }
}
