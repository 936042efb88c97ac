/*
 * Binds the spinner_tts_item2 layout: a ConstraintLayout root that must contain a MenuButton with
 * id expandable_icon and a MyTextView with id label1. bind looks up the two children in that order
 * and builds the binding only when both exist. Otherwise it throws, naming the first missing id.
 * The inflate overloads create the view and route it through the same bind.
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

public final class SpinnerTtsItem2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MenuButton expandableIcon;

  @NonNull
  public final MyTextView label1;

  private SpinnerTtsItem2Binding(@NonNull ConstraintLayout rootView,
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
  public static SpinnerTtsItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerTtsItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_tts_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerTtsItem2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup stores its id before searching, so on a break id names the view that was not
    // found. For example, if expandable_icon exists but label1 does not, id ends as R.id.label1.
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

      return new SpinnerTtsItem2Binding((ConstraintLayout) rootView, expandableIcon, label1);
    }
    // getResourceName turns the numeric id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
