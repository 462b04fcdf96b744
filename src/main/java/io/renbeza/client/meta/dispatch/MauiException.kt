/*
 * Exception of the Maui type, whose name the base class stores in lowercase.
 */
package io.renbeza.client.meta.dispatch

internal class MauiException(
    callbackId: Int?,
    message: String?,
    detailedCode: Int? = null,
    cause: Throwable? = null
) : RenbezaException("Maui", callbackId, message, detailedCode, cause)
