/*
 * Binds the opds_settings layout into typed fields: a RelativeLayout root, a LinearLayout border,
 * a Button named buttonfake, ClicableLinerLayout items 0, 1 and 5, and SwitchPlus items 2, 3 and
 * 4. The item numbering is shared across the two view types, so a caller must use the declared
 * type of each numbered field. The inflate overloads create the view tree and defer to bind, which
 * resolves each child by id and builds the instance through the private constructor. The root also
 * serves as mainlayout.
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

public final class OpdsSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object is stored in mainlayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout borderlayout;

  /**
   * Required like every other child, so bind fails if the layout lacks it.
   */
  @NonNull
  public final Button buttonfake;

  @NonNull
  public final ClicableLinerLayout layoutContextItem0;

  @NonNull
  public final ClicableLinerLayout layoutContextItem1;

  /**
   * Items 2 to 4 are SwitchPlus rather than ClicableLinerLayout, unlike the neighbouring numbered
   * items.
   */
  @NonNull
  public final SwitchPlus layoutContextItem2;

  @NonNull
  public final SwitchPlus layoutContextItem3;

  @NonNull
  public final SwitchPlus layoutContextItem4;

  @NonNull
  public final ClicableLinerLayout layoutContextItem5;

  @NonNull
  public final RelativeLayout mainlayout;

  private OpdsSettingsBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout borderlayout,
      @NonNull Button buttonfake, @NonNull ClicableLinerLayout layoutContextItem0,
      @NonNull ClicableLinerLayout layoutContextItem1, @NonNull SwitchPlus layoutContextItem2,
      @NonNull SwitchPlus layoutContextItem3, @NonNull SwitchPlus layoutContextItem4,
      @NonNull ClicableLinerLayout layoutContextItem5, @NonNull RelativeLayout mainlayout) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonfake = buttonfake;
    this.layoutContextItem0 = layoutContextItem0;
    this.layoutContextItem1 = layoutContextItem1;
    this.layoutContextItem2 = layoutContextItem2;
    this.layoutContextItem3 = layoutContextItem3;
    this.layoutContextItem4 = layoutContextItem4;
    this.layoutContextItem5 = layoutContextItem5;
    this.mainlayout = mainlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment.
   */
  @NonNull
  public static OpdsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach off so that the view handed to bind is the layout root itself, not the
   * parent; the parent, if given, still supplies layout parameters.
   */
  @NonNull
  public static OpdsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.opds_settings, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run borderlayout, buttonfake, then items 0 to 5 in order. If both layoutContextItem2
   * and layoutContextItem5 are missing, the loop stops at item 2, so only it is named.
   */
  @NonNull
  public static OpdsSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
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
      // findChildViewById returns the view typed as the declared local, so the layout must hold a
      // SwitchPlus under this id.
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

      id = R.id.layoutContextItem5;
      ClicableLinerLayout layoutContextItem5 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem5 == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException for any other root type.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      return new OpdsSettingsBinding((RelativeLayout) rootView, borderlayout, buttonfake,
          layoutContextItem0, layoutContextItem1, layoutContextItem2, layoutContextItem3,
          layoutContextItem4, layoutContextItem5, mainlayout);
    }
    // Turns the id left by the failed lookup into its package:type/name resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
