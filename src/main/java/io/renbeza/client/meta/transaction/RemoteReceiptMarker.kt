/*
 * Sets the REMOTE tier receipt on request options; the cast throws ClassCastException unless they
 * are a BaseRequest.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.Tier
import io.renbeza.client.meta.dispatch.RequestOptionsImpl

internal object RemoteReceiptMarker : (RequestOptionsImpl) -> Unit {
            override fun invoke(options: RequestOptionsImpl) {
                (options as BaseRequest).setReceipt(Tier.REMOTE)
            }
        }
