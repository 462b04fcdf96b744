package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RenbezaKey
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.domain.usernamePasswordOf
import io.renbeza.client.Action

/**
 * A login example that passes [username] and [password] credentials without the key given to [onCredentials].
 */
class LoginRenbezaSdkEncryptionSampleLogin(
    override val force: Boolean,
    private val username: CharArray,
    private val password: CharArray,
    private val logger: Logger
) : LoginRenbeza {

    /**
     * Credentials are built from username and password alone. Unlike
     * LoginRenbezaPosAppEncryptionSampleLogin, key is not passed on, and state is not used.
     */
    override fun onCredentials(request: Request, state: LoginRenbeza.State, key: RenbezaKey, response: Action.Callback<RenbezaCredentials>) {
        response(request, usernamePasswordOf(username, password))
    }

    override fun onSuccess(request: Request, result: Boolean) {
        val descriptor = request.capabilities.descriptor
        // A true result is a new login, and false means Renbeza was already logged in.
        if (result) {
            logger("Renbeza login: %s", descriptor)
        } else {
            logger("Renbeza already logged in: %s", descriptor)
        }
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        logger(failure.asFailureException(request), if (request == null) {
            "Could not get request id for login: %s"
        } else {
            "Could not process login: $request -> %s"
        }, failure)
    }

}
