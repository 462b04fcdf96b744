/*
 * Hands back the stored credentials when the state is ENTER_CREDENTIALS. For any other state it
 * aborts the request, logs the abort result, and returns the value clobber gives for those
 * credentials. The key parameter is not used.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.Logger
import io.renbeza.client.Request
import io.renbeza.client.RenbezaKey
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.domain.RenbezaCredentials

class LoginRenbezaSuspendSampleLoggedInNow1(
    private val credentials: RenbezaCredentials,
    private val logger: Logger,
    private val client: Client
) {
    suspend operator fun invoke(
        request: Request,
        state: LoginRenbeza.State,
        key: RenbezaKey
    ): RenbezaCredentials {
        // check whether to enter credentials
        if (state == LoginRenbeza.State.ENTER_CREDENTIALS) {
            // enter the credentials
            return credentials
        }

        // abort request and log the outcome
        logger(
            "Aborted login: %s", request.abort(
                42, "invalid credentials"
            )
        )

        return client.configManager.clobber(credentials)
    }
}
