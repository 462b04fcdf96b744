/*
 * Implements JsonRpcLogger with both methods doing nothing and returning Unit, so no metric or
 * event is ever sent. HiltCubeMonitoringModule binds JsonRpcLoggerImpl instead, so this class is
 * not what gets injected.
 */
package com.fenvevo.merchant.reader.monitoring.cube

import javax.inject.Inject
import org.json.JSONObject

class JsonRpcLoggerStub @Inject constructor() : JsonRpcLogger {
    override fun logCubeResult(
        apiUrl: String,
        httpResponseCode: Int?,
        jsonRequest: JSONObject,
        errorDomain: Class<out Exception>?,
        errorReason: Int?
    ) = Unit

    override fun logCubeResultFromJsonResponse(
        apiUrl: String,
        httpResponseCode: Int?,
        jsonRequest: JSONObject,
        errorDomain: Class<out Exception>?,
        jsonResponse: JSONObject?
    ) = Unit
}
