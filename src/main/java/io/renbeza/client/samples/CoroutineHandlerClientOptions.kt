/*
 * Client options that replace the default log options with LogOptions(2) and the default handler
 * with one built from the coroutine scope and dispatcher.
 */
package io.renbeza.client.samples

import android.content.Context
import android.os.Handler
import io.renbeza.client.ClientOptions
import io.renbeza.client.LogOptions
import io.renbeza.client.domain.Integrator
import io.renbeza.client.newHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

private class CoroutineHandlerClientOptions(
    scope: CoroutineScope,
    dispatcher: CoroutineDispatcher,
    context: Context,
    integrator: Integrator
) : ClientOptions(context, integrator) {

    /**
     * Built once per options instance, so every read of logOptions returns this same object.
     */
    private val logOptions2 = LogOptions(2)
    override val logOptions: LogOptions
        get() = logOptions2

    /**
     * Created when the options are constructed, so every read of handler returns the same instance
     * rather than a new one.
     */
    private val handler2: Handler = scope.newHandler(dispatcher, "pos-coroutine-handler")
    override val handler: Handler
        get() = handler2

}
