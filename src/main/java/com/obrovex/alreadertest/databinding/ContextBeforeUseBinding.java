/*
 * Holds typed references to the views of the context_before_use layout: a bordered container and
 * eight clickable item rows, numbered 0 to 7, under a RelativeLayout root. inflate builds the tree
 * and passes it to bind, which looks up each required view in a fixed order and builds the
 * binding, or throws naming the first id it cannot find. No view in this layout is optional, so
 * every field is non-null after construction.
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

public final class ContextBeforeUseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout borderlayout;

  /**
   * The item rows are separate fields, not an array, so code that handles them by index has to map
   * each number to its field itself.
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

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final RelativeLayout mainlayout;

  /**
   * Private; only bind creates instances, and only once all nine child lookups have found their
   * views.
   */
  private ContextBeforeUseBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout borderlayout,
      @NonNull ClicableLinerLayout layoutContextItem0,
      @NonNull ClicableLinerLayout layoutContextItem1,
      @NonNull ClicableLinerLayout layoutContextItem2,
      @NonNull ClicableLinerLayout layoutContextItem3,
      @NonNull ClicableLinerLayout layoutContextItem4,
      @NonNull ClicableLinerLayout layoutContextItem5,
      @NonNull ClicableLinerLayout layoutContextItem6,
      @NonNull ClicableLinerLayout layoutContextItem7, @NonNull RelativeLayout mainlayout) {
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
    this.mainlayout = mainlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching the result anywhere.
   */
  @NonNull
  public static ContextBeforeUseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since parent.addView is called on it
   * directly.
   */
  @NonNull
  public static ContextBeforeUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not the parent, matching what
    // bind expects.
    View root = inflater.inflate(R.layout.context_before_use, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view found under one of these ids but of another class throws ClassCastException at its
   * assignment; a non-RelativeLayout root fails the same way at the casts.
   */
  @NonNull
  public static ContextBeforeUseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves id set to the view that was not found, so the message after the block
    // names that view; lookups stop at the first gap, so only one missing view is ever reported.
    missingId: {
      id = R.id.borderlayout;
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

      // The root is the view named mainlayout, so it is cast directly instead of looked up among
      // its children.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      return new ContextBeforeUseBinding((RelativeLayout) rootView, borderlayout,
          layoutContextItem0, layoutContextItem1, layoutContextItem2, layoutContextItem3,
          layoutContextItem4, layoutContextItem5, layoutContextItem6, layoutContextItem7,
          mainlayout);
    }
    // For example, if layoutContextItem3 is absent, the loop over checks stops there and the
    // message ends with a name of the form package:id/layoutContextItem3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
