/*
 * Holds typed references to the views of the openfile_contextmenu layout: a RelativeLayout root, a
 * LinearLayout named borderlayout, and nine ClicableLinerLayout items numbered 0 to 8. Callers
 * either inflate the layout through one of the two inflate methods or pass an already inflated
 * root to bind. Both paths end in bind, which looks up every required child and builds the
 * instance. Once built, the object only hands out the same final references; it keeps no other
 * state and does no further lookups. A layout lacking any required id makes bind throw rather than
 * return a partial binding.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.ClicableLinerLayout;

public final class OpenfileContextmenuBinding implements ViewBinding {
  /**
   * The inflated root. mainlayout refers to this same view, because bind passes the root for both
   * constructor arguments.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout borderlayout;

  /**
   * The nine item fields are filled in index order by bind, and each is non-null once construction
   * succeeds.
   */
  @NonNull
  public final ClicableLinerLayout layoutContextItem0;

  @NonNull
  public final ClicableLinerLayout layoutContextItem1;

  @NonNull
  public final ClicableLinerLayout layoutContextItem2;

  @NonNull
  public final ClicableLinerLayout layoutContextItem3;

  @NonNull
  public final ClicableLinerLayout layoutContextItem4;

  @NonNull
  public final ClicableLinerLayout layoutContextItem5;

  @NonNull
  public final ClicableLinerLayout layoutContextItem6;

  @NonNull
  public final ClicableLinerLayout layoutContextItem7;

  @NonNull
  public final ClicableLinerLayout layoutContextItem8;

  @NonNull
  public final RelativeLayout mainlayout;

  /**
   * Private so that instances come only from bind, which has already checked every view argument
   * for null.
   */
  private OpenfileContextmenuBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout borderlayout, @NonNull ClicableLinerLayout layoutContextItem0,
      @NonNull ClicableLinerLayout layoutContextItem1,
      @NonNull ClicableLinerLayout layoutContextItem2,
      @NonNull ClicableLinerLayout layoutContextItem3,
      @NonNull ClicableLinerLayout layoutContextItem4,
      @NonNull ClicableLinerLayout layoutContextItem5,
      @NonNull ClicableLinerLayout layoutContextItem6,
      @NonNull ClicableLinerLayout layoutContextItem7,
      @NonNull ClicableLinerLayout layoutContextItem8, @NonNull RelativeLayout mainlayout) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.layoutContextItem0 = layoutContextItem0;
    this.layoutContextItem1 = layoutContextItem1;
    this.layoutContextItem2 = layoutContextItem2;
    this.layoutContextItem3 = layoutContextItem3;
    this.layoutContextItem4 = layoutContextItem4;
    this.layoutContextItem5 = layoutContextItem5;
    this.layoutContextItem6 = layoutContextItem6;
    this.layoutContextItem7 = layoutContextItem7;
    this.layoutContextItem8 = layoutContextItem8;
    this.mainlayout = mainlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenfileContextmenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no container to produce
    // LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenfileContextmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create LayoutParams for the root. Passing false
    // keeps the inflater from attaching the view; attaching happens below, and only on request.
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.openfile_contextmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenfileContextmenuBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so when a lookup fails and the block is left, it still holds
    // the id of the view that was not found.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path
    // below. The checks run in a fixed order, so when several ids are missing only the first one
    // in that order is reported.
    missingId: {
      id = R.id.borderlayout;
      // The generic result is cast to the declared type on assignment. A view with this id but
      // another class therefore raises ClassCastException rather than giving a null result.
      LinearLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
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
      ClicableLinerLayout layoutContextItem2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem2 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem3;
      ClicableLinerLayout layoutContextItem3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem3 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem4;
      ClicableLinerLayout layoutContextItem4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem4 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem5;
      ClicableLinerLayout layoutContextItem5 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem5 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem6;
      ClicableLinerLayout layoutContextItem6 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem6 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem7;
      ClicableLinerLayout layoutContextItem7 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem7 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem8;
      ClicableLinerLayout layoutContextItem8 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem8 == null) {
        break missingId;
      }

      // There is no lookup for the root: it is cast directly, and a root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      return new OpenfileContextmenuBinding((RelativeLayout) rootView, borderlayout,
          layoutContextItem0, layoutContextItem1, layoutContextItem2, layoutContextItem3,
          layoutContextItem4, layoutContextItem5, layoutContextItem6, layoutContextItem7,
          layoutContextItem8, mainlayout);
    }
    // Turns the numeric id into its resource name, in the type/entry form ending in
    // id/layoutContextItem3 for example, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
