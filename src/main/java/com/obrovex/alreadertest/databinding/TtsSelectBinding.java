/*
 * Binds the views of the tts_select layout: a RelativeLayout root, a ConstraintLayout border, six
 * menu buttons and a plain button. inflate builds the tree and passes its root to bind, which
 * checks every required child before it creates the holder, so a returned binding has no null
 * fields.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MenuButton;

public final class TtsSelectBinding implements ViewBinding {
    /**
     * The layout's top view; mainlayout holds the same object, so both names can be used for it.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ConstraintLayout borderlayout;

    @NonNull
    public final MenuButton buttonAddBookmark;

    @NonNull
    public final MenuButton buttonClose;

    @NonNull
    public final MenuButton buttonCopy;

    @NonNull
    public final MenuButton buttonDictionary;

    @NonNull
    public final MenuButton buttonShareLast;

    @NonNull
    public final MenuButton buttonShareText;

    @NonNull
    public final Button buttonfake;

    @NonNull
    public final RelativeLayout mainlayout;

    private TtsSelectBinding(@NonNull RelativeLayout rootView, @NonNull ConstraintLayout borderlayout,
            @NonNull MenuButton buttonAddBookmark, @NonNull MenuButton buttonClose,
            @NonNull MenuButton buttonCopy, @NonNull MenuButton buttonDictionary,
            @NonNull MenuButton buttonShareLast, @NonNull MenuButton buttonShareText,
            @NonNull Button buttonfake, @NonNull RelativeLayout mainlayout) {
        this.root = rootView;
        this.borderlayout = borderlayout;
        this.buttonAddBookmark = buttonAddBookmark;
        this.buttonClose = buttonClose;
        this.buttonCopy = buttonCopy;
        this.buttonDictionary = buttonDictionary;
        this.buttonShareLast = buttonShareLast;
        this.buttonShareText = buttonShareText;
        this.buttonfake = buttonfake;
        this.mainlayout = mainlayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * With no parent and no attach, the caller must attach getRoot() itself.
     */
    @NonNull
    public static TtsSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TtsSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is called with attachToRoot false so it returns this layout's root, which
        // bind expects; attaching is left to the addView call, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.tts_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TtsSelectBinding bind(@NonNull View rootView) {
        int id;
        // Each id is set right before its lookup, so on a break the variable holds the first
        // missing one; a layout without buttonCopy, for example, gets past borderlayout,
        // buttonAddBookmark and buttonClose, then breaks with R.id.buttonCopy.
        missingId: {
            id = R.id.borderlayout;
            ConstraintLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
            if (borderlayout == null) {
                break missingId;
            }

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

            id = R.id.buttonfake;
            Button buttonfake = ViewBindings.findChildViewById(rootView, id);
            if (buttonfake == null) {
                break missingId;
            }

            // mainlayout needs no lookup because it is the root itself; if the root is not a
            // RelativeLayout, this cast throws ClassCastException, not the missing-view exception.
            RelativeLayout mainlayout = (RelativeLayout) rootView;

            return new TtsSelectBinding((RelativeLayout) rootView, borderlayout, buttonAddBookmark,
                    buttonClose, buttonCopy, buttonDictionary, buttonShareLast, buttonShareText,
                    buttonfake, mainlayout);
        }
        // The numeric id is turned into its resource name, so the exception message names the
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
