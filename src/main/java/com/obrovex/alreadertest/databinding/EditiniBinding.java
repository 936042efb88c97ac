/*
 * Binds the editini layout: under a RelativeLayout root sit a bordered container, an edit field
 * with a label, OK and Cancel menu buttons, a confirmation ConstraintLayout and a button named
 * buttonfake. inflate hands the new tree to bind, which looks up the seven required children in a
 * fixed order and either creates the binding or throws for the first one absent. No view here is
 * optional, so every field is non-null after construction.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyEditText;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class EditiniBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout borderlayout;

  @NonNull
  public final MenuButton buttonCancel;

  @NonNull
  public final MenuButton buttonOk;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final MyEditText edit1;

  @NonNull
  public final MyTextView label1;

  @NonNull
  public final RelativeLayout mainlayout;

  @NonNull
  public final ConstraintLayout settingsconfirm;

  /**
   * Private; bind is the only caller, after all seven lookups have succeeded.
   */
  private EditiniBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout borderlayout,
      @NonNull MenuButton buttonCancel, @NonNull MenuButton buttonOk, @NonNull Button buttonfake,
      @NonNull MyEditText edit1, @NonNull MyTextView label1, @NonNull RelativeLayout mainlayout,
      @NonNull ConstraintLayout settingsconfirm) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.buttonfake = buttonfake;
    this.edit1 = edit1;
    this.label1 = label1;
    this.mainlayout = mainlayout;
    this.settingsconfirm = settingsconfirm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching the new tree.
   */
  @NonNull
  public static EditiniBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since addView is called on it without a
   * check.
   */
  @NonNull
  public static EditiniBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.editini, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a RelativeLayout, or a view under a required id with another class, throws
   * ClassCastException.
   */
  @NonNull
  public static EditiniBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out with id left at that view's id, so the message below names it;
    // checking ends at the first missing view.
    missingId: {
      id = R.id.borderlayout;
      LinearLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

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

      id = R.id.label1;
      MyTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      // The root is mainlayout itself, so it is cast instead of searched for.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      id = R.id.settingsconfirm;
      ConstraintLayout settingsconfirm = ViewBindings.findChildViewById(rootView, id);
      if (settingsconfirm == null) {
        break missingId;
      }

      // rootView and mainlayout are passed as the same object.
      return new EditiniBinding((RelativeLayout) rootView, borderlayout, buttonCancel, buttonOk,
          buttonfake, edit1, label1, mainlayout, settingsconfirm);
    }
    // For example, if label1 is absent, id equals R.id.label1 here and the message ends with a
    // name of the form package:id/label1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
