/*
 * Saves the reader firmware version before an update and, once the update ends, sends one
 * analytics event with reader model, serial number, origin and destination versions, state and
 * upload duration. recordStartState has to run before recordEvent, because recordEvent reads the
 * origin version that it stored.
 */
package com.fenvevo.merchant.reader.tracking

import android.os.Bundle
import com.fenvevo.analyticskit.Analytics
import com.fenvevo.merchant.reader.helpers.CardReaderHelper
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.util.StringUtils
import javax.inject.Inject

class ReaderFirmwareUpdateTracking @Inject constructor(
    private val tracker: Analytics,
    private val cardReaderHelper: CardReaderHelper,
    private val readerPreferencesManager: ReaderPreferencesManager
) {
    /**
     * This one bundle is reused by every recordEvent call, and each call rewrites all six keys.
     */
    private val args = Bundle()

    fun recordStartState() {
        readerPreferencesManager.setReaderOriginFirmwareVersion(
            readerPreferencesManager.getSavedReaderMainSoftwareVersion()
        )
    }

    fun recordEvent(state: State) {
        val durationMs = readerPreferencesManager.getFirmwareUploadDuration()

        args.apply {
            putString("reader_type", cardReaderHelper.readerModelName)
            putString("serial_number", readerPreferencesManager.getDeviceSerialNumber())
            putString(
                "destination_fw_version",
                if (state == State.SUCCESS &&
                    !StringUtils.areBothSemanticVersionsEqual(
                        readerPreferencesManager.getSavedReaderMainSoftwareVersion(),
                        readerPreferencesManager.getReaderOriginFirmwareVersion()
                    )
                ) {
                    readerPreferencesManager.getSavedReaderMainSoftwareVersion()
                } else {
                    NONE
                }
            )
            putString(
                "origin_firmware_version",
                readerPreferencesManager.getReaderOriginFirmwareVersion()
            )
            putString("state", state.name)
            putInt("time", durationMs)
        }

        // The successful-update flag is reset to false before tracking, for either state.
        readerPreferencesManager.setIsFirmwareUpdateSuccessful(false)
        tracker.trackEvent(EVENT_READER_FW_UPDATE_DURATION, args)
    }

    companion object {
        private const val NONE = "Unknown"
        private const val EVENT_READER_FW_UPDATE_DURATION = "reader_fw_update_tracking"
    }

    enum class State {
        SUCCESS, FAILED
    }
}
