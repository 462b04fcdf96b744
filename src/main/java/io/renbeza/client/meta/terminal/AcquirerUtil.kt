package io.renbeza.client.meta.terminal

import io.renbeza.client.ClientUtil
import io.renbeza.client.domain.Store

/**
 * Helpers for wrapping stores by partner terminal and for detecting default acquirer stores.
 */
internal object AcquirerUtil {

    /**
     * Wraps a store for a specific partner terminal ID, or simply returns the store
     * if it is already wrapped or the ID is not available.
     * @param wrap the store to wrap
     * @param partnerTerminalId the partner terminal ID
     * @return the wrapper or specified store
     */
    fun wrapPartner(wrap: MetaStore, partnerTerminalId: String?): MetaStore {
        // Never wraps twice, so an existing partner terminal ID is kept even if a different one is
        // given.
        if (wrap is StoreWrapper) {
            return wrap
        }
        // An unavailable partner terminal ID returns the store unchanged.
        return ClientUtil.ifAvailable(partnerTerminalId) { StoreWrapper(wrap, it) } ?: wrap
    }

    // The default acquirer store is indicated by a logical ID that is equal to the acquirer ID.
    fun isDefaultAcquirerStore(store: Store) = store.id.toString() == store.acquirerStoreId

    /**
     * Returns true if the specified acquirer store is the default one, that is, if
     * the logical ID for a store matches the acquirer ID. Note that the partner ID
     * of the acquirer store does not affect the result in determining the default.
     * @return true or false
     */
    internal fun isDefaultAcquirerStore(store: AcquirerStoreEntry) = store.id.toString() == store.acquirerStoreId

}
