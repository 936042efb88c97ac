/*
 * Inflates or wraps the settings_spinner_dialog layout and exposes its FrameLayout root together
 * with the label1 text view and the spinner1 spinner. Both inflate overloads hand the inflated
 * root to bind. bind searches for the two children in order, label1 then spinner1, and constructs
 * the binding only after both are found.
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
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class SettingsSpinnerDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MyTextView label1;

  @NonNull
  public final BaseSpinner spinner1;

  private SettingsSpinnerDialogBinding(@NonNull FrameLayout rootView, @NonNull MyTextView label1,
      @NonNull BaseSpinner spinner1) {
    this.rootView = rootView;
    this.label1 = label1;
    this.spinner1 = spinner1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSpinnerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout parameters are built for the root, so its layout_ attributes are
    // lost until a container assigns new ones.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsSpinnerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, which keeps the return value the inflated root; addView
    // attaches it afterwards only when asked. A null parent with attachToParent true fails with
    // NullPointerException.
    View root = inflater.inflate(R.layout.settings_spinner_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSpinnerDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.label1;
      MyTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.spinner1;
      BaseSpinner spinner1 = ViewBindings.findChildViewById(rootView, id);
      if (spinner1 == null) {
        break missingId;
      }

      return new SettingsSpinnerDialogBinding((FrameLayout) rootView, label1, spinner1);
    }
    // id is whichever ID failed last, so the message points at one child. For example, if label1
    // is absent the message names label1, and spinner1 is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
