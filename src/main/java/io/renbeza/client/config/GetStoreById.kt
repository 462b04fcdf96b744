package io.renbeza.client.config

import io.renbeza.client.Privileges
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.Require

/**
 * Reads the [Store] with a store id (as [GetStore] with [storeIdReferenceOf]). A store that is not found is a `null`
 * result when [allowNull], else a failure ([ConfigFailures.STORE_NOT_FOUND]).
 */
@Require(privileges = [Privileges.CONFIG_ADMIN, Privileges.CONFIG_ADMIN_REMOTE])
interface GetStoreById : ConfigAction<Store?> {

    /** The store id of the store. */
    val storeReference: Long

    /**
     * With the default `true`, an unknown id gives `null` instead of a STORE_NOT_FOUND failure.
     */
    val allowNull: Boolean get() = true

}
