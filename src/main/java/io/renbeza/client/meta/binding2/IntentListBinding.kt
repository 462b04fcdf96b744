/*
 * Resolver that binds to a fixed list of intents given at construction, taking its application and
 * logger from the options.
 */
package io.renbeza.client.meta.binding2

import android.app.Application
import android.content.Intent
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.AppContext
import io.renbeza.client.meta.util.describe

/**
 * @see [RequestResolver]
 */
internal class IntentListBinding(
        options: AppContext,
        name: String?,
        override val bindTimeout: Long,
        override val bindFlags: Int,
        intents: List<Intent>
) : RequestResolver {

    override val application2: Application = options.application2

    override val log: Logger2 = options.log

    /**
     * Without a name, it uses the logger tag after the last separator. For example, the tag
     * "x.Conn" with separator "." gives "Conn".
     */
    override val name = name ?: options.log.tag.substringAfterLast(options.log.delegate.options.separator())

    /**
     * The argument is ignored and the same list is returned every time.
     */
    override val intentsProvider: (Any?) -> List<Intent> = { intents }

    override fun toString() = describe()

}
