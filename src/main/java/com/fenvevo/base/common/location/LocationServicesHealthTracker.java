/*
 * Watches how often location services availability is checked and reports a malfunction event to
 * analytics when checks pile up. The first reportCheckingLocationServices call opens a 30-second
 * window by posting a delayed message on the main looper; later calls within that window only
 * raise a counter. When the message runs, the count is compared with the threshold and an
 * app_monitoring event is sent if reached. The next call after the window opens a new one with the
 * counter reset.
 */
package com.fenvevo.base.common.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.android.logging.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocationServicesHealthTracker {

    private static final String EVENT_APP_MONITORING = "app_monitoring";
    private static final String PARAM_LOCATION_SERVICES_MALFUNCTION = "location_services_malfunction";

    /**
     * The what-code used to find out whether a window message is still pending.
     */
    private static final int AVAILABILITY_CHECK_MESSAGE = 42;

    private static final int AVAILABILITY_CHECK_MALFUNCTION_THRESHOLD = 30;

    private static final int AVAILABILITY_CHECK_INVOCATIONS_COUNT_DURATION_MS = 30_000;

    private final Analytics mAnalyticsTracker;

    /**
     * Bound to the main looper, so the counter check runs on the main thread.
     */
    private final Handler mAvailabilityCheckingInvocationsHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts calls after the one that opened the window.
     */
    private int mAvailabilityInvocationsCounter = 0;

    private final Runnable mAvailabilityCheckCounterCallback = new Runnable() {
        @Override
        public void run() {
            // Example: the opening call sets 0, and 30 more calls within 30 s bring it to 30,
            // which reaches the threshold; 29 more calls would report nothing.
            if (mAvailabilityInvocationsCounter >= AVAILABILITY_CHECK_MALFUNCTION_THRESHOLD) {
                Log.e("Availability check malfunction threshold reached (actual invocations: " 
                        + mAvailabilityInvocationsCounter + "). Reporting failure");
                trackLocationServicesMalfunction("Availability check malfunction threshold reached");
            }
        }
    };

    @Inject
    public LocationServicesHealthTracker(Analytics analyticsTracker) {
        mAnalyticsTracker = analyticsTracker;
    }

    private void trackLocationServicesMalfunction(@NonNull String details) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_LOCATION_SERVICES_MALFUNCTION, details);
        mAnalyticsTracker.trackEvent(EVENT_APP_MONITORING, bundle);
    }

    public void reportCheckingLocationServices() {
        if (mAvailabilityCheckingInvocationsHandler.hasMessages(AVAILABILITY_CHECK_MESSAGE)) {
            // Not needed to re-queue the message, as it will only be invoked once during the [duration] interval 
            mAvailabilityInvocationsCounter++;
        } else {
            // Reset here, not when the window ends, so the count always belongs to the current
            // window.
            mAvailabilityInvocationsCounter = 0;
            // A message with a callback runs that runnable on delivery; the what-code is set only
            // so hasMessages can find it.
            final Message message = Message.obtain(mAvailabilityCheckingInvocationsHandler, mAvailabilityCheckCounterCallback);
            message.what = AVAILABILITY_CHECK_MESSAGE;
            mAvailabilityCheckingInvocationsHandler.sendMessageDelayed(message, AVAILABILITY_CHECK_INVOCATIONS_COUNT_DURATION_MS);
        }
    }
}
