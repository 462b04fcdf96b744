package io.renbeza.client.meta.binding2

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import io.renbeza.client.meta.bundle.IntentResolver
import io.renbeza.client.meta.util.AppContext

/**
 * Resolves the service intents to bind to.
 */
interface RequestResolver : AppContext {

    /**
     * Returns the service intents for the given argument.
     */
    val intentsProvider: (Any?) -> List<Intent>

    /**
     * Returns the bind timeout, 5000 by default.
     */
    val bindTimeout: Long get() = 5000L

    /**
     * Returns the bind flags, 0 by default.
     */
    val bindFlags: Int get() = 0

    /**
     * Returns the name of this resolver.
     */
    val name: String

    /**
     * Returns the text used for [componentName], its package name by default.
     */
    fun packageOf(componentName: ComponentName): String? = componentName.packageName

    /**
     * Uses the component's package text when there is one, otherwise the whole intent.
     */
    fun toString(intent: Intent): String = intent.component?.let(::packageOf) ?: intent.toString()

    companion object Factory {

        // Wraps the single intent in a one-element list.
        fun createWithIntent(
                name: String? = null,
                options: AppContext,
                intent: Intent,
                bindTimeout: Long = 5000L,
                bindFlags: Int = 0) : RequestResolver =
                createWithIntents(name, options, arrayListOf(intent), bindTimeout, bindFlags)

        fun createWithIntents(
                name: String? = null,
                options: AppContext,
                intents: List<Intent>,
                bindTimeout: Long = 5000L,
                bindFlags: Int = 0) : RequestResolver =
                IntentListBinding(options, name, bindTimeout, bindFlags, intents)

        fun createWithResolver(
                name: String? = null,
                options: AppContext,
                resolver: IntentResolver<Service>,
                bindTimeout: Long = 5000L,
                bindFlags: Int = 0) : RequestResolver =
                ResolverBinding(options, name, bindTimeout, bindFlags, resolver)

        // The intent's action is set to the class's name, and the intent is built from the
        // delegate's application.
        fun createWithClass(
                name: String? = null,
                delegate: AppContext,
                type: Class<out Service>,
                bindTimeout: Long = 5000L,
                bindFlags: Int = 0) : RequestResolver =
                createWithIntent(name, delegate, Intent(delegate.application2, type).also { it.action = type.name }, bindTimeout, bindFlags)

    }

}
