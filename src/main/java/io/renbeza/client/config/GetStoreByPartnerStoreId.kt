package io.renbeza.client.config

import io.renbeza.client.Privileges
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.Require

/**
 * Reads the [Store] with a partner store id (as [GetStore] with [partnerStoreIdReferenceOf]). A store that is not found is a `null`
 * result when [allowNull], else a failure ([ConfigFailures.STORE_NOT_FOUND]).
 */
@Require(privileges = [Privileges.CONFIG_ADMIN, Privileges.CONFIG_ADMIN_REMOTE])
interface GetStoreByPartnerStoreId : ConfigAction<Store?> {

    /** The partner store id of the store. */
    val storeReference: String

    /**
     * With the default `true`, a missing partner store is `null` rather than a failure.
     */
    val allowNull: Boolean get() = true

}
