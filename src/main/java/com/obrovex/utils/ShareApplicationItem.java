package com.obrovex.utils;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.Serializable;

/**
 * One row of a share list: an activity (pack/cls started with action, data/type and text) or,
 * with pack null, a network storage to upload the file in text to (cls is then the negated
 * ConnectionBase.NETWORK_TYPE value).
 */
public class ShareApplicationItem implements Serializable {
    public CharSequence name;
    public transient Drawable icon;
    public String pack;
    public String cls;
    public String action;
    public transient Uri data;
    public String type;
    public String text;
}
