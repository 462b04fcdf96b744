/*
 * Binds the permission explanation dialog layout: a LinearLayout root with a continue button, an
 * image, a message and a title. inflate creates the view detached, adds it to parent only when
 * asked, and passes it to bind. bind resolves the four children in a fixed order and stops at the
 * first one absent. The error therefore names that ID, and later ones are never looked up. The
 * typed fields let callers reach each view without further lookups.
 */
package com.fenvevo.base.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.base.common.R;
import com.fenvevo.designlib.circuitui.components.SumUpButton;

public final class SumupAlertDialogPermissionExplanationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SumUpButton continueButton;

    @NonNull
    public final ImageView imagePermissionExplanation;

    @NonNull
    public final TextView messagePermissionExplanation;

    @NonNull
    public final TextView titlePermissionExplanation;

    private SumupAlertDialogPermissionExplanationBinding(@NonNull LinearLayout rootView,
            @NonNull SumUpButton continueButton, @NonNull ImageView imagePermissionExplanation,
            @NonNull TextView messagePermissionExplanation,
            @NonNull TextView titlePermissionExplanation) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.imagePermissionExplanation = imagePermissionExplanation;
        this.messagePermissionExplanation = messagePermissionExplanation;
        this.titlePermissionExplanation = titlePermissionExplanation;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SumupAlertDialogPermissionExplanationBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SumupAlertDialogPermissionExplanationBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the parent only supplies layout params. When attachToParent is
        // true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.sumup_alert_dialog_permission_explanation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SumupAlertDialogPermissionExplanationBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
missingId: {
            // The order of lookups decides which ID an error reports. For example, with both the
            // image and the title missing, id holds R.id.image_permission_explanation when the
            // break happens, so only that name appears in the message.
            id = R.id.continue_button;
            SumUpButton continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.image_permission_explanation;
            ImageView imagePermissionExplanation = ViewBindings.findChildViewById(rootView, id);
            if (imagePermissionExplanation == null) {
                break missingId;
            }

            id = R.id.message_permission_explanation;
            TextView messagePermissionExplanation = ViewBindings.findChildViewById(rootView, id);
            if (messagePermissionExplanation == null) {
                break missingId;
            }

            // The title is checked last, so reaching the return means all four lookups found a
            // view.
            id = R.id.title_permission_explanation;
            TextView titlePermissionExplanation = ViewBindings.findChildViewById(rootView, id);
            if (titlePermissionExplanation == null) {
                break missingId;
            }

            // The root cast requires the layout root to be a LinearLayout, matching the return
            // type of getRoot.
            return new SumupAlertDialogPermissionExplanationBinding((LinearLayout) rootView,
                    continueButton, imagePermissionExplanation, messagePermissionExplanation,
                    titlePermissionExplanation);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
