/*
 * Binds the views of the top100_context layout: inflate builds the view tree and passes its root
 * to bind, which finds the two required children by id and keeps them with the root in an
 * immutable holder. If a child is missing, bind throws a NullPointerException that names its id,
 * so every field of a returned binding is set.
 */
package com.obrovex.alreadertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovex.alreadertest.R;
import com.obrovex.viscomp.dialogs.ClicableLinerLayout;

public final class Top100ContextBinding implements ViewBinding {
    /**
     * The layout's top view; mainlayout holds this same object.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final LinearLayout borderlayout;

    @NonNull
    public final ClicableLinerLayout layoutContextItem0;

    @NonNull
    public final RelativeLayout mainlayout;

    private Top100ContextBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout borderlayout,
            @NonNull ClicableLinerLayout layoutContextItem0, @NonNull RelativeLayout mainlayout) {
        this.root = rootView;
        this.borderlayout = borderlayout;
        this.layoutContextItem0 = layoutContextItem0;
        this.mainlayout = mainlayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static Top100ContextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Top100ContextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is given attachToRoot false, so it returns the layout root and not the
        // parent, and the attach is done below by hand; that step needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.top100_context, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Top100ContextBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before its lookup, so a break leaves id naming the first missing
        // view; a layout without layoutContextItem0 reports that id and never reaches the
        // constructor.
        missingId: {
            id = R.id.borderlayout;
            LinearLayout borderlayout = ViewBindings.findChildViewById(rootView, id);
            if (borderlayout == null) {
                break missingId;
            }

            id = R.id.layoutContextItem0;
            ClicableLinerLayout layoutContextItem0 = ViewBindings.findChildViewById(rootView, id);
            if (layoutContextItem0 == null) {
                break missingId;
            }

            // No lookup here, because mainlayout is the root itself; the cast throws
            // ClassCastException if the inflated root is not a RelativeLayout.
            RelativeLayout mainlayout = (RelativeLayout) rootView;

            return new Top100ContextBinding((RelativeLayout) rootView, borderlayout,
                    layoutContextItem0, mainlayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
