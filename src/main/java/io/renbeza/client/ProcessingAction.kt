package io.renbeza.client

/** An action that may receive processing updates while its request is processed. */
interface ProcessingAction<R> : Action<R> {

    /** Whether updates are propagated via [onProcessing]. */
    val processingUpdates: Boolean get() = false

    /** Called with a processing [update] for the given [request]. */
    fun onProcessing(request: Request, update: String) {}

}
