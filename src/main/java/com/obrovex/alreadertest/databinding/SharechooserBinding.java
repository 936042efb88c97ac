/*
 * Binds the sharechooser layout's views to typed final fields under a RelativeLayout root. Callers
 * either inflate, which builds the tree from that layout and then calls bind, or call bind on a
 * tree they already have. bind checks eleven child ids and fails on the first one that is absent,
 * so a returned binding never holds a null field. The mainlayout field and getRoot return the same
 * root object, while settingsconfirm, header and borderlayout are children found by id.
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
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class SharechooserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout borderlayout;

  @NonNull
  public final MenuButton buttonCancel;

  @NonNull
  public final MenuButton buttonOk;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final ConstraintLayout devider1;

  @NonNull
  public final MenuButton expandableIcon;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final MyTextView label1;

  @NonNull
  public final MyTextView label2;

  @NonNull
  public final BaseGridView listview1;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by searching for it.
   */
  @NonNull
  public final RelativeLayout mainlayout;

  @NonNull
  public final ConstraintLayout settingsconfirm;

  private SharechooserBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout borderlayout, @NonNull MenuButton buttonCancel,
      @NonNull MenuButton buttonOk, @NonNull Button buttonfake, @NonNull ConstraintLayout devider1,
      @NonNull MenuButton expandableIcon, @NonNull ConstraintLayout header,
      @NonNull MyTextView label1, @NonNull MyTextView label2, @NonNull BaseGridView listview1,
      @NonNull RelativeLayout mainlayout, @NonNull ConstraintLayout settingsconfirm) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.buttonfake = buttonfake;
    this.devider1 = devider1;
    this.expandableIcon = expandableIcon;
    this.header = header;
    this.label1 = label1;
    this.label2 = label2;
    this.listview1 = listview1;
    this.mainlayout = mainlayout;
    this.settingsconfirm = settingsconfirm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharechooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching. With a null parent, the root's own layout_*
    // attributes have nothing to be read against and are not applied to the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharechooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled here instead of by the inflater. parent must be non-null when it
    // is true, because addView is called on it.
    View root = inflater.inflate(R.layout.sharechooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharechooserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.borderlayout;
      ConstraintLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.devider1;
      ConstraintLayout devider1 = ViewBindings.findChildViewById(rootView, id);
      if (devider1 == null) {
        break missingId;
      }

      // The field expandableIcon is filled from the resource id expandable_icon, which is the id
      // this lookup uses.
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

      id = R.id.label1;
      MyTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label2;
      MyTextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.listview1;
      BaseGridView listview1 = ViewBindings.findChildViewById(rootView, id);
      if (listview1 == null) {
        break missingId;
      }

      // The root is cast, not searched for, because the child lookup only walks below the root.
      // bind therefore needs a RelativeLayout root and otherwise throws ClassCastException before
      // settingsconfirm is checked.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      id = R.id.settingsconfirm;
      ConstraintLayout settingsconfirm = ViewBindings.findChildViewById(rootView, id);
      if (settingsconfirm == null) {
        break missingId;
      }

      return new SharechooserBinding((RelativeLayout) rootView, borderlayout, buttonCancel,
          buttonOk, buttonfake, devider1, expandableIcon, header, label1, label2, listview1,
          mainlayout, settingsconfirm);
    }
    // Reached only through a break, with id still holding the first id that failed. For example,
    // if both label2 and listview1 are absent, the message names label2, in package:type/entry
    // form such as com.obrovex.alreadertest:id/label2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
