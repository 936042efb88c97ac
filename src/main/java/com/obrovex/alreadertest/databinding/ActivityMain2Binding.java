/*
 * Binds the views of the activity_main2 layout to typed fields so callers avoid repeated
 * findViewById calls. Both inflate overloads build the view tree and hand its root to bind. bind
 * casts the root, looks up each of sixteen required children in a fixed order, and either builds
 * the binding or throws naming the first ID it could not find. Once built, the binding holds only
 * references, so all fields point into the one tree returned by getRoot.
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
import com.obrovex.viscomp.PageCurlGLSurface;
import com.obrovex.viscomp.TBrightLayout;
import com.obrovex.viscomp.TClockFrame;
import com.obrovex.viscomp.TMainTextView;
import com.obrovex.viscomp.TStatusView;
import com.obrovex.viscomp.dialogs.MenuButton;

public final class ActivityMain2Binding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind passes the same object here and as bright, since both come
   * from casting the inflated root.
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
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the constructor itself only stores the references.
   */
  private ActivityMain2Binding(@NonNull TBrightLayout rootView, @NonNull TBrightLayout bright,
      @NonNull MenuButton buttonAddBookmark, @NonNull MenuButton buttonClose,
      @NonNull MenuButton buttonCopy, @NonNull MenuButton buttonDictionary,
      @NonNull MenuButton buttonLeft, @NonNull MenuButton buttonRight,
      @NonNull MenuButton buttonShareLast, @NonNull MenuButton buttonShareText,
      @NonNull MenuButton buttonTTS, @NonNull TClockFrame clock, @NonNull TStatusView header,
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
   * Inflates with no parent and without attaching, so no container-specific layout parameters are
   * applied and the caller must place getRoot() itself, for example with setContentView.
   */
  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent, when given, only supplies layout
    // parameters for the root view.
    View root = inflater.inflate(R.layout.activity_main2, parent, false);
    // Attaching is done by hand here, so attachToParent true needs a non-null parent or addView
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMain2Binding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the ID of the missing view.
    int id;
    missingId: {
      // The root itself serves as the bright view, so it needs no lookup and cannot be reported
      // missing, but a root of any other type fails here with a ClassCastException before any
      // lookup runs.
      TBrightLayout bright = (TBrightLayout) rootView;

      // Lookups run in a fixed order and stop at the first null, so when several views are absent
      // only the earliest in this sequence is reported.
      id = R.id.buttonAddBookmark;
      // findChildViewById searches the views beneath rootView, not rootView itself.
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

      // Reached only after all sixteen lookups returned a view, which is what lets every field be
      // declared non-null.
      return new ActivityMain2Binding((TBrightLayout) rootView, bright, buttonAddBookmark,
          buttonClose, buttonCopy, buttonDictionary, buttonLeft, buttonRight, buttonShareLast,
          buttonShareText, buttonTTS, clock, header, menuSelect, scroll, status, text, textInfo);
    }
    // Example: if buttonCopy is absent, the lookups for buttonAddBookmark and buttonClose succeed,
    // id is left at R.id.buttonCopy, and the message ends with that ID's full resource name in
    // package:id/buttonCopy form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
