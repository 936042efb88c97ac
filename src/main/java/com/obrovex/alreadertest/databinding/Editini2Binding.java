/*
 * Binds the editini2 layout: a RelativeLayout root holding a Material TabLayout, a CustomViewPager
 * and a button named buttonfake. inflate passes the new tree to bind, which checks buttonfake,
 * maintab and viewpager in that order and throws naming the first absent one; all four fields are
 * non-null once a binding exists.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.CustomViewPager;

public final class Editini2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final RelativeLayout mainlayout;

  @NonNull
  public final TabLayout maintab;

  @NonNull
  public final CustomViewPager viewpager;

  private Editini2Binding(@NonNull RelativeLayout rootView, @NonNull Button buttonfake,
      @NonNull RelativeLayout mainlayout, @NonNull TabLayout maintab,
      @NonNull CustomViewPager viewpager) {
    this.rootView = rootView;
    this.buttonfake = buttonfake;
    this.mainlayout = mainlayout;
    this.maintab = maintab;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Editini2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because parent.addView is called without a
   * check.
   */
  @NonNull
  public static Editini2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind needs.
    View root = inflater.inflate(R.layout.editini2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Editini2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.buttonfake;
      Button buttonfake = ViewBindings.findChildViewById(rootView, id);
      if (buttonfake == null) {
        break missingId;
      }

      // The cast happens between lookups, so a root that is not a RelativeLayout throws
      // ClassCastException before maintab is checked.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      id = R.id.maintab;
      TabLayout maintab = ViewBindings.findChildViewById(rootView, id);
      if (maintab == null) {
        break missingId;
      }

      id = R.id.viewpager;
      CustomViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // rootView and mainlayout are the same object.
      return new Editini2Binding((RelativeLayout) rootView, buttonfake, mainlayout, maintab,
          viewpager);
    }
    // For example, if viewpager is absent, id still equals R.id.viewpager and the message ends
    // with a name of the form package:id/viewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
