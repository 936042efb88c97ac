/*
 * Binds the views of the bookbookmarks_settings layout to typed fields. Both inflate overloads
 * build the view tree detached and pass its root to bind, which finds each required child by id
 * and only then calls the private constructor. bind needs the root to be a RelativeLayout, because
 * that one object serves as both the root and mainlayout. If any required child is missing, bind
 * throws instead of returning a partly filled binding.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.ClicableLinerLayout;
import com.obrovex.viscomp.dialogs.SwitchPlus;

public final class BookbookmarksSettingsBinding implements ViewBinding {
    /**
     * The same object as mainlayout, since bind passes the cast root for both.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final LinearLayout borderlayout;
    @NonNull
    public final Button buttonfake;
    @NonNull
    public final SwitchPlus layoutContextItem0;
    @NonNull
    public final SwitchPlus layoutContextItem1;
    @NonNull
    public final SwitchPlus layoutContextItem2;
    @NonNull
    public final ClicableLinerLayout layoutContextItem3;
    /**
     * Not found by id like the other fields: it is the root view itself.
     */
    @NonNull
    public final RelativeLayout mainlayout;

    /**
     * Stores the references it is given and checks nothing, so bind is what guarantees the
     * non-null fields really are non-null.
     */
    private BookbookmarksSettingsBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout borderlayout,
            @NonNull Button buttonfake, @NonNull SwitchPlus layoutContextItem0,
            @NonNull SwitchPlus layoutContextItem1, @NonNull SwitchPlus layoutContextItem2,
            @NonNull ClicableLinerLayout layoutContextItem3, @NonNull RelativeLayout mainlayout) {
        this.rootView = rootView;
        this.borderlayout = borderlayout;
        this.buttonfake = buttonfake;
        this.layoutContextItem0 = layoutContextItem0;
        this.layoutContextItem1 = layoutContextItem1;
        this.layoutContextItem2 = layoutContextItem2;
        this.layoutContextItem3 = layoutContextItem3;
        this.mainlayout = mainlayout;
    }

    /**
     * Returns the inflated root, the view a caller places in a container or sets as content.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has no container to build the root's layout params from, so
     * those come from wherever the root is added later.
     */
    @NonNull
    public static BookbookmarksSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookbookmarksSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets parent shape the root's layout params without
        // adding it. The add happens below only on request, and a null parent with attachToParent
        // true fails at addView.
        View root = inflater.inflate(R.layout.bookbookmarks_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookbookmarksSettingsBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view, so a missing one is named in the exception.
        int id;
        // Lookups run in a fixed order, and the first null one breaks to the throw below. For
        // example, if buttonfake is absent, borderlayout has already been found and the message
        // names buttonfake; later views are never searched.
        missingId: {
            id = R.id.borderlayout;
            LinearLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
            if (borderlayout == null) {
                break missingId;
            }

            id = R.id.buttonfake;
            Button buttonfake = ViewBindings.findChildViewById(rootView, id);
            if (buttonfake == null) {
                break missingId;
            }

            id = R.id.layoutContextItem0;
            SwitchPlus layoutContextItem0 = ViewBindings.findChildViewById(rootView, id);
            if (layoutContextItem0 == null) {
                break missingId;
            }

            id = R.id.layoutContextItem1;
            SwitchPlus layoutContextItem1 = ViewBindings.findChildViewById(rootView, id);
            if (layoutContextItem1 == null) {
                break missingId;
            }

            id = R.id.layoutContextItem2;
            SwitchPlus layoutContextItem2 = ViewBindings.findChildViewById(rootView, id);
            if (layoutContextItem2 == null) {
                break missingId;
            }

            id = R.id.layoutContextItem3;
            ClicableLinerLayout layoutContextItem3 = ViewBindings.findChildViewById(rootView, id);
            if (layoutContextItem3 == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the layout's root is not a RelativeLayout.
            RelativeLayout mainlayout = (RelativeLayout) rootView;

            return new BookbookmarksSettingsBinding((RelativeLayout) rootView, borderlayout,
                    buttonfake, layoutContextItem0, layoutContextItem1, layoutContextItem2,
                    layoutContextItem3, mainlayout);
        }
        // Converts the int id into its full resource name, package:type/entry, so the error names
        // the view that is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
