/*
 * Binds the settings_actionlist layout: a FrameLayout root holding a MenuButton, a MyTextView and
 * a BaseSpinner. inflate builds R.layout.settings_actionlist and hands the root to bind. bind
 * looks up the three children in order and throws on the first one missing. The binding is
 * returned only when all three lookups succeed.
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
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class SettingsActionlistBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MenuButton buttonAction;

  @NonNull
  public final MyTextView label1;

  /**
   * Required: bind throws if the inflated layout has no spinner1.
   */
  @NonNull
  public final BaseSpinner spinner1;

  private SettingsActionlistBinding(@NonNull FrameLayout rootView,
      @NonNull MenuButton buttonAction, @NonNull MyTextView label1, @NonNull BaseSpinner spinner1) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.label1 = label1;
    this.spinner1 = spinner1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActionlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActionlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params. Attaching happens by hand below, and only when
    // attachToParent is true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.settings_actionlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActionlistBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order buttonAction, label1, spinner1, and the first one that returns null
    // decides which id the message names.
    missingId: {
      id = R.id.buttonAction;
      MenuButton buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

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

      // The FrameLayout cast comes after every lookup. A root of another class throws
      // ClassCastException rather than the missing-view exception.
      return new SettingsActionlistBinding((FrameLayout) rootView, buttonAction, label1, spinner1);
    }
    // Example: with buttonAction and label1 present but spinner1 absent, id is R.id.spinner1 and
    // the message ends in id/spinner1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
