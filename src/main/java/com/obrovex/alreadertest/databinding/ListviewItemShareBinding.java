/*
 * Gives typed access to a list item made of an icon and one text view inside a ConstraintLayout
 * root. bind is the single place where views are resolved: both inflate overloads end in it, and
 * it throws if either child is missing.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class ListviewItemShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final MyTextView text1;

  private ListviewItemShareBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon1,
      @NonNull ConstraintLayout layout1, @NonNull MyTextView text1) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.layout1 = layout1;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewItemShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent controls only the addView call below; the inflater itself never attaches.
    View root = inflater.inflate(R.layout.listview_item_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemShareBinding bind(@NonNull View rootView) {
    int id;
    // Only icon1 and text1 are searched; layout1 is taken from the root. A layout with just those
    // two ids under a ConstraintLayout root therefore binds successfully.
    missingId: {
      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      ConstraintLayout layout1 = (ConstraintLayout) rootView;

      id = R.id.text1;
      MyTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      return new ListviewItemShareBinding((ConstraintLayout) rootView, icon1, layout1, text1);
    }
    // id holds icon1's id if the icon was missing and text1's otherwise, since text1 is searched
    // only after icon1 was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
