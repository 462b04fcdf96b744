/*
 * Derives the result from the entry's state first and only then from its payload status code.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.RequestState
import io.renbeza.client.meta.codec.StatusCodes
import io.renbeza.client.meta.dispatch.RequestEntry
import io.renbeza.client.transaction.TransactionAction

/**
 * Maps the state and status of a request entry to 0, 2 or 3. The two counts are not used.
 */
internal object TransactionStatusResolver
    : (RequestEntry<out TransactionAction<*>>, Int, Int) -> Int {
    override fun invoke(
        entry: RequestEntry<out TransactionAction<*>>,
        current: Int,
        total: Int
    ): Int {
        // CREATED and NOT_PROCESSED entries give 0 before the payload is examined.
        return if (entry.state == RequestState.CREATED || entry.state == RequestState.NOT_PROCESSED) {
            0
        } else when (entry.payload) {
            // Codes 2000 and 1000 give 3 in any remaining state.
            StatusCodes.code2000,
            StatusCodes.code1000 -> {
                return 3
            }
            // For 8000 or 3000, a PROCESSING entry gives 3, while a SUCCEEDED or other entry gives
            // 2.
            StatusCodes.code8000,
            StatusCodes.code3000 -> {
                if (entry.state == RequestState.PROCESSING) 3 else 2
            }
            // 4000 gives 2 only while PROCESSING or SUCCEEDED; any other state, and any unlisted
            // payload, gives 0.
            StatusCodes.code4000 -> {
                if (entry.state == RequestState.PROCESSING || entry.state == RequestState.SUCCEEDED)
                    2
                else
                    0
            }
            else -> 0
        }
    }
}
