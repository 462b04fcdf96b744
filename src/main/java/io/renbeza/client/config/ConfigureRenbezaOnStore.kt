/*
 * Declares the single hook that receives the offered stores and answers through the given
 * response.
 */
package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.Request
import io.renbeza.client.domain.Store

fun interface ConfigureRenbezaOnStore : Action.AwaitingCallbackMethod {
    fun onStore(
            request: Request,
            stores: List<Store>,
            response: ConfigureRenbezaOnStoreCallback
    )
}
