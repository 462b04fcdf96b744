package com.fenvevo.analyticskit;

import android.os.Bundle;

import androidx.annotation.Nullable;

/** Tracks named events with their parameters. */
public interface AnalyticsEventTracker {

    void trackEvent(String eventName, @Nullable Bundle eventData);
}
