/*
 * Binds a list item holding a menu button, an inner layout and three text views under a
 * ConstraintLayout root. inflate creates the view tree from its layout resource and can add it to
 * a parent. bind then resolves each child by id in a fixed order and stores them in final public
 * fields. A failed lookup stops the sequence at once, so the error names the earliest missing
 * child in that order.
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

public final class ListviewItemTocBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * If the view with this id is not a MenuButton, the lookup in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final MenuButton button1;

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

  private ListviewItemTocBinding(@NonNull ConstraintLayout rootView, @NonNull MenuButton button1,
      @NonNull ConstraintLayout layout1, @NonNull ConstraintLayout layout2,
      @NonNull MyTextView text1, @NonNull MyTextView textDownLeft,
      @NonNull MyTextView textDownRight) {
    this.rootView = rootView;
    this.button1 = button1;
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
  public static ListviewItemTocBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root's layout_ attributes; the caller adds the view
    // to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemTocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listview_item_toc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemTocBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go button1, layout2, text1, textDownLeft, textDownRight. For example, with
    // textDownLeft and textDownRight both absent, the break happens at textDownLeft and id keeps
    // that value.
    missingId: {
      id = R.id.button1;
      MenuButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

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

      // rootView is passed twice, once as the root and once as layout1.
      return new ListviewItemTocBinding((ConstraintLayout) rootView, button1, layout1, layout2,
          text1, textDownLeft, textDownRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
