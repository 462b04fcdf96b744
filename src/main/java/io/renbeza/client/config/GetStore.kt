package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Privileges
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.asRequestManager

/**
 * Reads a [Store]: the one the payment app is configured on, or the one a [storeReference] names. A store that
 * is not found is `null` when the reference is nullable, else a failure ([ConfigFailures.STORE_NOT_FOUND]).
 */
@Require(privileges = [Privileges.CONFIG])
interface GetStore : ConfigAction<Store?> {

    /**
     * `null` reads the store the payment app is configured on.
     */
    val storeReference: StoreReference<*>? get() = null

    /**
     * Caller of [GetStore] requests.
     */
    companion object Caller : Action.Caller {

        /**
         * The callback takes a non-null [Store], although the action allows a `null` result for a
         * nullable reference.
         */
        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.CONFIG])
        fun call(manager: ConfigManager, storeReference: StoreReference<*>? = null, requestCode: Long? = null, callback: CallerCallback<Store>): Boolean =
                manager.asRequestManager().send(GetStoreCall(storeReference, callback, requestCode), requestCode)

    }

}
