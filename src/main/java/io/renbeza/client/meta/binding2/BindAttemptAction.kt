package io.renbeza.client.meta.binding2

import android.content.ComponentName
import android.content.Intent
import android.util.Log

/**
 * Reports [error] for [component] to the link's callback, or to the binder's fallback for a
 * [BindingException.FailureReason.NULL] failure, and unbinds when [component] is the current intent's.
 */
internal class BindAttemptAction(
        private val error: BindingException,
        private val link: ServiceBinder.ServiceLink,
        private val binder: ServiceBinder,
        private val level: Int,
        private val label: String,
        private val component: ComponentName) : () -> Any? {

    override fun invoke(): Any? {
        // A NULL failure goes to the binder's fallback instead of the link's callback, and on its
        // own it does not unbind.
        val failure = error.type == BindingException.FailureReason.NULL
        // a logged error releases the binding even for a NULL failure
        var caught = false
        return try {
            // Falls back to "?" when the delegate has no name for the binder's source.
            val bindType = link.delegate.nameOf(binder.source) ?: "?"
            // The log level is never below 5, whatever level was passed in.
            binder.tag.logOnce(5.coerceAtLeast(level), "%s %s__00a2ffb87ecee5557827eac6b7776aca264cf93f34cb73acb54f86569b108562__%s__1b98ce22e8b882a24b047a8c7358d911__%s", label, bindType, component, link)
            if (failure) binder.fallback(link.callback, error) else link.callback.onFailure(binder, component, link.connection, error)
        } catch (e: Exception) {
            // Errors thrown while reporting are logged and swallowed, so invoke then returns Unit.
            binder.tag.logOnce(Log.WARN, e, "%s__c79797b7c3ea343c322623b8dcee47e6f8e0c316eebe3bcc6f4f9845821ddb51__", label)
            caught = true
            Unit
        } finally {
            // Unbinds only for a non-NULL failure or a caught error, and only if the last intent
            // has no component or targets this component.
            if((caught || !failure) && (binder.lastIntent.value as Intent?)?.component.let { it == null || it == component }) binder.unbind(error)
        }
    }

}
