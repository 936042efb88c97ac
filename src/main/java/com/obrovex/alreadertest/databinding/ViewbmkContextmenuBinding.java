/*
 * Gives typed, final references to the views of one inflated layout whose root is a
 * RelativeLayout. The inflate methods build the tree from R.layout.viewbmk_contextmenu and hand it
 * to bind, or a caller passes an existing tree straight to bind. bind looks up four required
 * children by id, throws on the first one absent, and only then builds the object. Every field is
 * non-null once construction succeeds.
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

public final class ViewbmkContextmenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout borderlayout;

  @NonNull
  public final ClicableLinerLayout layoutContextItem0;

  @NonNull
  public final ClicableLinerLayout layoutContextItem1;

  @NonNull
  public final ClicableLinerLayout layoutContextItem5;

  @NonNull
  public final RelativeLayout mainlayout;

  private ViewbmkContextmenuBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout borderlayout, @NonNull ClicableLinerLayout layoutContextItem0,
      @NonNull ClicableLinerLayout layoutContextItem1,
      @NonNull ClicableLinerLayout layoutContextItem5, @NonNull RelativeLayout mainlayout) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.layoutContextItem0 = layoutContextItem0;
    this.layoutContextItem1 = layoutContextItem1;
    this.layoutContextItem5 = layoutContextItem5;
    this.mainlayout = mainlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewbmkContextmenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the returned tree is detached and carries no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewbmkContextmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false so bind receives the layout root, not the parent. The view is
    // then added by hand, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.viewbmk_contextmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewbmkContextmenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.borderlayout;
      // The lookup searches the whole tree under rootView, not only its direct children.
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

      id = R.id.layoutContextItem5;
      ClicableLinerLayout layoutContextItem5 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem5 == null) {
        break missingId;
      }

      // Uses the root itself rather than a search result, so this field and getRoot() return the
      // same object; a root of another type throws ClassCastException here.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      return new ViewbmkContextmenuBinding((RelativeLayout) rootView, borderlayout,
          layoutContextItem0, layoutContextItem1, layoutContextItem5, mainlayout);
    }
    // Reports only the first absent view. If both layoutContextItem1 and layoutContextItem5 are
    // missing, the message names layoutContextItem1, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
