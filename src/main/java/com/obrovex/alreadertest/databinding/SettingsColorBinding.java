/*
 * Binds the settings_color layout: a FrameLayout root holding a MenuButton, a MyEditText and a
 * MyTextView. inflate builds R.layout.settings_color and passes the root to bind. bind requires
 * all three children and throws on the first one absent, naming its id. Otherwise bind returns a
 * binding whose fields stay fixed to that tree.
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
import com.obrovex.viscomp.dialogs.MyEditText;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class SettingsColorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MenuButton button1;

  @NonNull
  public final MyEditText edit1;

  @NonNull
  public final MyTextView label1;

  /**
   * Private, so a binding exists only after bind has found every argument.
   */
  private SettingsColorBinding(@NonNull FrameLayout rootView, @NonNull MenuButton button1,
      @NonNull MyEditText edit1, @NonNull MyTextView label1) {
    this.rootView = rootView;
    this.button1 = button1;
    this.edit1 = edit1;
    this.label1 = label1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params. Attaching is done by hand below, and only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.settings_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsColorBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is button1, edit1, label1. When several are missing, the earliest in that
    // order is the one reported.
    missingId: {
      id = R.id.button1;
      MenuButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.edit1;
      MyEditText edit1 = ViewBindings.findChildViewById(rootView, id);
      if (edit1 == null) {
        break missingId;
      }

      id = R.id.label1;
      MyTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      // The root is cast to FrameLayout after all lookups. Any other root class throws
      // ClassCastException here.
      return new SettingsColorBinding((FrameLayout) rootView, button1, edit1, label1);
    }
    // Example: if button1 is found but edit1 is not, id remains R.id.edit1 and the message ends in
    // id/edit1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
