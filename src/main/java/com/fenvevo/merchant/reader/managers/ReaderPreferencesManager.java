/*
 * Keeps the facts about the last saved card reader, its activation code and the firmware-update
 * outcome as single values in the injected SharedPreferences, one key each. Each setter writes
 * through its own editor with apply(), so the value is readable from memory at once and reaches
 * disk later. Getters fall back to null, 0, false or an empty string when nothing is stored.
 * Passing null to a String setter removes that key, so the matching getter goes back to its
 * default.
 */
package com.fenvevo.merchant.reader.managers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.fenvevo.merchant.reader.models.Reader;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The saved card reader: its type, name, connection, software versions, battery, serial number
 * and activation code, kept in the reader's SharedPreferences.
 */
@Singleton
public class ReaderPreferencesManager {

    /**
     * These strings are the on-disk keys; renaming one makes the value saved under the old key
     * unreachable.
     */
    private static final String KEY_ACTIVATION_CODE = "activation_code";
    private static final String KEY_CONNECTION_TYPE = "connection_type";
    private static final String KEY_DEVICE_SERIAL_NUMBER = "device_serial_number";
    private static final String KEY_FIRMWARE_UPLOAD_DURATION = "firmware_upload_duration";
    private static final String KEY_READER_ORIGIN_FIRMWARE_VERSION = "reader_origin_firmware_version";
    private static final String KEY_SAVED_READER_BATTERY_PERCENTAGE = "saved_reader_battery_percentage";
    private static final String KEY_SAVED_READER_BT_SOFTWARE_VERSION = "saved_reader_bt_software_version";
    private static final String KEY_SAVED_READER_MAIN_SOFTWARE_VERSION = "saved_reader_main_software_version";
    private static final String KEY_SAVED_READER_TYPE = "saved_reader_type";
    private static final String KEY_SAVED_READER_NAME = "saved_reader_name";
    private static final String KEY_FIRMWARE_UPDATE_SUCCESSFUL = "firmware_update_successful";

    private final SharedPreferences mPreferences;

    @Inject
    public ReaderPreferencesManager(SharedPreferences preferences, Context context) {
        // Which preferences file this is depends on the binding that injects it.
        mPreferences = preferences;
    }

    @Nullable
    public String getActivationCode() {
        // Null until a code is stored, for example by
        // ReaderConfigurationModel.fetchActivationCode.
        return mPreferences.getString(KEY_ACTIVATION_CODE, null);
    }

    public void setActivationCode(@Nullable String activationCode) {
        mPreferences.edit().putString(KEY_ACTIVATION_CODE, activationCode).apply();
    }

    /** The name of the saved reader's {@code ConnectionMode}. */
    @Nullable
    public String getConnectionType() {
        return mPreferences.getString(KEY_CONNECTION_TYPE, null);
    }

    public void setConnectionType(@Nullable String connectionType) {
        mPreferences.edit().putString(KEY_CONNECTION_TYPE, connectionType).apply();
    }

    @Nullable
    public String getDeviceSerialNumber() {
        return mPreferences.getString(KEY_DEVICE_SERIAL_NUMBER, null);
    }

    public void setDeviceSerialNumber(@Nullable String serialNumber) {
        mPreferences.edit().putString(KEY_DEVICE_SERIAL_NUMBER, serialNumber).apply();
    }

    /**
     * 0 when never saved; reading a key stored with another type throws ClassCastException, as
     * with every typed getter here.
     */
    public int getFirmwareUploadDuration() {
        return mPreferences.getInt(KEY_FIRMWARE_UPLOAD_DURATION, 0);
    }

    public void setFirmwareUploadDuration(int durationMs) {
        mPreferences.edit().putInt(KEY_FIRMWARE_UPLOAD_DURATION, durationMs).apply();
    }

    @Nullable
    public String getReaderOriginFirmwareVersion() {
        return mPreferences.getString(KEY_READER_ORIGIN_FIRMWARE_VERSION, null);
    }

    public void setReaderOriginFirmwareVersion(@Nullable String version) {
        mPreferences.edit().putString(KEY_READER_ORIGIN_FIRMWARE_VERSION, version).apply();
    }

    public int getSavedReaderBatteryPercentage() {
        // A missing value also reads as 0, so it can't be told apart from an empty battery.
        return mPreferences.getInt(KEY_SAVED_READER_BATTERY_PERCENTAGE, 0);
    }

    public void setSavedReaderBatteryPercentage(int percentage) {
        mPreferences.edit().putInt(KEY_SAVED_READER_BATTERY_PERCENTAGE, percentage).apply();
    }

    @Nullable
    public String getSavedReaderBluetoothSoftwareVersion() {
        return mPreferences.getString(KEY_SAVED_READER_BT_SOFTWARE_VERSION, null);
    }

    public void setSavedReaderBluetoothSoftwareVersion(@Nullable String version) {
        mPreferences.edit().putString(KEY_SAVED_READER_BT_SOFTWARE_VERSION, version).apply();
    }

    public String getSavedReaderMainSoftwareVersion() {
        // Unlike the other String getters, this one returns an empty string rather than null when
        // nothing is stored.
        return mPreferences.getString(KEY_SAVED_READER_MAIN_SOFTWARE_VERSION, "");
    }

    public void setSavedReaderMainSoftwareVersion(@Nullable String version) {
        mPreferences.edit().putString(KEY_SAVED_READER_MAIN_SOFTWARE_VERSION, version).apply();
    }

    @Nullable
    public Reader.Type getSavedReaderType() {
        // The type is stored by its enum constant name, as written by setSavedReaderType.
        String name = mPreferences.getString(KEY_SAVED_READER_TYPE, null);
        if (name == null) {
            return null;
        }
        try {
            return Reader.Type.valueOf(name);
        } catch (IllegalArgumentException e) {
            // A stored name that no longer matches any Reader.Type constant reads as no saved type
            // rather than throwing.
            return null;
        }
    }

    public void setSavedReaderType(@Nullable Reader.Type type) {
        // A null type stores null, which removes the key, so the getter returns null.
        mPreferences.edit().putString(KEY_SAVED_READER_TYPE, type == null ? null : type.name()).apply();
    }

    @Nullable
    public String getSavedReaderName() {
        return mPreferences.getString(KEY_SAVED_READER_NAME, null);
    }

    public void setSavedReaderName(@Nullable String name) {
        mPreferences.edit().putString(KEY_SAVED_READER_NAME, name).apply();
    }

    public boolean isFirmwareUpdateSuccessful() {
        // False until setIsFirmwareUpdateSuccessful stores a value.
        return mPreferences.getBoolean(KEY_FIRMWARE_UPDATE_SUCCESSFUL, false);
    }

    public void setIsFirmwareUpdateSuccessful(boolean successful) {
        mPreferences.edit().putBoolean(KEY_FIRMWARE_UPDATE_SUCCESSFUL, successful).apply();
    }
}
