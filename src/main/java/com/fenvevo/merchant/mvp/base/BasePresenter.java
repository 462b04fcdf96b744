/*
 * Holds a weak link from a presenter to its view and hands the view back only while it can still
 * be used: a finishing or destroyed Activity, or a Fragment that is not added, counts as no view
 * at all. attach must run before getActiveView, because the reference is set only in attach.
 */
package com.fenvevo.merchant.mvp.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class BasePresenter<ViewType extends BaseView> {

    /**
     * A weak reference lets the view be garbage-collected even while this presenter is still
     * alive.
     */
    private WeakReference<ViewType> mViewReference;

    public void attach(ViewType view) {
        mViewReference = new WeakReference<>(view);
    }

    /**
     * Gets the active view handled by the presenter.
     *
     * @return A reference to the view, or null if not active.
     */
    public ViewType getActiveView() {
        // This is null when the view has been collected or when attach was given null.
        final ViewType view = mViewReference.get();

        if (view == null) {
            return null;
        }

        if (view instanceof Activity) {
            final Activity activity = (Activity) view;
            // A finishing Activity is already treated as gone, before it is even destroyed.
            if (activity.isFinishing()) {
                String.format("Activity %s is finishing.", activity.getClass().getCanonicalName());
                return null;
            }
            if (activity.isDestroyed()) {
                String.format("Activity %s is destroyed.", activity.getClass().getCanonicalName());
                return null;
            }
        }

        if (view instanceof Fragment) {
            final Fragment fragment = (Fragment) view;
            // A Fragment that is not added to an Activity counts as inactive, even if the Fragment
            // object itself still exists.
            if (!fragment.isAdded()) {
                String.format("Fragment %s is not added.", view.getClass().getCanonicalName());
                return null;
            }
        }
        return view;
    }
}
