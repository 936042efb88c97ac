/*
 * Binds the views of one list-item layout into typed final fields, so callers reach them without
 * doing their own lookups. Callers either inflate, which builds the layout and then hands it to
 * bind, or call bind on a root they already have. bind checks that each required child exists and
 * throws at the first one that is absent.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MyTextView;
import com.obrovex.viscomp.dialogs.openfile.FileImageView;

public final class ListviewItemOpdsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FileImageView imageCover;

  /**
   * This is the same object as rootView: bind assigns the root itself here, so no id lookup or
   * missing check covers it.
   */
  @NonNull
  public final ConstraintLayout layout1;

  @NonNull
  public final ConstraintLayout layout2;

  @NonNull
  public final MyTextView textLeft;

  @NonNull
  public final MyTextView textTitle;

  private ListviewItemOpdsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FileImageView imageCover, @NonNull ConstraintLayout layout1,
      @NonNull ConstraintLayout layout2, @NonNull MyTextView textLeft,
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

  @NonNull
  public static ListviewItemOpdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewItemOpdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while parent still supplies layout
    // parameters; attaching is done just below, so both paths end in bind. With attachToParent
    // true and a null parent, the addView call throws.
    View root = inflater.inflate(R.layout.listview_item_opds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewItemOpdsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id at the
    // first view found missing, in the order imageCover, layout2, textLeft, textTitle.
    missingId: {
      id = R.id.imageCover;
      FileImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      ConstraintLayout layout1 = (ConstraintLayout) rootView;

      id = R.id.layout2;
      ConstraintLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.textLeft;
      MyTextView textLeft = ViewBindings.findChildViewById(rootView, id);
      if (textLeft == null) {
        break missingId;
      }

      id = R.id.textTitle;
      MyTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new ListviewItemOpdsBinding((ConstraintLayout) rootView, imageCover, layout1, layout2,
          textLeft, textTitle);
    }
    // Example: if only textTitle is absent, id holds its value and the message ends with the
    // resource name for textTitle, such as one ending in id/textTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
