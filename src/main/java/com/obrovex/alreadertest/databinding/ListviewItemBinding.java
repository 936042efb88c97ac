/*
 * Gives typed access to the views of the listview_item layout, whose root is a ConstraintLayout
 * holding an AppCompatButton and a MyTextView. Inflate creates the layout and binds it, and bind
 * can also wrap a root inflated elsewhere. Bind finds button1 and text1 by ID and throws with the
 * resource name of the first one missing. layout1 is the root itself.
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

public final class ListviewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton button1;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final MyTextView text1;

  private ListviewItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton button1,
      @NonNull ConstraintLayout layout1, @NonNull MyTextView text1) {
    this.rootView = rootView;
    this.button1 = button1;
    this.layout1 = layout1;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.listview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button1;
      AppCompatButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      // The root carries this view, so it is taken by a cast, since the child search skips the
      // root. A root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout layout1 = (ConstraintLayout) rootView;

      id = R.id.text1;
      // If both lookups would fail, the error names button1, because it is checked first.
      MyTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      return new ListviewItemBinding((ConstraintLayout) rootView, button1, layout1, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
