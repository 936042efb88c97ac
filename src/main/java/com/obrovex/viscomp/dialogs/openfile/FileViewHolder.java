package com.obrovex.viscomp.dialogs.openfile;

import android.view.View;
import android.widget.TextView;

/**
 * Views of one list row, kept as the row's tag.
 */
public class FileViewHolder {
    public View layoutBack;
    public FileImageView imageView;
    public TextView title;
    public TextView leftInfo;
    public TextView rightInfo;
    public TextView descriptUp;
    public TextView descriptDown;
    public TextView descriptUp2;
    public TextView btnOptions;
    public boolean useBookshelf = false;
}
