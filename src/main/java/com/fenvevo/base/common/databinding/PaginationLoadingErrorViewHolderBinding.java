/*
 * Binds the pagination error row layout: a LinearLayout root holding a button and a message
 * TextView. Both inflate overloads lead into bind. bind looks up the two children in order and
 * either returns a binding holding them or throws naming the first missing ID.
 */
package com.fenvevo.base.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.base.common.R;
import com.fenvevo.designlib.circuitui.components.SumUpButton;

public final class PaginationLoadingErrorViewHolderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SumUpButton button;

    @NonNull
    public final TextView message;

    private PaginationLoadingErrorViewHolderBinding(@NonNull LinearLayout rootView,
            @NonNull SumUpButton button, @NonNull TextView message) {
        this.rootView = rootView;
        this.button = button;
        this.message = message;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaginationLoadingErrorViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaginationLoadingErrorViewHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the parent supply layout params without
        // attaching the view. Attaching is done by hand below, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.pagination_loading_error_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaginationLoadingErrorViewHolderBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
missingId: {
            id = R.id.button;
            // findChildViewById searches below rootView, so the root itself is never matched. For
            // example, if the button exists but the message does not, id is left at R.id.message
            // and that name is reported.
            SumUpButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout. Any other root type fails here
            // with ClassCastException.
            return new PaginationLoadingErrorViewHolderBinding((LinearLayout) rootView, button, message);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
