/*
 * Binds a layout holding a left and a right Guideline to typed fields. inflate adds the layout's
 * views straight into the given parent and then binds that parent, so the binding's root is the
 * caller's parent rather than a new view. bind can also be used on an existing hierarchy. Both
 * guidelines are required, and bind throws naming the first one that is missing.
 */
package com.fenvevo.base.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.base.common.R;

public final class LayoutGuidelinesBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final Guideline guidelineLeft;

    @NonNull
    public final Guideline guidelineRight;

    private LayoutGuidelinesBinding(@NonNull View rootView, @NonNull Guideline guidelineLeft,
            @NonNull Guideline guidelineRight) {
        this.rootView = rootView;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGuidelinesBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root, this two-argument inflate overload attaches the views to parent.
        // That is why parent must not be null and why bind is called on parent rather than on a
        // returned view.
        inflater.inflate(R.layout.layout_guidelines, parent);
        return bind(parent);
    }

    @NonNull
    public static LayoutGuidelinesBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
missingId: {
            id = R.id.guideline_left;
            Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
            if (guidelineLeft == null) {
                break missingId;
            }

            id = R.id.guideline_right;
            Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
            if (guidelineRight == null) {
                break missingId;
            }

            return new LayoutGuidelinesBinding(rootView, guidelineLeft, guidelineRight);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
