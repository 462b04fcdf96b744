/*
 * A single-method callback through which a login reports a credentials state and answers the
 * response with credentials or a failure.
 */
package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.Request
import io.renbeza.client.RenbezaKey
import io.renbeza.client.domain.RenbezaCredentials

fun interface LoginRenbezaOnCredentials : Action.AwaitingCallbackMethod {

    fun onCredentials(request: Request, state: LoginRenbeza.State, key: RenbezaKey, response: Action.Callback<RenbezaCredentials>)

}
