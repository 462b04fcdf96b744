/*
 * Shared helpers for producing output: carrying a localised type's locale and currency onto
 * another type, converting an output while turning errors into raised failures, and parsing JSON
 * text.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.Output
import io.renbeza.client.OutputType
import io.renbeza.client.OutputUtil
import org.json.JSONObject

const val MODE_ZERO = 0

const val MODE_ONE = 1

const val MODE_TWO = 2

/**
 * The locale and displayCurrency are copied only from a LocalisedOutputType; otherwise the
 * receiver is returned unchanged.
 */
fun <T> OutputType<T>.localiseType(type: OutputType<*>): OutputType<T> {
    if (type is LocalisedOutputType<*>) return OutputUtil.localised(this, type.locale, type.displayCurrency)
    return this
}

@Suppress("UNCHECKED_CAST")
fun <T> outputOrFailure(
    type: OutputType<T>,
    output: Output,
    alternate: Boolean,
    index: Int?,
    logLevel: Int?,
    tag: String?,
    builder: OutputBuilder<T>? = null
): T = (try {
    // The builder path is used only when a builder is given and the output is indexed.
    if (builder != null && output is IndexedOutput) output.withIndex(builder, alternate, index) else type.outputFrom(output, alternate, index, logLevel, tag)
} catch (e: Exception) {
    // Any exception becomes a 320/2000 failure. That failure, or one returned by outputFrom, gets
    // the output attached and is then raised.
    FailureImpl(status = 320, subStatus = 2000, cause = e)
}).also { if (it is FailureImpl) it.value = output }.also {
    if (it is FailureImpl) it.raiseFailureException()
} as T

fun parseJson(json: String?): JSONObject? {
    // Null text gives null. Malformed text makes the JSONObject constructor throw JSONException.
    return if (json == null) null else JSONObject(json)
}
