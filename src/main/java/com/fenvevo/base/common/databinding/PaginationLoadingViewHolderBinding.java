/*
 * Binds the pagination loading row, whose whole layout is a single ProgressBar, so the binding
 * holds only the root. The inflate overloads inflate without attaching, add the view to parent
 * only when asked, and hand it to bind, which checks for null and casts.
 */
package com.fenvevo.base.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvevo.base.common.R;

public final class PaginationLoadingViewHolderBinding implements ViewBinding {
    @NonNull
    private final ProgressBar rootView;

    private PaginationLoadingViewHolderBinding(@NonNull ProgressBar rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ProgressBar getRoot() {
        return rootView;
    }

    @NonNull
    public static PaginationLoadingViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaginationLoadingViewHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pagination_loading_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaginationLoadingViewHolderBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup is needed because the root is the only view. A root that is not a
        // ProgressBar throws ClassCastException.
        return new PaginationLoadingViewHolderBinding((ProgressBar) rootView);
    }
}
