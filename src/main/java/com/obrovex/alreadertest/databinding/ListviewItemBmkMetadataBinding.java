/*
 * Wraps one inflated listview_item_bmk_metadata row so callers reach its button, cover image, two
 * layouts and three text views through public final fields instead of repeated id lookups. Either
 * inflate overload builds the view tree and hands it to bind, which resolves each id in a fixed
 * order and passes the results to the private constructor, so a built instance never holds a null
 * field. A row lacking any required id makes bind throw a NullPointerException naming the first id
 * it could not find.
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

public final class ListviewItemBmkMetadataBinding implements ViewBinding {
  /**
   * Same object as layout1, because bind takes layout1 from the root cast rather than from a child
   * lookup.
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
  public final ConstraintLayout layout2;

  @NonNull
  public final MyTextView textDescriptDown;

  @NonNull
  public final MyTextView textDescriptUp;

  @NonNull
  public final MyTextView textTitle;

  /**
   * Reached only from bind, after every lookup has succeeded.
   */
  private ListviewItemBmkMetadataBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton button2, @NonNull FileImageView imageCover,
      @NonNull ConstraintLayout layout1, @NonNull ConstraintLayout layout2,
      @NonNull MyTextView textDescriptDown, @NonNull MyTextView textDescriptUp,
      @NonNull MyTextView textTitle) {
    this.rootView = rootView;
    this.button2 = button2;
    this.imageCover = imageCover;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.textDescriptDown = textDescriptDown;
    this.textDescriptUp = textDescriptUp;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewItemBmkMetadataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation; the root is added by hand when
   * attachToParent is true, so a null parent with attachToParent true fails at addView.
   */
  @NonNull
  public static ListviewItemBmkMetadataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes LayoutInflater return the row root rather than the parent, which
    // is the view bind has to search.
    View root = inflater.inflate(R.layout.listview_item_bmk_metadata, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemBmkMetadataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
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

      // The root needs no lookup; this cast throws ClassCastException if the layout's root is not
      // a ConstraintLayout, after button2 and imageCover were already found.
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

      id = R.id.textTitle;
      MyTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new ListviewItemBmkMetadataBinding((ConstraintLayout) rootView, button2, imageCover,
          layout1, layout2, textDescriptDown, textDescriptUp, textTitle);
    }
    // For example, with button2 present and imageCover absent, id still holds R.id.imageCover, so
    // the message ends with that id's full resource name in package:id/imageCover form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
