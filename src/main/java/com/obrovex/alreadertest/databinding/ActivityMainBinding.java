/*
 * Maps the activity_main layout onto typed view fields, following the same inflate-then-bind path
 * as ActivityMain2Binding but also requiring a MyRelativeLayout with the fulllayout ID. inflate
 * builds the tree and passes its root to bind. bind casts the root, checks seventeen required
 * children one by one, and either returns a binding holding them all or throws for the first
 * absent ID. The fields are fixed at construction and all refer into the single tree returned by
 * getRoot.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.MyRelativeLayout;
import com.obrovex.viscomp.PageCurlGLSurface;
import com.obrovex.viscomp.TBrightLayout;
import com.obrovex.viscomp.TClockFrame;
import com.obrovex.viscomp.TMainTextView;
import com.obrovex.viscomp.TStatusView;
import com.obrovex.viscomp.dialogs.MenuButton;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same object as bright: bind casts the inflated root once for each field.
   */
  @NonNull
  private final TBrightLayout rootView;

  @NonNull
  public final TBrightLayout bright;

  @NonNull
  public final MenuButton buttonAddBookmark;

  @NonNull
  public final MenuButton buttonClose;

  @NonNull
  public final MenuButton buttonCopy;

  @NonNull
  public final MenuButton buttonDictionary;

  @NonNull
  public final MenuButton buttonLeft;

  @NonNull
  public final MenuButton buttonRight;

  @NonNull
  public final MenuButton buttonShareLast;

  @NonNull
  public final MenuButton buttonShareText;

  @NonNull
  public final MenuButton buttonTTS;

  @NonNull
  public final TClockFrame clock;

  @NonNull
  public final MyRelativeLayout fulllayout;

  @NonNull
  public final TStatusView header;

  @NonNull
  public final LinearLayout menuSelect;

  @NonNull
  public final PageCurlGLSurface scroll;

  @NonNull
  public final TStatusView status;

  @NonNull
  public final TMainTextView text;

  @NonNull
  public final TextView textInfo;

  /**
   * Only bind calls this, after confirming that each view exists, so no null checks are repeated
   * here.
   */
  private ActivityMainBinding(@NonNull TBrightLayout rootView, @NonNull TBrightLayout bright,
      @NonNull MenuButton buttonAddBookmark, @NonNull MenuButton buttonClose,
      @NonNull MenuButton buttonCopy, @NonNull MenuButton buttonDictionary,
      @NonNull MenuButton buttonLeft, @NonNull MenuButton buttonRight,
      @NonNull MenuButton buttonShareLast, @NonNull MenuButton buttonShareText,
      @NonNull MenuButton buttonTTS, @NonNull TClockFrame clock,
      @NonNull MyRelativeLayout fulllayout, @NonNull TStatusView header,
      @NonNull LinearLayout menuSelect, @NonNull PageCurlGLSurface scroll,
      @NonNull TStatusView status, @NonNull TMainTextView text, @NonNull TextView textInfo) {
    this.rootView = rootView;
    this.bright = bright;
    this.buttonAddBookmark = buttonAddBookmark;
    this.buttonClose = buttonClose;
    this.buttonCopy = buttonCopy;
    this.buttonDictionary = buttonDictionary;
    this.buttonLeft = buttonLeft;
    this.buttonRight = buttonRight;
    this.buttonShareLast = buttonShareLast;
    this.buttonShareText = buttonShareText;
    this.buttonTTS = buttonTTS;
    this.clock = clock;
    this.fulllayout = fulllayout;
    this.header = header;
    this.menuSelect = menuSelect;
    this.scroll = scroll;
    this.status = status;
    this.text = text;
    this.textInfo = textInfo;
  }

  @Override
  @NonNull
  public TBrightLayout getRoot() {
    return rootView;
  }

  /**
   * No parent means the root gets default layout parameters and stays detached until the caller
   * adds it somewhere.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the parent is used only to derive layout
    // parameters, and attaching is left to the branch below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Requires parent to be non-null when attachToParent is true; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree that is already inflated, whose root must be a TBrightLayout; that cast runs
   * first, so a wrong root type throws ClassCastException rather than reporting a missing ID.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the ID of the missing view.
    int id;
    missingId: {
      TBrightLayout bright = (TBrightLayout) rootView;

      // Each lookup sets id before searching, so whichever lookup breaks out leaves exactly its
      // own ID for the error message below.
      id = R.id.buttonAddBookmark;
      MenuButton buttonAddBookmark = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddBookmark == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      MenuButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonCopy;
      MenuButton buttonCopy = ViewBindings.findChildViewById(rootView, id);
      if (buttonCopy == null) {
        break missingId;
      }

      id = R.id.buttonDictionary;
      MenuButton buttonDictionary = ViewBindings.findChildViewById(rootView, id);
      if (buttonDictionary == null) {
        break missingId;
      }

      id = R.id.buttonLeft;
      MenuButton buttonLeft = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeft == null) {
        break missingId;
      }

      id = R.id.buttonRight;
      MenuButton buttonRight = ViewBindings.findChildViewById(rootView, id);
      if (buttonRight == null) {
        break missingId;
      }

      id = R.id.buttonShareLast;
      MenuButton buttonShareLast = ViewBindings.findChildViewById(rootView, id);
      if (buttonShareLast == null) {
        break missingId;
      }

      id = R.id.buttonShareText;
      MenuButton buttonShareText = ViewBindings.findChildViewById(rootView, id);
      if (buttonShareText == null) {
        break missingId;
      }

      id = R.id.buttonTTS;
      MenuButton buttonTTS = ViewBindings.findChildViewById(rootView, id);
      if (buttonTTS == null) {
        break missingId;
      }

      id = R.id.clock;
      TClockFrame clock = ViewBindings.findChildViewById(rootView, id);
      if (clock == null) {
        break missingId;
      }

      // Unlike the other required views, fulllayout must be a MyRelativeLayout, and a view found
      // under this ID with another type fails the assignment with a ClassCastException.
      id = R.id.fulllayout;
      MyRelativeLayout fulllayout = ViewBindings.findChildViewById(rootView, id);
      if (fulllayout == null) {
        break missingId;
      }

      id = R.id.header;
      TStatusView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.menuSelect;
      LinearLayout menuSelect = ViewBindings.findChildViewById(rootView, id);
      if (menuSelect == null) {
        break missingId;
      }

      id = R.id.scroll;
      PageCurlGLSurface scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.status;
      TStatusView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.text;
      TMainTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textInfo;
      TextView textInfo = ViewBindings.findChildViewById(rootView, id);
      if (textInfo == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups found their views; the root is cast again here
      // because the constructor takes it as a TBrightLayout.
      return new ActivityMainBinding((TBrightLayout) rootView, bright, buttonAddBookmark,
          buttonClose, buttonCopy, buttonDictionary, buttonLeft, buttonRight, buttonShareLast,
          buttonShareText, buttonTTS, clock, fulllayout, header, menuSelect, scroll, status, text,
          textInfo);
    }
    // Runs only after a break. Example: with header missing, the lookups up to fulllayout succeed,
    // id holds R.id.header, and the thrown message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
