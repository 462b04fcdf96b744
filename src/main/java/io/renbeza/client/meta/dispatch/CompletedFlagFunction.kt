/*
 * Maps a request entry to flag 0x0001 when its state is COMPLETED, and to 0 otherwise; flags and
 * limit are ignored.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.RequestState

internal object CompletedFlagFunction : (RequestEntry, Int, Int) -> Int? {
    override fun invoke(e: RequestEntry, @Suppress("UNUSED_PARAMETER") flags: Int, @Suppress("UNUSED_PARAMETER") limit: Int) = when (e.state) {
        RequestState.COMPLETED -> 0x0001
        else -> 0
    }
}
