/*
 * Inflates or wraps the settings_password layout and exposes its FrameLayout root plus the label1
 * text view and the value1 edit field. Both inflate overloads pass the new root to bind, which
 * looks up both children before calling the private constructor. A binding therefore never exists
 * with a null field.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MyEditText;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class SettingsPasswordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MyTextView label1;

  @NonNull
  public final MyEditText value1;

  private SettingsPasswordBinding(@NonNull FrameLayout rootView, @NonNull MyTextView label1,
      @NonNull MyEditText value1) {
    this.rootView = rootView;
    this.label1 = label1;
    this.value1 = value1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the returned view is the new root; attaching is done
    // manually so the same root reaches bind either way. A null parent with attachToParent true
    // throws at addView.
    View root = inflater.inflate(R.layout.settings_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsPasswordBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.label1;
      MyTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.value1;
      MyEditText value1 = ViewBindings.findChildViewById(rootView, id);
      if (value1 == null) {
        break missingId;
      }

      return new SettingsPasswordBinding((FrameLayout) rootView, label1, value1);
    }
    // Reached only by a break, with id set to the ID that was just tried. If label1 is present but
    // value1 is absent, the message names value1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
