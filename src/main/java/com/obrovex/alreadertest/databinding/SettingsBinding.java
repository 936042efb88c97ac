/*
 * Binds the settings layout's views. inflate builds R.layout.settings, and bind looks up nine
 * required children by id in order, throwing on the first one that is absent. freespace is looked
 * up without a check and may be null. Root and mainlayout are typed as plain View, so bind casts
 * nothing and accepts a root of any class. getRoot() and mainlayout return the same object.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyEditText;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class SettingsBinding implements ViewBinding {
  /**
   * A plain View rather than a layout subclass, so callers who need layout methods must cast it
   * themselves.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View borderlayout;

  @NonNull
  public final MenuButton buttonSearch;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final ConstraintLayout devider1;

  @NonNull
  public final MyEditText edit1;

  /**
   * Looked up under R.id.expandable_icon; the field name is that id in camel case.
   */
  @NonNull
  public final MenuButton expandableIcon;

  /**
   * Null whenever the inflated tree has no freespace view.
   */
  @Nullable
  public final Space freespace;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final MyTextView label2;

  @NonNull
  public final BaseGridView listview1;

  /**
   * The same object as rootView, because bind assigns the root itself here.
   */
  @NonNull
  public final View mainlayout;

  private SettingsBinding(@NonNull View rootView, @NonNull View borderlayout,
      @NonNull MenuButton buttonSearch, @NonNull Button buttonfake,
      @NonNull ConstraintLayout devider1, @NonNull MyEditText edit1,
      @NonNull MenuButton expandableIcon, @Nullable Space freespace,
      @NonNull ConstraintLayout header, @NonNull MyTextView label2,
      @NonNull BaseGridView listview1, @NonNull View mainlayout) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonSearch = buttonSearch;
    this.buttonfake = buttonfake;
    this.devider1 = devider1;
    this.edit1 = edit1;
    this.expandableIcon = expandableIcon;
    this.freespace = freespace;
    this.header = header;
    this.label2 = label2;
    this.listview1 = listview1;
    this.mainlayout = mainlayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent only supplies layout params. The root is attached by addView below only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each required lookup, so the throw below names the lookup that broke
    // out.
    missingId: {
      id = R.id.borderlayout;
      View borderlayout = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.edit1;
      MyEditText edit1 = ViewBindings.findChildViewById(rootView, id);
      if (edit1 == null) {
        break missingId;
      }

      id = R.id.expandable_icon;
      MenuButton expandableIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandableIcon == null) {
        break missingId;
      }

      // Optional view, may be absent in some layout variants
      Space freespace = ViewBindings.findChildViewById(rootView, R.id.freespace);

      // The freespace lookup leaves id unchanged, so its absence never reaches the throw. This
      // lookup then overwrites id as usual.
      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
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

      // The cast to View changes nothing. mainlayout is simply the root, which findChildViewById
      // would not return because it searches below the root.
      View mainlayout = (View) rootView;

      // Every argument except freespace is non-null at this point.
      return new SettingsBinding(rootView, borderlayout, buttonSearch, buttonfake, devider1, edit1,
          expandableIcon, freespace, header, label2, listview1, mainlayout);
    }
    // Example: if expandable_icon is missing, id holds R.id.expandable_icon and the message ends
    // in id/expandable_icon. That is the resource name, not the field name expandableIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
