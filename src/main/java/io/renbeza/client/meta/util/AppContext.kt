/*
 * Wraps an Android Application together with a Logger2 behind the AppContext interface; create is
 * the only shown way to build one, and it returns a private implementation.
 */
package io.renbeza.client.meta.util

import android.app.Application
import io.renbeza.client.meta.logging2.LogProvider
import io.renbeza.client.meta.logging2.Logger2

interface AppContext : LogProvider {

    /**
     * Implementations that do not override this report no build number.
     */
    val buildNumber: Int?
        get() = null

    val application2: Application

    companion object ContextFactory {

        fun create(application: Application, log: Logger2): AppContext = ContextImpl(application = application, log = log)

        private class ContextImpl(
            private val application: Application,
            override val log: Logger2,
        ) : AppContext {

            override val application2: Application
                get() = application

        }

    }


}
