package com.obrovex.viscomp.dialogs.sharedialog;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.obrovex.utils.ShareApplicationItem;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.util.List;

/**
 * What ShareAdapter needs from the window that shows the share list.
 */
public interface IShareOwnerData {
    List<ShareApplicationItem> getShareList();
    int getmenuTextColor();
    Drawable getDeviderBackground();
    void setTextFieldProperty(TextView tw, TBaseDialog.TextViewType t);
}
