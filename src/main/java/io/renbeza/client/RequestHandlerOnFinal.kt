package io.renbeza.client

/**
 * Called once a request reaches a final response; requestCode and produced may be null.
 */
interface RequestHandlerOnFinal : CallbackMethod {

    /**
     * A final response was reached.
     */
    fun onFinal(manager: Manager<*>, requestCode: Long?, request: Request, produced: Any?)

}
