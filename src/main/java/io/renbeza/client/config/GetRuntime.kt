package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Privileges
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.asRequestManager

/**
 * Reads the runtime of the payment app: one line per trait (app, SDK, system).
 */
@Require(privileges = [Privileges.CONFIG])
interface GetRuntime : ConfigAction<List<String>> {

    /**
     * Caller of [GetRuntime] requests.
     */
    companion object Caller : Action.Caller {

        /**
         * Needs CONFIG, as the action does; the callback gets the runtime's trait lines as a list
         * of strings.
         */
        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.CONFIG])
        fun call(manager: ConfigManager, requestCode: Long? = null, callback: CallerCallback<List<String>>): Boolean =
                manager.asRequestManager().send(GetRuntimeCallerCallClosure(callback, requestCode), requestCode)

    }

}
