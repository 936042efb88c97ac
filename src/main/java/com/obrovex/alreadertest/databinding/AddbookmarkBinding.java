/*
 * Binds the addbookmark layout, whose root is a RelativeLayout, to typed fields for its border
 * layout, button, edit field and two spinners. inflate creates the tree and passes its root to
 * bind, which checks five required children in order and throws for the first missing one. The
 * root also fills the mainlayout field, so mainlayout and getRoot return the same view.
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
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.MyEditText;

public final class AddbookmarkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout borderlayout;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final MyEditText edit1;

  @NonNull
  public final RelativeLayout mainlayout;

  @NonNull
  public final BaseSpinner spinnerMarker;

  @NonNull
  public final BaseSpinner spinnerType;

  private AddbookmarkBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout borderlayout, @NonNull Button buttonfake,
      @NonNull MyEditText edit1, @NonNull RelativeLayout mainlayout,
      @NonNull BaseSpinner spinnerMarker, @NonNull BaseSpinner spinnerType) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonfake = buttonfake;
    this.edit1 = edit1;
    this.mainlayout = mainlayout;
    this.spinnerMarker = spinnerMarker;
    this.spinnerType = spinnerType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddbookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddbookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout parameters; attaching is done below, and that step needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.addbookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and the first null ends the block, leaving id set to that view's
   * ID.
   */
  @NonNull
  public static AddbookmarkBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the ID of the missing view.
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

      id = R.id.edit1;
      MyEditText edit1 = ViewBindings.findChildViewById(rootView, id);
      if (edit1 == null) {
        break missingId;
      }

      // The root is cast only after three lookups, so a root of the wrong type with borderlayout
      // missing is reported as a missing view, not as a ClassCastException.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      id = R.id.spinnerMarker;
      BaseSpinner spinnerMarker = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMarker == null) {
        break missingId;
      }

      id = R.id.spinnerType;
      BaseSpinner spinnerType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerType == null) {
        break missingId;
      }

      return new AddbookmarkBinding((RelativeLayout) rootView, borderlayout, buttonfake, edit1,
          mainlayout, spinnerMarker, spinnerType);
    }
    // Example: if spinnerType is the only absent view, the four earlier lookups succeed and the
    // message names spinnerType's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
