/*
 * Binds the openfile_onyx layout to typed fields: a RelativeLayout root, four ConstraintLayouts
 * (header, borderlayout and two deviders), five MenuButton controls, a plain Button named
 * buttonfake, a MyEllipsizingTextView, a BaseGridView and a BaseSpinner. Both inflate overloads
 * create the view tree and then hand its root to bind. bind resolves each required child by id and
 * only then calls the private constructor. The resulting object is a fixed set of references; it
 * does not track or change the views itself. Any absent id stops binding with an exception that
 * names the id.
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

public final class OpenfileOnyxBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object stored in mainlayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout borderlayout;

  @NonNull
  public final MenuButton buttonHome;

  @NonNull
  public final MenuButton buttonNext;

  @NonNull
  public final MenuButton buttonPrev;

  @NonNull
  public final MenuButton buttonSearch;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final ConstraintLayout devider1;

  @NonNull
  public final ConstraintLayout devider2;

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

  private OpenfileOnyxBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout borderlayout, @NonNull MenuButton buttonHome,
      @NonNull MenuButton buttonNext, @NonNull MenuButton buttonPrev,
      @NonNull MenuButton buttonSearch, @NonNull Button buttonfake,
      @NonNull ConstraintLayout devider1, @NonNull ConstraintLayout devider2,
      @NonNull MenuButton expandableIcon, @NonNull ConstraintLayout header,
      @NonNull MyEllipsizingTextView label2, @NonNull BaseGridView listview1,
      @NonNull RelativeLayout mainlayout, @NonNull BaseSpinner spinnerType) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonHome = buttonHome;
    this.buttonNext = buttonNext;
    this.buttonPrev = buttonPrev;
    this.buttonSearch = buttonSearch;
    this.buttonfake = buttonfake;
    this.devider1 = devider1;
    this.devider2 = devider2;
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

  @NonNull
  public static OpenfileOnyxBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, which leaves it to the caller to add
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenfileOnyxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. Passing false makes the inflater return
    // the inflated root itself rather than the parent, and bind requires that root. Attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.openfile_onyx, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenfileOnyxBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it identifies the view that could not
    // be found.
    int id;
    // Each failed check breaks out of this block to the exception code after it. Reaching the
    // return means every lookup succeeded.
    missingId: {
      id = R.id.borderlayout;
      ConstraintLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

      id = R.id.buttonHome;
      MenuButton buttonHome = ViewBindings.findChildViewById(rootView, id);
      if (buttonHome == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      MenuButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.buttonPrev;
      MenuButton buttonPrev = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrev == null) {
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

      id = R.id.devider2;
      ConstraintLayout devider2 = ViewBindings.findChildViewById(rootView, id);
      if (devider2 == null) {
        break missingId;
      }

      // The field name expandableIcon differs from the resource id expandable_icon. A rename in
      // the layout must be matched here, and the error message shows the id form.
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

      // mainlayout is the root itself, cast without any lookup. This cast runs before the
      // spinnerType check, so a root of the wrong type fails with ClassCastException even when
      // spinnerType is also missing.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      // Because this check comes after the cast above, a missing spinnerType is reported only when
      // the root is a RelativeLayout.
      id = R.id.spinnerType;
      BaseSpinner spinnerType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerType == null) {
        break missingId;
      }

      return new OpenfileOnyxBinding((RelativeLayout) rootView, borderlayout, buttonHome, buttonNext,
          buttonPrev, buttonSearch, buttonfake, devider1, devider2, expandableIcon, header, label2,
          listview1, mainlayout, spinnerType);
    }
    // The resource name, ending in id/label2 for example, is appended to the message so the
    // failure points at the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
