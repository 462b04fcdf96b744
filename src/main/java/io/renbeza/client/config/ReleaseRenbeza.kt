package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Capabilities
import io.renbeza.client.Privileges
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.asRequestManager

/**
 * Releases the payment app: logs it out and releases its store configuration. The result is the
 * [Capabilities] after the release.
 */
@Require(privileges = [Privileges.CONFIG])
interface ReleaseRenbeza : ConfigAction<Capabilities> {

    /**
     * Caller of [ReleaseRenbeza] requests.
     */
    companion object Caller : Action.Caller {

        /**
         * The callback gets the capabilities as they are after the logout and the store release,
         * so it sees the released state.
         */
        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.CONFIG])
        fun call(manager: ConfigManager, requestCode: Long? = null, callback: CallerCallback<Capabilities>): Boolean =
                manager.asRequestManager().send(ReleaseRenbezaCallerCallClosure(callback, requestCode), requestCode)

    }

}
