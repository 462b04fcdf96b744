package com.fenvevo.merchant.reader.models;

import androidx.annotation.Nullable;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.merchant.reader.helpers.RpcEventProgressHelper.ResponseProgressHandler;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.network.rpcActions.rpcActionGetActivationCode;
import com.fenvevo.merchant.reader.network.rpcActions.rpcActionUpdateSettings;
import com.fenvevo.merchant.reader.network.rpcEventGetReaderConfigurationDetails;
import com.fenvevo.merchant.reader.network.rpcReaderManager;

import org.json.JSONObject;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The merchant's reader configuration from the backend: whether card-reader payments are on. */
@Singleton
public class ReaderConfigurationModel {

    private static final String KEY_FEATURE_SETTINGS = "feature_settings";
    private static final String KEY_READER_PAYMENT = "reader_payment";
    private static final String KEY_ACTIVATION_CODE = "activation_code";
    /** Only merchants in Brazil activate their card readers with a code. */
    private static final String COUNTRY_WITH_ACTIVATION_CODE = "BR";

    /**
     * OFF until an answer says ON, so card-reader payments start disabled.
     */
    private FeatureSetting mReaderPaymentFeatureSetting = FeatureSetting.OFF;

    @Inject
    public ReaderConfigurationModel() {
    }

    /** Takes the reader configuration answer: {"feature_settings": {"reader_payment": "ON"|"OFF"}}. */
    public void processEvent(@Nullable JSONObject configuration) {
        // A missing answer, or one without feature_settings or reader_payment, leaves the current
        // setting as it is.
        if (configuration == null) {
            return;
        }
        JSONObject featureSettings = configuration.optJSONObject(KEY_FEATURE_SETTINGS);
        if (featureSettings == null) {
            return;
        }
        String readerPayment = featureSettings.optString(KEY_READER_PAYMENT, null);
        if (readerPayment != null) {
            // "ON", "on" and "On" give ON. Any other value, e.g. "yes", gives OFF.
            mReaderPaymentFeatureSetting =
                    FeatureSetting.ON.name().equalsIgnoreCase(readerPayment) ? FeatureSetting.ON : FeatureSetting.OFF;
        }
    }

    public FeatureSetting getReaderPaymentFeatureSetting() {
        return mReaderPaymentFeatureSetting;
    }

    /**
     * Sends the settings change to the back end; its answer (the configuration after the change)
     * updates this model before the handler hears of it.
     */
    public void sendUserSettingsUpdate(rpcActionUpdateSettings action,
            ResponseProgressHandler<rpcEventGetReaderConfigurationDetails> handler, rpcReaderManager rpcReaderManager) {
        rpcReaderManager.postAction(action, true, event -> {
            // Only a successful answer updates the model. On an error the previous setting stays.
            if (!event.isError()) {
                processEvent(event.getResultObject());
            }
        }, handler);
    }

    /**
     * Fetches the merchant's card-reader activation code from the back end and keeps it in the reader
     * preferences; merchants of other countries have none.
     */
    public void fetchActivationCode(@Nullable String country, rpcReaderManager rpcReaderManager, RemoteConfig remoteConfig,
            ReaderPreferencesManager readerPreferencesManager) {
        // The constant is the receiver, so a null country also returns here. The match is
        // case-sensitive: "br" gets no code.
        if (!COUNTRY_WITH_ACTIVATION_CODE.equals(country)) {
            return;
        }
        rpcReaderManager.postAction(new rpcActionGetActivationCode(), false, event -> {
            if (!event.isError()) {
                // On success the result object is at least {}. An answer without activation_code
                // therefore stores null, which removes a code saved before.
                readerPreferencesManager.setActivationCode(event.getResultObject().optString(KEY_ACTIVATION_CODE, null));
            }
        }, null);
    }
}
