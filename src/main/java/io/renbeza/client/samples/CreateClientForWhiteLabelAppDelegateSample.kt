package io.renbeza.client.samples

import android.content.Context
import android.util.Log
import io.renbeza.client.Renbeza
import io.renbeza.client.RenbezaOnTargetApps
import io.renbeza.client.clientForTarget
import io.renbeza.client.component1
import io.renbeza.client.component2

/**
 * Sample of creating a Renbeza client for a white-labelled Renbeza android app on the device.
 *
 * @param context the android context.
 * @param name the name of the white-labelled target app.
 * @param factory the white-labelled app-specific factory creating needed client options.
 */
suspend fun createClientForWhiteLabelAppDelegateSample(context: Context, name: String, factory: RenbezaOnTargetApps) {
    clientForTarget(Renbeza, context, name, factory).let { (client, failure) ->

        if (failure != null) {

            Log.i("renbeza-test", "Could not create client: $failure ($name)", failure.asFailureException())

        } else {

            // A null client without a failure means the factory built no options for this app. The
            // name is logged on every path so results per app stay distinguishable.
            Log.i("renbeza-test", client?.run { "Created client for white-label app: ${clientOptions.integrator.target} -> $client ($name)" } ?: "No client options created by factory ($name)")

        }
    }
}
