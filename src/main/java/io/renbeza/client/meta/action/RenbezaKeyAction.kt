/*
 * Answers GetRenbezaKey through ActionForwarder with a RenbezaKey result, and sends failures to
 * the delegate's callOnFailure.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RenbezaKey
import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.config.GetRenbezaKey
import io.renbeza.client.meta.bundles.parseMeta
import io.renbeza.client.meta.dispatch.ActionForwarder

/**
 * Forwards a RenbezaKey for the key type given as the first delegate argument.
 */
class RenbezaKeyAction(delegate: ActionDelegate) : ActionForwarder<RenbezaKey>(delegate), GetRenbezaKey {
	/**
	 * When the first-argument lookup gives null, the type is taken instead from parseMeta with the
	 * text "missing".
	 */
	override val type = delegate.arg1(RenbezaKeyType::class.java, false) ?: parseMeta("missing", RenbezaKeyType::class.java)
	override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = delegate.callOnFailure(manager, request, failure)
}
