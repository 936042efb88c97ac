/*
 * Holds typed references to the views of the scanhardbutton layout, so callers can reach each
 * child without looking it up themselves. Both inflate methods build the tree from
 * R.layout.scanhardbutton and pass its root to bind. bind looks up eleven required children by id
 * in a fixed order and stops at the first one that is absent, throwing an exception that names
 * that id. A binding is built only when every lookup succeeds and the root is a RelativeLayout.
 * That root then serves both as getRoot() and as mainlayout.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class ScanhardbuttonBinding implements ViewBinding {
  /**
   * The root of the bound tree, kept private and reached through getRoot().
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout borderlayout;

  @NonNull
  public final MenuButton buttonCancel;

  @NonNull
  public final MenuButton buttonInfo;

  @NonNull
  public final MenuButton buttonOk;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final MyTextView label1;

  /**
   * This is the same object as rootView. bind assigns the cast root here instead of looking it up,
   * because findChildViewById searches only the views beneath the root.
   */
  @NonNull
  public final RelativeLayout mainlayout;

  @NonNull
  public final ConstraintLayout settingsconfirm;

  @NonNull
  public final BaseSpinner spinner1;

  @NonNull
  public final TextView text1;

  /**
   * The constructor is private, so instances come only from bind, which has already checked each
   * required argument for null.
   */
  private ScanhardbuttonBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout borderlayout, @NonNull MenuButton buttonCancel,
      @NonNull MenuButton buttonInfo, @NonNull MenuButton buttonOk, @NonNull Button buttonfake,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull MyTextView label1, @NonNull RelativeLayout mainlayout,
      @NonNull ConstraintLayout settingsconfirm, @NonNull BaseSpinner spinner1,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonCancel = buttonCancel;
    this.buttonInfo = buttonInfo;
    this.buttonOk = buttonOk;
    this.buttonfake = buttonfake;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.label1 = label1;
    this.mainlayout = mainlayout;
    this.settingsconfirm = settingsconfirm;
    this.spinner1 = spinner1;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanhardbuttonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes from the XML are not turned into layout
    // params, and the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanhardbuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below. A parent,
    // when given, is still used to build the root's layout params. When attachToParent is true,
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.scanhardbutton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether or not the root was attached, the binding's getRoot() is the inflated root, not
    // parent.
    return bind(root);
  }

  @NonNull
  public static ScanhardbuttonBinding bind(@NonNull View rootView) {
    // id is set just before each lookup, so after a break it holds the id of the view that was
    // missing.
    int id;
    // Labeled block: a failed lookup breaks out to the throw below, and a run with every lookup
    // successful returns from inside the block.
    missingId: {
      id = R.id.borderlayout;
      // findChildViewById returns null when no view with this id exists below rootView, and that
      // null result triggers the break.
      ConstraintLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      MenuButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonInfo;
      MenuButton buttonInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonInfo == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      MenuButton buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.buttonfake;
      Button buttonfake = ViewBindings.findChildViewById(rootView, id);
      if (buttonfake == null) {
        break missingId;
      }

      id = R.id.guidelineLeft;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guidelineRight;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.label1;
      MyTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      // This cast runs before the last three lookups. A root that is not a RelativeLayout
      // therefore throws ClassCastException even when settingsconfirm, spinner1 or text1 are also
      // missing.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      id = R.id.settingsconfirm;
      ConstraintLayout settingsconfirm = ViewBindings.findChildViewById(rootView, id);
      if (settingsconfirm == null) {
        break missingId;
      }

      id = R.id.spinner1;
      BaseSpinner spinner1 = ViewBindings.findChildViewById(rootView, id);
      if (spinner1 == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // Reached only when all eleven lookups have found their view.
      return new ScanhardbuttonBinding((RelativeLayout) rootView, borderlayout, buttonCancel,
          buttonInfo, buttonOk, buttonfake, guidelineLeft, guidelineRight, label1, mainlayout,
          settingsconfirm, spinner1, text1);
    }
    // Example: if borderlayout is found but buttonCancel is not, id still holds R.id.buttonCancel.
    // getResourceName then yields its package:type/entry name ending in id/buttonCancel.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying this message, rather than as a
    // later null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
