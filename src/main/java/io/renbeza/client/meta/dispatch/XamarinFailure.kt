/*
 * Failure variant that fixes its source label to Xamarin and passes the other fields through.
 */
package io.renbeza.client.meta.dispatch

public class XamarinFailure(
    callbackId: Int?,
    message: String?,
    detailedCode: Int? = null,
    cause: Throwable? = null
) : BaseFailure("Xamarin", callbackId, message, detailedCode, cause)
