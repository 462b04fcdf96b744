package com.fenvevo.merchant.reader.monitoring.reader

/** Where the reader reports its events, exceptions, firmware-download steps and metrics. */
interface ReaderObservabilityAdapterApi {

    /**
     * Tag values may be null, both here and in logMetric.
     */
    fun logEvent(name: String, tags: Map<String, String?>)

    fun logException(message: String)

    fun logFirmwareDownloadEvent(step: Step, startDownloadTime: Long?)

    fun logMetric(name: String, tags: Map<String, String?>)
}
