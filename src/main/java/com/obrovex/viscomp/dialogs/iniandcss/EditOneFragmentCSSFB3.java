package com.obrovex.viscomp.dialogs.iniandcss;

/**
 * Tab of the CSS file _fb3.css.
 */
public class EditOneFragmentCSSFB3 extends EditOneFragmentCSS {

    @Override
    public String getMainName() {
        return "_fb3.css";
    }
}
