/*
 * Binds the toc layout: a RelativeLayout root with a LinearLayout, a Button, a BaseGridView and an
 * optional Space. bind looks up the children in order and throws, naming the first required one
 * that is missing; the Space is allowed to be absent. The root is kept both as rootView for
 * getRoot and as the public mainlayout.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.BaseGridView;

public final class TocBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout borderlayout;

  @NonNull
  public final Button buttonfake;

  /**
   * May be null, because bind does not require this view; code using it must check first.
   */
  @Nullable
  public final Space freespace;

  @NonNull
  public final BaseGridView listview1;

  @NonNull
  public final RelativeLayout mainlayout;

  private TocBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout borderlayout,
      @NonNull Button buttonfake, @Nullable Space freespace, @NonNull BaseGridView listview1,
      @NonNull RelativeLayout mainlayout) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonfake = buttonfake;
    this.freespace = freespace;
    this.listview1 = listview1;
    this.mainlayout = mainlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TocBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.toc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TocBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each required lookup sets id first, so a break leaves the block with the missing view's id.
    // For example, if borderlayout is found but buttonfake is not, the message names buttonfake.
    missingId: {
      id = R.id.borderlayout;
      LinearLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

      id = R.id.buttonfake;
      Button buttonfake = ViewBindings.findChildViewById(rootView, id);
      if (buttonfake == null) {
        break missingId;
      }

      id = R.id.freespace;
      // No null check follows, so a layout without freespace still binds and the field is null.
      Space freespace = ViewBindings.findChildViewById(rootView, id);

      id = R.id.listview1;
      BaseGridView listview1 = ViewBindings.findChildViewById(rootView, id);
      if (listview1 == null) {
        break missingId;
      }

      // Taken from the root itself rather than searched for, so it never fails the lookup. A root
      // that is not a RelativeLayout throws ClassCastException.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      return new TocBinding((RelativeLayout) rootView, borderlayout, buttonfake, freespace,
          listview1, mainlayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
