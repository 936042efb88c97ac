/*
 * Exposes the menu button and two text views of a list item, plus its ConstraintLayout root as
 * both rootView and layout1. Creation always goes through bind, reached directly or via inflate.
 * bind verifies the three children before any field is set.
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
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class ListviewItemTopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MenuButton button2;

  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final MyTextView text1;

  @NonNull
  public final MyTextView text2;

  private ListviewItemTopBinding(@NonNull ConstraintLayout rootView, @NonNull MenuButton button2,
      @NonNull ConstraintLayout layout1, @NonNull MyTextView text1, @NonNull MyTextView text2) {
    this.rootView = rootView;
    this.button2 = button2;
    this.layout1 = layout1;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewItemTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated item itself rather than
    // parent; the addView call below does the attaching.
    View root = inflater.inflate(R.layout.listview_item_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemTopBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one error path instead of repeating the
    // throw; a complete run returns from inside the block.
    missingId: {
      id = R.id.button2;
      MenuButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      ConstraintLayout layout1 = (ConstraintLayout) rootView;

      id = R.id.text1;
      MyTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      MyTextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      return new ListviewItemTopBinding((ConstraintLayout) rootView, button2, layout1, text1,
          text2);
    }
    // If button2 is absent, id is button2's and the text views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
