package io.renbeza.client

import kotlin.jvm.JvmStatic

/** A [Failure] handler that implements the -- open for override -- [onFailure] method. */
interface FailureHandler : FailureHandlerOnFailure {
    companion object Factory {
        /**
         * Turns a [FailureHandlerOnFailure] into a new [FailureHandler] that forwards calls to [onFailure];
         * returns [onFailure] itself if it already is a [FailureHandler].
         */
        @JvmStatic
        fun of(onFailure: FailureHandlerOnFailure) =
            onFailure as? FailureHandler ?: object : FailureHandler {
                override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                    onFailure.onFailure(manager, request, failure)
                }

                // Identity hash tells wrapper instances apart in logs, since the wrapped handler
                // is not shown.
                override fun toString() = "FailureHandler[${System.identityHashCode(this)}]"
            }
    }

    /**
     * Default behaviour escalates: any failure not handled by an override is rethrown as a
     * FailureException.
     */
    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
        throw FailureException(request, failure)
    }
}
