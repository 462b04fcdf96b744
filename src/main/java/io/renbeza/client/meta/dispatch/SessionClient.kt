package io.renbeza.client.meta.dispatch

import android.os.Handler
import android.os.Looper
import android.util.Log
import io.renbeza.client.Client
import io.renbeza.client.ClientOptions
import io.renbeza.client.Logger
import io.renbeza.client.meta.bundles.ClientConnector

/**
 * The [Client] that [ClientRegistry] creates: one session with the payment app, and its managers.
 */
class SessionClient(override val clientOptions: ClientOptions) : Client {

    /**
     * Where the client's callbacks run: the handler of the options, else the main thread.
     */
    val handler: Handler = clientOptions.handler ?: Handler(Looper.getMainLooper())

    /**
     * Logs at WARN and above unless the log options set another level.
     */
    override val log: Logger = AndroidLogger(level = clientOptions.logOptions?.logLevel ?: Log.WARN)

    /**
     * One connector per client, shared by all three managers.
     */
    val connector = ClientConnector(clientOptions.application, clientOptions.integrator)

    override val clientManager = SessionClientManager(this)

    override val transactionManager = SessionTransactionManager(this)

    override val configManager = SessionConfigManager(this)

    override fun toString() = "Client[${clientOptions.integrator.label ?: clientOptions.integrator.target}]"

}
