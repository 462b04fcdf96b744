/*
 * Runtime exception tagged with a type and an optional callback id; when the id is present, it is
 * appended to the message in formatted form.
 */
package io.renbeza.client.meta.dispatch

import java.util.Locale

internal open class RenbezaException(
    type: String,
    val callbackId: Int?,
    message: String?,
    val detailedCode: Int? = null,
    cause: Throwable? = null
) : RuntimeException(
    if (callbackId == null) message else "$message (${CallbackIdHelper.format(callbackId)})",
    cause
) {

    /**
     * Locale.ROOT keeps the lowercase result the same under every device locale.
     */
    val type: String = type.lowercase(Locale.ROOT)

    companion object {
        const val serialVersionUID = 1L
    }

    override fun toString(): String = "${type}: ${message ?: super.toString()}"

}
