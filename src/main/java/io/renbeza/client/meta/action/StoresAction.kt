/*
 * Answers GetStores with a list of Store results through ListResultDelegate; the query string is
 * the delegate's first argument, the linked flag is its second, and failures go to callOnFailure.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.GetStores
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.dispatch.ListResultDelegate

class StoresAction(delegate: ActionDelegate) : ListResultDelegate<Store>(delegate), GetStores {
	override val query = delegate.arg1(String::class.java)
	override val linked = delegate.arg2(Boolean::class.java)
	override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = delegate.callOnFailure(manager, request, failure)
}
