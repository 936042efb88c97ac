/*
 * Wraps one inflated listview_item_bookroot row, giving direct field access to its cover image,
 * root layout, inner layout and two text views. The inflate overloads build the tree and delegate
 * to bind, which finds each child by id and passes all of them to the private constructor at once.
 * A missing id stops the binding with a NullPointerException that names it, so a returned instance
 * has every field filled.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MyTextView;
import com.obrovex.viscomp.dialogs.openfile.FileImageView;

public final class ListviewItemBookrootBinding implements ViewBinding {
  /**
   * Also stored as layout1; getRoot and layout1 return the same view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FileImageView imageCover;

  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final ConstraintLayout layout2;

  @NonNull
  public final MyTextView textLeft;

  @NonNull
  public final MyTextView textTitle;

  /**
   * Called only at the end of bind, once every child has been found.
   */
  private ListviewItemBookrootBinding(@NonNull ConstraintLayout rootView,
      @NonNull FileImageView imageCover, @NonNull ConstraintLayout layout1,
      @NonNull ConstraintLayout layout2, @NonNull MyTextView textLeft,
      @NonNull MyTextView textTitle) {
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

  @NonNull
  public static ListviewItemBookrootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent for its layout params but never lets the inflater attach;
   * attachToParent true then adds the root manually and needs a non-null parent.
   */
  @NonNull
  public static ListviewItemBookrootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listview_item_bookroot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemBookrootBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order imageCover, layout2, textLeft, textTitle, so the first absent one
    // in that order is the id reported.
    missingId: {
      id = R.id.imageCover;
      FileImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      // Taken from the root by cast instead of a lookup, so a root that is not a ConstraintLayout
      // throws ClassCastException here once imageCover has been found.
      ConstraintLayout layout1 = (ConstraintLayout) rootView;

      id = R.id.layout2;
      ConstraintLayout layout2 = ViewBindings.findChildViewById(rootView, id);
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

      return new ListviewItemBookrootBinding((ConstraintLayout) rootView, imageCover, layout1,
          layout2, textLeft, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates out of either inflate overload as well as bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
