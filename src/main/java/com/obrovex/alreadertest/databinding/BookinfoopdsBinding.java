/*
 * Wraps the view tree of the bookinfoopds layout in an object holding typed references to its
 * named views, found once so callers do not search the tree again. Either inflate overload builds
 * the tree and hands it to bind, or a caller passes an existing tree straight to bind. bind looks
 * up the required ids in a fixed order and either constructs the binding or throws for the first
 * view it cannot find. Two views, layout2 and textView0, are accepted when absent and may be null;
 * every other field is non-null once construction succeeds.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyTextView;

public final class BookinfoopdsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MenuButton buttonCancel;

  @NonNull
  public final AppCompatButton buttonHide5;

  @NonNull
  public final MenuButton buttonOk;

  @NonNull
  public final Button buttonfake;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final MyTextView label1;

  /**
   * May be null: bind stores whatever the lookup returns for this id without failing, so callers
   * must check before use.
   */
  @Nullable
  public final PercentRelativeLayout layout2;

  @NonNull
  public final LinearLayoutCompat layoutForButton;

  /**
   * Same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final RelativeLayout mainlayout;

  @NonNull
  public final ScrollView scrollMain;

  @NonNull
  public final ConstraintLayout settingsconfirm;

  /**
   * Nullable for the same reason as layout2: bind does not require this view to exist.
   */
  @Nullable
  public final MyTextView textView0;

  @NonNull
  public final MyTextView textView1;

  @NonNull
  public final MyTextView textView2;

  @NonNull
  public final MyTextView textView3;

  @NonNull
  public final MyTextView textView4;

  @NonNull
  public final MyTextView textView5;

  @NonNull
  public final MyTextView textViewFavor;

  /**
   * Private, so instances come only from bind, after every required lookup has succeeded; all
   * fields are final and fixed for the life of the binding.
   */
  private BookinfoopdsBinding(@NonNull RelativeLayout rootView, @NonNull MenuButton buttonCancel,
      @NonNull AppCompatButton buttonHide5, @NonNull MenuButton buttonOk, @NonNull Button buttonfake,
      @NonNull ImageView imageView1, @NonNull MyTextView label1,
      @Nullable PercentRelativeLayout layout2, @NonNull LinearLayoutCompat layoutForButton,
      @NonNull RelativeLayout mainlayout, @NonNull ScrollView scrollMain,
      @NonNull ConstraintLayout settingsconfirm, @Nullable MyTextView textView0,
      @NonNull MyTextView textView1, @NonNull MyTextView textView2, @NonNull MyTextView textView3,
      @NonNull MyTextView textView4, @NonNull MyTextView textView5,
      @NonNull MyTextView textViewFavor) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonHide5 = buttonHide5;
    this.buttonOk = buttonOk;
    this.buttonfake = buttonfake;
    this.imageView1 = imageView1;
    this.label1 = label1;
    this.layout2 = layout2;
    this.layoutForButton = layoutForButton;
    this.mainlayout = mainlayout;
    this.scrollMain = scrollMain;
    this.settingsconfirm = settingsconfirm;
    this.textView0 = textView0;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textViewFavor = textViewFavor;
  }

  /**
   * Returns the outermost view of the layout; here it is the same RelativeLayout stored in
   * mainlayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and nothing is
   * attached.
   */
  @NonNull
  public static BookinfoopdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout params for the root from it, even though
   * attaching is done separately below; attachToParent true needs a non-null parent, or
   * parent.addView throws NullPointerException.
   */
  @NonNull
  public static BookinfoopdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself rather than the parent,
    // which is the view bind must receive.
    View root = inflater.inflate(R.layout.bookinfoopds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout, a RelativeLayout, or the casts below throw
   * ClassCastException; a view found under a required id but of another type also throws
   * ClassCastException at its assignment.
   */
  @NonNull
  public static BookinfoopdsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block with id still holding the id that failed, so the
    // code after the block reports exactly that view; checking stops at the first missing view, so
    // only one is named even when several are absent.
    missingId: {
      id = R.id.buttonCancel;
      MenuButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonHide5;
      AppCompatButton buttonHide5 = ViewBindings.findChildViewById(rootView, id);
      if (buttonHide5 == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      MenuButton buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.buttonfake;
      Button buttonfake = ViewBindings.findChildViewById(rootView, id);
      if (buttonfake == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.label1;
      MyTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      // No null check here: a missing layout2 is passed on as null instead of ending the bind.
      id = R.id.layout2;
      PercentRelativeLayout layout2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layoutForButton;
      LinearLayoutCompat layoutForButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutForButton == null) {
        break missingId;
      }

      // The root is itself mainlayout, so it is taken by cast rather than searched for among the
      // root's descendants.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      id = R.id.scrollMain;
      ScrollView scrollMain = ViewBindings.findChildViewById(rootView, id);
      if (scrollMain == null) {
        break missingId;
      }

      id = R.id.settingsconfirm;
      ConstraintLayout settingsconfirm = ViewBindings.findChildViewById(rootView, id);
      if (settingsconfirm == null) {
        break missingId;
      }

      // Like layout2, textView0 is optional and reaches the constructor unchecked.
      id = R.id.textView0;
      MyTextView textView0 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView1;
      MyTextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      MyTextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      MyTextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      MyTextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      MyTextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textViewFavor;
      MyTextView textViewFavor = ViewBindings.findChildViewById(rootView, id);
      if (textViewFavor == null) {
        break missingId;
      }

      // rootView and mainlayout are the same object, passed twice so both getRoot and the public
      // field reach it.
      return new BookinfoopdsBinding((RelativeLayout) rootView, buttonCancel, buttonHide5, buttonOk,
          buttonfake, imageView1, label1, layout2, layoutForButton, mainlayout, scrollMain,
          settingsconfirm, textView0, textView1, textView2, textView3, textView4, textView5,
          textViewFavor);
    }
    // Reached only by a break; for example, if buttonOk is absent, id equals R.id.buttonOk here
    // and the name takes the form package:id/buttonOk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
