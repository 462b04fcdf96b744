/*
 * Adds custom attributes to OkHttp client spans. onStart copies the shared modifier attributes and
 * removes the query string from URLs that look like OTP requests. onEnd reads the request and
 * response bodies and, for JSON-RPC exchanges, records the method, the ids and any error. Any
 * failure in onEnd is swallowed, so attribute extraction never affects the request.
 */
package com.fenvevo.base.analytics.observability.exporters.otel

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.opentelemetry.api.common.AttributesBuilder
import io.opentelemetry.context.Context
import io.opentelemetry.instrumentation.api.instrumenter.AttributesExtractor
import io.opentelemetry.semconv.SemanticAttributes

import javax.inject.Inject

import okhttp3.Request
import okhttp3.Response

import okio.Buffer

class OtelHttpCustomAttributesExtractor @Inject constructor(
    private val otelNetworkAttributesMapper: OtelNetworkAttributesMapper,
    private val gson: Gson,
) : AttributesExtractor<Request, Response> {

    override fun onStart(
        attributes: AttributesBuilder,
        parentContext: Context,
        request: Request,
    ) {
        // Add common modifiers parameters
        attributes.putAll(otelNetworkAttributesMapper.fromModifiersToAttributes())

        val url = request.url.toString()
        // For otp URLs, record the URL without its query string
        if (url.contains(OTP_PREFIX) || url.contains("otp=")) {
            attributes.put(SemanticAttributes.HTTP_URL, url.substringBefore(OTP_SUFFIX))
        }
    }

    override fun onEnd(
        attributes: AttributesBuilder,
        context: Context,
        request: Request,
        response: Response?,
        error: Throwable?,
    ) {
        try {
            // The body is copied into a local buffer so its text can be inspected; a request
            // without a body yields an empty string.
            val requestBuffer = Buffer()
            request.body?.writeTo(requestBuffer)
            val requestString = requestBuffer.readUtf8()
            if (requestString.contains("jsonrpc")) {
                val jsonRequest = gson.fromJson(requestString, JsonObject::class.java)
                // peekBody copies the whole response body without consuming it, so the caller can
                // still read the response afterwards.
                response?.peekBody(Long.MAX_VALUE)?.
                    string()?.
                    takeIf { it.contains("jsonrpc") }?.
                    let { gson.fromJson(it, JsonObject::class.java) }?.let { jsonResponse ->
                        attributes.put(SemanticAttributes.RPC_SYSTEM, "jsonrpc")
                        // Missing fields become "" or 0L through the opt helpers below.
                        attributes.put(SemanticAttributes.RPC_METHOD, jsonRequest.optString("method"))
                        attributes.put(SemanticAttributes.RPC_JSONRPC_VERSION, jsonResponse.optString("jsonrpc"))
                        attributes.put(SemanticAttributes.RPC_JSONRPC_REQUEST_ID, jsonRequest.optString("id"))
                        // Error attributes are added only when "error" exists; an error value that
                        // is not a JSON object throws and falls into the catch.
                        jsonResponse.get("error")
                            ?.asJsonObject
                            ?.let { error ->
                                attributes.put(SemanticAttributes.RPC_JSONRPC_ERROR_CODE, error.optLong("code"))
                                attributes.put(SemanticAttributes.RPC_JSONRPC_ERROR_MESSAGE, error.optString("message"))
                            }
                    }
            }
        } catch (e: Throwable) { }
    }

    /**
     * A numeric JSON value is returned in its string form, so an id of 7 becomes "7".
     */
    private fun JsonObject.optString(name: String) = get(name)?.asString ?: ""

    private fun JsonObject.optLong(name: String) = get(name)?.asLong ?: 0L

    private companion object {
        private const val OTP_SUFFIX = "?"
        private const val OTP_PREFIX = "otp_"
    }
}
