/*
 * Inflates or wraps the settings_string layout and gives typed access to its FrameLayout root, the
 * label1 text view and the value1 edit field. Both inflate overloads inflate unattached,
 * optionally add the root to the parent, and pass it to bind. bind is the only route to the
 * private constructor, so a binding always carries both children.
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

public final class SettingsStringBinding implements ViewBinding {
  /**
   * Cast from the root view in bind; any non-FrameLayout root throws ClassCastException there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MyTextView label1;

  @NonNull
  public final MyEditText value1;

  private SettingsStringBinding(@NonNull FrameLayout rootView, @NonNull MyTextView label1,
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
  public static SettingsStringBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left detached and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the returned view is the new root. If attachToParent is true,
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.settings_string, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsStringBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.label1;
      MyTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      // Looked up only after label1 succeeds, so a missing value1 is reported only when label1
      // exists.
      id = R.id.value1;
      MyEditText value1 = ViewBindings.findChildViewById(rootView, id);
      if (value1 == null) {
        break missingId;
      }

      return new SettingsStringBinding((FrameLayout) rootView, label1, value1);
    }
    // id is the ID of the lookup that failed. With both children missing, the message names
    // label1, since the search stops there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
