/*
 * Base for the pages of the settings editor. createInstance maps each SETTINGS_TYPE to a concrete
 * page. Each page builds its view lazily and then loads its text in init. The dialog holding the
 * pages calls isEmpty on every page, then save, and reads needRestart and needReload from the
 * pages whose save returned yes.
 */
package com.obrovex.viscomp.dialogs.iniandcss;

import android.widget.EditText;

import com.obrovex.viscomp.dialogs.BaseOneFragment;

public abstract class EditOneFragment extends BaseOneFragment {
    protected EditText edit;
    protected String ssrc;
    protected String sdst;

    /**
     * Subclass constructors set these flags. The dialog ORs them over the pages that saved
     * successfully, and a restart takes precedence over a reload.
     */
    public boolean needRestart = false;
    public boolean needReload = false;

    public enum SETTINGS_TYPE {
        ini,
        def,
        fb2,
        fb3,
        epub,
        mobi,
        html,
        pattern
    }

    public static EditOneFragment createInstance(SETTINGS_TYPE mode) {
        EditOneFragment result = null;

        switch (mode) {
            case ini:
                result = new EditOneFragmentIni();
                break;
            case def:
                result = new EditOneFragmentCSSDef();
                break;
            case fb2:
                result = new EditOneFragmentCSSFB2();
                break;
            case fb3:
                result = new EditOneFragmentCSSFB3();
                break;
            case epub:
                result = new EditOneFragmentCSSEPUB();
                break;
            case mobi:
                result = new EditOneFragmentCSSMOBI();
                break;
            case html:
                result = new EditOneFragmentCSSHTML();
                break;
            case pattern:
                result = new EditOneFragmentPattern();
                break;
        }

        return result;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The page content is built only when the page becomes visible and the stub is not yet
        // inflated. Pages the user never opens keep edit null, so save treats them as unchanged
        // and isEmpty as not empty.
        if (isVisibleToUser && mViewStub  != null && !mHasInflated) {
            inflaterView = mViewStub.inflate();
            afterViewStubInflated(inflaterView);
            init(true);
            setColorForView(inflaterView);
        }
    }

    abstract EDIT_SETTINGS_RESULT save();

    abstract boolean isEmpty();

    /**
     * Outcome of save: no when nothing was written, yes when the file was written, and error when
     * the text is blank or the write failed.
     */
    public enum EDIT_SETTINGS_RESULT {
        no,
        yes,
        error
    }

}
