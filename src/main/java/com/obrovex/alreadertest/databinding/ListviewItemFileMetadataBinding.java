/*
 * Binds the view tree of a list row built from the listview_item_file_metadata layout, which has
 * two description text views alongside the title and side texts. The inflate overloads create the
 * tree and then defer to bind, which resolves eight children by id, takes layout1 from the root,
 * and builds an instance whose fields never change. If any required child is absent, bind throws,
 * and no partial binding is returned.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MyTextView;
import com.obrovex.viscomp.dialogs.openfile.FileImageView;

public final class ListviewItemFileMetadataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton button2;

  @NonNull
  public final FileImageView imageCover;

  /**
   * This is the root layout itself, not a child of it, so it matches what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout layout1;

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

  /**
   * This is private, so the only ways to get an instance are the static inflate and bind methods,
   * which check every view first.
   */
  private ListviewItemFileMetadataBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton button2, @NonNull FileImageView imageCover,
      @NonNull ConstraintLayout layout1, @NonNull ConstraintLayout layout2,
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
  public static ListviewItemFileMetadataBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the row is not attached, and the layout_ attributes of its root are not
    // turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemFileMetadataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so that bind always sees the row's own root and not
    // the parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.listview_item_file_metadata, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemFileMetadataBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookups run in declaration order, and the first null one ends the block with id pointing at
    // that view. For example, if only textRight is missing, six lookups succeed and the message
    // names textRight.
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

      // The root is cast rather than searched for, so a layout whose root is not a
      // ConstraintLayout fails here with ClassCastException and not with the missing-view error.
      ConstraintLayout layout1 = (ConstraintLayout) rootView;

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

      // This is the only return. It is reached after all eight lookups have found their views.
      return new ListviewItemFileMetadataBinding((ConstraintLayout) rootView, button2, imageCover,
          layout1, layout2, textDescriptDown, textDescriptUp, textLeft, textRight, textTitle);
    }
    // This resolves the numeric id to its full resource name, so that the error reads as a view
    // name and not a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
