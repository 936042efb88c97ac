/*
 * Connects the listview_item_library_settings layout to five typed fields: a cover image, two
 * containers and two text views. inflate builds the tree and calls bind. bind finds the children
 * by id in order and constructs the instance once all of them exist. A missing child raises a
 * NullPointerException that names it. The root view is also layout1 and must be a
 * ConstraintLayout.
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

public final class ListviewItemLibrarySettingsBinding implements ViewBinding {
  /**
   * Exposed through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FileImageView imageCover;

  /**
   * The root view itself, stored under a second name.
   */
  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final ConstraintLayout layout2;

  @NonNull
  public final MyTextView textLeft;

  @NonNull
  public final MyTextView textTitle;

  /**
   * Private, so only bind creates instances, and only after every child lookup has returned
   * non-null.
   */
  private ListviewItemLibrarySettingsBinding(@NonNull ConstraintLayout rootView,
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
  public static ListviewItemLibrarySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemLibrarySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so the root itself is returned and can be bound. If
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.listview_item_library_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemLibrarySettingsBinding bind(@NonNull View rootView) {
    int id;
    // On a missing child, the break lands after this block with id naming that child; otherwise
    // the return inside ends the method.
    missingId: {
      id = R.id.imageCover;
      // The target type decides the class expected; a view of another class under this id throws a
      // ClassCastException.
      FileImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout; the root needs no lookup.
      ConstraintLayout layout1 = (ConstraintLayout) rootView;

      id = R.id.layout2;
      // This child is expected to be a ConstraintLayout, not a RelativeLayout.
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

      return new ListviewItemLibrarySettingsBinding((ConstraintLayout) rootView, imageCover,
          layout1, layout2, textLeft, textTitle);
    }
    // Only reached through a break. The resource name, rather than the numeric id, makes the
    // failure message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
