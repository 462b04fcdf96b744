package io.renbeza.client

/**
 * Requests actions of type [A] from the payment app.
 */
interface Manager<A : Action<*>> {

    val client: Client

    val log: Logger

    val capabilities: Capabilities?

    /**
     * Creates the [Request] for [action] and hands it to [onRequest]; the request is sent once
     * [Request.process] is called. Returns `false` when no request could be created.
     */
    fun requestFor(action: A, requestCode: Long?, onRequest: RequestHandlerOnRequest): Boolean

    fun requestFor(action: A, onRequest: RequestHandlerOnRequest): Boolean = requestFor(action, null, onRequest)

    /**
     * The processed request with [requestId], `null` if none.
     */
    fun processed(requestId: String?): Request?

    /**
     * The requests being processed.
     */
    val processing: List<Request>

}
