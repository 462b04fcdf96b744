/*
 * Binds the auto-receipt settings layout, whose root is a RelativeLayout, to typed fields for its
 * toggle and label, illustration, card, key-point texts and privacy-policy texts. The inflate
 * overloads inflate R.layout.sumup_layout_auto_receipt_settings and pass the root to bind. bind
 * resolves each required child in a fixed order and leaves the labeled block at the first miss,
 * throwing a NullPointerException that names that ID. Only when every lookup succeeds does it call
 * the private constructor. rootContainer is the root itself, not a child found by lookup.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenvevo.merchant.reader.R;

public final class SumupLayoutAutoReceiptSettingsBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the incoming view to RelativeLayout, so a root of another
     * type throws ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView autoReceiptsTitle;

    /**
     * Typed as SwitchCompat, so if the layout declares a different view class under this ID, the
     * assignment from the generic lookup in bind throws ClassCastException.
     */
    @NonNull
    public final SwitchCompat autoReceiptsToggle;

    @NonNull
    public final TextView autoReceiptsToggleLabel;

    @NonNull
    public final ImageView icIllustration;

    @NonNull
    public final MaterialCardView materialCardView;

    /**
     * Same RelativeLayout instance as rootView, because bind assigns it by casting the root rather
     * than by searching the children.
     */
    @NonNull
    public final RelativeLayout rootContainer;

    @NonNull
    public final TextView tvKeypointCustomers;

    @NonNull
    public final TextView tvKeypointEmail;

    @NonNull
    public final TextView tvKeypointMarchants;

    @NonNull
    public final TextView tvKeypointShare;

    @NonNull
    public final TextView tvPrivacyPolicyLink;

    @NonNull
    public final TextView tvPrivacyPolicyRules;

    private SumupLayoutAutoReceiptSettingsBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView autoReceiptsTitle, @NonNull SwitchCompat autoReceiptsToggle,
            @NonNull TextView autoReceiptsToggleLabel, @NonNull ImageView icIllustration,
            @NonNull MaterialCardView materialCardView, @NonNull RelativeLayout rootContainer,
            @NonNull TextView tvKeypointCustomers, @NonNull TextView tvKeypointEmail,
            @NonNull TextView tvKeypointMarchants, @NonNull TextView tvKeypointShare,
            @NonNull TextView tvPrivacyPolicyLink, @NonNull TextView tvPrivacyPolicyRules) {
        this.rootView = rootView;
        this.autoReceiptsTitle = autoReceiptsTitle;
        this.autoReceiptsToggle = autoReceiptsToggle;
        this.autoReceiptsToggleLabel = autoReceiptsToggleLabel;
        this.icIllustration = icIllustration;
        this.materialCardView = materialCardView;
        this.rootContainer = rootContainer;
        this.tvKeypointCustomers = tvKeypointCustomers;
        this.tvKeypointEmail = tvKeypointEmail;
        this.tvKeypointMarchants = tvKeypointMarchants;
        this.tvKeypointShare = tvKeypointShare;
        this.tvPrivacyPolicyLink = tvPrivacyPolicyLink;
        this.tvPrivacyPolicyRules = tvPrivacyPolicyRules;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SumupLayoutAutoReceiptSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment; the caller is responsible for placing
        // getRoot() in a view hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SumupLayoutAutoReceiptSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached even when attachToParent is true, so the parent only supplies layout
        // parameters; the addView below then attaches it, which requires a non-null parent.
        View root = inflater.inflate(R.layout.sumup_layout_auto_receipt_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SumupLayoutAutoReceiptSettingsBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress; for example, if tv_keypoint_email is missing, id
        // was last set to R.id.tv_keypoint_email, so the error names exactly that view.
        int id;
        missingId: {
            id = R.id.auto_receipts_title;
            TextView autoReceiptsTitle = ViewBindings.findChildViewById(rootView, id);
            if (autoReceiptsTitle == null) {
                break missingId;
            }

            id = R.id.auto_receipts_toggle;
            SwitchCompat autoReceiptsToggle = ViewBindings.findChildViewById(rootView, id);
            if (autoReceiptsToggle == null) {
                break missingId;
            }

            id = R.id.auto_receipts_toggle_label;
            TextView autoReceiptsToggleLabel = ViewBindings.findChildViewById(rootView, id);
            if (autoReceiptsToggleLabel == null) {
                break missingId;
            }

            id = R.id.ic_illustration;
            ImageView icIllustration = ViewBindings.findChildViewById(rootView, id);
            if (icIllustration == null) {
                break missingId;
            }

            // This lookup uses the camel-case ID materialCardView, unlike the other IDs here;
            // renaming it in the layout removes the R.id field and breaks compilation at this
            // line.
            id = R.id.materialCardView;
            MaterialCardView materialCardView = ViewBindings.findChildViewById(rootView, id);
            if (materialCardView == null) {
                break missingId;
            }

            // The root needs no lookup and cannot be missing, so id is left unchanged and the next
            // failure still reports its own ID.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            id = R.id.tv_keypoint_customers;
            TextView tvKeypointCustomers = ViewBindings.findChildViewById(rootView, id);
            if (tvKeypointCustomers == null) {
                break missingId;
            }

            id = R.id.tv_keypoint_email;
            TextView tvKeypointEmail = ViewBindings.findChildViewById(rootView, id);
            if (tvKeypointEmail == null) {
                break missingId;
            }

            id = R.id.tv_keypoint_marchants;
            TextView tvKeypointMarchants = ViewBindings.findChildViewById(rootView, id);
            if (tvKeypointMarchants == null) {
                break missingId;
            }

            id = R.id.tv_keypoint_share;
            TextView tvKeypointShare = ViewBindings.findChildViewById(rootView, id);
            if (tvKeypointShare == null) {
                break missingId;
            }

            id = R.id.tv_privacy_policy_link;
            TextView tvPrivacyPolicyLink = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacyPolicyLink == null) {
                break missingId;
            }

            id = R.id.tv_privacy_policy_rules;
            TextView tvPrivacyPolicyRules = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacyPolicyRules == null) {
                break missingId;
            }

            // The root is cast again for the private field, so rootView and rootContainer hold the
            // same RelativeLayout.
            return new SumupLayoutAutoReceiptSettingsBinding((RelativeLayout) rootView,
                    autoReceiptsTitle, autoReceiptsToggle, autoReceiptsToggleLabel, icIllustration,
                    materialCardView, rootContainer, tvKeypointCustomers, tvKeypointEmail,
                    tvKeypointMarchants, tvKeypointShare, tvPrivacyPolicyLink, tvPrivacyPolicyRules);
        }
        // Reached only after a break; converts the numeric ID left in id into a resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
