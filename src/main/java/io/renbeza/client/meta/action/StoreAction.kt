/*
 * Answers GetStore with a single Store through ActionForwarder, reading the StoreReference to look
 * up from the delegate's first argument and sending failures to callOnFailure.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.GetStore
import io.renbeza.client.config.StoreReference
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.dispatch.ActionForwarder

class StoreAction(delegate: ActionDelegate) : ActionForwarder<Store>(delegate), GetStore {
	override val storeReference = delegate.arg1(StoreReference::class.java)
	override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = delegate.callOnFailure(manager, request, failure)
}
