/*
 * Implements Analytics with methods that do nothing, so code that depends on Analytics can run
 * while every tracking, screen, user and property call is discarded. isEnabled always reports
 * false, whatever setEnabled was given.
 */
package com.fenvevo.merchant.reader.tracking.stub;

import android.os.Bundle;

import com.fenvevo.analyticskit.Analytics;

import javax.inject.Inject;

public class AnalyticsTrackerStub implements Analytics {

    @Inject
    public AnalyticsTrackerStub() {}

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setCurrentScreen(String screenName) {

    }

    @Override
    public void setCurrentScreen(String screenName, Bundle params) {

    }

    @Override
    public void trackEvent(String eventName, Bundle params) {

    }

    @Override
    public void setSuperProperties(Bundle properties) {

    }

    @Override
    public void setUserID(String userId) {

    }

    @Override
    public void setUserProperties(Bundle userProperties) {

    }

    @Override
    public void setUserProperty(String propertyName, String value) {

    }

    @Override
    public void flush() {

    }
}
