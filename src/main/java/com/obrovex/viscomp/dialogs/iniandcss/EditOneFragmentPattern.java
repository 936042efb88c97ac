/*
 * CSS editor page for pattern.utf8 whose saving needs neither a restart nor a reload; it loads the
 * tag array on construction and clears it before every save.
 */
package com.obrovex.viscomp.dialogs.iniandcss;

import com.obrovex.viscomp.dialogs.UnitSrc;

public class EditOneFragmentPattern extends EditOneFragmentCSS {

    public EditOneFragmentPattern() {
        super();

        UnitSrc.loadTagArray();
        needRestart = false;
        needReload = false;
    }

    @Override
    public String getMainName() {
        return "pattern.utf8";
    }

    @Override
    EDIT_SETTINGS_RESULT save() {
        UnitSrc.clearTagArray();

        return super.save();
    }

}
