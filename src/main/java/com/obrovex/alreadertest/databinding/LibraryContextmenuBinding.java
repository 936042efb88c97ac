/*
 * Gives typed access to the views of the library_contextmenu layout: a LinearLayout border and six
 * ClicableLinerLayout items, whose IDs end in 0 through 4 and 8. Inflate builds the layout and
 * passes the root to bind. Bind looks up each item in order and returns an instance only when all
 * of them exist. Otherwise it throws with the resource name of the first ID it could not find.
 * Fields rootView and mainlayout refer to the same RelativeLayout.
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

public final class LibraryContextmenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * In this layout the border is a LinearLayout. A view of another class with this ID fails with
   * ClassCastException in bind.
   */
  @NonNull
  public final LinearLayout borderlayout;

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
  public final ClicableLinerLayout layoutContextItem8;

  @NonNull
  public final RelativeLayout mainlayout;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views it has checked
   * to be non-null.
   */
  private LibraryContextmenuBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout borderlayout, @NonNull ClicableLinerLayout layoutContextItem0,
      @NonNull ClicableLinerLayout layoutContextItem1,
      @NonNull ClicableLinerLayout layoutContextItem2,
      @NonNull ClicableLinerLayout layoutContextItem3,
      @NonNull ClicableLinerLayout layoutContextItem4,
      @NonNull ClicableLinerLayout layoutContextItem8, @NonNull RelativeLayout mainlayout) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.layoutContextItem0 = layoutContextItem0;
    this.layoutContextItem1 = layoutContextItem1;
    this.layoutContextItem2 = layoutContextItem2;
    this.layoutContextItem3 = layoutContextItem3;
    this.layoutContextItem4 = layoutContextItem4;
    this.layoutContextItem8 = layoutContextItem8;
    this.mainlayout = mainlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryContextmenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached. The caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryContextmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation, so the root comes back itself and not the
    // parent. attachToParent true then adds it with addView, and a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.library_contextmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryContextmenuBinding bind(@NonNull View rootView) {
    int id;
    // The label and the String declared after the block share the name missingId. Java keeps
    // labels and variables apart, so the two do not clash.
    missingId: {
      id = R.id.borderlayout;
      LinearLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

      id = R.id.layoutContextItem0;
      // The order of these lookups decides which ID is reported when several are missing. With
      // items 1 and 3 both absent, the error names layoutContextItem1.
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

      id = R.id.layoutContextItem8;
      ClicableLinerLayout layoutContextItem8 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem8 == null) {
        break missingId;
      }

      // Taken by a cast instead of a lookup, because the child search looks only beneath the root.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      return new LibraryContextmenuBinding((RelativeLayout) rootView, borderlayout,
          layoutContextItem0, layoutContextItem1, layoutContextItem2, layoutContextItem3,
          layoutContextItem4, layoutContextItem8, mainlayout);
    }
    // Only reached through a break, so id is the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
