/*
 * Acts as the share dialog's data source (IShareOwnerData): it forwards the divider background,
 * the menu text colour and text field styling to the owning TBaseDialog, and falls back to null, 0
 * or doing nothing when there is no owner. It also holds a share list supplied by the caller, and
 * can hide a confirm panel while the popup is open and show it again on dismiss.
 */
package com.obrovex.viscomp.dialogs;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obrovex.utils.ShareApplicationItem;
import com.obrovex.viscomp.dialogs.sharedialog.IShareOwnerData;

import java.util.List;

public class MyPopupWindow extends PopupWindow implements IShareOwnerData {
    /**
     * Set only by the five-argument constructor.
     */
    private TBaseDialog owner = null;
    private ConstraintLayout panelConfirm = null;
    private List<ShareApplicationItem> shareList = null;

    public MyPopupWindow(View contentView) {
        super(contentView);
    }

    public MyPopupWindow(View contentView, int width, int height, boolean fbb, TBaseDialog own) {
        super(contentView, width, height, fbb);
        owner = own;
    }

    public MyPopupWindow(View contentView, int width, int height, boolean fb) {
        super(contentView,width, height, fb);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Whatever the panel's state when it was registered, dismissing makes it visible.
        if (panelConfirm != null && panelConfirm.getVisibility() != View.VISIBLE)
            panelConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    public Drawable getDeviderBackground() {
        return owner != null ? owner.getDeviderBackground() : null;
    }

    @Override
    public List<ShareApplicationItem> getShareList() {
        return shareList;
    }

    @Override
    public int getmenuTextColor() {
        return owner != null ? owner.menuTextColor : 0;
    }

    /**
     * Call this before dismiss for the panel to be restored; a panel that is not currently visible
     * is left as it is.
     */
    public void setPanelConfirmAndHide(ConstraintLayout panel) {
        panelConfirm = panel;
        if (panelConfirm != null && panelConfirm.getVisibility() == View.VISIBLE)
            panelConfirm.setVisibility(View.GONE);
    }

    public void setShareList(List<ShareApplicationItem> shareList) {
        this.shareList = shareList;
    }

    @Override
    public void setTextFieldProperty(TextView tw, TBaseDialog.TextViewType t) {
        if (owner != null) owner.setTextFieldProperty(tw, t);
    }
}
