/*
 * Inflates or wraps the settingsconfirmpanel layout and holds its ConstraintLayout root, the
 * cancel and OK buttons, a sort button, a label1 text view, and a settingsconfirm reference. Both
 * inflate overloads pass the root to bind. bind checks four children in a fixed order and throws
 * naming the first one absent. The settingsconfirm field is not looked up as a child; it is the
 * root view itself, so it and rootView always point at the same object.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class SettingsconfirmpanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MenuButton buttonCancel;

  @NonNull
  public final MenuButton buttonOk;

  @NonNull
  public final AppCompatButton buttonSort;

  @NonNull
  public final MyTextView label1;

  @NonNull
  public final ConstraintLayout settingsconfirm;

  private SettingsconfirmpanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull MenuButton buttonCancel, @NonNull MenuButton buttonOk,
      @NonNull AppCompatButton buttonSort, @NonNull MyTextView label1,
      @NonNull ConstraintLayout settingsconfirm) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.buttonSort = buttonSort;
    this.label1 = label1;
    this.settingsconfirm = settingsconfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsconfirmpanelBinding inflate(@NonNull LayoutInflater inflater) {
    // The root stays detached, with no parent-built layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsconfirmpanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the result is the panel's root, with any attaching done by
    // addView afterwards. A true attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.settingsconfirmpanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsconfirmpanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in this order: buttonCancel, buttonOk, buttonSort, label1. The first null
      // stops the search, so later children are not checked.
      id = R.id.buttonCancel;
      MenuButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      MenuButton buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.buttonSort;
      AppCompatButton buttonSort = ViewBindings.findChildViewById(rootView, id);
      if (buttonSort == null) {
        break missingId;
      }

      id = R.id.label1;
      MyTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      // Taken from the root rather than searched for among its children, so it can never be
      // missing. Like the cast on the next line, it throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout settingsconfirm = (ConstraintLayout) rootView;

      return new SettingsconfirmpanelBinding((ConstraintLayout) rootView, buttonCancel, buttonOk,
          buttonSort, label1, settingsconfirm);
    }
    // id holds the first failed lookup. For example, if buttonCancel and buttonOk are found but
    // buttonSort is not, the message names buttonSort, even if label1 is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
