/*
 * Supplies what an intent lookup reads: whether host-package results are dropped, whether extra
 * logging is on, and which remote names to query, plus the application and logger from AppContext.
 * By default a lookup is external and not verbose. Factory.create builds a fixed implementation
 * from an existing context and explicit flags and names.
 */
package io.renbeza.client.meta.bundle

import android.app.Application
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.AppContext
import io.renbeza.client.meta.util.describe

interface IntentOptions : AppContext {

    // exclude the host package from remote intent resolution results
    fun isExternal(): Boolean {
        return true
    }

    fun isVerbose(): Boolean = false

    fun getRemoteNames(): List<RemoteName>?

    object Factory {
        fun create(
            options: AppContext,
            external: Boolean,
            verbose: Boolean = false,
            vararg remoteNames: RemoteName
        ): IntentOptions {
            return IntentOptionsImpl(options, external, verbose, remoteNames)
        }

        class IntentOptionsImpl(
            options: AppContext,
            private val external: Boolean,
            private val verbose: Boolean,
            remoteNames: Array<out RemoteName>
        ) : IntentOptions {

            /**
             * The application and logger are read once from the given context here, so later calls
             * return these captured values.
             */
            private val application = options.getApplication2()
            private val log = options.getLog()
            /**
             * An empty vararg becomes null, so no names are reported as null and never as an empty
             * list.
             */
            private val remoteNames = when {
                remoteNames.isEmpty() -> null
                else -> remoteNames.toList()
            }

            override fun isExternal(): Boolean = external

            override fun isVerbose(): Boolean = verbose

            override fun getLog(): Logger2 = log

            override fun getApplication2(): Application = application

            override fun getRemoteNames(): List<RemoteName>? = remoteNames

            override fun toString(): String {
                return describe(this)
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_FACTORY = Factory
    }
}
