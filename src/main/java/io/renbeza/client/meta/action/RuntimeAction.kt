/*
 * Answers GetRuntime with a list of strings through ListResultDelegate and sends failures to the
 * delegate's callOnFailure.
 */
package io.renbeza.client.meta.action

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.GetRuntime
import io.renbeza.client.meta.dispatch.ListResultDelegate

class RuntimeAction(delegate: ActionDelegate) : ListResultDelegate<String>(delegate), GetRuntime {
	override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = delegate.callOnFailure(manager, request, failure)
}
