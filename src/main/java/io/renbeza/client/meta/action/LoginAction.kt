/*
 * Forwards LoginRenbeza with a Boolean result, taking its settings from the delegate and passing
 * failures and processing updates back to it.
 */
package io.renbeza.client.meta.action

import android.util.Pair
import io.renbeza.client.Action
import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RenbezaKey
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.meta.dispatch.ActionForwarder

class LoginAction(delegate: ActionDelegate) : ActionForwarder<Boolean>(delegate), LoginRenbeza {
	override val processingUpdates = delegate.processingUpdates
	/**
	 * force is false when the first argument is missing, because the Boolean lookup then returns
	 * null.
	 */
	override val force = delegate.arg1(Boolean::class.java) ?: false
	override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = delegate.callOnFailure(manager, request, failure)
	override fun onProcessing(request: Request, update: String?) = delegate.callOnProcessing(request, update)
	/**
	 * The login state and key travel together as one android.util.Pair, which is handed to
	 * obtainHandler along with the credentials callback.
	 */
	override fun onCredentials(request: Request, state: LoginRenbeza.State, key: RenbezaKey?, response: Action.Callback<RenbezaCredentials>) = obtainHandler(request, Pair(state, key), response)
}
