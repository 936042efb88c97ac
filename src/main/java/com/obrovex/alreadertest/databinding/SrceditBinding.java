/*
 * Binds the srcedit layout: a RelativeLayout root holding an edit field, a spinner, a text view,
 * four MenuButtons, a plain Button and several container layouts. bind looks up each required
 * child by id in a fixed order and stops at the first missing one, throwing with that id's
 * resource name. The root fills two fields, the private rootView returned by getRoot and the
 * public mainlayout, so both refer to the same object. inflate builds the view from
 * R.layout.srcedit and passes it through bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyEditText;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class SrceditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout borderlayout;

  @NonNull
  public final MenuButton buttonOk;

  @NonNull
  public final MenuButton buttonSave;

  @NonNull
  public final MenuButton buttonTag;

  @NonNull
  public final MenuButton buttonUndo;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final MyEditText edit1;

  @NonNull
  public final ConstraintLayout layoutButtonEdit;

  /**
   * Same instance as the root; it is never looked up as a child, so it cannot be reported missing.
   */
  @NonNull
  public final RelativeLayout mainlayout;

  @NonNull
  public final ScrollView scrollMain;

  @NonNull
  public final ConstraintLayout settingsconfirm;

  @NonNull
  public final BaseSpinner spinner1;

  @NonNull
  public final MyTextView text1;

  /**
   * Takes every view already resolved by bind. The constructor is private, so bind is the only way
   * to create an instance.
   */
  private SrceditBinding(@NonNull RelativeLayout rootView, @NonNull ConstraintLayout borderlayout,
      @NonNull MenuButton buttonOk, @NonNull MenuButton buttonSave, @NonNull MenuButton buttonTag,
      @NonNull MenuButton buttonUndo, @NonNull Button buttonfake, @NonNull MyEditText edit1,
      @NonNull ConstraintLayout layoutButtonEdit, @NonNull RelativeLayout mainlayout,
      @NonNull ScrollView scrollMain, @NonNull ConstraintLayout settingsconfirm,
      @NonNull BaseSpinner spinner1, @NonNull MyTextView text1) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonOk = buttonOk;
    this.buttonSave = buttonSave;
    this.buttonTag = buttonTag;
    this.buttonUndo = buttonUndo;
    this.buttonfake = buttonfake;
    this.edit1 = edit1;
    this.layoutButtonEdit = layoutButtonEdit;
    this.mainlayout = mainlayout;
    this.scrollMain = scrollMain;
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
  public static SrceditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SrceditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is given to the inflater so layout params are taken from it, while attaching is
    // left to the next step. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.srcedit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SrceditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is overwritten before every lookup, so when a break leaves the block it holds the first
    // missing view's id. For instance, if borderlayout and buttonOk are found but buttonSave is
    // not, the message names buttonSave and the later views are not searched.
    missingId: {
      id = R.id.borderlayout;
      ConstraintLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      MenuButton buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.buttonSave;
      MenuButton buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.buttonTag;
      MenuButton buttonTag = ViewBindings.findChildViewById(rootView, id);
      if (buttonTag == null) {
        break missingId;
      }

      id = R.id.buttonUndo;
      MenuButton buttonUndo = ViewBindings.findChildViewById(rootView, id);
      if (buttonUndo == null) {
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

      id = R.id.layoutButtonEdit;
      ConstraintLayout layoutButtonEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonEdit == null) {
        break missingId;
      }

      // Taken straight from the root instead of searched for, so there is no null check. A root
      // that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      id = R.id.scrollMain;
      ScrollView scrollMain = ViewBindings.findChildViewById(rootView, id);
      if (scrollMain == null) {
        break missingId;
      }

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
      MyTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // Reached only after all twelve child lookups succeeded, so every view passed in is
      // non-null.
      return new SrceditBinding((RelativeLayout) rootView, borderlayout, buttonOk, buttonSave,
          buttonTag, buttonUndo, buttonfake, edit1, layoutButtonEdit, mainlayout, scrollMain,
          settingsconfirm, spinner1, text1);
    }
    // The numeric id is turned into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
