/*
 * Records each JSON-RPC call's URL, HTTP status, request and failing exception class.
 */
package com.fenvevo.merchant.reader.monitoring.cube

import org.json.JSONObject

/** Records the outcome of each JSON-RPC call to the backend. */
interface JsonRpcLogger {
    /**
     * Takes a numeric error reason.
     */
    fun logCubeResult(
        apiUrl: String,
        httpResponseCode: Int?,
        jsonRequest: JSONObject,
        errorDomain: Class<out Exception>?,
        errorReason: Int?
    )

    /**
     * Takes the answer body, which may be null.
     */
    fun logCubeResultFromJsonResponse(
        apiUrl: String,
        httpResponseCode: Int?,
        jsonRequest: JSONObject,
        errorDomain: Class<out Exception>?,
        jsonResponse: JSONObject?
    )
}
