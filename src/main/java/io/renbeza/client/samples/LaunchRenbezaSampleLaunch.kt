/*
 * Logs the outcome of a LaunchRenbeza request for the given action. A true result logs the app
 * locale, the current POS app state and previous. A false result logs the same states without the
 * locale. Failures are logged with or without the request.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.LaunchRenbeza

class LaunchRenbezaSampleLaunch(
    override val action: String,
    private val client: Client,
    private val logger: Logger,
    private val previous: String
) : LaunchRenbeza {

    override fun onSuccess(request: Request, result: Boolean) {
        val descriptor = request.capabilities.descriptor
        // This is read when the callback runs, so it can differ from previous.
        val state = if (client.clientManager.resumed) "resumed" else "in background"
        if (result) {
            // A missing locale is logged as "unknown".
            logger("Launched Renbeza app with %s locale, pos app %s (was %s): %s",
                request.options.appLocale ?: "unknown", state, previous, descriptor)
        } else {
            logger(
                "Could not launch Renbeza app, pos app %s (was %s): %s",
                state,
                previous,
                descriptor
            )
        }
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        logger(failure.asFailureException(request), if (request == null) {
            "Could not get request id for launch: %s"
        } else {
            "Could not process launch: $request -> %s"
        }, failure)
    }

}
