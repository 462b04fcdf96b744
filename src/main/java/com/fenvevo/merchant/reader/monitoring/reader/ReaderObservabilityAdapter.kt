/*
 * Sends reader events, metrics and exceptions to an injected observability provider, converting
 * nullable tag values to strings before handing them over. logFirmwareDownloadEvent builds its
 * tags from the saved reader type, the elapsed download time and the step, then goes through
 * logEvent like any other event. When the provider has no logger of the matching kind, the safe
 * calls drop the call silently.
 */
package com.fenvevo.merchant.reader.monitoring.reader

import com.fenvevo.android.logging.Log
import com.fenvevo.base.analytics.observability.observabilityStringValueOrEmpty
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.observabilitylib.ObservabilityProvider
import com.fenvevo.observabilitylib.tracking.event.LogEvent
import com.fenvevo.observabilitylib.tracking.exception.LogException
import com.fenvevo.observabilitylib.tracking.metric.LogMetric
import javax.inject.Inject

class ReaderObservabilityAdapter @Inject constructor(
    @ReaderObservability
    private val observabilityProvider: ObservabilityProvider,
    private val readerPreferencesManager: ReaderPreferencesManager,
) : ReaderObservabilityAdapterApi {

    override fun logEvent(
        name: String,
        tags: Map<String, String?>,
    ) {
        // If eventLogger is null nothing is sent; each tag value is passed through
        // observabilityStringValueOrEmpty so the event map holds plain strings.
        observabilityProvider.eventLogger?.logEventSupport(
            LogEvent(
                name,
                tags.entries.associate {
                    Pair(
                        it.key,
                        it.value.observabilityStringValueOrEmpty(),
                    )
                },
            ),
        )
    }

    override fun logException(message: String) {
        // The local log line is written even when the provider has no exceptionLogger. The message
        // is wrapped in an IllegalStateException so it travels as a throwable.
        Log.e(message)
        observabilityProvider.exceptionLogger?.logExceptionSupport(
            LogException(
                null,
                IllegalStateException(message),
            ),
        )
    }

    override fun logFirmwareDownloadEvent(
        step: Step,
        startDownloadTime: Long?,
    ) {
        val tags = mutableMapOf<String, String?>()
        // Requires a saved reader type: with none, the !! throws NullPointerException before
        // anything is logged.
        tags[READER_TYPE] = readerPreferencesManager.getSavedReaderType()!!.name
        // With a null start time the download_time tag is left out entirely, as on the Start step.
        startDownloadTime?.let {
            // Adding 500 before dividing rounds to the nearest second: 12,300 ms gives 12,800 /
            // 1000 = 12, and 61,600 ms gives 62, which the cap then lowers to 60.
            tags[DOWNLOAD_TIME] = ((System.currentTimeMillis() - it + 500).toInt() / 1000).sanitizeDownloadTime().toString()
        }
        tags[STEP] = step.name
        logEvent(
            name = EVENT_DOWNLOAD_FIRMWARE,
            tags = tags,
        )
    }

    override fun logMetric(
        name: String,
        tags: Map<String, String?>,
    ) {
        // Same conversion as logEvent, but sent as a metric and skipped when metricLogger is null.
        observabilityProvider.metricLogger?.logMetricSupport(
            LogMetric(
                name,
                tags.entries.associate {
                    Pair(
                        it.key,
                        it.value.observabilityStringValueOrEmpty(),
                    )
                },
            ),
        )
    }

    /**
     * Caps values at 60 seconds. Smaller values, including negative ones, pass through unchanged.
     */
    private fun Int.sanitizeDownloadTime() = minOf(MAX_DOWNLOAD_TIME_IN_SECOND, this)

    companion object {
        private const val DOWNLOAD_TIME = "download_time"
        private const val EVENT_DOWNLOAD_FIRMWARE = "download_firmware"
        private const val MAX_DOWNLOAD_TIME_IN_SECOND = 60
        const val READER_TYPE = "reader_type"
        private const val STEP = "step"
    }
}
