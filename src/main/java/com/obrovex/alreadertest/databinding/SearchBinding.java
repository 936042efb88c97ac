/*
 * Binds the search layout's views to typed fields along an inflate-then-bind path. inflate builds
 * R.layout.search, and bind looks up each child by id in order, throwing on the first required one
 * that is absent. freespace is the one lookup that may come back null; it is stored as is and
 * never causes a throw. The root must be a RelativeLayout, and getRoot() and mainlayout share it.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyEditText;

public final class SearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so any view class found under this id is accepted.
   */
  @NonNull
  public final View borderlayout;

  @NonNull
  public final MenuButton button1;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final ConstraintLayout devider1;

  @NonNull
  public final MyEditText edit1;

  /**
   * Null when the inflated layout has no freespace view, so callers must check it before use.
   */
  @Nullable
  public final Space freespace;

  @NonNull
  public final BaseGridView listview1;

  /**
   * The same object as rootView, taken from the cast root in bind.
   */
  @NonNull
  public final RelativeLayout mainlayout;

  private SearchBinding(@NonNull RelativeLayout rootView, @NonNull View borderlayout,
      @NonNull MenuButton button1, @NonNull Button buttonfake,
      @NonNull ConstraintLayout devider1, @NonNull MyEditText edit1, @Nullable Space freespace,
      @NonNull BaseGridView listview1, @NonNull RelativeLayout mainlayout) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.button1 = button1;
    this.buttonfake = buttonfake;
    this.devider1 = devider1;
    this.edit1 = edit1;
    this.freespace = freespace;
    this.listview1 = listview1;
    this.mainlayout = mainlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Here parent only supplies layout params. Attaching is done by addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup sets id first and breaks out of this block on null, so id is left on
    // the missing view.
    missingId: {
      id = R.id.borderlayout;
      View borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

      id = R.id.button1;
      MenuButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.buttonfake;
      Button buttonfake = ViewBindings.findChildViewById(rootView, id);
      if (buttonfake == null) {
        break missingId;
      }

      id = R.id.devider1;
      ConstraintLayout devider1 = ViewBindings.findChildViewById(rootView, id);
      if (devider1 == null) {
        break missingId;
      }

      id = R.id.edit1;
      MyEditText edit1 = ViewBindings.findChildViewById(rootView, id);
      if (edit1 == null) {
        break missingId;
      }

      // Optional view, may be absent in some layout variants
      Space freespace = ViewBindings.findChildViewById(rootView, R.id.freespace);

      // The freespace lookup does not touch id. If listview1 is missing, the message names
      // listview1, never freespace.
      id = R.id.listview1;
      BaseGridView listview1 = ViewBindings.findChildViewById(rootView, id);
      if (listview1 == null) {
        break missingId;
      }

      // This cast runs only after all required lookups pass. A root that is not a RelativeLayout
      // throws ClassCastException here instead of the missing-view exception.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      // freespace may be null at this point; every other argument has been checked.
      return new SearchBinding((RelativeLayout) rootView, borderlayout, button1, buttonfake,
          devider1, edit1, freespace, listview1, mainlayout);
    }
    // Example: with edit1 absent, the first four lookups succeed, id stays R.id.edit1, and the
    // message ends in id/edit1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
