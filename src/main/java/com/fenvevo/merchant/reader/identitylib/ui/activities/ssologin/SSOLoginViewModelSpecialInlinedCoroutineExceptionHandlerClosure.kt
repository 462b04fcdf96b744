/*
 * Routes any uncaught coroutine exception to the view model's authorization-init error handler,
 * acting as a coroutine context element stored under the key it is given.
 */
package com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class SSOLoginViewModelSpecialInlinedCoroutineExceptionHandlerClosure(
    key: CoroutineExceptionHandler.Key,
    private val model: SSOLoginViewModel,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * The context argument is ignored, so only the exception reaches the model.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        model.handleInitAuthorizationError(exception)
    }
}
