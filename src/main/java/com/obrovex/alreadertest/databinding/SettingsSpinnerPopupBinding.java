/*
 * Inflates or wraps the settings_spinner_popup layout and holds its FrameLayout root, the label1
 * text view and the spinner1 spinner. Inflation and bind work as a pair: inflate produces the
 * root, and bind finds both children or throws naming the first one missing. Fields are final and
 * set once in the private constructor.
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

public final class SettingsSpinnerPopupBinding implements ViewBinding {
  /**
   * Obtained in bind by casting the view passed in, so the popup layout's root must be a
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MyTextView label1;

  @NonNull
  public final BaseSpinner spinner1;

  private SettingsSpinnerPopupBinding(@NonNull FrameLayout rootView, @NonNull MyTextView label1,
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
  public static SettingsSpinnerPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsSpinnerPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called with false so the result is always the new root, never the parent. The
    // manual addView makes attaching optional without changing what bind receives.
    View root = inflater.inflate(R.layout.settings_spinner_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSpinnerPopupBinding bind(@NonNull View rootView) {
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

      return new SettingsSpinnerPopupBinding((FrameLayout) rootView, label1, spinner1);
    }
    // Reached only when a lookup returned null. id still holds that lookup's ID; for example, with
    // label1 found and spinner1 not, the message names spinner1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
