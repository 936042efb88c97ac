package com.obrovex.viscomp.dialogs.iniandcss;

/**
 * Tab of the CSS file _epub.css.
 */
public class EditOneFragmentCSSEPUB extends EditOneFragmentCSS {

    @Override
    public String getMainName() {
        return "_epub.css";
    }
}
