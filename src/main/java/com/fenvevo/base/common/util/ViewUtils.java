package com.fenvevo.base.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvevo.android.logging.Log;
import com.fenvevo.base.common.R;

public class ViewUtils {

    /**
     * Retrieves an instance of {@link TextView} identified by the given id in the
     * given {@link Activity}.
     *
     * @param activity The activity in which the {@link TextView} can be found.
     * @param id       The id of the {@link TextView}
     * @return Retrieved instance of {@link TextView} or null if none found.
     */
    public static <T extends Activity> TextView getTextView(T activity, int id) {
        TextView retVal = null;
        // A null activity gives null instead of throwing.
        if (activity != null) {
            retVal = viewToTextView(activity.findViewById(id));
        }

        return retVal;
    }

    public static <T extends Activity> void setLabel(T activity, int id, CharSequence text) {
        TextView textView = getTextView(activity, id);
        if (null != textView) {
            // A null text is replaced with StringUtils.getSafeString(null) instead of being passed
            // straight to setText.
            textView.setText(text != null ? text : StringUtils.getSafeString(null));
        } else {
            Log.e("setLabel - View not found via id: " + id);
        }
    }

    public static void showMessage(Context context, String message) {
        showMessage(context, message, null);
    }

    public static void showMessage(Context context, String message, String title) {
        showMessage(context, message, title, null);
    }

    /**
     * Shows a dialog with an OK button; onDismiss runs when the dialog is
     * confirmed or cancelled.
     */
    public static void showMessage(
        Context context,
        String message,
        String title,
        final Runnable onDismiss
    ) {
        // Under Robolectric the framework dialog is used in place of the AppCompat one.
        if (RobolectricUtil.isRoboUnitTest()) {
            showRobolectricMessage(context, message, title, onDismiss);
        } else {
            new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setOnCancelListener(dialog -> {
                    if (onDismiss != null) {
                        onDismiss.run();
                    }
                })
                .setPositiveButton(R.string.sumup_btn_ok, (dialog, which) -> {
                    // Dismiss first, then the callback, so onDismiss sees the dialog already
                    // closed.
                    dialog.dismiss();
                    if (onDismiss != null) {
                        onDismiss.run();
                    }
                })
                .show();
        }
    }

    /**
     * Framework dialog variant of
     * {@link #showMessage(Context, String, String, Runnable)} used under Robolectric.
     */
    private static void showRobolectricMessage(
        Context context,
        String message,
        String title,
        final Runnable onDismiss
    ) {
        new android.app.AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setOnCancelListener(dialog -> {
                if (onDismiss != null) {
                    onDismiss.run();
                }
            })
            .setPositiveButton(R.string.sumup_btn_ok, (dialog, which) -> {
                dialog.dismiss();
                if (onDismiss != null) {
                    onDismiss.run();
                }
            })
            .show();
    }

    /**
     * Casts a given generic instance of a {@link View} to a {@link TextView}
     *
     * @param view The view to cast to a {@link TextView}.
     * @return The cast view, null if invalid view.
     */
    public static TextView viewToTextView(View view) {
        TextView textView = null;
        // Views of any other type give null rather than a ClassCastException.
        if (view != null && view instanceof TextView) {
            textView = (TextView) view;
        }
        return textView;
    }
}
