/*
 * Logs each stage of a ConfigureAtRenbeza request: progress with time since the last update and
 * whether the POS app is resumed, an early result, the final store with terminal and descriptor,
 * and failures. It keeps no state of its own and reads only the request and the client's manager.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.ConfigureAtRenbeza
import io.renbeza.client.domain.Store
import io.renbeza.client.sinceLastUpdate

/**
 * Variant implementation of [ConfigureAtRenbezaSampleConfiguration] that also logs the [early result][onResult].
 */
class ConfigureAtRenbezaWithEarlyResultSampleConfiguration(
    private val logger: Logger,
    private val client: Client
) : ConfigureAtRenbeza {

    /**
     * Both flags are fixed at true for every instance.
     */
    override val earlyResult: Boolean
        get() = true

    override val processingUpdates: Boolean
        get() = true

    override fun onProcessing(request: Request, update: String) {
        logger("Request %s ~%d ms ago in Renbeza: %s -> POS app resumed: %s",
            update, request.sinceLastUpdate(), request, client.clientManager.resumed)
    }

    override fun onResult(request: Request, result: Store?, failure: Failure?) {
        // Null store or failure is replaced by placeholder text, e.g. a null result with failure F
        // logs "(no store, F)".
        logger("Configured early result: %s -> (%s, %s)",
            request, result ?: "no store", failure ?: "no failure")
    }

    override fun onSuccess(request: Request, result: Store) {
        val capabilities = request.capabilities
        logger("Configured Renbeza: %s = %s -> %s",
            result, capabilities.terminal, capabilities.descriptor)
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // The single %s in each chosen format is filled by failure.
        logger(failure.asFailureException(request), if (request == null) {
            // This follows the same branching as ConfigureAtRenbezaSampleConfiguration. Code 200
            // without a request is logged as partial support, and other codes as failing to get a
            // request id.
            if (failure.code != 200) {
                "Could not get request id for configuration: %s"
            } else {
                // Safe calls give null, printed as "null", when capabilities, supportedActions or
                // the entry is missing.
                val compatibility = client.clientManager.capabilities?.supportedActions?.get(ConfigureAtRenbeza::class.java)
                "ConfigureAtRenbeza not fully supported: $compatibility -> %s"
            }
        } else {
            "Could not process configuration: $request -> %s"
        }, failure)
    }

}
