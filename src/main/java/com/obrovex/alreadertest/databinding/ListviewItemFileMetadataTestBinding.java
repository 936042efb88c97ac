/*
 * Binds the view tree of a list row built from the listview_item_file_metadata_test layout, which
 * has two description text views. Unlike the non-test rows, layout1 is a LinearLayout found by id
 * among the root's children, not the root itself. The inflate overloads build the tree and call
 * bind, which resolves nine children in a fixed order and fills fields that are never reassigned.
 * The first child that cannot be found ends binding with an exception naming it.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MyTextView;
import com.obrovex.viscomp.dialogs.openfile.FileImageView;

public final class ListviewItemFileMetadataTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton button2;

  @NonNull
  public final FileImageView imageCover;

  /**
   * This is a LinearLayout child with its own id, so it is a different object from the
   * ConstraintLayout returned by getRoot.
   */
  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final ConstraintLayout layout2;

  @NonNull
  public final MyTextView textDescriptDown;

  @NonNull
  public final MyTextView textDescriptUp;

  @NonNull
  public final MyTextView textLeft;

  @NonNull
  public final MyTextView textRight;

  @NonNull
  public final MyTextView textTitle;

  private ListviewItemFileMetadataTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton button2, @NonNull FileImageView imageCover,
      @NonNull LinearLayout layout1, @NonNull ConstraintLayout layout2,
      @NonNull MyTextView textDescriptDown, @NonNull MyTextView textDescriptUp,
      @NonNull MyTextView textLeft, @NonNull MyTextView textRight, @NonNull MyTextView textTitle) {
    this.rootView = rootView;
    this.button2 = button2;
    this.imageCover = imageCover;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.textDescriptDown = textDescriptDown;
    this.textDescriptUp = textDescriptUp;
    this.textLeft = textLeft;
    this.textRight = textRight;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewItemFileMetadataTestBinding inflate(@NonNull LayoutInflater inflater) {
    // This leaves the row detached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemFileMetadataTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is used only to build LayoutParams. Attaching happens through addView,
    // which requires a parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.listview_item_file_metadata_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemFileMetadataTestBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Each null lookup breaks out with id set to that view and skips the return. If both layout1
    // and layout2 are absent, layout1 is reported, because it is checked first.
    missingId: {
      id = R.id.button2;
      AppCompatButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.imageCover;
      FileImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      // This lookup is what separates this row from the plain metadata row. There, layout1 comes
      // from the root without a check, but here a layout missing this id fails binding.
      id = R.id.layout1;
      LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout2;
      ConstraintLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.textDescriptDown;
      MyTextView textDescriptDown = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptDown == null) {
        break missingId;
      }

      id = R.id.textDescriptUp;
      MyTextView textDescriptUp = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptUp == null) {
        break missingId;
      }

      id = R.id.textLeft;
      MyTextView textLeft = ViewBindings.findChildViewById(rootView, id);
      if (textLeft == null) {
        break missingId;
      }

      id = R.id.textRight;
      MyTextView textRight = ViewBindings.findChildViewById(rootView, id);
      if (textRight == null) {
        break missingId;
      }

      id = R.id.textTitle;
      MyTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed. A root that is not a
      // ConstraintLayout therefore throws ClassCastException here, and only when every child was
      // found.
      return new ListviewItemFileMetadataTestBinding((ConstraintLayout) rootView, button2,
          imageCover, layout1, layout2, textDescriptDown, textDescriptUp, textLeft, textRight,
          textTitle);
    }
    // This turns the id left by the break into its full resource name, for example one ending in
    // id/layout1, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
