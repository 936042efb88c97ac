/*
 * Binds the settings_action layout, whose FrameLayout root holds one MenuButton and one
 * MyTextView. inflate builds the layout and passes it to bind. bind requires both children and
 * throws if either lookup fails, naming the first one that is absent.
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
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class SettingsActionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MenuButton buttonAction;

  @NonNull
  public final MyTextView label1;

  private SettingsActionBinding(@NonNull FrameLayout rootView, @NonNull MenuButton buttonAction,
      @NonNull MyTextView label1) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.label1 = label1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. The root is added to parent by hand only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.settings_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActionBinding bind(@NonNull View rootView) {
    int id;
    // buttonAction is looked up before label1, so if both are missing the message names
    // buttonAction.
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

      // The root is cast only after both lookups. A root that is not a FrameLayout throws
      // ClassCastException.
      return new SettingsActionBinding((FrameLayout) rootView, buttonAction, label1);
    }
    // id holds whichever lookup broke out of the block, and getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
