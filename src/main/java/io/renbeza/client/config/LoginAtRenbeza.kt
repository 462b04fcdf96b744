package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Privileges
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.asRequestManager
import java.util.Locale

/**
 * Logs in inside the payment app's own screens (in [locale], if given); the result is whether it is logged in.
 */
@Require(privileges = [Privileges.LOGIN])
interface LoginAtRenbeza : ConfigAction<Boolean> {

    /**
     * Whether to log in again when already logged in.
     */
    val force: Boolean get() = false

    /**
     * Caller of [LoginAtRenbeza] requests.
     */
    companion object Caller : Action.Caller {

        /**
         * [force] defaults to `false`, so an app already logged in is not logged in again.
         * [locale] sets the app locale only when not `null`. The callback gets whether the app is
         * logged in.
         */
        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.LOGIN])
        fun call(manager: ConfigManager, force: Boolean = false, locale: Locale? = null, requestCode: Long? = null,
                 callback: CallerCallback<Boolean>): Boolean =
                manager.asRequestManager().send(LoginAtRenbezaCall(force, callback, requestCode), requestCode) { _, options ->
                    locale?.let { options.appLocale = it }
                }

    }

}
