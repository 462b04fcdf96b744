package io.renbeza.client

/**
 * Called before a request is sent, to set its [RequestOptions].
 */
fun interface RequestHandlerOnRequestOptions : CallbackMethod {

    /**
     * Config callers set `appLocale` here, and only when a locale is given.
     */
    fun onRequestOptions(request: Request, options: RequestOptions)

}
