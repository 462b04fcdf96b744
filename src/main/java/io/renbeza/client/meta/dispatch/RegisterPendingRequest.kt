/*
 * Adds a request to the processor's shared pending map under its id, unless 16 or more entries are
 * already there. In that case it returns a local FailureImpl and leaves the map unchanged. The log
 * severity grows with the count taken before the insert, and for zero or one pending request the
 * logger's own level is used. This block takes no lock itself; OnRequestObtained runs it inside a
 * synchronized block on the scheduler's lock handle.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Tier
import io.renbeza.client.meta.logging.at

internal class RegisterPendingRequest(
        private val processor: RequestProcessor,
        private val request: ManagedRequest)
    : () -> FailureImpl? {

    override fun invoke(): FailureImpl? {
        val requests = processor.requests2.shared.requests
        val count = requests.size
        val severity = when {
            count >= 16 -> 6

            // The limit is requestsLimit, defaulting to 3 and clamped to 2..10, so a configured 12
            // becomes 10 and 10 to 15 pending requests give 5.
            count >= (processor.client.clientOptions.statsOptions?.requestsLimit ?: 3).coerceIn(2, 10) -> 5

            count > 1 -> 4

            else -> processor.client.logger.delegate.options.level.priority
        }
        val failure = if (severity == 6) {
            FailureImpl(
                    code = 250,
                    detailedCode = 330,
                    status = 200,
                    tier = Tier.LOCAL,
                    message = "too many pending requests")
        } else {
            requests[request.id] = request
            null
        }
        processor.client.logger.at(severity) { "%d pending requests: %s -> %s".ws(count, request, requests) }
        return failure
    }

}
