/*
 * Supplies ConfigureRenbeza for a delegate-backed action. The query and processing flag are taken
 * from the delegate at construction. Store lists go to invokeCallback together with the response
 * callback, and processing and failure events go to the delegate.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.ConfigureRenbezaOnStoreCallback
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.dispatch.ActionForwarder

/**
 * Forwarding implementation of ConfigureRenbeza backed by an ActionDelegate.
 */
internal class ConfigureRenbezaAction(delegate: ActionDelegate) : ActionForwarder<Store>(delegate), ConfigureRenbeza {
    override val processingUpdates = delegate.processingUpdates

    /**
     * Reads the delegate's first argument as a String. A null argument leaves query null.
     */
    override val query = delegate.arg1(String::class.java) as String?

    override fun onStore(request: Request, stores: List<Store>, response: ConfigureRenbezaOnStoreCallback) { invokeCallback(request, stores, response) }
    override fun onProcessing(request: Request, update: String) { delegate.callOnProcessing(request, update) }
    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) { delegate.callOnFailure(manager, request, failure) }
}
