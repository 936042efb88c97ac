/*
 * Binds a list item with two AppCompatButtons, an inner layout and three text views under a
 * ConstraintLayout root. The layout is inflated without attaching and optionally added to a
 * parent. Every required child is then looked up by id and checked for null before the binding
 * object is built. Field values never change after construction.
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

public final class ListviewItemViewbookmarkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * button1 and button2 are both AppCompatButton. Swapping either for another widget class in the
   * layout means changing this field type and its lookup together.
   */
  @NonNull
  public final AppCompatButton button1;

  @NonNull
  public final AppCompatButton button2;

  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final ConstraintLayout layout2;

  @NonNull
  public final MyTextView text1;

  @NonNull
  public final MyTextView textDownLeft;

  @NonNull
  public final MyTextView textDownRight;

  private ListviewItemViewbookmarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton button1, @NonNull AppCompatButton button2,
      @NonNull ConstraintLayout layout1, @NonNull ConstraintLayout layout2,
      @NonNull MyTextView text1, @NonNull MyTextView textDownLeft,
      @NonNull MyTextView textDownRight) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.text1 = text1;
    this.textDownLeft = textDownLeft;
    this.textDownRight = textDownRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewItemViewbookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemViewbookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.listview_item_viewbookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemViewbookmarkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The two buttons are looked up before the root is cast, so a missing button is reported
      // even when the root is not a ConstraintLayout.
      id = R.id.button1;
      AppCompatButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      AppCompatButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      // There is no lookup for layout1: it is the root itself, and the cast throws
      // ClassCastException for any other root class.
      ConstraintLayout layout1 = (ConstraintLayout) rootView;

      id = R.id.layout2;
      ConstraintLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.text1;
      MyTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.textDownLeft;
      MyTextView textDownLeft = ViewBindings.findChildViewById(rootView, id);
      if (textDownLeft == null) {
        break missingId;
      }

      id = R.id.textDownRight;
      MyTextView textDownRight = ViewBindings.findChildViewById(rootView, id);
      if (textDownRight == null) {
        break missingId;
      }

      return new ListviewItemViewbookmarkBinding((ConstraintLayout) rootView, button1, button2,
          layout1, layout2, text1, textDownLeft, textDownRight);
    }
    // Example: a layout lacking only textDownRight passes five checks, then breaks with id equal
    // to textDownRight's id, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
