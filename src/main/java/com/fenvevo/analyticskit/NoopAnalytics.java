/*
 * Implements Analytics with every call ignored: tracking, screen and user setters and flush do
 * nothing and keep no state, so callers can use it anywhere an Analytics is needed without a
 * backend.
 */
package com.fenvevo.analyticskit;

import android.os.Bundle;

/**
 * <p>
 * No-op implementation of {@link Analytics}
 * </p>
 */
public class NoopAnalytics implements Analytics {

    @Override
    public void setEnabled(final boolean enabled) {
    }

    @Override
    public boolean isEnabled() {
        // Always false, even after setEnabled(true), because that setter stores nothing.
        return false;
    }

    @Override
    public void trackEvent(final String eventName, final Bundle eventData) {
    }

    @Override
    public void setSuperProperties(final Bundle superProperties) {
    }

    @Override
    public void setCurrentScreen(final String screenName, final Bundle eventData) {
    }

    @Override
    public void setCurrentScreen(final String screenName) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void setUserID(final String userId) {
    }

    @Override
    public void setUserProperty(final String name, final String value) {
    }

    @Override
    public void setUserProperties(final Bundle userProperties) {
    }
}
