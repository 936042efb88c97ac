/*
 * Binds the addopds form layout to typed fields for four text inputs, five labels, a type spinner,
 * a button and a scrolling border container. inflate builds the tree, then bind checks twelve
 * required children in a fixed order and either returns the binding or throws naming the first ID
 * not found. The root RelativeLayout is stored both as the root and as mainlayout, so getRoot and
 * mainlayout return one view.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.MyEditText;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class AddopdsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by the borderlayout ID, which in this layout must be a ScrollView rather than the
   * ConstraintLayout used by the addbookmark binding.
   */
  @NonNull
  public final ScrollView borderlayout;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final MyEditText edithost;

  @NonNull
  public final MyEditText editpassword;

  @NonNull
  public final MyEditText editproxy;

  @NonNull
  public final MyEditText edituser;

  @NonNull
  public final MyTextView labelhost;

  @NonNull
  public final MyTextView labellost1;

  @NonNull
  public final MyTextView labelpassword;

  @NonNull
  public final MyTextView labelproxy;

  @NonNull
  public final MyTextView labeltype;

  @NonNull
  public final RelativeLayout mainlayout;

  @NonNull
  public final BaseSpinner spinnerType;

  /**
   * Private so that only bind, after its checks, can create a binding; arguments are stored
   * without further checks.
   */
  private AddopdsBinding(@NonNull RelativeLayout rootView, @NonNull ScrollView borderlayout,
      @NonNull Button buttonfake, @NonNull MyEditText edithost, @NonNull MyEditText editpassword,
      @NonNull MyEditText editproxy, @NonNull MyEditText edituser, @NonNull MyTextView labelhost,
      @NonNull MyTextView labellost1, @NonNull MyTextView labelpassword,
      @NonNull MyTextView labelproxy, @NonNull MyTextView labeltype,
      @NonNull RelativeLayout mainlayout, @NonNull BaseSpinner spinnerType) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonfake = buttonfake;
    this.edithost = edithost;
    this.editpassword = editpassword;
    this.editproxy = editproxy;
    this.edituser = edituser;
    this.labelhost = labelhost;
    this.labellost1 = labellost1;
    this.labelpassword = labelpassword;
    this.labelproxy = labelproxy;
    this.labeltype = labeltype;
    this.mainlayout = mainlayout;
    this.spinnerType = spinnerType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, leaving the root detached and with default layout parameters.
   */
  @NonNull
  public static AddopdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddopdsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching through the inflater is always disabled; the parent only shapes layout parameters,
    // and the branch below adds the view, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.addopds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step records its ID in id before searching the views beneath the root, so the first null
   * lookup leaves its own ID behind for the error.
   */
  @NonNull
  public static AddopdsBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the ID of the missing view.
    int id;
    missingId: {
      id = R.id.borderlayout;
      ScrollView borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

      id = R.id.buttonfake;
      Button buttonfake = ViewBindings.findChildViewById(rootView, id);
      if (buttonfake == null) {
        break missingId;
      }

      id = R.id.edithost;
      MyEditText edithost = ViewBindings.findChildViewById(rootView, id);
      if (edithost == null) {
        break missingId;
      }

      id = R.id.editpassword;
      MyEditText editpassword = ViewBindings.findChildViewById(rootView, id);
      if (editpassword == null) {
        break missingId;
      }

      id = R.id.editproxy;
      MyEditText editproxy = ViewBindings.findChildViewById(rootView, id);
      if (editproxy == null) {
        break missingId;
      }

      id = R.id.edituser;
      MyEditText edituser = ViewBindings.findChildViewById(rootView, id);
      if (edituser == null) {
        break missingId;
      }

      id = R.id.labelhost;
      MyTextView labelhost = ViewBindings.findChildViewById(rootView, id);
      if (labelhost == null) {
        break missingId;
      }

      id = R.id.labellost1;
      MyTextView labellost1 = ViewBindings.findChildViewById(rootView, id);
      if (labellost1 == null) {
        break missingId;
      }

      id = R.id.labelpassword;
      MyTextView labelpassword = ViewBindings.findChildViewById(rootView, id);
      if (labelpassword == null) {
        break missingId;
      }

      id = R.id.labelproxy;
      MyTextView labelproxy = ViewBindings.findChildViewById(rootView, id);
      if (labelproxy == null) {
        break missingId;
      }

      id = R.id.labeltype;
      MyTextView labeltype = ViewBindings.findChildViewById(rootView, id);
      if (labeltype == null) {
        break missingId;
      }

      // The root is cast here, after eleven lookups, so a missing view earlier in the order is
      // reported before any ClassCastException for a root that is not a RelativeLayout.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      id = R.id.spinnerType;
      BaseSpinner spinnerType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerType == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found their views, which is what makes the non-null
      // field annotations hold.
      return new AddopdsBinding((RelativeLayout) rootView, borderlayout, buttonfake, edithost,
          editpassword, editproxy, edituser, labelhost, labellost1, labelpassword, labelproxy,
          labeltype, mainlayout, spinnerType);
    }
    // Example: if editproxy is missing, borderlayout through editpassword are found, id holds
    // R.id.editproxy, and the message ends with editproxy's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
