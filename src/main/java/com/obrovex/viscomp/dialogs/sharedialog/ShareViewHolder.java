package com.obrovex.viscomp.dialogs.sharedialog;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of one row of the share list (listview_item_share), kept in the row's tag.
 */
public class ShareViewHolder {
    public ConstraintLayout layout;
    public ImageView icon;
    public TextView text;
}
