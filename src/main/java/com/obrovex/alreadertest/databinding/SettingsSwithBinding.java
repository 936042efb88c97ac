/*
 * Inflates or wraps the settings_swith layout and keeps its ConstraintLayout root and the single
 * switch1 child. Both inflate overloads end in bind, which looks up switch1 and either builds the
 * binding or throws naming the missing ID.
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
import com.obrovex.viscomp.dialogs.SwitchPlus;

public final class SettingsSwithBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchPlus switch1;

  private SettingsSwithBinding(@NonNull ConstraintLayout rootView, @NonNull SwitchPlus switch1) {
    this.rootView = rootView;
    this.switch1 = switch1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSwithBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root is not attached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsSwithBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflated root as the return value, and attaching happens only
    // through the explicit addView. A null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.settings_swith, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSwithBinding bind(@NonNull View rootView) {
    // A missing required child is reported by its ID.
    int id;
    missingId: {
      id = R.id.switch1;
      SwitchPlus switch1 = ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, or ClassCastException is
      // thrown.
      return new SettingsSwithBinding((ConstraintLayout) rootView, switch1);
    }
    // With one lookup, id can only be R.id.switch1 here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
