/*
 * Binds the Bluetooth help-instructions screen, whose ConstraintLayout root holds a connect
 * button, header bar, instruction list, reader icon and a notification area with a software-update
 * group. The inflate overloads inflate R.layout.sumup_layout_bluetooth_help_instructions and then
 * call bind. In bind, container, guidelineBtn and guidelineRight are looked up but never checked,
 * so they are null whenever the active layout lacks them. Every other view is required, and the
 * first one missing aborts with a NullPointerException naming its ID.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.designlib.circuitui.components.SumUpHeaderBar;
import com.fenvevo.merchant.reader.R;

public final class SumupLayoutBluetoothHelpInstructionsBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the received view to ConstraintLayout when constructing, so
     * another root type throws ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SumUpButton btnConnect;

    /**
     * Null when the inflated layout has no view with this ID, so any code that uses it must check
     * for null first.
     */
    @Nullable
    public final ConstraintLayout container;

    /**
     * A ConstraintLayout Group: setting its visibility applies to every view it references, so the
     * whole software-update area can be shown or hidden through this one field.
     */
    @NonNull
    public final Group groupSoftwareUpdate;

    /**
     * May be null, like container; null-check it before reading or moving it.
     */
    @Nullable
    public final Guideline guidelineBtn;

    @Nullable
    public final Guideline guidelineRight;

    @NonNull
    public final SumUpHeaderBar headerBar;

    @NonNull
    public final ImageView ivNotify;

    @NonNull
    public final ImageView ivReaderIcon;

    @NonNull
    public final RecyclerView rvInstruction;

    @NonNull
    public final TextView tvHelpTitle;

    @NonNull
    public final TextView tvNotifyAction;

    @NonNull
    public final TextView tvNotifyDescription;

    @NonNull
    public final TextView tvNotifyTitle;

    private SumupLayoutBluetoothHelpInstructionsBinding(@NonNull ConstraintLayout rootView,
            @NonNull SumUpButton btnConnect, @Nullable ConstraintLayout container,
            @NonNull Group groupSoftwareUpdate, @Nullable Guideline guidelineBtn,
            @Nullable Guideline guidelineRight, @NonNull SumUpHeaderBar headerBar,
            @NonNull ImageView ivNotify, @NonNull ImageView ivReaderIcon,
            @NonNull RecyclerView rvInstruction, @NonNull TextView tvHelpTitle,
            @NonNull TextView tvNotifyAction, @NonNull TextView tvNotifyDescription,
            @NonNull TextView tvNotifyTitle) {
        this.rootView = rootView;
        this.btnConnect = btnConnect;
        this.container = container;
        this.groupSoftwareUpdate = groupSoftwareUpdate;
        this.guidelineBtn = guidelineBtn;
        this.guidelineRight = guidelineRight;
        this.headerBar = headerBar;
        this.ivNotify = ivNotify;
        this.ivReaderIcon = ivReaderIcon;
        this.rvInstruction = rvInstruction;
        this.tvHelpTitle = tvHelpTitle;
        this.tvNotifyAction = tvNotifyAction;
        this.tvNotifyDescription = tvNotifyDescription;
        this.tvNotifyTitle = tvNotifyTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SumupLayoutBluetoothHelpInstructionsBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment, leaving the caller to add getRoot() to a
        // hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SumupLayoutBluetoothHelpInstructionsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the parent only supplies layout parameters; when attachToParent
        // is true, the addView below needs a non-null parent.
        View root = inflater.inflate(R.layout.sumup_layout_bluetooth_help_instructions, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SumupLayoutBluetoothHelpInstructionsBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it identifies the required view that was
        // missing.
        int id;
        missingId: {
            id = R.id.btn_connect;
            SumUpButton btnConnect = ViewBindings.findChildViewById(rootView, id);
            if (btnConnect == null) {
                break missingId;
            }

            // Optional view, only present in some layout variants
            id = R.id.container;
            // Setting id before an unchecked lookup does no harm: the next required lookup
            // overwrites id before any break can happen, so an absent container never appears in
            // the error message.
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);

            id = R.id.group_software_update;
            Group groupSoftwareUpdate = ViewBindings.findChildViewById(rootView, id);
            if (groupSoftwareUpdate == null) {
                break missingId;
            }

            // Optional views, only present in some layout variants
            id = R.id.guideline_btn;
            Guideline guidelineBtn = ViewBindings.findChildViewById(rootView, id);

            id = R.id.guideline_right;
            Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);

            // After the two guideline lookups, id moves on to header_bar; if header_bar is
            // missing, the message names it and not a guideline.
            id = R.id.header_bar;
            SumUpHeaderBar headerBar = ViewBindings.findChildViewById(rootView, id);
            if (headerBar == null) {
                break missingId;
            }

            id = R.id.iv_notify;
            ImageView ivNotify = ViewBindings.findChildViewById(rootView, id);
            if (ivNotify == null) {
                break missingId;
            }

            id = R.id.iv_reader_icon;
            ImageView ivReaderIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivReaderIcon == null) {
                break missingId;
            }

            id = R.id.rv_instruction;
            RecyclerView rvInstruction = ViewBindings.findChildViewById(rootView, id);
            if (rvInstruction == null) {
                break missingId;
            }

            id = R.id.tv_help_title;
            TextView tvHelpTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvHelpTitle == null) {
                break missingId;
            }

            id = R.id.tv_notify_action;
            TextView tvNotifyAction = ViewBindings.findChildViewById(rootView, id);
            if (tvNotifyAction == null) {
                break missingId;
            }

            id = R.id.tv_notify_description;
            TextView tvNotifyDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvNotifyDescription == null) {
                break missingId;
            }

            id = R.id.tv_notify_title;
            TextView tvNotifyTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNotifyTitle == null) {
                break missingId;
            }

            // container and both guidelines are passed through as possibly null; every other
            // argument is known to be non-null at this point.
            return new SumupLayoutBluetoothHelpInstructionsBinding((ConstraintLayout) rootView,
                    btnConnect, container, groupSoftwareUpdate, guidelineBtn, guidelineRight,
                    headerBar, ivNotify, ivReaderIcon, rvInstruction, tvHelpTitle, tvNotifyAction,
                    tvNotifyDescription, tvNotifyTitle);
        }
        // Reached only after a break; the numeric ID is turned into its resource name for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
