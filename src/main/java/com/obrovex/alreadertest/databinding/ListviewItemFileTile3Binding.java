/*
 * Gives typed access to the views in the listview_item_file_tile3 layout. It has eleven fields,
 * including a MyTextView named textDescriptUp2 beside the ColorFilterTextView textDescriptUp.
 * inflate creates the view tree without attaching it, optionally adds it to the parent, then calls
 * bind. bind resolves each child by id in a fixed order and builds the instance only once all of
 * them are found. Otherwise it throws a NullPointerException that names the missing id. The root
 * view doubles as layout1 and must be a ConstraintLayout.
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

public final class ListviewItemFileTile3Binding implements ViewBinding {
  /**
   * The inflated or supplied root; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton button2;

  @NonNull
  public final FileImageView imageCover;

  /**
   * Refers to the root view itself, not to a separate child.
   */
  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final RelativeLayout layout2;

  @NonNull
  public final ColorFilterTextView textDescriptDown;

  @NonNull
  public final ColorFilterTextView textDescriptUp;

  @NonNull
  public final MyTextView textDescriptUp2;

  @NonNull
  public final MyTextView textLeft;

  @NonNull
  public final MyTextView textRight;

  @NonNull
  public final MyTextView textTitle;

  /**
   * Private: the only path to an instance is bind, which passes non-null views for all ten
   * parameters.
   */
  private ListviewItemFileTile3Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton button2, @NonNull FileImageView imageCover,
      @NonNull ConstraintLayout layout1, @NonNull RelativeLayout layout2,
      @NonNull ColorFilterTextView textDescriptDown, @NonNull ColorFilterTextView textDescriptUp,
      @NonNull MyTextView textDescriptUp2, @NonNull MyTextView textLeft,
      @NonNull MyTextView textRight, @NonNull MyTextView textTitle) {
    this.rootView = rootView;
    this.button2 = button2;
    this.imageCover = imageCover;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.textDescriptDown = textDescriptDown;
    this.textDescriptUp = textDescriptUp;
    this.textDescriptUp2 = textDescriptUp2;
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
  public static ListviewItemFileTile3Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating into a null parent without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemFileTile3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached so that the root, not the parent, comes back and can be
    // passed to bind. Attaching with a null parent would throw a NullPointerException at addView.
    View root = inflater.inflate(R.layout.listview_item_file_tile3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemFileTile3Binding bind(@NonNull View rootView) {
    int id;
    // Breaking from this labeled block skips the return, and the last value written to id
    // identifies which view was absent.
    missingId: {
      id = R.id.button2;
      // The result's class comes from the assignment target. A view of another type under this id
      // raises a ClassCastException instead of returning null.
      AppCompatButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.imageCover;
      FileImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      // No lookup and no null check are needed, since this is the root. A root of another class
      // throws a ClassCastException here.
      ConstraintLayout layout1 = (ConstraintLayout) rootView;

      id = R.id.layout2;
      RelativeLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.textDescriptDown;
      ColorFilterTextView textDescriptDown = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptDown == null) {
        break missingId;
      }

      id = R.id.textDescriptUp;
      ColorFilterTextView textDescriptUp = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptUp == null) {
        break missingId;
      }

      // This id holds a MyTextView; the field before it with a similar name holds a
      // ColorFilterTextView, so the two are not interchangeable.
      id = R.id.textDescriptUp2;
      MyTextView textDescriptUp2 = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptUp2 == null) {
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

      return new ListviewItemFileTile3Binding((ConstraintLayout) rootView, button2, imageCover,
          layout1, layout2, textDescriptDown, textDescriptUp, textDescriptUp2, textLeft, textRight,
          textTitle);
    }
    // Runs only after a break. getResourceName gives a readable package:type/name string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
