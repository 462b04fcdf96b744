/*
 * Reports whether the given columns pass a server check once a connection attempt finishes: true
 * or false, or null when the connection's protocol is too old to ask.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.FailureException
import io.renbeza.client.Tier
import io.renbeza.client.meta.codec.ResponseCodeTable
import io.renbeza.client.meta.codec.ConfigKeys
import io.renbeza.client.meta.dispatch.FailureImpl

class ConnectCheckHandler(private val callback: (Boolean?, Exception?) -> Unit, private val columnNames: List<String>) : (ClientConnection?, Exception?) -> Unit {
    override fun invoke(connection: ClientConnection?, failure: Exception?) {
        if (failure != null) {
            callback(false, failure)
            return
        }
        // isProtocolAtLeast returns false for a null connection, so a missing connection falls
        // through to the final local error.
        if (connection.isProtocolAtLeast(protocol3_0)) {
            if (connection != null) {
                // Any reply other than Boolean true, including null, counts as false, and the auth
                // failure is passed on unchanged.
                connection.request(connection.newRequest(ResponseCodeTable.columnCheck()).columns(columnNames.toTypedArray()), ConfigKeys.SecurityKeys, callback = { code: Any?, authFailure: FailureException? ->
                    callback(code == true, authFailure)
                })
            }
            return
        }
        if (connection != null) {
            // Below protocol 3.0 no request is sent, and null means unknown rather than denied.
            callback(null, null)
            return
        }
        callback(false, FailureImpl(code = 480, detailedCode = 97, tier = Tier.LOCAL, message = "no connection").asFailureException())
    }
}
