package com.obrovex.viscomp.dialogs.iniandcss;

/**
 * Tab of the CSS file _fb2.css.
 */
public class EditOneFragmentCSSFB2 extends EditOneFragmentCSS {

    @Override
    public String getMainName() {
        return "_fb2.css";
    }
}
