/*
 * Adapts an ActionDelegate to ConfigureAtRenbeza for Store results. Both flags are copied from the
 * delegate once, at construction. The result, processing and failure callbacks are each forwarded
 * unchanged to the delegate's matching call methods.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.ConfigureAtRenbeza
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.dispatch.ActionForwarder

internal class ConfigureAtRenbezaAction(delegate: ActionDelegate) : ActionForwarder<Store>(delegate), ConfigureAtRenbeza {
    /**
     * Read once in the initializer, so later changes on the delegate are not reflected here.
     */
    override val processingUpdates: Boolean = delegate.processingUpdates

    override val earlyResult: Boolean = delegate.earlyResult

    override fun onResult(request: Request, result: Store?, failure: Failure?) { this.delegate.callOnResult(request, result, failure) }
    override fun onProcessing(request: Request, update: String) { delegate.callOnProcessing(request, update) }
    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) { delegate.callOnFailure(manager, request, failure) }
}
