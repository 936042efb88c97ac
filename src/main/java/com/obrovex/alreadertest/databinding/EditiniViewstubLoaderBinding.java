/*
 * Binds the editini_viewstub_loader layout, a FrameLayout root whose one named child is the
 * ViewStub viewStubLoads. inflate passes the new tree to bind, which throws NullPointerException
 * naming the stub when no view carries its id.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;

public final class EditiniViewstubLoaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the stub itself; a ViewStub removes itself from its parent when inflated, so the
   * loaded content is reached through the view its inflate returns, not through this field.
   */
  @NonNull
  public final ViewStub viewStubLoads;

  private EditiniViewstubLoaderBinding(@NonNull FrameLayout rootView,
      @NonNull ViewStub viewStubLoads) {
    this.rootView = rootView;
    this.viewStubLoads = viewStubLoads;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditiniViewstubLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditiniViewstubLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the FrameLayout root that bind casts.
    View root = inflater.inflate(R.layout.editini_viewstub_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditiniViewstubLoaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.viewStubLoads;
      ViewStub viewStubLoads = ViewBindings.findChildViewById(rootView, id);
      if (viewStubLoads == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root throws ClassCastException.
      return new EditiniViewstubLoaderBinding((FrameLayout) rootView, viewStubLoads);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
