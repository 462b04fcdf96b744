/*
 * Returns 1 when a record has the same received request id as the given request and a state no
 * later than COMPLETED; otherwise returns 0. Position and sequence are ignored.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.RequestState

internal class SameRequestMatcher(private val request: ManagedRequest)
    : (ActionRequest, Int, Int) -> Int {

    override fun invoke(record: ActionRequest, position: Int, sequence: Int): Int {
        return if (record.requestId.received == request.requestId.received && record.currentState() <= RequestState.COMPLETED) 1 else 0
    }

}
