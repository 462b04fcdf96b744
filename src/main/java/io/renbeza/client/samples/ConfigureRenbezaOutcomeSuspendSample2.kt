/*
 * Returns the first store, in list order, whose name contains query in any letter case, or null;
 * request is never read.
 */
package io.renbeza.client.samples

import io.renbeza.client.Request
import io.renbeza.client.domain.Store

class ConfigureRenbezaOutcomeSuspendSample2(private val query: String) {
    suspend operator fun invoke(
        request: Request,
        stores: List<Store>
    ): Store? {
        for (store in stores) {
            // A null name gives null here, which fails the == true check, so that store is
            // skipped.
            if (store.name?.contains(query, ignoreCase = true) == true)
                return store
        }
        return null
    }
}
