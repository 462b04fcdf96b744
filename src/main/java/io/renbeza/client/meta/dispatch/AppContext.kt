package io.renbeza.client.meta.dispatch

import android.app.Application
import io.renbeza.client.meta.logging.TaggedLogger
import io.renbeza.client.meta.util.ClientContext

/** A client-tagged application context. */
internal class AppContext(client: DefaultClient, tag: String?): ClientContext {

    /** Application of the client options. */
    override val application: Application = client.clientOptions.application

    /** Log level of the client's log options, if any. */
    override val logLevel: Int? = client.clientOptions.run {
        // Null when the options have no log options.
        logOptions?.logLevel
    }

    /** Client log, tagged if a tag is given. */
    override val log: TaggedLogger = tag?.let { tag -> client.log.tagged(tag) } ?: client.log

}
