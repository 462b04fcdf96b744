/*
 * Holds typed references to the views of the reset-option card layout, so callers can reach them
 * without repeated lookups. Either inflate overload inflates R.layout.sumup_item_reset_option and
 * passes the new root to bind. bind looks up each required child by ID and stops at the first one
 * that is absent, throwing with that ID's resource name; otherwise it builds the instance through
 * the private constructor. The root card is held both as rootView and as readerItemRoot, so those
 * two fields point to the same object.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenvevo.merchant.reader.R;

public final class SumupItemResetOptionBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; bind casts the view it receives to
     * MaterialCardView, so a root of any other type fails with ClassCastException before any field
     * is set.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final ConstraintLayout itemContainer;

    @NonNull
    public final ImageView ivConfirmation;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final ImageView ivNavigationIcon;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Same object as rootView: bind takes it by casting the root instead of searching the
     * children, so this field can never be the cause of a missing-view error.
     */
    @NonNull
    public final MaterialCardView readerItemRoot;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvTitle;

    private SumupItemResetOptionBinding(@NonNull MaterialCardView rootView,
            @NonNull Barrier barrier, @NonNull ConstraintLayout itemContainer,
            @NonNull ImageView ivConfirmation, @NonNull ImageView ivIcon,
            @NonNull ImageView ivNavigationIcon, @NonNull ProgressBar progressBar,
            @NonNull MaterialCardView readerItemRoot, @NonNull TextView tvDescription,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.itemContainer = itemContainer;
        this.ivConfirmation = ivConfirmation;
        this.ivIcon = ivIcon;
        this.ivNavigationIcon = ivNavigationIcon;
        this.progressBar = progressBar;
        this.readerItemRoot = readerItemRoot;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static SumupItemResetOptionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the caller must add getRoot() to a
        // hierarchy itself, and the root's layout_ attributes get no parent to build layout
        // parameters from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SumupItemResetOptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so the parent only supplies layout parameters
        // and the view is added separately below; passing true with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.sumup_item_reset_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SumupItemResetOptionBinding bind(@NonNull View rootView) {
        // id is set just before each lookup, so after a break it names the view that was not
        // found; for example, if iv_icon is absent, id was last set to R.id.iv_icon and the
        // message reports that name.
        int id;
        missingId: {
            id = R.id.barrier;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.item_container;
            ConstraintLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
            if (itemContainer == null) {
                break missingId;
            }

            id = R.id.iv_confirmation;
            ImageView ivConfirmation = ViewBindings.findChildViewById(rootView, id);
            if (ivConfirmation == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.iv_navigation_icon;
            ImageView ivNavigationIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivNavigationIcon == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // No search and no change to id here, because the root itself is the card and this
            // step cannot fail.
            MaterialCardView readerItemRoot = (MaterialCardView) rootView;

            id = R.id.tv_description;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new SumupItemResetOptionBinding((MaterialCardView) rootView, barrier,
                    itemContainer, ivConfirmation, ivIcon, ivNavigationIcon, progressBar,
                    readerItemRoot, tvDescription, tvTitle);
        }
        // Reached only through a break; turns the failing numeric ID into its resource name for
        // the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
