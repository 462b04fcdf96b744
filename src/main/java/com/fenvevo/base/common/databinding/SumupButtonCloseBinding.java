/*
 * Binds the close button layout, whose root view is itself the close ImageView. inflate creates it
 * detached and adds it to parent only when asked. bind then casts the root once for each field.
 */
package com.fenvevo.base.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvevo.base.common.R;

public final class SumupButtonCloseBinding implements ViewBinding {
    @NonNull
    private final ImageView rootView;

    @NonNull
    public final ImageView btnClose;

    private SumupButtonCloseBinding(@NonNull ImageView rootView, @NonNull ImageView btnClose) {
        this.rootView = rootView;
        this.btnClose = btnClose;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static SumupButtonCloseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SumupButtonCloseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sumup_button_close, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SumupButtonCloseBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // btnClose and rootView end up as the same object, so getRoot() and btnClose refer to one
        // view. The cast throws ClassCastException if the layout root is not an ImageView.
        ImageView btnClose = (ImageView) rootView;

        return new SumupButtonCloseBinding((ImageView) rootView, btnClose);
    }
}
