package io.renbeza.client.meta.transaction

import io.renbeza.client.Request
import io.renbeza.client.RequestOptions
import io.renbeza.client.meta.dispatch.asRequestManager
import io.renbeza.client.transaction.TransactionAction
import io.renbeza.client.transaction.TransactionManager
import io.renbeza.client.transaction.TransactionRequestOptions

/**
 * Sets the [TransactionRequestOptions] of a request made by an `X.Caller.call`.
 */
typealias TransactionOptionsBlock = (Request, Long?, TransactionRequestOptions?) -> Unit

/**
 * The request for [action] on [manager], processed unless [process] is `false`.
 */
fun buildRequest(manager: TransactionManager, requestCode: Long?, process: Boolean?, action: TransactionAction<*>,
                 block: TransactionOptionsBlock? = null): Request =
        manager.asRequestManager().create(action, requestCode, process) { request, options ->
            block?.invoke(request, requestCode, options as? TransactionRequestOptions)
        } ?: throw IllegalStateException("no request for $action: client disposed")

/**
 * The JVM name keeps this extension apart from the top-level buildRequest, whose JVM signature is
 * identical. Both throw IllegalStateException when create gives null, where submitAction returns
 * false instead.
 */
@JvmName("buildRequestOn")
fun TransactionManager.buildRequest(requestCode: Long?, process: Boolean?, action: TransactionAction<*>,
                                    block: TransactionOptionsBlock? = null): Request =
        buildRequest(this, requestCode, process, action, block)

/**
 * Sends [action] on this manager; `false` when no request was made.
 */
fun TransactionManager.submitAction(requestCode: Long?, action: TransactionAction<*>, block: TransactionOptionsBlock? = null): Boolean =
        asRequestManager().create(action, requestCode, true) { request, options ->
            block?.invoke(request, requestCode, options as? TransactionRequestOptions)
        } != null

/**
 * Sends [action] on [manager]; [block] gets the request with its options before it is processed.
 */
fun submitActionWithOptions(manager: TransactionManager, requestCode: Long?, action: TransactionAction<*>,
                            block: (Request, RequestOptions?, TransactionRequestOptions?) -> Unit): Boolean =
        manager.asRequestManager().create(action, requestCode, true) { request, options ->
            block(request, options, options as? TransactionRequestOptions)
        } != null
