package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.LoginAtRenbeza
import io.renbeza.client.sinceLastUpdate

/**
 * Login example that relies on whatever Renbeza app already has configured, without passing any credentials.
 *
 * Also note sample only tracks updates ([processingUpdates]) of request to show progress, logging the resumed state of
 * the POS app with each update.
 */
class LoginAtRenbezaSampleLogin(
    override val force: Boolean,
    private val logger: Logger,
    private val client: Client
) : LoginAtRenbeza {

    /**
     * Returning true makes progress arrive through onProcessing, which logs it with whether the
     * POS app is resumed.
     */
    override val processingUpdates: Boolean
        get() = true

    /**
     * Stores the Renbeza app id; this sample only logs it.
     */
    fun saveRenbezaAppId(renbezaAppId: String) {
        logger("SAVE RENBEZA APP ID: %s", renbezaAppId)
    }

    override fun onProcessing(request: Request, update: String) {
        logger("Request %s ~%d ms ago in Renbeza: %s -> POS app resumed: %s",
            update, request.sinceLastUpdate(), request, client.clientManager.resumed)
    }

    override fun onSuccess(request: Request, result: Boolean) {
        val descriptor = request.capabilities.descriptor
        // The app id is saved on every success, whether the login happened now or was already in
        // place.
        descriptor.appId.also {
            saveRenbezaAppId(it)
            // A true result is a new login, and false means Renbeza was already logged in.
            if (result) {
                logger("Renbeza login: %s -> %s", it, descriptor)
            } else {
                logger("Renbeza already logged in: %s -> %s", it, descriptor)
            }
        }

    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        logger(failure.asFailureException(request), if (request == null) {
            // Without a request, code 200 is logged as LoginAtRenbeza not being fully supported,
            // with its supported-actions entry. Other codes are logged as failing to get a request
            // id.
            if (failure.code != 200) {
                "Could not get request id for login: %s"
            } else {
                val compatibility = client.clientManager.capabilities?.supportedActions?.get(LoginAtRenbeza::class.java)
                "LoginAtRenbeza not fully supported: $compatibility -> %s"
            }
        } else {
            "Could not process login: $request -> %s"
        }, failure)
    }

}
