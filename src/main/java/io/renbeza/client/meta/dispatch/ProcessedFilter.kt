/*
 * Decides whether a processed request has expired at a given time.
 */
package io.renbeza.client.meta.dispatch

internal interface ProcessedFilter {
    fun isExpired(processed: ProcessedRequest<*>, time: Long): Boolean
}
