/*
 * Builds the receipt_printing analytics event: each subclass fixes the print result, and the
 * shared base turns printer model, result and optional failure reason into the params bundle.
 */
package com.fenvevo.merchant.reader.print.analytics

import android.os.Bundle
import com.fenvevo.base.analytics.util.AnalyticsEvent
import com.fenvevo.base.analytics.util.param

sealed class PrintingStatusAnalyticsEvent(
    private val printerModel: String,
    private val printResult: PrintResult,
    private val failureReason: String? = null
) : AnalyticsEvent {
    override val name: String = "receipt_printing"

    override val params: Bundle = Bundle().apply {
        param("printer_model", printerModel)
        param("print_status", printResult.name)
        // error_type is added only for failures, with a null reason sent as an empty string;
        // success events carry no error_type key.
        if (printResult == PrintResult.FAILED) {
            param("error_type", failureReason ?: "")
        }
    }

    data class PrintingSucceededAnalyticsEvent(
        private val printerType: String
    ) : PrintingStatusAnalyticsEvent(printerType, PrintResult.SUCCESSFUL)

    data class PrintingFailedAnalyticsEvent(
        private val printerType: String,
        private val reason: String? = null
    ) : PrintingStatusAnalyticsEvent(printerType, PrintResult.FAILED, reason)
}
