/*
 * Binds the views of the tts layout, whose root is a RelativeLayoutMouseGesture, and holds menu
 * buttons, a voice spinner, a timer text with its panel, two linear panels, a space and a plain
 * button. Both inflate overloads build the view tree and pass its root to bind. bind looks up each
 * child by id in a fixed order and stops at the first one it cannot find. The holder is created
 * only after every lookup succeeds, so no field of a returned binding is null, and the fields
 * never change afterwards.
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
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.RelativeLayoutMouseGesture;

public final class TtsBinding implements ViewBinding {
    /**
     * The inflated top view as getRoot returns it; mainlayout2 refers to the same object.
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
    public final MenuButton buttonNext;

    @NonNull
    public final MenuButton buttonPrev;

    @NonNull
    public final MenuButton buttonRight;

    @NonNull
    public final MenuButton buttonShowHide;

    @NonNull
    public final MenuButton buttonSpeedMinus;

    @NonNull
    public final MenuButton buttonSpeedPlus;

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
     * This is not a separate child: bind stores the root view here, so any change made through it
     * also applies to getRoot().
     */
    @NonNull
    public final RelativeLayoutMouseGesture mainlayout2;

    @NonNull
    public final LinearLayout mainmenubacklight;

    @NonNull
    public final LinearLayout mainmenuborderpanel;

    @NonNull
    public final BaseSpinner spinnerVoice;

    @NonNull
    public final TextView textTimer;

    @NonNull
    public final LinearLayout timerpanel;

    private TtsBinding(@NonNull RelativeLayoutMouseGesture rootView, @NonNull MenuButton buttonAS,
            @NonNull MenuButton buttonBackLightDec, @NonNull MenuButton buttonBackLightInc,
            @NonNull MenuButton buttonBacklightAuto, @NonNull MenuButton buttonClose,
            @NonNull MenuButton buttonNext, @NonNull MenuButton buttonPrev,
            @NonNull MenuButton buttonRight, @NonNull MenuButton buttonShowHide,
            @NonNull MenuButton buttonSpeedMinus, @NonNull MenuButton buttonSpeedPlus,
            @NonNull MenuButton buttonTimer, @NonNull MenuButton buttonVolumeMinus,
            @NonNull MenuButton buttonVolumePlus, @NonNull Button buttonfake,
            @NonNull Space freespace, @NonNull RelativeLayoutMouseGesture mainlayout2,
            @NonNull LinearLayout mainmenubacklight, @NonNull LinearLayout mainmenuborderpanel,
            @NonNull BaseSpinner spinnerVoice, @NonNull TextView textTimer,
            @NonNull LinearLayout timerpanel) {
        this.root = rootView;
        this.buttonAS = buttonAS;
        this.buttonBackLightDec = buttonBackLightDec;
        this.buttonBackLightInc = buttonBackLightInc;
        this.buttonBacklightAuto = buttonBacklightAuto;
        this.buttonClose = buttonClose;
        this.buttonNext = buttonNext;
        this.buttonPrev = buttonPrev;
        this.buttonRight = buttonRight;
        this.buttonShowHide = buttonShowHide;
        this.buttonSpeedMinus = buttonSpeedMinus;
        this.buttonSpeedPlus = buttonSpeedPlus;
        this.buttonTimer = buttonTimer;
        this.buttonVolumeMinus = buttonVolumeMinus;
        this.buttonVolumePlus = buttonVolumePlus;
        this.buttonfake = buttonfake;
        this.freespace = freespace;
        this.mainlayout2 = mainlayout2;
        this.mainmenubacklight = mainmenubacklight;
        this.mainmenuborderpanel = mainmenuborderpanel;
        this.spinnerVoice = spinnerVoice;
        this.textTimer = textTimer;
        this.timerpanel = timerpanel;
    }

    @Override
    @NonNull
    public RelativeLayoutMouseGesture getRoot() {
        return root;
    }

    /**
     * Same as the three-argument form with no parent and no attach, so the caller must add
     * getRoot() to a container itself.
     */
    @NonNull
    public static TtsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TtsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the view, whatever attachToParent is, so the returned view
        // is always the tts layout root. The parent is only passed so layout parameters can be
        // built from it, and parent.addView below needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.tts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view whose subtree holds all of the ids below and whose own class is
     * RelativeLayoutMouseGesture. If a required child is missing, it throws a
     * NullPointerException, and a root of the wrong type throws a ClassCastException at the cast.
     */
    @NonNull
    public static TtsBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block replaces nested ifs: any failed lookup breaks to the throw. Because
        // id is assigned just before each lookup, it always holds the id that failed. If the
        // layout lacks textTimer, for example, lookups for buttonAS through spinnerVoice succeed,
        // id is then set to R.id.textTimer, the lookup returns null, and the break carries that id
        // to the error message.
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

            id = R.id.buttonNext;
            MenuButton buttonNext = ViewBindings.findChildViewById(rootView, id);
            if (buttonNext == null) {
                break missingId;
            }

            id = R.id.buttonPrev;
            MenuButton buttonPrev = ViewBindings.findChildViewById(rootView, id);
            if (buttonPrev == null) {
                break missingId;
            }

            id = R.id.buttonRight;
            MenuButton buttonRight = ViewBindings.findChildViewById(rootView, id);
            if (buttonRight == null) {
                break missingId;
            }

            id = R.id.buttonShowHide;
            MenuButton buttonShowHide = ViewBindings.findChildViewById(rootView, id);
            if (buttonShowHide == null) {
                break missingId;
            }

            id = R.id.buttonSpeedMinus;
            MenuButton buttonSpeedMinus = ViewBindings.findChildViewById(rootView, id);
            if (buttonSpeedMinus == null) {
                break missingId;
            }

            id = R.id.buttonSpeedPlus;
            MenuButton buttonSpeedPlus = ViewBindings.findChildViewById(rootView, id);
            if (buttonSpeedPlus == null) {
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

            // The root is taken directly instead of searched for, so this step cannot break the
            // block. The later lookups reassign id before they can fail, so the freespace id left
            // here is never reported by mistake.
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

            id = R.id.spinnerVoice;
            BaseSpinner spinnerVoice = ViewBindings.findChildViewById(rootView, id);
            if (spinnerVoice == null) {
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

            // The arguments follow the constructor's parameter order, which is alphabetical by
            // field name and differs from the lookup order. mainlayout2 and the root argument are
            // the same view, cast twice.
            return new TtsBinding((RelativeLayoutMouseGesture) rootView, buttonAS, buttonBackLightDec,
                    buttonBackLightInc, buttonBacklightAuto, buttonClose, buttonNext, buttonPrev,
                    buttonRight, buttonShowHide, buttonSpeedMinus, buttonSpeedPlus, buttonTimer,
                    buttonVolumeMinus, buttonVolumePlus, buttonfake, freespace, mainlayout2,
                    mainmenubacklight, mainmenuborderpanel, spinnerVoice, textTimer, timerpanel);
        }
        // getResourceName turns the numeric id into its package:type/entry resource name, so the
        // message shows the id's name and not a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
