/*
 * Forwards ReleaseRenbeza with a Capabilities result, taking processingUpdates from the delegate
 * and returning failures and processing updates through callOnFailure and callOnProcessing.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Capabilities
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.ReleaseRenbeza
import io.renbeza.client.meta.dispatch.ActionForwarder

class ReleaseAction(delegate: ActionDelegate) : ActionForwarder<Capabilities>(delegate), ReleaseRenbeza {
	override val processingUpdates = delegate.processingUpdates
	override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = delegate.callOnFailure(manager, request, failure)
	override fun onProcessing(request: Request, update: String?) = delegate.callOnProcessing(request, update)
}
