/*
 * Gives typed access to the views of the library_settings layout: a border, a Button, two
 * ClicableLinerLayout entries and three SwitchPlus entries. Inflate creates the layout and passes
 * its root to bind, which checks the required views one at a time in a fixed order. A single
 * missing view stops bind and throws NullPointerException with that view's resource name. On
 * success the private constructor stores every view, with the root kept both as rootView and as
 * mainlayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.ClicableLinerLayout;
import com.obrovex.viscomp.dialogs.SwitchPlus;

public final class LibrarySettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout borderlayout;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final ClicableLinerLayout layoutContextItem0;

  @NonNull
  public final ClicableLinerLayout layoutContextItem1;

  /**
   * Entries 2 to 4 share the layoutContextItem naming with 0 and 1 but are SwitchPlus views. Bind
   * casts each one to the class declared here, so the layout must give these IDs to SwitchPlus
   * views.
   */
  @NonNull
  public final SwitchPlus layoutContextItem2;

  @NonNull
  public final SwitchPlus layoutContextItem3;

  @NonNull
  public final SwitchPlus layoutContextItem4;

  @NonNull
  public final RelativeLayout mainlayout;

  private LibrarySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout borderlayout, @NonNull Button buttonfake,
      @NonNull ClicableLinerLayout layoutContextItem0,
      @NonNull ClicableLinerLayout layoutContextItem1, @NonNull SwitchPlus layoutContextItem2,
      @NonNull SwitchPlus layoutContextItem3, @NonNull SwitchPlus layoutContextItem4,
      @NonNull RelativeLayout mainlayout) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonfake = buttonfake;
    this.layoutContextItem0 = layoutContextItem0;
    this.layoutContextItem1 = layoutContextItem1;
    this.layoutContextItem2 = layoutContextItem2;
    this.layoutContextItem3 = layoutContextItem3;
    this.layoutContextItem4 = layoutContextItem4;
    this.mainlayout = mainlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that mainlayout holds.
    return rootView;
  }

  @NonNull
  public static LibrarySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibrarySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached so that bind receives the layout's own root. When requested, it
    // is attached afterwards, and that step requires a non-null parent.
    View root = inflater.inflate(R.layout.library_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibrarySettingsBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup below jumps past the return to the error code that follows this block.
    missingId: {
      id = R.id.borderlayout;
      LinearLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

      id = R.id.buttonfake;
      Button buttonfake = ViewBindings.findChildViewById(rootView, id);
      if (buttonfake == null) {
        break missingId;
      }

      id = R.id.layoutContextItem0;
      ClicableLinerLayout layoutContextItem0 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem0 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem1;
      ClicableLinerLayout layoutContextItem1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem1 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem2;
      // A null result means no view beneath the root has this ID. The cast to SwitchPlus happens
      // on assignment, so a view of the wrong class throws ClassCastException rather than giving
      // null.
      SwitchPlus layoutContextItem2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem2 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem3;
      SwitchPlus layoutContextItem3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem3 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem4;
      SwitchPlus layoutContextItem4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem4 == null) {
        break missingId;
      }

      // The root is this view, so it needs no null check. The cast throws ClassCastException if
      // the root is not a RelativeLayout.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      return new LibrarySettingsBinding((RelativeLayout) rootView, borderlayout, buttonfake,
          layoutContextItem0, layoutContextItem1, layoutContextItem2, layoutContextItem3,
          layoutContextItem4, mainlayout);
    }
    // Turns the int ID held at the time of the break into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
