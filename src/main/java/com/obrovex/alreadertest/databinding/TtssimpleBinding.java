/*
 * Binds the views of the ttssimple layout: a RelativeLayoutMouseGesture root with menu buttons, a
 * timer text inside its panel, two linear panels, a space and a plain button. inflate builds the
 * tree and passes its root to bind. bind finds every required child by id in a fixed order and
 * builds the immutable holder only once all of them are found, so each field of a returned binding
 * is non-null. The first child that is missing stops the binding with a NullPointerException that
 * names its id.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.RelativeLayoutMouseGesture;

public final class TtssimpleBinding implements ViewBinding {
    /**
     * The inflated top view; mainlayout2 is this same object under a second name.
     */
    @NonNull
    private final RelativeLayoutMouseGesture root;

    @NonNull
    public final MenuButton buttonAS;

    @NonNull
    public final MenuButton buttonBackLightDec;

    @NonNull
    public final MenuButton buttonBackLightInc;

    @NonNull
    public final MenuButton buttonBacklightAuto;

    @NonNull
    public final MenuButton buttonClose;

    @NonNull
    public final MenuButton buttonRight;

    @NonNull
    public final MenuButton buttonTimer;

    @NonNull
    public final MenuButton buttonVolumeMinus;

    @NonNull
    public final MenuButton buttonVolumePlus;

    @NonNull
    public final Button buttonfake;

    @NonNull
    public final Space freespace;

    /**
     * Filled from the root, not found by a lookup, so it is the view that getRoot() returns.
     */
    @NonNull
    public final RelativeLayoutMouseGesture mainlayout2;

    @NonNull
    public final LinearLayout mainmenubacklight;

    @NonNull
    public final LinearLayout mainmenuborderpanel;

    @NonNull
    public final TextView textTimer;

    @NonNull
    public final LinearLayout timerpanel;

    private TtssimpleBinding(@NonNull RelativeLayoutMouseGesture rootView, @NonNull MenuButton buttonAS,
            @NonNull MenuButton buttonBackLightDec, @NonNull MenuButton buttonBackLightInc,
            @NonNull MenuButton buttonBacklightAuto, @NonNull MenuButton buttonClose,
            @NonNull MenuButton buttonRight, @NonNull MenuButton buttonTimer,
            @NonNull MenuButton buttonVolumeMinus, @NonNull MenuButton buttonVolumePlus,
            @NonNull Button buttonfake, @NonNull Space freespace,
            @NonNull RelativeLayoutMouseGesture mainlayout2, @NonNull LinearLayout mainmenubacklight,
            @NonNull LinearLayout mainmenuborderpanel, @NonNull TextView textTimer,
            @NonNull LinearLayout timerpanel) {
        this.root = rootView;
        this.buttonAS = buttonAS;
        this.buttonBackLightDec = buttonBackLightDec;
        this.buttonBackLightInc = buttonBackLightInc;
        this.buttonBacklightAuto = buttonBacklightAuto;
        this.buttonClose = buttonClose;
        this.buttonRight = buttonRight;
        this.buttonTimer = buttonTimer;
        this.buttonVolumeMinus = buttonVolumeMinus;
        this.buttonVolumePlus = buttonVolumePlus;
        this.buttonfake = buttonfake;
        this.freespace = freespace;
        this.mainlayout2 = mainlayout2;
        this.mainmenubacklight = mainmenubacklight;
        this.mainmenuborderpanel = mainmenuborderpanel;
        this.textTimer = textTimer;
        this.timerpanel = timerpanel;
    }

    @Override
    @NonNull
    public RelativeLayoutMouseGesture getRoot() {
        return root;
    }

    /**
     * Gives a detached tree, which the caller has to add to a container.
     */
    @NonNull
    public static TtssimpleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TtssimpleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the result is the ttssimple root even when a
        // parent is given; the parent only supplies layout parameters. The later addView needs a
        // non-null parent if attachToParent is true.
        View root = inflater.inflate(R.layout.ttssimple, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The view must be a RelativeLayoutMouseGesture, because of the cast, and must contain every
     * id looked up below. Otherwise the cast throws ClassCastException or a lookup failure throws
     * NullPointerException.
     */
    @NonNull
    public static TtssimpleBinding bind(@NonNull View rootView) {
        int id;
        // Assigning id before each lookup means the break always leaves the failing id in place.
        // If buttonTimer is absent, for example, the lookups from buttonAS to buttonRight succeed,
        // id becomes R.id.buttonTimer, and that value reaches the message.
        missingId: {
            id = R.id.buttonAS;
            MenuButton buttonAS = ViewBindings.findChildViewById(rootView, id);
            if (buttonAS == null) {
                break missingId;
            }

            id = R.id.buttonBackLightDec;
            MenuButton buttonBackLightDec = ViewBindings.findChildViewById(rootView, id);
            if (buttonBackLightDec == null) {
                break missingId;
            }

            id = R.id.buttonBackLightInc;
            MenuButton buttonBackLightInc = ViewBindings.findChildViewById(rootView, id);
            if (buttonBackLightInc == null) {
                break missingId;
            }

            id = R.id.buttonBacklightAuto;
            MenuButton buttonBacklightAuto = ViewBindings.findChildViewById(rootView, id);
            if (buttonBacklightAuto == null) {
                break missingId;
            }

            id = R.id.buttonClose;
            MenuButton buttonClose = ViewBindings.findChildViewById(rootView, id);
            if (buttonClose == null) {
                break missingId;
            }

            id = R.id.buttonRight;
            MenuButton buttonRight = ViewBindings.findChildViewById(rootView, id);
            if (buttonRight == null) {
                break missingId;
            }

            id = R.id.buttonTimer;
            MenuButton buttonTimer = ViewBindings.findChildViewById(rootView, id);
            if (buttonTimer == null) {
                break missingId;
            }

            id = R.id.buttonVolumeMinus;
            MenuButton buttonVolumeMinus = ViewBindings.findChildViewById(rootView, id);
            if (buttonVolumeMinus == null) {
                break missingId;
            }

            id = R.id.buttonVolumePlus;
            MenuButton buttonVolumePlus = ViewBindings.findChildViewById(rootView, id);
            if (buttonVolumePlus == null) {
                break missingId;
            }

            id = R.id.buttonfake;
            Button buttonfake = ViewBindings.findChildViewById(rootView, id);
            if (buttonfake == null) {
                break missingId;
            }

            id = R.id.freespace;
            Space freespace = ViewBindings.findChildViewById(rootView, id);
            if (freespace == null) {
                break missingId;
            }

            // This step reads the root and does no lookup, so it cannot break; the next lookups
            // reassign id before they could fail, so the stale freespace id is never reported.
            RelativeLayoutMouseGesture mainlayout2 = (RelativeLayoutMouseGesture) rootView;

            id = R.id.mainmenubacklight;
            LinearLayout mainmenubacklight = ViewBindings.findChildViewById(rootView, id);
            if (mainmenubacklight == null) {
                break missingId;
            }

            id = R.id.mainmenuborderpanel;
            LinearLayout mainmenuborderpanel = ViewBindings.findChildViewById(rootView, id);
            if (mainmenuborderpanel == null) {
                break missingId;
            }

            id = R.id.textTimer;
            TextView textTimer = ViewBindings.findChildViewById(rootView, id);
            if (textTimer == null) {
                break missingId;
            }

            id = R.id.timerpanel;
            LinearLayout timerpanel = ViewBindings.findChildViewById(rootView, id);
            if (timerpanel == null) {
                break missingId;
            }

            // Arguments are in the constructor's alphabetical order, not the lookup order; the
            // root argument and mainlayout2 are one view, cast twice.
            return new TtssimpleBinding((RelativeLayoutMouseGesture) rootView, buttonAS,
                    buttonBackLightDec, buttonBackLightInc, buttonBacklightAuto, buttonClose,
                    buttonRight, buttonTimer, buttonVolumeMinus, buttonVolumePlus, buttonfake,
                    freespace, mainlayout2, mainmenubacklight, mainmenuborderpanel, textTimer,
                    timerpanel);
        }
        // The resource name, in the package:type/entry form, makes the message readable where the
        // bare integer id would not be.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
