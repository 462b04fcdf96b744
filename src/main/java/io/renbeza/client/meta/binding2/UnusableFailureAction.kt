/*
 * When invoked, wraps the message, component and cause in an UNUSABLE BindingException. It passes
 * this to the callback's onFailure with no remote name or connection, and returns what that call
 * returns.
 */
package io.renbeza.client.meta.binding2

import android.content.ComponentName

/**
 * Reports an [BindingException.FailureReason.UNUSABLE] failure to [callback].
 */
internal class UnusableFailureAction(
        private val callback: ConnectionCallback,
        private val binder: ServiceBinder,
        private val message: String,
        private val component: ComponentName?,
        private val cause: Throwable?

) : () -> Any? {

    override fun invoke() = callback.onFailure(binder, null, null,
            BindingException(message, component, BindingException.FailureReason.UNUSABLE, cause))

}
