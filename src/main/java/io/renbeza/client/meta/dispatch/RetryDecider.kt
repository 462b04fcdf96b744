/*
 * Maps a request entry and retry count to a code: 2 once retries reach 16, 3 for a retryable,
 * non-final entry of another request, otherwise 0.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action

internal class RetryDecider(private val request: ManagedRequest) : (RequestEntry<out Action<*>>, Int, Int) -> Int {
  override fun invoke(entry: RequestEntry<out Action<*>>, retries: Int, latestStatCode: Int): Int {
    return when {
      retries >= 16 -> 2
      !entry.status.final && entry.descriptor.isRetryable && entry.requestId != request.requestId -> 3
      else -> 0
    }
  }

}
