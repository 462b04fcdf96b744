package io.renbeza.client.transaction

import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnRequestOptions
import io.renbeza.client.RequestOptions

/**
 * Called before a transaction request is sent, to set its options; [TransactionRequestOptions] when the request's
 * options are those of a transaction.
 */
fun interface RequestHandlerOnTransactionRequestOptions : RequestHandlerOnRequestOptions {

    fun onRequestOptions(request: Request, options: RequestOptions, transactionOptions: TransactionRequestOptions?)

    /**
     * transactionOptions is null when the options are not TransactionRequestOptions, so
     * implementors must handle null.
     */
    override fun onRequestOptions(request: Request, options: RequestOptions) =
            onRequestOptions(request, options, options as? TransactionRequestOptions)

}
