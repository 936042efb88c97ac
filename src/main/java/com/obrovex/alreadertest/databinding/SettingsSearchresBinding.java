/*
 * Inflates or wraps the settings_searchres layout and keeps typed references to its
 * ConstraintLayout root, the expandable_icon button, and two text views, label1 and label2. Both
 * inflate overloads inflate without attaching, optionally add the root to the parent, then call
 * bind. bind checks the three children in a fixed order and builds the binding only when all three
 * are found.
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

public final class SettingsSearchresBinding implements ViewBinding {
  /**
   * Same object as the view handed to bind, cast to ConstraintLayout; any other root type makes
   * bind throw ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MenuButton expandableIcon;

  @NonNull
  public final MyTextView label1;

  @NonNull
  public final MyTextView label2;

  /**
   * Private, so bind is the only way in. It receives only non-null views, because bind checks each
   * one first.
   */
  private SettingsSearchresBinding(@NonNull ConstraintLayout rootView,
      @NonNull MenuButton expandableIcon, @NonNull MyTextView label1, @NonNull MyTextView label2) {
    this.rootView = rootView;
    this.expandableIcon = expandableIcon;
    this.label1 = label1;
    this.label2 = label2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSearchresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsSearchresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and returned as itself; the parent, when given, just
    // provides layout parameters. A true attachToParent needs a non-null parent, or addView
    // throws.
    View root = inflater.inflate(R.layout.settings_searchres, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSearchresBinding bind(@NonNull View rootView) {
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

      // Last of three checks. label2 is reported only after expandable_icon and label1 have both
      // been found.
      id = R.id.label2;
      MyTextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      return new SettingsSearchresBinding((ConstraintLayout) rootView, expandableIcon, label1,
          label2);
    }
    // id names the first child that was not found. For example, if expandable_icon and label1 are
    // found but label2 is not, the exception text ends with label2's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
