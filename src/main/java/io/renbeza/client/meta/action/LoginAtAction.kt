/*
 * Forwards LoginAtRenbeza with a Boolean result, copying processingUpdates and earlyResult from
 * the delegate and defaulting force to false when the first argument is absent.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.LoginAtRenbeza
import io.renbeza.client.meta.dispatch.ActionForwarder

class LoginAtAction(delegate: ActionDelegate) : ActionForwarder<Boolean>(delegate), LoginAtRenbeza {
	override val processingUpdates = delegate.processingUpdates
	override val earlyResult = delegate.earlyResult
	override val force = delegate.arg1(Boolean::class.java) ?: false
	fun deliverResult(request: Request, result: Boolean?, failure: Failure?) = delegate.callOnResult(request, result, failure)
	override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = delegate.callOnFailure(manager, request, failure)
	override fun onProcessing(request: Request, update: String?) = delegate.callOnProcessing(request, update)
	/**
	 * deliverResult and onResult both reach callOnResult; here the result must be null or Boolean,
	 * since the cast throws on any other type.
	 */
	override fun onResult(request: Request, result: Any?, failure: Failure?) = delegate.callOnResult(request, result as Boolean?, failure)
}
