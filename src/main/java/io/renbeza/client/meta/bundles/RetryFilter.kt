/*
 * Classifies a candidate request against one managed request and returns bit flags, with bit 1
 * depending only on the attempt count. The total argument is not used.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.Action
import io.renbeza.client.meta.dispatch.ActionRequest
import io.renbeza.client.meta.dispatch.ManagedRequest

class RetryFilter(private val request: ManagedRequest) : (ActionRequest<out Action<*>>, Int, Int) -> Int {

    override fun invoke(candidate: ActionRequest<out Action<*>>, attempt: Int, total: Int): Int {

        // Bit 0: another request is still unfinished; bit 1: at least 16 attempts.
        var statusCode = if (candidate.ticket() == request.ticket() || candidate.state().complete || candidate.descriptor().isSettled()) {
            0
        } else {
            1
        }

        // For example, attempt 16 with a different unfinished candidate gives 1 or 2, which is 3.
        if (attempt >= 16) statusCode = statusCode or 2

        return statusCode
    }
}
