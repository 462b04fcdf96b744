package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Privileges
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.asRequestManager
import java.util.Locale

/**
 * Configures the payment app on a store picked in its own screens (in [locale], if given); the result is that store.
 */
@Require(privileges = [Privileges.CONFIG_ADMIN_REMOTE])
interface ConfigureAtRenbeza : ConfigAction<Store> {

    /**
     * Optional query for the stores offered.
     */
    val query: String? get() = null

    /**
     * Caller of [ConfigureAtRenbeza] requests.
     */
    companion object Caller : Action.Caller {

        /**
         * Returns what `send` returns. A `null` [locale] leaves the app locale untouched. This
         * caller never sets [query], so it stays `null`. Needs CONFIG_ADMIN_REMOTE, as the action
         * itself does.
         */
        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.CONFIG_ADMIN_REMOTE])
        fun call(manager: ConfigManager, locale: Locale? = null, requestCode: Long? = null, callback: CallerCallback<Store>): Boolean =
                manager.asRequestManager().send(ConfigureAtRenbezaCallAction(callback, requestCode), requestCode) { _, options ->
                    locale?.let { options.appLocale = it }
                }

    }

}
