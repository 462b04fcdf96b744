/*
 * Returns the held credentials at once when the state is ENTER_CREDENTIALS. In any other state it
 * aborts the request, logs what abort returned, and returns whatever clobber produces from the
 * credentials. key is never read.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.Logger
import io.renbeza.client.Request
import io.renbeza.client.RenbezaKey
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.domain.RenbezaCredentials

class LoginRenbezaOutcomeSuspendSample2(private val credentials: RenbezaCredentials, private val logger: Logger, private val client: Client) {
    suspend operator fun invoke(request: Request, state: LoginRenbeza.State, key: RenbezaKey): RenbezaCredentials {
        // check whether to enter credentials
        if (state == LoginRenbeza.State.ENTER_CREDENTIALS) {
            // enter the credentials
            return credentials
        }

        // abort request and log the outcome
        val abort: Boolean = request.abort(42, "invalid credentials")
        // The abort result is logged before clobber runs, so the log entry exists even if clobber
        // throws.
        logger.invoke("Aborted login: %s", abort)

        return client.configManager.clobber(credentials)
    }
}
