package io.renbeza.client.transaction

import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnRequest

/**
 * Requests [TransactionAction]s (payment, refund, receipt ...) from the payment app.
 */
interface TransactionManager : Manager<TransactionAction<*>> {

    /**
     * Caller of [TransactionManager] requests.
     */
    companion object Caller {

        /**
         * Requests [action] on [manager] and processes it at once.
         */
        @JvmStatic
        @JvmOverloads
        fun call(manager: TransactionManager, action: TransactionAction<*>, requestCode: Long? = null): Boolean =
                manager.requestFor(action, requestCode, RequestHandlerOnRequest { request: Request -> request.process() })

    }

}
