/*
 * Wraps one inflated listview_item_bookroot_tile2 row, holding its cover image, root layout, a
 * RelativeLayout, a ColorFilterTextView and a MyTextView title in public final fields. Every route
 * to an instance goes through bind, which resolves each id in turn and only then calls the private
 * constructor, so all fields are non-null. If the layout lacks any of these ids, bind throws a
 * NullPointerException naming the first one it missed.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.ColorFilterTextView;
import com.obrovex.viscomp.dialogs.MyTextView;
import com.obrovex.viscomp.dialogs.openfile.FileImageView;

public final class ListviewItemBookrootTile2Binding implements ViewBinding {
  /**
   * The same instance is exposed as layout1 and through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FileImageView imageCover;

  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final RelativeLayout layout2;

  @NonNull
  public final ColorFilterTextView textLeft;

  @NonNull
  public final MyTextView textTitle;

  /**
   * Private, so instances exist only after bind has found every view.
   */
  private ListviewItemBookrootTile2Binding(@NonNull ConstraintLayout rootView,
      @NonNull FileImageView imageCover, @NonNull ConstraintLayout layout1,
      @NonNull RelativeLayout layout2, @NonNull ColorFilterTextView textLeft,
      @NonNull MyTextView textTitle) {
    this.rootView = rootView;
    this.imageCover = imageCover;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.textLeft = textLeft;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent means the root's layout_ attributes are not turned into layout params; the caller
   * has to attach the returned root.
   */
  @NonNull
  public static ListviewItemBookrootTile2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemBookrootTile2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the row root instead of parent, so bind searches the
    // right tree.
    View root = inflater.inflate(R.layout.listview_item_bookroot_tile2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemBookrootTile2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Ids are checked in the order imageCover, layout2, textLeft, textTitle, and the first absent
    // one ends the block with id still set to it.
    missingId: {
      id = R.id.imageCover;
      FileImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      ConstraintLayout layout1 = (ConstraintLayout) rootView;

      id = R.id.layout2;
      RelativeLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.textLeft;
      // textLeft is typed as ColorFilterTextView here, so the view with this id in the layout must
      // be that class for the lookup's result to be assigned.
      ColorFilterTextView textLeft = ViewBindings.findChildViewById(rootView, id);
      if (textLeft == null) {
        break missingId;
      }

      id = R.id.textTitle;
      MyTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new ListviewItemBookrootTile2Binding((ConstraintLayout) rootView, imageCover, layout1,
          layout2, textLeft, textTitle);
    }
    // With imageCover present but layout2 absent, for example, id still holds R.id.layout2 and the
    // message ends in package:id/layout2 form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
