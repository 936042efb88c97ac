/*
 * Binds the views of the bookinfo layout to typed fields. inflate builds the tree detached, adds
 * it to a parent only on request, and passes the root to bind. bind looks up fifteen required
 * children in a fixed order and two optional ones, layout2 and textView0, which may stay null. It
 * uses the root itself as mainlayout. The first required child that is not found stops the lookups
 * and makes bind throw, so a returned binding always has every non-null field set.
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

public final class BookinfoBinding implements ViewBinding {
    /**
     * The same RelativeLayout as mainlayout; bind passes the cast root for both.
     */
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
    public final MenuButton label1;
    /**
     * Null when the inflated tree has no view with this id; bind accepts that, so callers must
     * check.
     */
    @Nullable
    public final PercentRelativeLayout layout2;
    @NonNull
    public final LinearLayoutCompat layoutForButton;
    @NonNull
    public final RelativeLayout mainlayout;
    @NonNull
    public final ScrollView scrollMain;
    @NonNull
    public final ConstraintLayout settingsconfirm;
    /**
     * Optional like layout2, so it may be null even when every required text view is present.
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
     * Stores exactly what bind found and does no checking of its own; its argument order must
     * match the call in bind.
     */
    private BookinfoBinding(@NonNull RelativeLayout rootView, @NonNull MenuButton buttonCancel,
            @NonNull AppCompatButton buttonHide5, @NonNull MenuButton buttonOk,
            @NonNull Button buttonfake, @NonNull ImageView imageView1, @NonNull MenuButton label1,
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
     * Returns the root RelativeLayout that the caller attaches or sets as content.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookinfoBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout params are not generated against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookinfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false defers the add, so addView below runs only when
        // attachToParent is true; a null parent in that case throws at addView.
        View root = inflater.inflate(R.layout.bookinfo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookinfoBinding bind(@NonNull View rootView) {
        // id holds the last looked-up required view, so a missing one is named in the exception.
        int id;
        // Each required lookup that returns null breaks out of this block to the throw at its end.
        // Only a complete set reaches the return, so the constructor never gets a null for a
        // non-null field.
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
            MenuButton label1 = ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }

            // Optional lookup that leaves id unchanged, so id still names label1, which was found.
            // A missing layout2 passes as null and never reaches the exception.
            PercentRelativeLayout layout2 = ViewBindings.findChildViewById(rootView, R.id.layout2);

            id = R.id.layoutForButton;
            LinearLayoutCompat layoutForButton = ViewBindings.findChildViewById(rootView, id);
            if (layoutForButton == null) {
                break missingId;
            }

            // Cast before the remaining lookups, so a root that is not a RelativeLayout fails here
            // with ClassCastException, even when every later view exists.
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

            // Like layout2, this does not set id, so its absence never reaches the exception; a
            // missing textView1 just after it is still reported by name.
            MyTextView textView0 = ViewBindings.findChildViewById(rootView, R.id.textView0);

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

            // Reached only after all fifteen required lookups succeed; the two optional views go
            // in as found, possibly null.
            return new BookinfoBinding((RelativeLayout) rootView, buttonCancel, buttonHide5,
                    buttonOk, buttonfake, imageView1, label1, layout2, layoutForButton, mainlayout,
                    scrollMain, settingsconfirm, textView0, textView1, textView2, textView3,
                    textView4, textView5, textViewFavor);
        }
        // Turns the id of the first missing required view into its package:type/entry name for the
        // message, e.g. the name for textViewFavor when only that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
