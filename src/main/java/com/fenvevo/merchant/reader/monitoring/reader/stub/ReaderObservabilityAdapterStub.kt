/*
 * Implements ReaderObservabilityAdapterApi with methods that discard every call, so code that
 * depends on the interface can run without sending anything to an observability provider. It holds
 * no state and has no dependencies.
 */
package com.fenvevo.merchant.reader.monitoring.reader.stub

import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi
import com.fenvevo.merchant.reader.monitoring.reader.Step
import javax.inject.Inject

class ReaderObservabilityAdapterStub @Inject constructor() : ReaderObservabilityAdapterApi {
    override fun logEvent(
        name: String,
        tags: Map<String, String?>,
    ) {
        /* noop */
    }

    override fun logException(message: String) {
        /* noop */
    }

    /**
     * Unlike the real adapter, this never reads the saved reader type, so it cannot throw when
     * none is stored.
     */
    override fun logFirmwareDownloadEvent(
        step: Step,
        startDownloadTime: Long?,
    ) {
        /* noop */
    }

    override fun logMetric(
        name: String,
        tags: Map<String, String?>,
    ) {
        /* noop */
    }
}
