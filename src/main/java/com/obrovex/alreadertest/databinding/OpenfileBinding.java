/*
 * Binds the openfile layout into typed fields for a screen built from a header with a search
 * MenuButton, an expandable icon and a BaseSpinner, a MyEllipsizingTextView label, a divider and a
 * BaseGridView, all inside a RelativeLayout root. Callers get an instance either by inflating
 * through one of the inflate overloads or by calling bind on an existing view. bind resolves every
 * child by id and passes them to the private constructor. Unlike the other bindings, the
 * mainlayout cast happens midway through the lookups rather than after them.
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
import com.obrovex.viscomp.MyEllipsizingTextView;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.MenuButton;

public final class OpenfileBinding implements ViewBinding {
  /**
   * The same object as mainlayout, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout borderlayout;

  @NonNull
  public final MenuButton buttonSearch;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final ConstraintLayout devider1;

  @NonNull
  public final MenuButton expandableIcon;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final MyEllipsizingTextView label2;

  @NonNull
  public final BaseGridView listview1;

  @NonNull
  public final RelativeLayout mainlayout;

  @NonNull
  public final BaseSpinner spinnerType;

  private OpenfileBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout borderlayout, @NonNull MenuButton buttonSearch,
      @NonNull Button buttonfake, @NonNull ConstraintLayout devider1,
      @NonNull MenuButton expandableIcon, @NonNull ConstraintLayout header,
      @NonNull MyEllipsizingTextView label2, @NonNull BaseGridView listview1,
      @NonNull RelativeLayout mainlayout, @NonNull BaseSpinner spinnerType) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonSearch = buttonSearch;
    this.buttonfake = buttonfake;
    this.devider1 = devider1;
    this.expandableIcon = expandableIcon;
    this.header = header;
    this.label2 = label2;
    this.listview1 = listview1;
    this.mainlayout = mainlayout;
    this.spinnerType = spinnerType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent layout parameters.
   */
  @NonNull
  public static OpenfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is always false during inflation, so the root handed to bind is the layout's own
   * RelativeLayout; any requested attachment happens afterwards through addView.
   */
  @NonNull
  public static OpenfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.openfile, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order of checks: borderlayout, buttonSearch, buttonfake, devider1, expandable_icon, header,
   * label2, listview1, then spinnerType. If only header and spinnerType are absent, the exception
   * names header.
   */
  @NonNull
  public static OpenfileBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.borderlayout;
      ConstraintLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

      id = R.id.buttonSearch;
      MenuButton buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.buttonfake;
      Button buttonfake = ViewBindings.findChildViewById(rootView, id);
      if (buttonfake == null) {
        break missingId;
      }

      id = R.id.devider1;
      ConstraintLayout devider1 = ViewBindings.findChildViewById(rootView, id);
      if (devider1 == null) {
        break missingId;
      }

      // The resource id is expandable_icon, while the field is expandableIcon.
      id = R.id.expandable_icon;
      MenuButton expandableIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandableIcon == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.label2;
      MyEllipsizingTextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.listview1;
      BaseGridView listview1 = ViewBindings.findChildViewById(rootView, id);
      if (listview1 == null) {
        break missingId;
      }

      // Runs before the spinnerType lookup, so a root that is not a RelativeLayout throws
      // ClassCastException even when spinnerType is also missing.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      id = R.id.spinnerType;
      BaseSpinner spinnerType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerType == null) {
        break missingId;
      }

      return new OpenfileBinding((RelativeLayout) rootView, borderlayout, buttonSearch, buttonfake,
          devider1, expandableIcon, header, label2, listview1, mainlayout, spinnerType);
    }
    // id is the last lookup attempted, which is the missing one, since every failure leaves the
    // block through break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
