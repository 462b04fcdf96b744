package com.fenvevo.merchant.reader.helpers;

import android.app.Dialog;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent;

/** Callbacks for the answer to a posted rpcAction, with the progress dialog shown meanwhile. */
public final class RpcEventProgressHelper {

    /**
     * Holds only the nested handler and is never instantiated.
     */
    private RpcEventProgressHelper() {
    }

    /**
     * Receives the answer to one rpcAction: {@link #onSuccess} with the action's event, or
     * {@link #onError} then {@link #showErrorMessage}. The dialog, when given, shows while the
     * request runs.
     */
    public abstract static class ResponseProgressHandler<T extends rpcEvent> {

        @Nullable
        private final Dialog mDialog;

        public ResponseProgressHandler() {
            this(null);
        }

        public ResponseProgressHandler(@Nullable Dialog dialog) {
            mDialog = dialog;
        }

        public abstract void onSuccess(T event);

        public abstract void onError(rpcEvent event);

        /** Tells the user what went wrong; with a dialog, as a toast over its screen. */
        public void showErrorMessage(rpcEvent event) {
            // Without a dialog there is no context for the toast, so nothing is shown.
            if (mDialog != null) {
                Toast.makeText(mDialog.getContext(), event.getUserReadableErrorMessage(), Toast.LENGTH_LONG).show();
            }
        }

        public void showProgress() {
            // The isShowing checks make show and hide safe to call twice.
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        }

        public void hideProgress() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        /** Delivers the answer: the progress ends, then success or the error and its message. */
        @SuppressWarnings("unchecked")
        public void handleEvent(rpcEvent event) {
            // Hidden first, so the dialog is already gone when either callback runs.
            hideProgress();
            if (event.isError()) {
                onError(event);
                showErrorMessage(event);
            } else {
                // Unchecked: a response event that is not a T fails with ClassCastException only
                // once onSuccess uses it.
                onSuccess((T) event);
            }
        }
    }
}
