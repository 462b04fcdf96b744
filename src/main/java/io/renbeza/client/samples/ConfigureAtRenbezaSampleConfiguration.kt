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
 * Configuration example that relies on whatever Renbeza app already has configured, without passing any credentials.
 *
 * Also note sample only tracks updates ([processingUpdates]) of request to show progress, logging the resumed state of
 * the POS app with each update.
 */
class ConfigureAtRenbezaSampleConfiguration(
    private val logger: Logger,
    private val client: Client
) : ConfigureAtRenbeza {

    /**
     * Returning true makes request progress arrive through onProcessing, which this sample only
     * logs along with whether the POS app is resumed.
     */
    override val processingUpdates: Boolean
        get() = true

    override fun onProcessing(request: Request, update: String) {
        logger("Request %s ~%d ms ago in Renbeza: %s -> POS app resumed: %s",
            update, request.sinceLastUpdate(), request, client.clientManager.resumed)
    }

    override fun onSuccess(request: Request, result: Store) {
        logger("Configured Renbeza: %s -> %s",
            result, request.capabilities.descriptor)
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        logger(failure.asFailureException(request), if (request == null) {
            // With no request, code 200 is logged as ConfigureAtRenbeza not being fully supported,
            // with its supported-actions entry. Any other code is logged as failing to get a
            // request id.
            if (failure.code != 200) {
                "Could not get request id for configuration: %s"
            } else {
                val compatibility = client.clientManager.capabilities?.supportedActions?.get(ConfigureAtRenbeza::class.java)
                "ConfigureAtRenbeza not fully supported: $compatibility -> %s"
            }
        } else {
            "Could not process configuration: $request -> %s"
        }, failure)
    }

}
