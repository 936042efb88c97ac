/*
 * Wraps one inflated listview_item_bmk_tile2 row, exposing its button, cover image, root layout, a
 * RelativeLayout, a ColorFilterTextView and two MyTextView fields as public final references.
 * Inflation always goes through bind, which checks the ids one by one and only then calls the
 * private constructor, so every field is set once and is non-null. If any id is absent the row
 * cannot be bound, and bind throws a NullPointerException carrying that id's resource name.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.ColorFilterTextView;
import com.obrovex.viscomp.dialogs.MyTextView;
import com.obrovex.viscomp.dialogs.openfile.FileImageView;

public final class ListviewItemBmkTile2Binding implements ViewBinding {
  /**
   * Returned by getRoot; layout1 refers to this same instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton button2;

  @NonNull
  public final FileImageView imageCover;

  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final RelativeLayout layout2;

  @NonNull
  public final ColorFilterTextView textDescriptUp;

  @NonNull
  public final MyTextView textLeft;

  @NonNull
  public final MyTextView textTitle;

  /**
   * Private so that instances come only from bind, which has already rejected missing views.
   */
  private ListviewItemBmkTile2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton button2, @NonNull FileImageView imageCover,
      @NonNull ConstraintLayout layout1, @NonNull RelativeLayout layout2,
      @NonNull ColorFilterTextView textDescriptUp, @NonNull MyTextView textLeft,
      @NonNull MyTextView textTitle) {
    this.rootView = rootView;
    this.button2 = button2;
    this.imageCover = imageCover;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.textDescriptUp = textDescriptUp;
    this.textLeft = textLeft;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root's own layout_ attributes are not applied as layout params, and the
   * caller must attach the returned root itself.
   */
  @NonNull
  public static ListviewItemBmkTile2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemBmkTile2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listview_item_bmk_tile2, parent, false);
    // Added here rather than by the inflater so that the method still returns a binding for the
    // row instead of the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemBmkTile2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order button2, imageCover, layout2, textDescriptUp, textLeft, textTitle;
    // when several ids are missing, only the first in this order is reported.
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

      // layout1 is the root itself, cast rather than found, so it can never be missing but fails
      // with ClassCastException for a non-ConstraintLayout root.
      ConstraintLayout layout1 = (ConstraintLayout) rootView;

      id = R.id.layout2;
      RelativeLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.textDescriptUp;
      ColorFilterTextView textDescriptUp = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptUp == null) {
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

      return new ListviewItemBmkTile2Binding((ConstraintLayout) rootView, button2, imageCover,
          layout1, layout2, textDescriptUp, textLeft, textTitle);
    }
    // getResourceName turns the int id into a readable name such as package:id/textLeft, so the
    // message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
