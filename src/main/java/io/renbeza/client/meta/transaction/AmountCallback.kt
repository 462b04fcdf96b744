/*
 * Ties a ResponseCallback typed to Amount, built with a fixed timeout of 15000, to a managed
 * request and a handler lambda. The same object can then serve wherever an Action.Callback<Amount>
 * is expected.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.Action
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.dispatch.ResponseCallback
import io.renbeza.client.meta.messaging.Envelope

internal class AmountCallback(request: ManagedRequest, callback: (ResponseCallback<Amount>, Request, Envelope, Amount?, Any?, Boolean?) -> Int?) : ResponseCallback<Amount>(Amount::class.java, 200, timeout = 15000L, request = request, callback = callback), Action.Callback<Amount>
