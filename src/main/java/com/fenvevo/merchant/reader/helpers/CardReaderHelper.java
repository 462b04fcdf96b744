/*
 * Answers questions about the saved card reader from ReaderPreferencesManager: whether it is of
 * the SOLO family, its model name and its connection mode. A static helper also cuts a reader name
 * down to its last four characters for display. A stored connection type that matches no
 * ConnectionMode is reported to the observability adapter, and the Bluetooth default is used
 * instead.
 */
package com.fenvevo.merchant.reader.helpers;

import androidx.annotation.Nullable;

import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.Reader;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.reader.core.model.ConnectionMode;

import javax.inject.Inject;

/** Facts about the saved card reader, read from the reader preferences. */
public class CardReaderHelper {

    /**
     * Example: a trimmed name "ABCD1234" gives "1234", while "12" has no more than four characters
     * and stays "12".
     */
    private static final int SERIAL_SUFFIX_LENGTH = 4;

    private final SoloUsbIdentifier mSoloUsbIdentifier;

    private final ReaderPreferencesManager mReaderPreferencesManager;

    private final ReaderObservabilityAdapterApi mObservabilityAdapter;

    @Inject
    public CardReaderHelper(SoloUsbIdentifier soloUsbIdentifier,
            ReaderPreferencesManager readerPreferencesManager,
            ReaderObservabilityAdapterApi observabilityAdapter) {
        mSoloUsbIdentifier = soloUsbIdentifier;
        mReaderPreferencesManager = readerPreferencesManager;
        mObservabilityAdapter = observabilityAdapter;
    }

    /** @return the last characters of a reader name or serial number, as shown to the user */
    @Nullable
    public static String getSerialSuffix(@Nullable String readerName) {
        // A null name gives null, so callers can pass a reader that has no name.
        if (readerName == null) {
            return null;
        }
        // Trimming first keeps surrounding spaces out of the suffix, so " AB12345 " gives "2345".
        String trimmed = readerName.trim();
        if (trimmed.length() <= SERIAL_SUFFIX_LENGTH) {
            return trimmed;
        }
        return trimmed.substring(trimmed.length() - SERIAL_SUFFIX_LENGTH);
    }

    public boolean isSoloFamilyReaderSaved() {
        Reader.Type type = mReaderPreferencesManager.getSavedReaderType();
        return type == Reader.Type.SOLO || type == Reader.Type.SOLO_UL;
    }

    /** @return the connection of the saved reader; Bluetooth when none is saved */
    public ConnectionMode getConnectionMode() {
        String connectionType = mReaderPreferencesManager.getConnectionType();
        if (connectionType != null) {
            try {
                // The stored string must match a ConnectionMode constant name exactly, because
                // valueOf is case-sensitive.
                return ConnectionMode.valueOf(connectionType);
            } catch (IllegalArgumentException e) {
                // A name that matches no constant is logged and falls through to the Bluetooth
                // default instead of failing the caller.
                mObservabilityAdapter.logException("Unknown connection type " + connectionType);
            }
        }
        return ConnectionMode.BLUETOOTH_SMART;
    }

    @Nullable
    public String getReaderModelName() {
        Reader.Type type = mReaderPreferencesManager.getSavedReaderType();
        // When no reader type is saved this returns null, not a default name.
        return type == null ? null : type.getSumUpName();
    }
}
