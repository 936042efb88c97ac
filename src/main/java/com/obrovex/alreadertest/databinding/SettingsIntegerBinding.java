/*
 * Binds the settings_integer layout: a FrameLayout root holding two MenuButtons, a MyEditText and
 * a MyTextView. inflate builds R.layout.settings_integer and hands the root to bind. bind looks up
 * the four children in order and throws on the first one missing, naming its id. A binding is
 * returned only when every lookup succeeds.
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

public final class SettingsIntegerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Required like every other child here: bind throws if the layout lacks buttonDec.
   */
  @NonNull
  public final MenuButton buttonDec;

  @NonNull
  public final MenuButton buttonInc;

  @NonNull
  public final MyEditText edit1;

  @NonNull
  public final MyTextView label1;

  private SettingsIntegerBinding(@NonNull FrameLayout rootView, @NonNull MenuButton buttonDec,
      @NonNull MenuButton buttonInc, @NonNull MyEditText edit1, @NonNull MyTextView label1) {
    this.rootView = rootView;
    this.buttonDec = buttonDec;
    this.buttonInc = buttonInc;
    this.edit1 = edit1;
    this.label1 = label1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsIntegerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsIntegerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params. The root is added to parent by hand only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.settings_integer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsIntegerBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is buttonDec, buttonInc, edit1, label1, and id always holds the lookup in
    // progress.
    missingId: {
      id = R.id.buttonDec;
      MenuButton buttonDec = ViewBindings.findChildViewById(rootView, id);
      if (buttonDec == null) {
        break missingId;
      }

      id = R.id.buttonInc;
      MenuButton buttonInc = ViewBindings.findChildViewById(rootView, id);
      if (buttonInc == null) {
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

      // The FrameLayout cast runs only after all four lookups pass. A root of another class throws
      // ClassCastException here.
      return new SettingsIntegerBinding((FrameLayout) rootView, buttonDec, buttonInc, edit1,
          label1);
    }
    // Example: with buttonDec present and buttonInc absent, the block breaks on the second lookup,
    // id is R.id.buttonInc, and the message ends in id/buttonInc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
