/*
 * Base for fragments that show their own layout through a ViewStub placed in a fresh container.
 * onCreateView and onConfigurationChanged both go through initView. initView clears the container,
 * loads the stub holder and reads the menu colors from preferences. When the fragment is visible
 * to the user, it then inflates _realLayout and calls afterViewStubInflated, init(true) and
 * setColorForView in that order. Subclasses set _realLayout before the view is created and
 * implement init, which updateVisual reruns with false once the layout is inflated.
 */
package com.obrovex.viscomp.dialogs;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.viscomp.OverScrollDisabler;

public abstract class BaseOneFragment extends Fragment {

    /**
     * Layout resource the ViewStub inflates; a subclass must set it before initView runs.
     */
    public int _realLayout = 0;
    /**
     * True when onCreate received a saved-state bundle.
     */
    public boolean seavedStatePresent = false;
    /**
     * A dialog a subclass may open; onStop dismisses and clears it.
     */
    public AlertDialog secondaryDialog = null;
    public int menuAccentColor;
    public int menuDisableColor;
    public int menuTextColor;
    /**
     * Points to the stub holder until inflation, then to the inflated layout.
     */
    public View inflaterView = null;

    protected ViewStub mViewStub;
    protected boolean mHasInflated = false;

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // Removing the old children lets a configuration change rebuild the content with the new
        // resources; mHasInflated is reset to match.
        container.removeAllViews();
        mHasInflated = false;

        View v = inflater.inflate(R.layout.editini_viewstub_loader, null);
        container.addView(v);

        TPref mpref = mainApp.pref;
        menuAccentColor = mpref.getMenuAccentColor();
        menuDisableColor = mpref.getMenuDisableColor();
        menuTextColor = mpref.getMenuTextColor();

        mViewStub = (ViewStub) v.findViewById(R.id.viewStubLoads);

        inflaterView = v;
        // Specify the layout to inflate
        mViewStub.setLayoutResource(_realLayout);


        // Inflates only while the fragment is user-visible, and only once per rebuilt container
        // until the flag is reset.
        if (getUserVisibleHint() && !mHasInflated) {
            // The ViewStub.inflate will return the inflated layout.
            inflaterView = mViewStub.inflate();
            afterViewStubInflated(inflaterView);

            init(true);
            setColorForView(inflaterView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Without a view there is no container to rebuild.
        View view = getView();
        if (view == null) return;

        ViewGroup container = view.findViewById(com.vallezo.android.sdk.mc.R.id.container);
        initView(getActivity().getLayoutInflater(), container);
    }

    /**
     * This method is called after the ViewStub is successfully inflated, this is where you can
     * find the views the way you are used to.
     *
     * @param inflatedView The view represented by the inflated ViewStub.
     */
    @CallSuper
    protected void afterViewStubInflated(View inflatedView) {
        mHasInflated = true;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seavedStatePresent = savedInstanceState != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.root_vievpager, null);

        initView(inflater, viewGroup);

        return viewGroup;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A fragment attached again will inflate on its next initView.
        mHasInflated = false;
    }


    @Override
    public void onStop() {
        if (secondaryDialog != null) secondaryDialog.dismiss();
        secondaryDialog = null;
        super.onStop();
    }

    public abstract void init(boolean isInit);

    /**
     * Refresh entry for subclasses; it does nothing until the layout has been inflated, so
     * init(false) runs only against inflated views.
     */
    public void updateVisual() {
        if (mHasInflated) {
            init(false);
        }
    }

    public void setColorForView(View v) {
        if (v == null) return;

        OverScrollDisabler.doItForMe(v);

        // Switch is tested before Button, and Button before TextView, because each is a subclass
        // of the next; reordering would change which color applies. A hidden or disabled button
        // gets the disable color.
        if (v instanceof ScrollView) setColorForViewGroup((ViewGroup) v);
        else if (v instanceof ViewGroup) setColorForViewGroup((ViewGroup) v);
        else if (v instanceof Switch) ((Switch) v).setTextColor(menuTextColor);
        else if (v instanceof Button) {
            Button b = (Button) v;
            if (b.getVisibility() == View.VISIBLE && b.isEnabled())
                b.setTextColor(menuAccentColor);
            else
                b.setTextColor(menuDisableColor);
        } else if (v instanceof TextView) {
            TextView t = (TextView) v;
            t.setTextColor(t.isEnabled()?menuTextColor:menuDisableColor);
        } else if (v instanceof EditText) ((EditText) v).setTextColor(menuTextColor);
    }

    public void setColorForViewGroup(ViewGroup vg) {
        // Nested groups recurse here directly, so doItForMe runs only on the view passed to
        // setColorForView and on leaf views.
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i) instanceof ViewGroup)
                setColorForViewGroup((ViewGroup) vg.getChildAt(i));
            else
                setColorForView(vg.getChildAt(i));
        }
    }
}
