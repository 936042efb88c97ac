/*
 * Holds the root MyTextView of the spinner_profile_item layout. inflate builds the view,
 * optionally adds it to a parent, and passes it to bind, which keeps the view after a null check
 * and a cast.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class SpinnerProfileItemBinding implements ViewBinding {
  @NonNull
  private final MyTextView rootView;

  private SpinnerProfileItemBinding(@NonNull MyTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MyTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerProfileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_profile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerProfileItemBinding bind(@NonNull View rootView) {
    // The annotation alone does not stop a null at run time, so this check fails early with the
    // parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a MyTextView throws ClassCastException here.
    return new SpinnerProfileItemBinding((MyTextView) rootView);
  }
}
