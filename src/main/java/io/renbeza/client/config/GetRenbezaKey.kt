package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Privileges
import io.renbeza.client.RenbezaKey
import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.RenbezaKeyTypes
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.asRequestManager

/**
 * Reads a public [RenbezaKey] of the payment app, e.g. the one to encrypt a login password with.
 */
@Require(privileges = [Privileges.LOGIN, Privileges.CONFIG])
interface GetRenbezaKey : ConfigAction<RenbezaKey> {

    /**
     * Defaults to the password key, the one a login password is encrypted with.
     */
    val type: RenbezaKeyType get() = RenbezaKeyTypes.PASSWORD

    /**
     * Caller of [GetRenbezaKey] requests.
     */
    companion object Caller : Action.Caller {

        /**
         * Lists LOGIN and CONFIG, as the action does. [type] defaults to the password key, as on
         * the action.
         */
        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.LOGIN, Privileges.CONFIG])
        fun call(manager: ConfigManager, type: RenbezaKeyType = RenbezaKeyTypes.PASSWORD, requestCode: Long? = null,
                 callback: CallerCallback<RenbezaKey>): Boolean =
                manager.asRequestManager().send(GetRenbezaKeyCall(type, callback, requestCode), requestCode)

    }

}
