package io.renbeza.client

/**
 * Callback for the outcome of an abort request on a request.
 */
interface RequestHandlerOnAbort : CallbackMethod {

    /**
     * Invoked on an abort of the [request].
     *
     * @param request is the request being aborted.
     * @param aborted is result of this abort - see [Aborted].
     * @param failure is the failure of the abort.
     * @param awaitedResponse is the response callback that was awaited
     * when the abort was requested.
     */
    fun onAbort(request: Request, aborted: Aborted, failure: Failure, awaitedResponse: Action.Callback<*>)

    /**
     * Outcome of an abort; only DENIED means the request keeps running.
     */
    enum class Aborted {

        /**
         * The request was granted an abort.
         */
        GRANTED,

        /**
         * The request was granted a quick abort.
         */
        GRANTED_QUICK,

        /**
         * The request was denied an abort.
         */
        DENIED;

        /**
         * True unless the abort was denied.
         */
        val aborted get() = this != DENIED

    }

}
