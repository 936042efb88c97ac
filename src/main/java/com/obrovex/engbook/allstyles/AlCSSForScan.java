/*
 * Provides an AlCSSHtml variant that keeps CSS switched on while doing no real parsing or styling.
 * init records the format and code page and leaves one placeholder set in allSets. Every public
 * parse entry point reports false, and the internal parse returns a value taken from a cleared b.
 * The selector, margin, padding, work-set and debug overrides take no action, except that
 * fixWorkSet reports -1.
 */
package com.obrovex.engbook.allstyles;

import com.obrovex.engbook.level1.AlRandomAccessFile;
import com.obrovex.engbook.level2.AlFormat;
import com.obrovex.engbook.util.AlStyleStack;

public class AlCSSForScan extends AlCSSHtml {

    /**
     * The cssauto and styleApply arguments are not read, and each call appends one more "::skiped"
     * set to allSets.
     */
    public void init(AlFormat frt, int cpc, CSSHTML_SET cssauto, int styleApply) {
        format = frt;
        cp4f = cpc;

        AlSetCSS c = new AlSetCSS(this);
        c.name = "::skiped";
        allSets.add(c);

        lastUsedSet = -1;
        supportLevel = 0;

        enable = true;
    }

    @Override
    public boolean parseFile(String f, String id, int deflate, int encoding) {
        return false;
    }

    @Override
    public boolean parseBuffer(byte[] buffer, int offs, int len, String fileid) {
        return false;
    }

    @Override
    public boolean parseBuffer(StringBuilder sb, String path) {
        return false;
    }

    @Override
    protected AlOneCSSPair parse(int mode, byte[] buffer, int offs, int len, int positionStart, String file_id, int isime) {
        // None of the bytes in buffer are read; the caller receives b.css_value as it stands after
        // b.clear().
        b.clear();
        return b.css_value;
    }

    @Override
    public boolean parseTemp(byte[] buffer, int count, AlStyleStack ss) {
        return false;
    }

    @Override
    protected void addAllUsing2WorkSet(int idx) {
    }

    @Override
    protected void applyOneSelector(int val, String selector, AlCSSControl styleOut) {

    }

    @Override
    protected void applySelector(int val, AlCSSControl styleOut) {

    }

    @Override
    public void prepareMargins(AlCSSControl styleOut) {

    }

    @Override
    public void applyODTSelector(String selector, AlOneCSSPair odtPair) {

    }

    @Override
    public boolean parseTemp(StringBuilder sb, AlStyleStack ns) {
        return false;
    }

    @Override
    public int fixWorkSet() {
        // Returns -1 whatever the state, since this class keeps no work set to fix.
        return -1;
    }

    @Override
    public void enableWorkSet(int id) {

    }

    @Override
    public void disableWorkSet() {

    }

    @Override
    public void setMarginBToInternal(AlOneCSSNumberValue acs) {

    }

    @Override
    public void setMarginIToInternal(AlOneCSSNumberValue acs) {

    }

    @Override
    public void setMarginLToInternal(AlOneCSSNumberValue acs) {

    }

    @Override
    public void setMarginRToInternal(AlOneCSSNumberValue acs) {

    }

    @Override
    public void setMarginTToInternal(AlOneCSSNumberValue acs) {

    }

    @Override
    protected void setPaddingBToInternal(AlOneCSSNumberValue acs) {

    }

    @Override
    protected void setPaddingLToInternal(AlOneCSSNumberValue acs) {

    }

    @Override
    protected void setPaddingRToInternal(AlOneCSSNumberValue acs) {

    }

    @Override
    protected void setPaddingTToInternal(AlOneCSSNumberValue acs) {

    }

    @Override
    public void debugStyles(AlRandomAccessFile h) {

    }
}
