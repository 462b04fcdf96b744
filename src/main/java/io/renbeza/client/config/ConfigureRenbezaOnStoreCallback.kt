/*
 * Declares the replies an onStore handler can give to name the store to configure: a
 * StoreReference with or without a partner terminal id, a Store, or an acquirer store id string.
 * The two-argument reference form forwards a null partner terminal id, and every form returns a
 * Boolean.
 */
package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.Request
import io.renbeza.client.domain.Store

interface ConfigureRenbezaOnStoreCallback : Action.ChunkableCallback<Store> {
    operator fun invoke(request: Request, storeReference: StoreReference<*>) =
            invoke(request, storeReference, null)

    operator fun invoke(request: Request, storeReference: StoreReference<*>, partnerTerminalId: String?): Boolean

    operator fun invoke(request: Request, store: Store, partnerTerminalId: String?): Boolean

    @Deprecated("As of 1.7.0, use invoke(request, acquirerStoreIdReferenceOf(acquirerStoreId))",
            ReplaceWith("response(request, acquirerStoreIdReferenceOf(acquirerStoreId))"))
    operator fun invoke(request: Request, acquirerStoreId: String): Boolean
}
