/*
 * Holds the signed-in merchant in memory. Login answers passed to processLoginEvent or
 * processEvent fill the merchant code, name, country, category and currency, set the logged-in
 * flag and, when present, the access token. The country is also written to
 * IdentityPreferencesManager, and getBusinessCountryCode falls back to that saved value while the
 * in-memory one is null, as after a restart. The JWT and auth-login flags are set only by callers,
 * and the JWT flag is cleared together with the token. As a @Singleton, it is the one shared copy
 * of this state.
 */
package com.fenvevo.merchant.reader.identitylib.models;

import androidx.annotation.Nullable;

import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager;
import com.fenvevo.merchant.reader.identitylib.network.rpcEvents.rpcEventLogin;
import com.fenvevo.merchant.reader.identitylib.util.Utils;

import org.json.JSONObject;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The signed-in merchant: its codes, name, country and currency from the login answer, and the
 * login state. The business country is also kept in the identity preferences, so it is known before
 * the next login answer.
 */
@Singleton
public class IdentityModel {

    private final IdentityAuthLoginToggle mIdentityAuthLoginToggle;

    private final AuthRequestProvider mAuthRequestProvider;

    private final IdentityPreferencesManager mIdentityPreferencesManager;

    private final Utils.DeviceUuidFactory mDeviceUuidFactory;

    @Nullable
    private String mAccessToken;

    @Nullable
    private String mMerchantCode;

    @Nullable
    private String mBusinessName;

    @Nullable
    private String mBusinessCountryCode;

    @Nullable
    private String mBusinessCategoryCode;

    @Nullable
    private String mServerCurrencyCode;

    private boolean mLoggedIn;

    private boolean mHasJWTToken;

    private boolean mLoggedInWithAuth;

    @Inject
    public IdentityModel(IdentityAuthLoginToggle identityAuthLoginToggle, AuthRequestProvider authRequestProvider,
            IdentityPreferencesManager identityPreferencesManager, Utils.DeviceUuidFactory deviceUuidFactory) {
        mIdentityAuthLoginToggle = identityAuthLoginToggle;
        mAuthRequestProvider = authRequestProvider;
        mIdentityPreferencesManager = identityPreferencesManager;
        mDeviceUuidFactory = deviceUuidFactory;
    }

    /** Takes the merchant facts from a login answer: merchant_code, business_name, country, currency, mcc. */
    public void processEvent(JSONObject merchant) {
        // A null answer changes nothing, neither the fields nor the saved country.
        if (merchant == null) {
            return;
        }
        // optString with the current value as fallback keeps each field when its key is missing,
        // so a partial answer only overwrites what it carries. Example: {"merchant_code":"M1"}
        // updates the code and leaves the name, country, category and currency as they were.
        mMerchantCode = merchant.optString("merchant_code", mMerchantCode);
        mBusinessName = merchant.optString("business_name", mBusinessName);
        mBusinessCountryCode = merchant.optString("country", mBusinessCountryCode);
        mBusinessCategoryCode = merchant.optString("mcc", mBusinessCategoryCode);
        mServerCurrencyCode = merchant.optString("currency", mServerCurrencyCode);
        // Written after every answer, so the saved country follows the latest known value; while
        // no answer has given a country, null is put and the key is removed.
        mIdentityPreferencesManager.setCountry(mBusinessCountryCode);
        // A known merchant code means logged in. Once the code is set, a later answer without one
        // keeps it, so nothing in this class sets the flag back to false.
        mLoggedIn = mMerchantCode != null;
    }

    /** Takes a login answer: the merchant facts and the session's access token. */
    public void processLoginEvent(rpcEventLogin loginEvent) {
        // With a null result, processEvent returns early and the has check skips the token, so
        // nothing changes.
        JSONObject result = loginEvent.getResultObject();
        processEvent(result);
        // The token is only replaced when the key is present, so an answer without access_token
        // keeps the current token.
        if (result != null && result.has("access_token")) {
            mAccessToken = result.optString("access_token");
        }
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(@Nullable String accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * Only the token and the JWT flag are reset; the merchant fields and the logged-in flag are
     * kept.
     */
    public void clearAccessToken() {
        mAccessToken = null;
        mHasJWTToken = false;
    }

    public String getMerchantCode() {
        return mMerchantCode;
    }

    public String getBusinessName() {
        return mBusinessName;
    }

    /** The merchant's ISO country code; the saved one until a login answer gives it. */
    public String getBusinessCountryCode() {
        // Example: after a restart mBusinessCountryCode is null, so the country saved from the
        // last login answer is returned.
        return mBusinessCountryCode != null ? mBusinessCountryCode : mIdentityPreferencesManager.getCountry();
    }

    public String getBusinessCategoryCode() {
        return mBusinessCategoryCode;
    }

    public String getServerCurrencyCode() {
        return mServerCurrencyCode;
    }

    public String getDeviceUUID() {
        return mDeviceUuidFactory.getDeviceUuid().toString();
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public void setHasJWTToken(boolean hasJWTToken) {
        mHasJWTToken = hasJWTToken;
    }

    public boolean hasJWTToken() {
        return mHasJWTToken;
    }

    public void setIsLoggedInWithAuth(boolean loggedInWithAuth) {
        mLoggedInWithAuth = loggedInWithAuth;
    }

    public boolean isLoggedInWithAuth() {
        return mLoggedInWithAuth;
    }
}
