/*
 * Binds the openfile_search layout: a RelativeLayout root, two ConstraintLayouts (header and
 * borderlayout), a MenuButton, a MyEditText and a plain Button named buttonfake. The inflate
 * methods build the tree and pass it to bind. bind finds each child by id in a fixed order and
 * constructs the binding only when all five are present. The fields are final and never reassigned
 * after construction.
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
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyEditText;

public final class OpenfileSearchBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, and it is also the object held in mainlayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout borderlayout;

  @NonNull
  public final MenuButton button1;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final MyEditText edit1;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final RelativeLayout mainlayout;

  private OpenfileSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout borderlayout, @NonNull MenuButton button1,
      @NonNull Button buttonfake, @NonNull MyEditText edit1, @NonNull ConstraintLayout header,
      @NonNull RelativeLayout mainlayout) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.button1 = button1;
    this.buttonfake = buttonfake;
    this.edit1 = edit1;
    this.header = header;
    this.mainlayout = mainlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenfileSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenfileSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root rather than the parent comes back for bind. The
    // optional addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.openfile_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenfileSearchBinding bind(@NonNull View rootView) {
    int id;
    // The break in each check jumps past the return to the throw, with id still set to the failed
    // lookup. For example, if edit1 is absent, the message names id/edit1 and header is never
    // looked up.
    missingId: {
      id = R.id.borderlayout;
      ConstraintLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

      id = R.id.button1;
      MenuButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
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

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The root doubles as mainlayout. The cast throws ClassCastException if the layout's root is
      // of some other type.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      return new OpenfileSearchBinding((RelativeLayout) rootView, borderlayout, button1, buttonfake,
          edit1, header, mainlayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
