package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Privileges
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.asRequestManager

/**
 * Reads the stores of the account the payment app is logged in with: those matching a [query] (name or city), or
 * only those its terminals are [linked] to. The list comes in chunks.
 */
@Require(privileges = [Privileges.CONFIG_ADMIN, Privileges.CONFIG_ADMIN_REMOTE])
interface GetStores : ConfigAction<List<Store>> {

    /**
     * Matched against store name or city; `null` applies no text filter.
     */
    val query: String? get() = null

    /**
     * `null` applies no link filter; `true` keeps only stores the terminals are linked to.
     */
    val linked: Boolean? get() = null

    /**
     * Caller of [GetStores] requests.
     */
    companion object Caller : Action.Caller {

        /**
         * Both filters default to `null`. Needs CONFIG_ADMIN and CONFIG_ADMIN_REMOTE, as listed on
         * the action.
         */
        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.CONFIG_ADMIN, Privileges.CONFIG_ADMIN_REMOTE])
        fun call(manager: ConfigManager, query: String? = null, linked: Boolean? = null, requestCode: Long? = null,
                 callback: CallerCallback<List<Store>>): Boolean =
                manager.asRequestManager().send(GetStoresCall(query, linked, callback, requestCode), requestCode)

    }

}
