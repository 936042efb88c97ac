/*
 * Inflates or wraps the settings_list_header layout and keeps typed references to its
 * ConstraintLayout root and its expandable_icon and label1 children. Both inflate overloads end in
 * bind, and bind is the only caller of the private constructor. So every instance holds all three
 * views, or bind throws before any instance exists.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class SettingsListHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MenuButton expandableIcon;

  @NonNull
  public final MyTextView label1;

  private SettingsListHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MenuButton expandableIcon, @NonNull MyTextView label1) {
    this.rootView = rootView;
    this.expandableIcon = expandableIcon;
    this.label1 = label1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout parameters from, so the root's
    // layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means inflate always returns the layout's own root and never the parent; a
    // non-null parent only supplies layout parameters. A true attachToParent with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.settings_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsListHeaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.expandable_icon;
      MenuButton expandableIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandableIcon == null) {
        break missingId;
      }

      id = R.id.label1;
      MyTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      return new SettingsListHeaderBinding((ConstraintLayout) rootView, expandableIcon, label1);
    }
    // id still holds the ID whose lookup failed. For example, if expandable_icon is found but
    // label1 is not, the message names label1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
