/*
 * Defines the config action that reads the payment app's current capabilities, with a static
 * caller that sends it through the manager's request manager.
 */
package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Capabilities
import io.renbeza.client.meta.dispatch.asRequestManager

/**
 * Reads the current [Capabilities] of the payment app.
 */
interface GetCapabilities : ConfigAction<Capabilities> {

    /**
     * Caller of [GetCapabilities] requests.
     */
    companion object Caller : Action.Caller {

        /**
         * Returns whatever the request manager's send returns. requestCode goes both into the
         * closure and to send, and JvmOverloads gives Java callers a version without it.
         */
        @JvmStatic
        @JvmOverloads
        fun call(manager: ConfigManager, requestCode: Long? = null, callback: CallerCallback<Capabilities>): Boolean =
                manager.asRequestManager().send(GetCapabilitiesCallerCallClosure(callback, requestCode), requestCode)

    }

}
