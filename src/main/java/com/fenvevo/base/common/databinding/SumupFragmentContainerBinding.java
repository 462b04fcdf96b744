/*
 * Binds the fragment container layout, a single FrameLayout that serves both as the root and as
 * the fragmentContainer field. inflate creates it without attaching and adds it to parent only
 * when attachToParent is true. bind then checks for null and casts the root.
 */
package com.fenvevo.base.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvevo.base.common.R;

public final class SumupFragmentContainerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout fragmentContainer;

    private SumupFragmentContainerBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SumupFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SumupFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToRoot false gives the FrameLayout layout params
        // from the parent. With attachToParent true, a null parent would fail at addView.
        View root = inflater.inflate(R.layout.sumup_fragment_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SumupFragmentContainerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root and fragmentContainer are one object. A root that is not a FrameLayout throws
        // ClassCastException here.
        FrameLayout fragmentContainer = (FrameLayout) rootView;

        return new SumupFragmentContainerBinding((FrameLayout) rootView, fragmentContainer);
    }
}
