/*
 * Inflates or wraps the settings_profile_number layout and holds its FrameLayout root, the label1
 * text view and the spinner1 spinner. Callers either inflate a fresh copy or hand an existing view
 * to bind. Both paths run the same lookups, which throw on the first missing child, so the public
 * fields are never null.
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

public final class SettingsProfileNumberBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MyTextView label1;

  /**
   * Looked up after label1. If both are missing, the error names label1, because bind stops at the
   * first failure.
   */
  @NonNull
  public final BaseSpinner spinner1;

  private SettingsProfileNumberBinding(@NonNull FrameLayout rootView, @NonNull MyTextView label1,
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
  public static SettingsProfileNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching. The returned root has no parent
    // yet and no layout parameters from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsProfileNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToParent is applied by hand after inflation, the parent is used here only to
    // build layout parameters. The inflated view is returned rather than the parent.
    View root = inflater.inflate(R.layout.settings_profile_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsProfileNumberBinding bind(@NonNull View rootView) {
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

      return new SettingsProfileNumberBinding((FrameLayout) rootView, label1, spinner1);
    }
    // getResourceName turns the failing numeric ID back into its full resource name for the
    // exception text, for example the entry for spinner1 when only label1 was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
