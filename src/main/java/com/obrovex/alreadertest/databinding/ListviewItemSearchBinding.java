/*
 * Holds typed references to the views of a search-result list item: a ConstraintLayout root, an
 * inner layout and two text views. Views come either from inflate, which builds the item from its
 * layout resource, or from bind on an existing root. In both cases bind confirms that the three
 * looked-up children exist before the binding is created.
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

public final class ListviewItemSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final ConstraintLayout layout2;

  @NonNull
  public final MyTextView text1;

  @NonNull
  public final MyTextView textDownRight;

  private ListviewItemSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout1, @NonNull ConstraintLayout layout2,
      @NonNull MyTextView text1, @NonNull MyTextView textDownRight) {
    this.rootView = rootView;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.text1 = text1;
    this.textDownRight = textDownRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listview_item_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Here the root cast runs before any lookup, so a root of the wrong class throws
      // ClassCastException before any id is checked. id is still unassigned at this point, which
      // compiles only because every break follows an assignment.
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

      id = R.id.textDownRight;
      MyTextView textDownRight = ViewBindings.findChildViewById(rootView, id);
      if (textDownRight == null) {
        break missingId;
      }

      return new ListviewItemSearchBinding((ConstraintLayout) rootView, layout1, layout2, text1,
          textDownRight);
    }
    // With text1 and textDownRight both absent, text1 is checked first, so the message names
    // text1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
