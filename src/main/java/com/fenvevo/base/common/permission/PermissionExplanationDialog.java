/*
 * Shows a one-button dialog whose image, title and message come from resource IDs fixed at
 * construction. The IDs are only stored by the constructor and are applied in onCreate, after the
 * layout is inflated. Tapping the continue button notifies the listener and then closes the
 * dialog. Closing it any other way, such as a back press or an outside tap, never reaches the
 * listener.
 */
package com.fenvevo.base.common.permission;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevo.base.common.R;

/**
 * Dialog for asking for permissions for newer Android OS
 */
public class PermissionExplanationDialog extends Dialog {

    /**
     * Must be non-null, since the continue click calls it without a check.
     */
    private PermissionExplanationDialogListener mListener;
    /**
     * A drawable resource ID, passed to setImageResource unchecked, so an invalid ID fails only
     * when the dialog is created.
     */
    private int mImage;
    private int mTitle;
    private int mMessage;

    public PermissionExplanationDialog(final Activity activity,
                                final PermissionExplanationDialogListener listener,
                                final int imageResourceId,
                                final int titleId,
                                final int messageId) {
        super(activity);
        mListener = listener;
        mImage = imageResourceId;
        mTitle = titleId;
        mMessage = messageId;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is made transparent, so only the inflated layout's own drawing
        // shows around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.sumup_transparent)));
        setContentView(R.layout.sumup_alert_dialog_permission_explanation);

        final ImageView image = findViewById(R.id.image_permission_explanation);
        image.setImageResource(mImage);

        final TextView title = findViewById(R.id.title_permission_explanation);
        title.setText(mTitle);

        final TextView message = findViewById(R.id.message_permission_explanation);
        message.setText(mMessage);

        final View confirmation = findViewById(R.id.continue_button);
        confirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The listener runs before dismiss(), so any dialog or settings screen it opens is
                // started while this dialog is still showing.
                mListener.onPermissionContinueButtonClicked();
                dismiss();
            }
        });
    }
}
