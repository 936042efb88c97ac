/*
 * Binds the popupnotes layout: a RelativeLayout root, a borderlayout ConstraintLayout, a plain
 * Button named buttonfake, and two MyTextView views, text1 and text2. The inflate overloads create
 * the tree and pass its root to bind. bind resolves each child by id before constructing the
 * binding, so every public field is non-null afterwards.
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

public final class PopupnotesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout borderlayout;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final RelativeLayout mainlayout;

  @NonNull
  public final MyTextView text1;

  @NonNull
  public final MyTextView text2;

  /**
   * Private, so every instance has passed bind's null checks.
   */
  private PopupnotesBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout borderlayout, @NonNull Button buttonfake,
      @NonNull RelativeLayout mainlayout, @NonNull MyTextView text1, @NonNull MyTextView text2) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonfake = buttonfake;
    this.mainlayout = mainlayout;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupnotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupnotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the root view itself, which bind needs. addView
    // attaches it afterwards, and only when asked, so parent must then be non-null.
    View root = inflater.inflate(R.layout.popupnotes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupnotesBinding bind(@NonNull View rootView) {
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

      // The root cast happens between the button and text lookups. A root that is not a
      // RelativeLayout therefore throws ClassCastException before text1 or text2 is checked.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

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

      return new PopupnotesBinding((RelativeLayout) rootView, borderlayout, buttonfake, mainlayout, text1, text2);
    }
    // Builds the message from the name of the id left in id; for example, it ends in id/text2 when
    // only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
