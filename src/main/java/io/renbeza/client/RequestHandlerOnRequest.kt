package io.renbeza.client

/**
 * Called with the [Request] created for an action; the request is sent once [Request.process] is called.
 */
fun interface RequestHandlerOnRequest : CallbackMethod {

    /**
     * If [Request.process] is never called on [request], nothing is sent.
     */
    fun onRequest(request: Request)

}
