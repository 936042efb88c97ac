/*
 * Gives typed access to the views of the listview_item_bmk layout: a button, a cover image, three
 * MyTextView labels and an inner ConstraintLayout. Inflate creates the layout and passes its root
 * to bind. Bind looks up each required child in order and returns an instance only when all are
 * found. Otherwise it throws NullPointerException with the first missing ID's resource name. The
 * root is stored as both rootView and layout1.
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

public final class ListviewItemBmkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton button2;

  @NonNull
  public final FileImageView imageCover;

  /**
   * The root view itself, shared with rootView.
   */
  @NonNull
  public final ConstraintLayout layout1;

  /**
   * Unlike layout1, this ConstraintLayout is a child found by ID, so it can be missing and is
   * checked.
   */
  @NonNull
  public final ConstraintLayout layout2;

  @NonNull
  public final MyTextView textLeft;

  @NonNull
  public final MyTextView textRight;

  @NonNull
  public final MyTextView textTitle;

  /**
   * Reached only from bind, with every argument already checked to be non-null.
   */
  private ListviewItemBmkBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton button2, @NonNull FileImageView imageCover,
      @NonNull ConstraintLayout layout1, @NonNull ConstraintLayout layout2,
      @NonNull MyTextView textLeft, @NonNull MyTextView textRight,
      @NonNull MyTextView textTitle) {
    this.rootView = rootView;
    this.button2 = button2;
    this.imageCover = imageCover;
    this.layout1 = layout1;
    this.layout2 = layout2;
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
  public static ListviewItemBmkBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root. Adding it to a container is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemBmkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the returned view the layout root that bind expects, not
    // the parent.
    View root = inflater.inflate(R.layout.listview_item_bmk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemBmkBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order button2, imageCover, layout2, textLeft, textRight and textTitle,
    // and the first one that fails is the one reported.
    missingId: {
      id = R.id.button2;
      AppCompatButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.imageCover;
      // The value is cast to FileImageView on assignment, so a view of another class with this ID
      // throws ClassCastException instead of yielding null.
      FileImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      // Taken by casting the root rather than by a lookup, since the lookup searches only beneath
      // the root.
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

      return new ListviewItemBmkBinding((ConstraintLayout) rootView, button2, imageCover, layout1,
          layout2, textLeft, textRight, textTitle);
    }
    // For example, a missing textRight leaves id as R.id.textRight, and the message ends with its
    // id/textRight resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
