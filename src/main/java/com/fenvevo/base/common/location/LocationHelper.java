/*
 * Static helpers for location handling: a check whether the fused location API classes are on the
 * classpath, and two ways of telling the user that no recent location was received. The plain
 * variant shows a message through ViewUtils; the affiliate variant shows a dialog the user must
 * answer with cancel or retry, handing either choice to an optional callback.
 */
package com.fenvevo.base.common.location;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.fenvevo.android.logging.Log;
import com.fenvevo.base.common.R;
import com.fenvevo.base.common.util.ViewUtils;

public class LocationHelper {

    public static boolean hasGoogleLocationServicesAPI() {
        boolean result;
        try {
            // Only checks that the class can be loaded; it says nothing about whether the services
            // are installed or enabled on the device.
            Class.forName("com.google.android.gms.location.FusedLocationProviderClient");
            Log.d("google location API provided");
            result = true;
        } catch (ClassNotFoundException e) {
            Log.d("google location is not available or disabled");
            result = false;
        }
        return result;
    }

    public static void showLocationDialog(@NonNull Context context) {
        ViewUtils.showMessage(context, context.getString(R.string.sumup_err_no_recent_geo_location_received),
                context.getString(R.string.sumup_geolocation_unavailable_title));
    }

    /**
     * Custom location dialog for affiliate partners.
     */
    public static void showLocationDialogForAffiliate(@NonNull final Context context, @Nullable final Runnable onCancel,
                                                      @Nullable final Runnable onRetry) {
        // Not cancellable, so only the two buttons close it and exactly one of the callbacks may
        // run; a null callback just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.sumup_geolocation_unavailable_title))
                .setMessage(context.getString(R.string.sumup_err_no_recent_geo_location_received))
                .setNegativeButton(R.string.sumup_btn_cancel, (dialog, which) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .setPositiveButton(R.string.sumup_button_retry, (dialog, which) -> {
                    // Dismissed before the retry runs, so a retry that shows this dialog again
                    // does not stack it over the old one.
                    dialog.dismiss();
                    if (onRetry != null) {
                        onRetry.run();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
