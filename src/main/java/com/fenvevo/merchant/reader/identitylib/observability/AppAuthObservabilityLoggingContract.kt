/*
 * Implements the auth library's logging contract by turning token-refresh outcomes and unexpected
 * errors into reports on the identity-qualified observability provider. Each refresh overload
 * builds one label map and records it twice: first as a metric, then as an event, both named
 * mobile_identity_token_refresh. The event also carries error detail. Unexpected errors go
 * straight to the exception logger, with the given name as the message.
 */
package com.fenvevo.merchant.reader.identitylib.observability

import com.fenvevo.base.analytics.observability.observabilityStringValueOrEmpty
import com.fenvevo.identity.auth.api.contracts.AuthLoggingContract
import com.fenvevo.identity.auth.api.sso.model.response.error.TokenError
import com.fenvevo.identity.auth.implementation.di.IdentityObservability
import com.fenvevo.observabilitylib.ObservabilityProvider
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.tracking.event.LogEvent
import com.fenvevo.observabilitylib.tracking.event.LogLevel
import com.fenvevo.observabilitylib.tracking.exception.LogException
import com.fenvevo.observabilitylib.tracking.metric.LogMetric
import javax.inject.Inject

@Suppress("Deprecation")
class AppAuthObservabilityLoggingContract @Inject constructor(
    @IdentityObservability private val observabilityProvider: ObservabilityProvider,
) : AuthLoggingContract {
    /**
     * Describes a throwable as two labels. error_domain is the class's toString, for example
     * "class java.io.IOException". error_reason is the cause's toString, which comes from a null
     * string when there is no cause.
     */
    private fun createErrorParameters(error: Throwable?): Map<String, LogParameterValue> {
        val errorDomain = error?.javaClass?.toString().observabilityStringValueOrEmpty()
        val reason = error?.cause?.toString().observabilityStringValueOrEmpty()
        return mapOf(
            "error_domain" to errorDomain,
            "error_reason" to reason,
        )
    }

    override fun logUnexpectedError(
        name: String,
        throwable: Throwable,
    ) {
        observabilityProvider.exceptionLogger.logExceptionSupport(
            LogException(throwable = throwable, message = name),
        )
    }

    override fun logTokenRefreshResult(
        isSuccess: Boolean,
        errorDomain: Throwable?,
    ) {
        val metricLabels =
            mapOf(
                "success" to LogParameterValue.BooleanLiteral(isSuccess),
                "error_type" to
                    if (isSuccess) {
                        LogParameterValue.Empty
                    } else {
                        LogParameterValue.StringLiteral("invalid_token")
                    },
            )
        observabilityProvider.metricLogger.logMetricSupport(
            LogMetric(
                name = "mobile_identity_token_refresh",
                parameters = metricLabels,
            ),
        )
        // Error labels are added to the event only, so the metric keeps a fixed label set. The
        // event level follows whether a throwable was passed, not isSuccess, so a failure reported
        // without one logs at INFO.
        val errorParams = errorDomain?.let { createErrorParameters(it) }
        observabilityProvider.eventLogger.logEventSupport(
            LogEvent(
                name = "mobile_identity_token_refresh",
                parameters = metricLabels + (errorParams.orEmpty()),
                level = if (errorDomain == null) LogLevel.INFO else LogLevel.ERROR,
            ),
        )
    }

    override fun logTokenRefreshResult(
        isSuccess: Boolean,
        tokenError: TokenError?,
    ) {
        // Maps each TokenError case to a short error_type label. The n/a for null only reaches the
        // labels when isSuccess is false.
        val errorTypePoorQuality =
            when (tokenError) {
                null -> "n/a"
                TokenError.NetworkError -> "network"
                TokenError.UnrecoverableError -> "invalid_token"
                TokenError.GenericError -> "other"
            }
        val metricLabels =
            mapOf(
                "success" to LogParameterValue.BooleanLiteral(isSuccess),
                "error_type" to
                    if (isSuccess) {
                        LogParameterValue.Empty
                    } else {
                        LogParameterValue.StringLiteral(errorTypePoorQuality)
                    },
            )
        observabilityProvider.metricLogger.logMetricSupport(
            LogMetric(
                name = "mobile_identity_token_refresh",
                parameters = metricLabels,
            ),
        )
        // Unlike the Throwable overload, this event always gets a reason label. It is built from
        // the token error's message, or from a null string when no error is given.
        observabilityProvider.eventLogger.logEventSupport(
            LogEvent(
                name = "mobile_identity_token_refresh",
                parameters =
                    metricLabels + mapOf("reason" to tokenError?.message.observabilityStringValueOrEmpty()),
                level = if (tokenError == null) LogLevel.INFO else LogLevel.ERROR,
            ),
        )
    }
}
