/*
 * Binds the listview_item_fileopds_tile2 layout to typed fields so callers can use its button,
 * cover image, container and text views directly. The inflate overloads produce the view tree and
 * delegate to bind. bind finds each required child by id and calls the private constructor only
 * when all are present. A child missing from the tree ends binding with a NullPointerException
 * that carries the child's resource name. The root must be a ConstraintLayout, because it is cast
 * to that type and also stored as layout1.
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

public final class ListviewItemFileopdsTile2Binding implements ViewBinding {
  /**
   * Returned by getRoot; this is the view to add to a list or container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton button2;

  @NonNull
  public final FileImageView imageCover;

  /**
   * Holds the root view under a second name; no separate child is looked up.
   */
  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final RelativeLayout layout2;

  @NonNull
  public final ColorFilterTextView textDescriptUp;

  @NonNull
  public final MyTextView textLeft;

  @NonNull
  public final MyTextView textRight;

  @NonNull
  public final MyTextView textTitle;

  /**
   * Only bind constructs this, so every field is non-null once an instance exists.
   */
  private ListviewItemFileopdsTile2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton button2, @NonNull FileImageView imageCover,
      @NonNull ConstraintLayout layout1, @NonNull RelativeLayout layout2,
      @NonNull ColorFilterTextView textDescriptUp, @NonNull MyTextView textLeft,
      @NonNull MyTextView textRight, @NonNull MyTextView textTitle) {
    this.rootView = rootView;
    this.button2 = button2;
    this.imageCover = imageCover;
    this.layout1 = layout1;
    this.layout2 = layout2;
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
  public static ListviewItemFileopdsTile2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is involved: nothing is attached, and the root's layout attributes are left
    // unresolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemFileopdsTile2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens separately so that the inflated
    // root is what reaches bind. A true attachToParent with a null parent makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.listview_item_fileopds_tile2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemFileopdsTile2Binding bind(@NonNull View rootView) {
    int id;
    // Every null lookup breaks here with id set to the id being searched. If all lookups succeed,
    // control reaches the return statement.
    missingId: {
      id = R.id.button2;
      // The assignment fixes the expected class. A view of a different class under this id throws
      // a ClassCastException.
      AppCompatButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.imageCover;
      FileImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout; no null check is needed,
      // because the root is the argument itself.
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

      // The same root object is passed twice: once as rootView and once as layout1.
      return new ListviewItemFileopdsTile2Binding((ConstraintLayout) rootView, button2, imageCover,
          layout1, layout2, textDescriptUp, textLeft, textRight, textTitle);
    }
    // Reached only via a break. For example, if textRight is absent, id still equals
    // R.id.textRight and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
