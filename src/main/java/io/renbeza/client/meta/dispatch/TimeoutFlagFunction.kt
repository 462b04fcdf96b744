/*
 * Computes timeout flags for a request entry. An entry older than 15 minutes gives only 0x0002.
 * Otherwise the result is 0x0001 when descriptor.authenticated is null, plus 0x0002 when flags is
 * at least 64.
 */
package io.renbeza.client.meta.dispatch

import java.util.concurrent.TimeUnit

internal object TimeoutFlagFunction : (RequestEntry, Int, Int) -> Int? {
    override fun invoke(e: RequestEntry, flags: Int, @Suppress("UNUSED_PARAMETER") limit: Int) = when {
        e.isOlderThan(15L, TimeUnit.MINUTES) -> 0x0002
        else -> {
            var timeout = if (e.descriptor.authenticated == null) 0x0001 else 0
            if (flags >= 64) {
                timeout = timeout or 0x0002
            }
            timeout
        }
    }
}
