/*
 * Binds the views of the settingsconfirmpanelfullscreen layout to typed final fields. inflate
 * builds the tree from that layout and passes its root to bind. bind looks up four required
 * children by id in a fixed order and hands them to the private constructor, or throws naming the
 * first id it could not find. getRoot and the settingsconfirm field return the same
 * ConstraintLayout root object.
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

public final class SettingsconfirmpanelfullscreenBinding implements ViewBinding {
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

  private SettingsconfirmpanelfullscreenBinding(@NonNull ConstraintLayout rootView,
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
  public static SettingsconfirmpanelfullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsconfirmpanelfullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach here. parent is passed only so that the root's layout
    // attributes are resolved against it, and the root is added by hand below. If attachToParent
    // is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.settingsconfirmpanelfullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsconfirmpanelfullscreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each lookup stores its id in id before searching, so a break leaves id holding the view
      // that was absent. The order of these checks decides which id is reported when several are
      // missing.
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

      // The root itself carries this view, and findChildViewById only searches below the root, so
      // the root is cast instead of looked up. A root of any other type throws ClassCastException
      // here, after all four lookups have passed.
      ConstraintLayout settingsconfirm = (ConstraintLayout) rootView;

      return new SettingsconfirmpanelfullscreenBinding((ConstraintLayout) rootView, buttonCancel,
          buttonOk, buttonSort, label1, settingsconfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
