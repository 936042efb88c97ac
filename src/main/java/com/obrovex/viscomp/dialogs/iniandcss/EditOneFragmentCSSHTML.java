package com.obrovex.viscomp.dialogs.iniandcss;

/**
 * Tab of the CSS file _html.css.
 */
public class EditOneFragmentCSSHTML extends EditOneFragmentCSS {

    @Override
    public String getMainName() {
        return "_html.css";
    }
}
