/*
 * Binds the sumup_fragment_container_transparent layout, whose root FrameLayout also serves as the
 * fragmentContainer field. inflate creates the view without attaching and adds it to parent only
 * when attachToParent is true. bind then checks for null and casts the root once for each field.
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

public final class SumupFragmentContainerTransparentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout fragmentContainer;

    private SumupFragmentContainerTransparentBinding(@NonNull FrameLayout rootView,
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
    public static SumupFragmentContainerTransparentBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SumupFragmentContainerTransparentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params here. The addView below
        // therefore needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.sumup_fragment_container_transparent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SumupFragmentContainerTransparentBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // fragmentContainer and the root are the same FrameLayout, so views added to one appear in
        // the other. A root of any other type throws ClassCastException.
        FrameLayout fragmentContainer = (FrameLayout) rootView;

        return new SumupFragmentContainerTransparentBinding((FrameLayout) rootView,
                fragmentContainer);
    }
}
