/*
 * Binds the openfile_settings layout: a RelativeLayout root, a borderlayout ConstraintLayout, a
 * plain Button named buttonfake, and three SwitchPlus views whose fields are named
 * layoutContextItem5 to 7. Both inflate overloads funnel into bind, which resolves the five
 * children by id, treats the root as mainlayout, and only then calls the private constructor. A
 * missing child ends binding with an exception naming that id, so no instance with null fields can
 * exist.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.SwitchPlus;

public final class OpenfileSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout borderlayout;

  @NonNull
  public final Button buttonfake;

  /**
   * These fields are typed SwitchPlus here, while fields with the same names hold
   * ClicableLinerLayout in OpenfileContextmenuBinding. Each binding class follows the view types
   * of its own layout.
   */
  @NonNull
  public final SwitchPlus layoutContextItem5;

  @NonNull
  public final SwitchPlus layoutContextItem6;

  @NonNull
  public final SwitchPlus layoutContextItem7;

  @NonNull
  public final RelativeLayout mainlayout;

  private OpenfileSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout borderlayout, @NonNull Button buttonfake,
      @NonNull SwitchPlus layoutContextItem5, @NonNull SwitchPlus layoutContextItem6,
      @NonNull SwitchPlus layoutContextItem7, @NonNull RelativeLayout mainlayout) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonfake = buttonfake;
    this.layoutContextItem5 = layoutContextItem5;
    this.layoutContextItem6 = layoutContextItem6;
    this.layoutContextItem7 = layoutContextItem7;
    this.mainlayout = mainlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenfileSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout's own root. A
    // given parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.openfile_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenfileSettingsBinding bind(@NonNull View rootView) {
    // Set to each id before its lookup, so after a failed check it names the missing view; for
    // example, it is id/layoutContextItem6 when only that switch is absent.
    int id;
    missingId: {
      id = R.id.borderlayout;
      ConstraintLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

      id = R.id.buttonfake;
      Button buttonfake = ViewBindings.findChildViewById(rootView, id);
      if (buttonfake == null) {
        break missingId;
      }

      id = R.id.layoutContextItem5;
      SwitchPlus layoutContextItem5 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem5 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem6;
      SwitchPlus layoutContextItem6 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem6 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem7;
      SwitchPlus layoutContextItem7 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem7 == null) {
        break missingId;
      }

      // There is no lookup here: the root is the mainlayout view, cast directly, with a
      // ClassCastException if it is not a RelativeLayout.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      return new OpenfileSettingsBinding((RelativeLayout) rootView, borderlayout, buttonfake,
          layoutContextItem5, layoutContextItem6, layoutContextItem7, mainlayout);
    }
    // Only reached through a break, so id is the first required view in lookup order that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
