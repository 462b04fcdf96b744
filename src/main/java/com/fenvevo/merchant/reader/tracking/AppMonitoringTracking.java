package com.fenvevo.merchant.reader.tracking;

import android.os.Bundle;

import com.fenvevo.analyticskit.Analytics;

/** Analytics events about the app's own health. */
public final class AppMonitoringTracking {

    /**
     * Static helpers only: the class is never instantiated.
     */
    private AppMonitoringTracking() {
    }

    /** A back-end call failed on the server's certificate. */
    public static void trackCertificateExceptionCaught(Analytics analytics, String errorMessage) {
        Bundle data = new Bundle();
        // The event and key names are the tracked data. Renaming them splits the reports.
        data.putString("error_message", errorMessage);
        analytics.trackEvent("certificate_exception_caught", data);
    }
}
