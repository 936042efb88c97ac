/*
 * Gives typed, final references to the views of one inflated layout whose root is a
 * RelativeLayout. inflate builds the tree from R.layout.viewonebookmark and passes it to bind.
 * bind finds three required children by id and throws on the first one missing before constructing
 * the object. Fields never change after construction.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class ViewonebookmarkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout borderlayout;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final MyTextView edit1;

  @NonNull
  public final RelativeLayout mainlayout;

  private ViewonebookmarkBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout borderlayout, @NonNull Button buttonfake,
      @NonNull MyTextView edit1, @NonNull RelativeLayout mainlayout) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonfake = buttonfake;
    this.edit1 = edit1;
    this.mainlayout = mainlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewonebookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned tree is detached and has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewonebookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false so bind sees the layout root, not the parent. A true
    // attachToParent therefore requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.viewonebookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewonebookmarkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.borderlayout;
      ConstraintLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

      id = R.id.buttonfake;
      Button buttonfake = ViewBindings.findChildViewById(rootView, id);
      if (buttonfake == null) {
        break missingId;
      }

      id = R.id.edit1;
      // Any descendant of rootView with this id is accepted, at any depth.
      MyTextView edit1 = ViewBindings.findChildViewById(rootView, id);
      if (edit1 == null) {
        break missingId;
      }

      // Is the root itself, cast rather than searched, so it matches getRoot(); a
      // non-RelativeLayout root throws ClassCastException.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      return new ViewonebookmarkBinding((RelativeLayout) rootView, borderlayout, buttonfake, edit1,
          mainlayout);
    }
    // Names only the first missing view, for example "id/edit1" when borderlayout and buttonfake
    // were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
