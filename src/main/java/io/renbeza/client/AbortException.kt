package io.renbeza.client

/**
 * Thrown to abort a request with a [detailedCode] and [reason].
 */
class AbortException(
        val detailedCode: Int,
        val reason: String?,
        val quick: Boolean?,
        val onAbort: RequestHandlerOnAbort?
) : java.util.concurrent.CancellationException(reason)
