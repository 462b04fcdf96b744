/*
 * Adds to event tracking the ability to switch collection on or off, set the current screen, set
 * the user id, user properties and super properties, and flush. Each implementation decides what
 * these calls do.
 */
package com.fenvevo.analyticskit;

import android.os.Bundle;

import androidx.annotation.Nullable;

/** An analytics backend: events, screens and user properties. */
public interface Analytics extends AnalyticsEventTracker {

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setSuperProperties(Bundle superProperties);

    void setCurrentScreen(String screenName, @Nullable Bundle eventData);

    void setCurrentScreen(String screenName);

    void flush();

    void setUserID(@Nullable String userId);

    void setUserProperty(String name, @Nullable String value);

    void setUserProperties(Bundle userProperties);
}
