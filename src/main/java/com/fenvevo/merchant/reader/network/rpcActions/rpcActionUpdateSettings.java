/*
 * Builds a request that sends one feature setting to the settings service. Its answer is delivered
 * as an rpcEventGetReaderConfigurationDetails.
 */
package com.fenvevo.merchant.reader.network.rpcActions;

import com.fenvevo.merchant.reader.network.rpcEventGetReaderConfigurationDetails;
import com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the merchant's settings on the back end; the answer is the reader configuration as it
 * stands after the change.
 */
public class rpcActionUpdateSettings extends rpcAction {

    private final JSONObject mSettings;

    /**
     * Private, so changeFeatureSetting is the only way to build one.
     */
    private rpcActionUpdateSettings(JSONObject settings) {
        mSettings = settings;
    }

    /** Sets one feature setting, e.g. ("reader_payment", "ON"). */
    public static rpcActionUpdateSettings changeFeatureSetting(String feature, String value) {
        JSONObject settings = new JSONObject();
        try {
            // Gives, for ("reader_payment", "ON"), {"feature_settings": {"reader_payment": "ON"}}.
            settings.put("feature_settings", new JSONObject().put(feature, value));
        } catch (JSONException e) {
            // Turned into an unchecked exception so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        return new rpcActionUpdateSettings(settings);
    }

    @Override
    public String getServiceName() {
        return "settings";
    }

    @Override
    public String getMethod() {
        return "update_settings";
    }

    @Override
    protected JSONObject getParams() throws JSONException {
        // Builds a new copy from the text on each call, so changes to the sent body never reach
        // mSettings.
        return new JSONObject().put("settings", new JSONObject(mSettings.toString()));
    }

    @Override
    public rpcEvent createResponseEvent() {
        // This is the event type that sendUserSettingsUpdate's handler expects.
        return new rpcEventGetReaderConfigurationDetails();
    }
}
