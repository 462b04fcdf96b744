/*
 * Asks Renbeza for a client for the given target apps and logs the outcome under the renbeza-test
 * tag. The log holds either the failure with its exception, the created client's integrator
 * target, or a note when no client was produced.
 */
package io.renbeza.client.samples

import android.content.Context
import android.util.Log
import io.renbeza.client.Renbeza
import io.renbeza.client.RenbezaOnTargetApps
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.clientForTarget
import io.renbeza.client.component1
import io.renbeza.client.component2

private suspend fun createClientForTargetAppDelegate(
    context: Context,
    targetApps: List<RenbezaTargetApp>,
    delegate: RenbezaOnTargetApps
) {

    val (client, failure) = Renbeza.clientForTarget(context, targetApps, delegate)
    if (failure != null) {
        val message = "Could not create client: " + failure + " (" + targetApps + ")"
        // The failure is turned into an exception so Log.i records its stack trace along with the
        // message.
        Log.i("renbeza-test", message, failure.asFailureException())
    } else {
        // A null client without a failure falls back to the no-client message instead of being
        // treated as an error.
        val message = client?.let {
            "Created client for target: " + it.clientOptions.integrator.target + " -> " + it + " (allowedTargetApps)"
        } ?: "No client options created by factory (" + targetApps + ")"
        Log.i("renbeza-test", message)
    }

}
