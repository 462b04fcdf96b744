/*
 * Exposes GetCapabilities as an ActionForwarder with a Capabilities result built around an
 * ActionDelegate, and sends any failure back through the delegate's callOnFailure.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Capabilities
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.GetCapabilities
import io.renbeza.client.meta.dispatch.ActionForwarder

class CapabilitiesAction(delegate: ActionDelegate) : ActionForwarder<Capabilities>(delegate), GetCapabilities {
	override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = delegate.callOnFailure(manager, request, failure)
}
