/*
 * Wraps one inflated listview_item_bookroot_metadata row, exposing its cover image, root
 * ConstraintLayout, a LinearLayout and two text views as public final fields. Callers inflate a
 * fresh row or bind an existing view; both paths end in bind, which resolves every id before
 * building the instance through the private constructor. Any absent id makes bind throw a
 * NullPointerException with that id's name, so no partly filled binding is ever returned.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MyTextView;
import com.obrovex.viscomp.dialogs.openfile.FileImageView;

public final class ListviewItemBookrootMetadataBinding implements ViewBinding {
  /**
   * Returned by getRoot; layout1 is assigned the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FileImageView imageCover;

  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final MyTextView textLeft;

  @NonNull
  public final MyTextView textTitle;

  /**
   * Private, so every instance passes the null checks in bind first.
   */
  private ListviewItemBookrootMetadataBinding(@NonNull ConstraintLayout rootView,
      @NonNull FileImageView imageCover, @NonNull ConstraintLayout layout1,
      @NonNull LinearLayout layout2, @NonNull MyTextView textLeft, @NonNull MyTextView textTitle) {
    this.rootView = rootView;
    this.imageCover = imageCover;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.textLeft = textLeft;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument inflate with a null parent and false, so the returned root
   * is detached and has no layout params from a container.
   */
  @NonNull
  public static ListviewItemBookrootMetadataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemBookrootMetadataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the row root, which bind then searches.
    View root = inflater.inflate(R.layout.listview_item_bookroot_metadata, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemBookrootMetadataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks imageCover, layout2, textLeft and textTitle in that order; the existing id value when
    // the block is left names the first one not found.
    missingId: {
      id = R.id.imageCover;
      FileImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      // layout1 is the root itself, so there is nothing to look up, but the cast throws
      // ClassCastException for a root of another type.
      ConstraintLayout layout1 = (ConstraintLayout) rootView;

      id = R.id.layout2;
      LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.textLeft;
      MyTextView textLeft = ViewBindings.findChildViewById(rootView, id);
      if (textLeft == null) {
        break missingId;
      }

      id = R.id.textTitle;
      MyTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new ListviewItemBookrootMetadataBinding((ConstraintLayout) rootView, imageCover,
          layout1, layout2, textLeft, textTitle);
    }
    // For example, if imageCover and layout2 are present but textLeft is not, id holds
    // R.id.textLeft and the message ends in package:id/textLeft form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
