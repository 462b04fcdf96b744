/*
 * Reports the outcome of each JSON-RPC call whose URL contains the environment's apiTriangleUrl;
 * calls to other URLs are dropped. logCubeResultFromJsonResponse pulls an error code out of the
 * response body and then hands off to logCubeResult. logCubeResult builds one parameter map and
 * sends it twice, as the metric "cube_call_result" and as an event of the same name.
 */
package com.fenvevo.merchant.reader.monitoring.cube

import com.google.gson.Gson
import com.fenvevo.base.analytics.observability.observabilityStringValueOrEmpty
import com.fenvevo.base.common.environment.EnvironmentHandler
import com.fenvevo.merchant.reader.di.dagger.qualifiers.LegacyJavaCompatGson
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle
import com.fenvevo.merchant.reader.serverdriven.model.Error
import com.fenvevo.observabilitylib.ObservabilityProvider
import com.fenvevo.observabilitylib.core.LogParameterValue
import com.fenvevo.observabilitylib.tracking.event.LogEvent
import com.fenvevo.observabilitylib.tracking.event.LogLevel
import com.fenvevo.observabilitylib.tracking.metric.LogMetric
import javax.inject.Inject
import org.json.JSONObject

class JsonRpcLoggerImpl @Inject constructor(
    @CubeObservability private val observabilityProvider: ObservabilityProvider,
    private val identityAuthLoginToggle: IdentityAuthLoginToggle,
    @LegacyJavaCompatGson private val gson: Gson,
    private val environmentHandler: EnvironmentHandler,
) : JsonRpcLogger {

    /**
     * A substring match, so any URL that embeds the configured API URL counts, including longer
     * paths under it.
     */
    private fun shouldLogCubeCallResult(url: String): Boolean = url.contains(environmentHandler.apiTriangleUrl)

    override fun logCubeResult(
        apiUrl: String,
        httpResponseCode: Int?,
        jsonRequest: JSONObject,
        errorDomain: Class<out Exception>?,
        errorReason: Int?,
    ) {
        if (!shouldLogCubeCallResult(apiUrl)) return

        // Success needs all three conditions. For example, HTTP 200 with errorReason 5 is a
        // failure, and a null response code is always a failure.
        val success = httpResponseCode == 200 && errorDomain == null && errorReason == null
        // The same map feeds both loggers below, so metric and event always carry identical
        // parameters. Missing fields still get a key, filled through
        // observabilityStringValueOrEmpty. optString returns "" when the request has no "method".
        mapOf(
            "method" to jsonRequest.optString("method").observabilityStringValueOrEmpty(),
            "success" to LogParameterValue.BooleanLiteral(success),
            "http_status_code" to httpResponseCode?.toString().observabilityStringValueOrEmpty(),
            "error_domain" to errorDomain?.simpleName.observabilityStringValueOrEmpty(),
            "error_reason" to errorReason?.toString().observabilityStringValueOrEmpty(),
            "login_version" to LogParameterValue.StringLiteral(if (identityAuthLoginToggle.isEnabled()) "app_auth" else "cube"),
        ).also {
            observabilityProvider.metricLogger.logMetricSupport(
                LogMetric(
                    name = "cube_call_result",
                    parameters = it,
                ),
            )
            // Only the event carries a level. It is INFO when success is true and ERROR otherwise,
            // so failed calls stand out.
            observabilityProvider.eventLogger.logEventSupport(
                LogEvent(
                    name = "cube_call_result",
                    parameters = it,
                    level = if (success) LogLevel.INFO else LogLevel.ERROR,
                ),
            )
        }
    }

    /**
     * Checking the URL here skips Gson parsing for calls that would not be logged anyway.
     */
    override fun logCubeResultFromJsonResponse(
        apiUrl: String,
        httpResponseCode: Int?,
        jsonRequest: JSONObject,
        errorDomain: Class<out Exception>?,
        jsonResponse: JSONObject?,
    ) {
        if (!shouldLogCubeCallResult(apiUrl)) return

        // A null body, or one with no "error" key, leaves errorReason null.
        val errorReason = if (jsonResponse != null && jsonResponse.has("error")) {
            // If "error" is not an object or does not parse as Error, the exception is swallowed
            // and errorReason becomes null. A 200 response with an unparseable error and no
            // errorDomain is then logged as a success.
            runCatching {
                gson.fromJson(
                    jsonResponse.getJSONObject("error").toString(),
                    Error::class.java,
                ).code
            }.getOrNull()
        } else null

        // logCubeResult repeats the URL check. That check always passes here, because the same URL
        // was already accepted above.
        logCubeResult(
            apiUrl = apiUrl,
            httpResponseCode = httpResponseCode,
            jsonRequest = jsonRequest,
            errorDomain = errorDomain,
            errorReason = errorReason,
        )
    }
}
