/*
 * Binds the spinner_item layout, whose root is a single MyTextView with no child views to look up.
 * Callers go through inflate or bind, and both end in bind, which rejects null and casts the root.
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

public final class SpinnerItemBinding implements ViewBinding {
  @NonNull
  private final MyTextView rootView;

  private SpinnerItemBinding(@NonNull MyTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MyTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only so it can build matching layout params. Attaching is done
    // by hand afterwards, and a true attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SpinnerItemBinding((MyTextView) rootView);
  }
}
