/*
 * Binds the editfragment_all layout, whose root is a ScrollView containing the single edit field
 * edit1. bind needs only edit1 to be present, and both scrollMain and getRoot give back the root.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MyEditText;

public final class EditfragmentAllBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MyEditText edit1;

  @NonNull
  public final ScrollView scrollMain;

  private EditfragmentAllBinding(@NonNull ScrollView rootView, @NonNull MyEditText edit1,
      @NonNull ScrollView scrollMain) {
    this.rootView = rootView;
    this.edit1 = edit1;
    this.scrollMain = scrollMain;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditfragmentAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditfragmentAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the ScrollView root itself, which bind casts.
    View root = inflater.inflate(R.layout.editfragment_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming edit1 when it is missing, or ClassCastException when
   * rootView is not a ScrollView.
   */
  @NonNull
  public static EditfragmentAllBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.edit1;
      MyEditText edit1 = ViewBindings.findChildViewById(rootView, id);
      if (edit1 == null) {
        break missingId;
      }

      // The root ScrollView doubles as scrollMain, so it is cast rather than looked up.
      ScrollView scrollMain = (ScrollView) rootView;

      return new EditfragmentAllBinding((ScrollView) rootView, edit1, scrollMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
