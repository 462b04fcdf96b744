/*
 * Reports login steps, login results, foreground access-token checks and exceptions to the
 * identity observability provider. A login step builds one label map and sends it as the
 * mobile_login_steps metric. It then sends the same labels plus any error details as an event, at
 * ERROR level only when a throwable is given. Failed auth is a fixed preset of a login step, while
 * token checks and login results carry a single success label.
 */
package com.fenvevo.merchant.reader.identitylib.observability

import com.fenvevo.base.analytics.observability.observabilityStringValueOrEmpty
import com.fenvevo.base.common.util.LocaleUtils
import com.fenvevo.identity.auth.implementation.di.IdentityObservability
import com.fenvevo.observabilitylib.ObservabilityProvider
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.tracking.event.LogEvent
import com.fenvevo.observabilitylib.tracking.event.LogLevel
import com.fenvevo.observabilitylib.tracking.exception.LogException
import com.fenvevo.observabilitylib.tracking.metric.LogMetric
import java.util.Locale
import javax.inject.Inject

class IdentityObservabilityLoggerImpl @Inject constructor(
    @IdentityObservability private val observabilityProvider: ObservabilityProvider,
    private val localeUtils: LocaleUtils,
) : IdentityObservabilityLogger {
    /**
     * error_domain is the throwable's class toString and error_reason its cause's toString, which
     * comes from a null string when there is no cause.
     */
    private fun createErrorParameters(error: Throwable?): Map<String, LogParameterValue> {
        val errorDomain = error?.javaClass?.toString().observabilityStringValueOrEmpty()
        val reason = error?.cause?.toString().observabilityStringValueOrEmpty()
        return mapOf(
            "error_domain" to errorDomain,
            "error_reason" to reason,
        )
    }

    /**
     * Builds the shared login-step labels. The step is recorded under failed_step even when
     * isSuccess is true. login_version is app_auth for the new auth path and cube otherwise, and a
     * null country falls back to the JVM default locale.
     */
    private fun createMobileLoginStepMetricLabels(
        isAutoLogin: Boolean,
        step: String,
        country: String?,
        isSuccess: Boolean,
        isNewAuthLogin: Boolean,
    ): Map<String, LogParameterValue> {
        val loginVersion = if (isNewAuthLogin) "app_auth" else "cube"
        return mapOf(
            "login_version" to LogParameterValue.StringLiteral(loginVersion),
            "failed_step" to LogParameterValue.StringLiteral(step),
            "auto_login" to LogParameterValue.BooleanLiteral(isAutoLogin),
            "country_code" to LogParameterValue.StringLiteral(country ?: Locale.getDefault().country),
            "success" to LogParameterValue.BooleanLiteral(isSuccess),
            "logger" to LogParameterValue.StringLiteral("observabilitykit"),
        )
    }

    override fun logAccessTokenCheck(isSuccessful: Boolean) {
        // The same name and label map serve both the event and the metric, so the two records
        // always agree on success.
        val metricName = "ACCESSTOKEN: Check is valid when coming to foreground"
        val labels =
            hashMapOf<String, LogParameterValue>(
                "success" to LogParameterValue.BooleanLiteral(isSuccessful),
            )
        observabilityProvider.eventLogger.logEventSupport(
            event = LogEvent(name = metricName, parameters = labels, level = LogLevel.INFO),
        )
        observabilityProvider.metricLogger.logMetricSupport(
            metric = LogMetric(name = metricName, parameters = labels),
        )
    }

    override fun logException(
        name: String,
        throwable: Throwable,
    ) {
        observabilityProvider.exceptionLogger.logExceptionSupport(
            LogException(
                throwable = throwable,
                message = name,
            ),
        )
    }

    /**
     * Preset for a failed new-auth login at the auth step: not auto login, with country resolved
     * from the locale. The level is ERROR when errorDomain is non-null and INFO otherwise.
     */
    override fun logFailedAuth(errorDomain: Throwable?) {
        logLoginMobileSteps(
            isAutoLogin = false,
            step = "auth",
            country = null,
            isSuccess = false,
            isNewAuthLogin = true,
            error = errorDomain,
        )
    }

    override fun logLoginMobileSteps(
        isAutoLogin: Boolean,
        step: String,
        country: String?,
        isSuccess: Boolean,
        isNewAuthLogin: Boolean,
        error: Throwable?,
    ) {
        val labels =
            createMobileLoginStepMetricLabels(
                isAutoLogin = isAutoLogin,
                step = step,
                country = country ?: localeUtils.currentLocale().country,
                isSuccess = isSuccess,
                isNewAuthLogin = isNewAuthLogin,
            )
        observabilityProvider.metricLogger.logMetricSupport(
            LogMetric(
                name = "mobile_login_steps",
                parameters = labels,
            ),
        )
        // Error labels go only onto the event, so the metric's label set stays fixed. The level is
        // chosen by whether error is null, not by isSuccess.
        val errorParams = error?.let { createErrorParameters(it) }

        observabilityProvider.eventLogger.logEventSupport(
            LogEvent(
                name = "mobile_login_steps",
                parameters = labels + errorParams.orEmpty(),
                level = if (error == null) LogLevel.INFO else LogLevel.ERROR,
            ),
        )
    }

    /**
     * Unlike the other reports, a login result is recorded only as a metric, with no matching
     * event.
     */
    override fun logLoginResult(isSuccessful: Boolean) {
        val labels =
            hashMapOf<String, LogParameterValue>(
                "success" to LogParameterValue.BooleanLiteral(isSuccessful),
            )
        observabilityProvider.metricLogger.logMetricSupport(
            LogMetric(
                name = "mobile_login",
                parameters = labels,
            ),
        )
    }
}
