/*
 * Scans stores in order and returns the first whose name holds query, ignoring case, else null;
 * request goes unused.
 */
package io.renbeza.client.samples

import io.renbeza.client.Request
import io.renbeza.client.domain.Store

class ConfigureRenbezaSuspendSampleConfiguredStore1(private val query: String) {
    suspend operator fun invoke(
        request: Request,
        stores: List<Store>
    ): Store? {
        for (store in stores) {
            // The safe call yields null for a store with no name, and null == true is false.
            if (store.name?.contains(query, ignoreCase = true) == true)
                return store
        }
        return null
    }
}
