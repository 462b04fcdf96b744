/*
 * Forwards LaunchRenbeza with a Boolean result, reading its action string from the delegate's
 * first argument and reporting failures through the delegate.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.LaunchRenbeza
import io.renbeza.client.meta.dispatch.ActionForwarder

class LaunchAction(delegate: ActionDelegate) : ActionForwarder<Boolean>(delegate), LaunchRenbeza {
	override val action = delegate.arg1(String::class.java)
	override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = delegate.callOnFailure(manager, request, failure)
}
