/*
 * Resolver whose intents come from an IntentResolver on each request, with its application and
 * logger taken from the options.
 */
package io.renbeza.client.meta.binding2

import android.app.Application
import android.app.Service
import android.content.Intent
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.bundle.IntentResolver
import io.renbeza.client.meta.util.AppContext
import io.renbeza.client.meta.util.describe

/**
 * @see [RequestResolver]
 */
class ResolverBinding(
        options: AppContext,
        name: String?,
        override val bindTimeout: Long,
        override val bindFlags: Int,
        resolver: IntentResolver<Service>

) : RequestResolver {

    override val application2: Application = options.application2

    override val log: Logger2 = options.log

    /**
     * Without a name, it uses the text of the logger tag after the last occurrence of the logger's
     * separator.
     */
    override val name = name ?: options.log.tag.substringAfterLast(options.log.delegate.options.separator())

    /**
     * The argument goes to resolveAll on each call, so the intents are not cached.
     */
    override val intentsProvider: (Any?) -> List<Intent> = { resolver.resolveAll(it) }

    override fun toString() = describe()

}
