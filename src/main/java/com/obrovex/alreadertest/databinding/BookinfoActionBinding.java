/*
 * Binds the views of the bookinfo_action layout to typed fields. inflate builds the tree detached,
 * adds it to a parent only when asked, and hands the root to bind. bind first looks up Group1 and
 * Group2, which may be absent, and then checks the required views in order. It throws on the first
 * one that is missing. The root must be a RelativeLayout, because it is cast and used as both
 * rootView and mainlayout.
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

public final class BookinfoActionBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    /**
     * Typed as plain View, so only View methods are available here without a cast.
     */
    @NonNull
    public final View borderlayout;
    @NonNull
    public final Button buttonfake;
    /**
     * Null when the inflated tree has no view with this id; callers must check before use.
     */
    @Nullable
    public final LinearLayout Group1;
    /**
     * Like Group1, this may be null, and its absence never makes bind fail.
     */
    @Nullable
    public final LinearLayout Group2;
    @NonNull
    public final ClicableLinerLayout layoutContextItem0;
    @NonNull
    public final ClicableLinerLayout layoutContextItem1;
    @NonNull
    public final ClicableLinerLayout layoutContextItem2;
    @NonNull
    public final ClicableLinerLayout layoutContextItem3;
    @NonNull
    public final ClicableLinerLayout layoutContextItem4;
    @NonNull
    public final ClicableLinerLayout layoutContextItem5;
    /**
     * Bound from the id layoutContextItem7; bind looks up and returns only the ids it names.
     */
    @NonNull
    public final ClicableLinerLayout layoutContextItem7;
    @NonNull
    public final RelativeLayout mainlayout;

    /**
     * The argument order differs from the field order, since Group1 and Group2 come right after
     * rootView; bind passes them in this order, so keep the two in step when editing.
     */
    private BookinfoActionBinding(@NonNull RelativeLayout rootView, @Nullable LinearLayout Group1, @Nullable LinearLayout Group2,
            @NonNull View borderlayout, @NonNull Button buttonfake,
            @NonNull ClicableLinerLayout layoutContextItem0, @NonNull ClicableLinerLayout layoutContextItem1,
            @NonNull ClicableLinerLayout layoutContextItem2, @NonNull ClicableLinerLayout layoutContextItem3,
            @NonNull ClicableLinerLayout layoutContextItem4, @NonNull ClicableLinerLayout layoutContextItem5,
            @NonNull ClicableLinerLayout layoutContextItem7, @NonNull RelativeLayout mainlayout) {
        this.rootView = rootView;
        this.Group1 = Group1;
        this.Group2 = Group2;
        this.borderlayout = borderlayout;
        this.buttonfake = buttonfake;
        this.layoutContextItem0 = layoutContextItem0;
        this.layoutContextItem1 = layoutContextItem1;
        this.layoutContextItem2 = layoutContextItem2;
        this.layoutContextItem3 = layoutContextItem3;
        this.layoutContextItem4 = layoutContextItem4;
        this.layoutContextItem5 = layoutContextItem5;
        this.layoutContextItem7 = layoutContextItem7;
        this.mainlayout = mainlayout;
    }

    /**
     * Returns the RelativeLayout root that bind received, the same object held in mainlayout.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BookinfoActionBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root's layout params are not built against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookinfoActionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so the view is added below only when attachToParent is true; parent must
        // then be non-null or addView throws.
        View root = inflater.inflate(R.layout.bookinfo_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BookinfoActionBinding bind(@NonNull View rootView) {

        // These two optional lookups sit outside the labeled block and never set id, so a missing
        // group cannot reach the exception.
        LinearLayout Group1 = ViewBindings.findChildViewById(rootView, R.id.Group1);
        LinearLayout Group2 = ViewBindings.findChildViewById(rootView, R.id.Group2);

        int id;
        // Nine required views are checked in order. If, for example, layoutContextItem4 is absent,
        // items 0 through 3 are already found, id holds R.id.layoutContextItem4, and the break
        // jumps past the return to the throw.
        missingId: {
            id = R.id.borderlayout;
            View borderlayout = ViewBindings.findChildViewById(rootView, id);
            if (borderlayout == null) {
                break missingId;
            }

            id = R.id.buttonfake;
            Button buttonfake = ViewBindings.findChildViewById(rootView, id);
            if (buttonfake == null) {
                break missingId;
            }

            id = R.id.layoutContextItem0;
            ClicableLinerLayout layoutContextItem0 = ViewBindings.findChildViewById(rootView, id);
            if (layoutContextItem0 == null) {
                break missingId;
            }

            id = R.id.layoutContextItem1;
            ClicableLinerLayout layoutContextItem1 = ViewBindings.findChildViewById(rootView, id);
            if (layoutContextItem1 == null) {
                break missingId;
            }

            id = R.id.layoutContextItem2;
            ClicableLinerLayout layoutContextItem2 = ViewBindings.findChildViewById(rootView, id);
            if (layoutContextItem2 == null) {
                break missingId;
            }

            id = R.id.layoutContextItem3;
            ClicableLinerLayout layoutContextItem3 = ViewBindings.findChildViewById(rootView, id);
            if (layoutContextItem3 == null) {
                break missingId;
            }

            id = R.id.layoutContextItem4;
            ClicableLinerLayout layoutContextItem4 = ViewBindings.findChildViewById(rootView, id);
            if (layoutContextItem4 == null) {
                break missingId;
            }

            id = R.id.layoutContextItem5;
            ClicableLinerLayout layoutContextItem5 = ViewBindings.findChildViewById(rootView, id);
            if (layoutContextItem5 == null) {
                break missingId;
            }

            id = R.id.layoutContextItem7;
            ClicableLinerLayout layoutContextItem7 = ViewBindings.findChildViewById(rootView, id);
            if (layoutContextItem7 == null) {
                break missingId;
            }

            // Cast of the root, not a child lookup; it throws ClassCastException for a root of any
            // other type.
            RelativeLayout mainlayout = (RelativeLayout) rootView;

            return new BookinfoActionBinding((RelativeLayout) rootView, Group1, Group2,
                    borderlayout, buttonfake, layoutContextItem0, layoutContextItem1,
                    layoutContextItem2, layoutContextItem3, layoutContextItem4, layoutContextItem5,
                    layoutContextItem7, mainlayout);
        }
        // getResourceName gives the package:type/entry form, which names the failing view in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
