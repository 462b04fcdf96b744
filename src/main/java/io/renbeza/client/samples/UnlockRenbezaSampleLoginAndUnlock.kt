package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RenbezaKey
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.domain.plus

/**
 * Logs in with [credentials] and, when Renbeza is locked, adds [password] to them in [onCredentials] to also unlock it.
 */
class UnlockRenbezaSampleLoginAndUnlock(
    private val logger: Logger,
    private val credentials: RenbezaCredentials,
    private val password: CharArray
) : LoginRenbeza {

    override fun onCredentials(request: Request, state: LoginRenbeza.State, key: RenbezaKey, response: Action.Callback<RenbezaCredentials>) {
        // The locked state is read from the request capabilities at the moment credentials are
        // requested.
        val readiness = request.capabilities.readiness
        logger("Renbeza %s, credentials state: %s", if (readiness.locked) "is locked" else "is not locked", state)
        // password is added to credentials only when Renbeza is locked. Otherwise credentials are
        // sent unchanged.
        response(request, if (readiness.locked) credentials + password else credentials)
    }

    override fun onSuccess(request: Request, result: Boolean) {
        logger("Renbeza login and unlocked: %s", request.capabilities.descriptor)
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // Without a request, the failure is logged as failing to get a request id. Otherwise the
        // request is included in the message.
        logger(failure.asFailureException(request), if (request == null) {
            "Could not get request id for unlock: %s"
        } else {
            "Could not process unlock: $request -> %s"
        }, failure)
    }

}
