/*
 * Binds the sort_popup1 layout to typed final fields: five RadioButton items, a RadioGroup, a
 * SwitchPlus, a Button, a ConstraintLayout border and the RelativeLayout root. inflate creates the
 * tree from that layout and calls bind. bind looks each child up by id in declaration order, then
 * either builds the binding through the private constructor or throws naming the first id that is
 * missing. No other state is kept; the binding only holds references into the one tree it was
 * built from.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.SwitchPlus;

public final class SortPopup1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout borderlayout;

  @NonNull
  public final Button buttonfake;

  /**
   * layoutContextItem0 through layoutContextItem4 are each looked up separately by their own id,
   * so a layout that lacks any one of the five makes bind throw.
   */
  @NonNull
  public final RadioButton layoutContextItem0;

  @NonNull
  public final RadioButton layoutContextItem1;

  @NonNull
  public final RadioButton layoutContextItem2;

  @NonNull
  public final RadioButton layoutContextItem3;

  @NonNull
  public final RadioButton layoutContextItem4;

  /**
   * Refers to the root itself, the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout mainlayout;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final SwitchPlus switch1;

  private SortPopup1Binding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout borderlayout, @NonNull Button buttonfake,
      @NonNull RadioButton layoutContextItem0, @NonNull RadioButton layoutContextItem1,
      @NonNull RadioButton layoutContextItem2, @NonNull RadioButton layoutContextItem3,
      @NonNull RadioButton layoutContextItem4, @NonNull RelativeLayout mainlayout,
      @NonNull RadioGroup radioGroup, @NonNull SwitchPlus switch1) {
    this.rootView = rootView;
    this.borderlayout = borderlayout;
    this.buttonfake = buttonfake;
    this.layoutContextItem0 = layoutContextItem0;
    this.layoutContextItem1 = layoutContextItem1;
    this.layoutContextItem2 = layoutContextItem2;
    this.layoutContextItem3 = layoutContextItem3;
    this.layoutContextItem4 = layoutContextItem4;
    this.mainlayout = mainlayout;
    this.radioGroup = radioGroup;
    this.switch1 = switch1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SortPopup1Binding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and attachToParent false, so nothing is attached
    // and the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SortPopup1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When attaching is asked for, addView below does
    // it, and that call throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.sort_popup1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortPopup1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.borderlayout;
      ConstraintLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
      if (borderlayout == null) {
        break missingId;
      }

      id = R.id.buttonfake;
      Button buttonfake = ViewBindings.findChildViewById(rootView, id);
      if (buttonfake == null) {
        break missingId;
      }

      id = R.id.layoutContextItem0;
      RadioButton layoutContextItem0 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem0 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem1;
      RadioButton layoutContextItem1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem1 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem2;
      RadioButton layoutContextItem2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem2 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem3;
      RadioButton layoutContextItem3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem3 == null) {
        break missingId;
      }

      id = R.id.layoutContextItem4;
      RadioButton layoutContextItem4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContextItem4 == null) {
        break missingId;
      }

      // The root is not a child of itself, so findChildViewById cannot return it. It is cast
      // instead, and the lookups for radioGroup and switch1 continue afterwards.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.switch1;
      SwitchPlus switch1 = ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      return new SortPopup1Binding((RelativeLayout) rootView, borderlayout, buttonfake,
          layoutContextItem0, layoutContextItem1, layoutContextItem2, layoutContextItem3,
          layoutContextItem4, mainlayout, radioGroup, switch1);
    }
    // Only reached by a break, with id holding the lookup that failed. For instance, a layout that
    // has every view except layoutContextItem3 reports
    // com.obrovex.alreadertest:id/layoutContextItem3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
