/*
 * Stores the signed-in merchant's login facts as key-value pairs in the injected
 * SharedPreferences, with a getter, a setter or both for each key. Every write goes through edit()
 * and apply(), which updates the in-memory copy at once and writes to disk in the background. A
 * read right after a set therefore sees the new value, but a crash before the disk write can lose
 * it. Strings that were never written read as null and booleans as false. As a @Singleton, all
 * holders share one instance over the same preferences.
 */
package com.fenvevo.merchant.reader.identitylib.managers;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The signed-in merchant's login facts, kept in the identity SharedPreferences. */
@Singleton
public class IdentityPreferencesManager {

    /**
     * These key strings are what is stored on disk; renaming one makes values written under the
     * old name unreadable.
     */
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_EMAIL_ADDRESS = "email_address";
    private static final String KEY_HASHED_PASSWORD = "hashed_password";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LEGACY_TOKEN = "legacy_token";
    private static final String KEY_REGISTER_SERIAL_NUMBER_TRACKED = "register_serial_number_tracked";
    private static final String KEY_LAST_LOGGED_IN_MERCHANT_CODE = "last_logged_in_merchant_code";
    private static final String KEY_PREVIOUSLY_LOGGED_IN_MERCHANT = "previously_logged_in_merchant";
    private static final String KEY_LAST_ACCESS_TOKEN_CHECK = "last_access_token_successful_check";
    private static final String KEY_WAS_LAST_LOGIN_NEW_AUTH = "was_last_login_new_auth_login";
    private static final String KEY_WAS_LAST_LOGIN_OLD = "was_last_login_old_login";

    private final SharedPreferences mPreferences;

    @Inject
    public IdentityPreferencesManager(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    @Nullable
    public String getCountry() {
        return mPreferences.getString(KEY_COUNTRY, null);
    }

    public void setCountry(@Nullable String country) {
        // Putting null removes the key, so getCountry returns its null default again afterwards.
        mPreferences.edit().putString(KEY_COUNTRY, country).apply();
    }

    @Nullable
    public String getEmailAddress() {
        return mPreferences.getString(KEY_EMAIL_ADDRESS, null);
    }

    public void setEmailAddress(@Nullable String emailAddress) {
        mPreferences.edit().putString(KEY_EMAIL_ADDRESS, emailAddress).apply();
    }

    @Nullable
    public String getHashedPassword() {
        return mPreferences.getString(KEY_HASHED_PASSWORD, null);
    }

    @Nullable
    public String getPassword() {
        return mPreferences.getString(KEY_PASSWORD, null);
    }

    public void setPassword(@Nullable String password) {
        mPreferences.edit().putString(KEY_PASSWORD, password).apply();
    }

    @Nullable
    public String getLegacyToken() {
        return mPreferences.getString(KEY_LEGACY_TOKEN, null);
    }

    public boolean isRegisterSerialNumberBeenTracked() {
        // The default is false, so a fresh install counts as not yet tracked.
        return mPreferences.getBoolean(KEY_REGISTER_SERIAL_NUMBER_TRACKED, false);
    }

    public void setRegisterSerialNumberBeenTracked(boolean tracked) {
        mPreferences.edit().putBoolean(KEY_REGISTER_SERIAL_NUMBER_TRACKED, tracked).apply();
    }

    @Nullable
    public String getLastLoggedInMerchantCode() {
        return mPreferences.getString(KEY_LAST_LOGGED_IN_MERCHANT_CODE, null);
    }

    public void setLastLoggedInMerchantCode(@Nullable String merchantCode) {
        mPreferences.edit().putString(KEY_LAST_LOGGED_IN_MERCHANT_CODE, merchantCode).apply();
    }

    public void setPreviouslyLoggedInMerchant(@Nullable String merchantCode) {
        mPreferences.edit().putString(KEY_PREVIOUSLY_LOGGED_IN_MERCHANT, merchantCode).apply();
    }

    /**
     * Stores whatever time the caller passes; the caller chooses the clock and its unit of
     * milliseconds.
     */
    public void setLastAccessTokenSuccessfulCheckTimeMillis(long timeMillis) {
        mPreferences.edit().putLong(KEY_LAST_ACCESS_TOKEN_CHECK, timeMillis).apply();
    }

    /**
     * The new-auth and old-login flags are separate keys; nothing here keeps them exclusive, so
     * both can be true at once.
     */
    public void setWasLastLoginNewAuthLogin(boolean wasNewAuthLogin) {
        mPreferences.edit().putBoolean(KEY_WAS_LAST_LOGIN_NEW_AUTH, wasNewAuthLogin).apply();
    }

    public boolean getWasLastLoginNewAuthLogin() {
        return mPreferences.getBoolean(KEY_WAS_LAST_LOGIN_NEW_AUTH, false);
    }

    public void setWasLastLoginOldLogin(boolean wasOldLogin) {
        mPreferences.edit().putBoolean(KEY_WAS_LAST_LOGIN_OLD, wasOldLogin).apply();
    }

    public boolean getWasLastLoginOldLogin() {
        return mPreferences.getBoolean(KEY_WAS_LAST_LOGIN_OLD, false);
    }
}
