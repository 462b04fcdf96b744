package io.renbeza.client.samples

import io.renbeza.client.ClientManager
import io.renbeza.client.Failure
import io.renbeza.client.Readiness
import io.renbeza.client.config.ConfigManager
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.ConfigureRenbezaOnStore
import io.renbeza.client.domain.Store

/**
 * Configures the given store, if any, before passing the readiness on to [onReady].
 *
 * Without a store, [onReady] is called directly with the given readiness.
 */
internal class ClientSamplesEnsureClientReadySampleConfigureClosure1x1(private val store: ConfigureRenbezaOnStore?,
                                 private val configManager: ConfigManager,
                                 private val timeout: Long?,
                                 private val onReady: (Readiness) -> Unit,
                                 private val clientManager: ClientManager) : (Readiness) -> Any? {

    /**
     * The store and failure are accepted but not used. The readiness is passed on whether or not
     * configuring failed.
     */
    private fun resolveReadiness(function: (Readiness) -> Unit,
                                 manager: ClientManager,
                                 readiness: Readiness,
                                 store: Store,
                                 failure: Failure?) {

        // prefer the readiness of the current capabilities, falling back to the given readiness
        val r: Readiness = manager.capabilities?.readiness ?: readiness
        function(r)
    }

    override fun invoke(readiness: Readiness): Any? {

        // store being non-null, configure the store and then call the
        // function with the resolved readiness instance.
        if (store != null) {
            // Returns whatever the configure call returns. onReady runs later, from its completion
            // callback, so it is not called before configuring ends.
            return ConfigureRenbeza.Caller.call(configManager, store, null, null, timeout, { store, failure ->
                resolveReadiness(onReady, clientManager, readiness, store, failure)

            })

            // store being null, so not in charge to configure the store,
            // simply call the function with the associated readiness instance.
        } else {
            // onReady returns Unit, so this branch always yields Unit to the caller.
            return onReady(readiness)
        }
    }


}
