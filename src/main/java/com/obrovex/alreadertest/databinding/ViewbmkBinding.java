/*
 * Gives typed, final references to the views of one inflated layout whose root is a
 * RelativeLayout. The inflate methods build the tree from R.layout.viewbmk and pass its root to
 * bind. Callers that already hold a tree can call bind directly. bind looks each child up by id
 * and stops at the first required one it cannot find, so the private constructor runs only after
 * every required view is found. The fields never change, so a rebuilt view tree needs a new
 * binding.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.MenuButton;

public final class ViewbmkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View borderlayout;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final ConstraintLayout devider1;

  @NonNull
  public final MenuButton expandableIcon;

  /**
   * The only field that may be null, because bind looks it up but never checks the result, so
   * callers must test it before use.
   */
  @Nullable
  public final Space freespace;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final BaseGridView listview1;

  /**
   * Refers to the same object as rootView, since the layout's root carries this name; bind casts
   * it rather than searching for it.
   */
  @NonNull
  public final RelativeLayout mainlayout;

  @NonNull
  public final BaseSpinner spinnerType;

  private ViewbmkBinding(@NonNull RelativeLayout rootView, @NonNull View borderlayout,
      @NonNull Button buttonfake, @NonNull ConstraintLayout devider1,
      @NonNull MenuButton expandableIcon, @Nullable Space freespace,
      @NonNull ConstraintLayout header, @NonNull BaseGridView listview1,
      @NonNull RelativeLayout mainlayout, @NonNull BaseSpinner spinnerType) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonfake = buttonfake;
    this.devider1 = devider1;
    this.expandableIcon = expandableIcon;
    this.freespace = freespace;
    this.header = header;
    this.listview1 = listview1;
    this.mainlayout = mainlayout;
    this.spinnerType = spinnerType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewbmkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater gets no parent to build layout params from, and the returned
    // tree is detached until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewbmkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false so it returns the layout root, not the parent, which is what
    // bind expects; the parent is used only for layout params. attachToParent may be true only
    // when parent is non-null.
    View root = inflater.inflate(R.layout.viewbmk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewbmkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.borderlayout;
      View borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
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

      id = R.id.expandable_icon;
      MenuButton expandableIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandableIcon == null) {
        break missingId;
      }

      id = R.id.freespace;
      // Has no null check, so a missing view leaves the field null and the lookup goes on to
      // header.
      Space freespace = ViewBindings.findChildViewById(rootView, id);

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.listview1;
      BaseGridView listview1 = ViewBindings.findChildViewById(rootView, id);
      if (listview1 == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this cast throws ClassCastException before any later
      // view is checked.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      id = R.id.spinnerType;
      BaseSpinner spinnerType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerType == null) {
        break missingId;
      }

      return new ViewbmkBinding((RelativeLayout) rootView, borderlayout, buttonfake, devider1,
          expandableIcon, freespace, header, listview1, mainlayout, spinnerType);
    }
    // Turns the numeric id into its full resource name, so if buttonfake is the first view
    // missing, the message ends in "id/buttonfake".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
