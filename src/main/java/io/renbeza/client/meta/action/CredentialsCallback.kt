/*
 * Receives RenbezaCredentials as a response callback and, when the result is applied, hands the
 * credentials to the dispatcher's clobber method.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.Action
import io.renbeza.client.Request
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.meta.dispatch.RequestDispatcher
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.dispatch.ResponseCallback
import io.renbeza.client.meta.messaging.Envelope

import kotlin.jvm.functions.Function6

class CredentialsCallback(request: ManagedRequest, callback: Function6<ResponseCallback<RenbezaCredentials>, Request, Envelope, RenbezaCredentials?, Any?, Boolean?, Int?>) : ResponseCallback<RenbezaCredentials>(RenbezaCredentials::class.java, 210, true, 60000L, request, callback),
	Action.Callback<RenbezaCredentials> {
	/**
	 * The dispatcher must be a ConfigActionManager; any other RequestDispatcher makes the cast
	 * throw before clobber runs.
	 */
	override fun applyResult(manager: RequestDispatcher<*>, value: RenbezaCredentials) {
		(manager as ConfigActionManager).clobber(value)
	}
}
