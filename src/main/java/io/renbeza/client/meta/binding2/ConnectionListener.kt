/*
 * Passes connection events on to the connector's delegate and reports each outcome to an optional
 * callback. A connect hands back the delegate's bound service and tells the callback with no
 * exception. A failure is turned into a message and cause, and an exception is picked from these.
 * The callback is dropped after the first reported failure.
 */
package io.renbeza.client.meta.binding2

import android.content.ComponentName
import android.os.IBinder
import android.os.RemoteException

/**
 * Forwards connection events to the connector's delegate and notifies [callback].
 */
internal class ConnectionListener(
        private var callback: Callback?,
        private val binder: ServiceBinder
) : ConnectionCallback {

    override fun onConnect(connector: ServiceBinder, remoteName: ComponentName?, service: IBinder?): BoundService {
        val b = connector.delegate.onConnect(connector, remoteName, service)
        notifyCallback(remoteName, b, null)
        return b
    }

    override fun onFailure(
            connector: ServiceBinder,
            remoteName: ComponentName?,
            connection: BoundService?,
            reason: Any?
    ): Exception? {
        // The reason is split into a message and an optional cause; the delegate gets the cause,
        // or the message when there is none.
        val (message, _cause) = binder.describeReason(reason, detail = true)
        var cause = _cause
        val typed = connector.delegate.onFailure(connector, remoteName, connection, cause ?: message)
        // If the delegate returns no exception and no cause was given, one is made:
        // IllegalStateException when there is no connection, RemoteException when there is one.
        if(typed == null) {
            if(cause == null)
                cause = if(connection == null) IllegalStateException(message) else RemoteException(message)
        } else cause = typed
        notifyCallback(remoteName, connection, cause)
        return cause
    }

    /**
     * This can be called from outside too. A null exception keeps the callback for later events.
     */
    fun notifyCallback(remoteName: ComponentName?, connection: BoundService?, exception: Exception?) {
        callback?.let { callback ->
            callback(remoteName, connection, exception)
            if(exception != null)
                this.callback = null // no further notifications after a failure
        }
    }

}
