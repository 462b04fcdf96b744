package io.renbeza.client.samples

import android.content.Context
import android.util.Log
import io.renbeza.client.Renbeza
import io.renbeza.client.RenbezaOnTargets
import io.renbeza.client.clientForTarget
import io.renbeza.client.component1
import io.renbeza.client.component2

/**
 * Sample of creating a Renbeza client for a specific target.
 *
 * @param context the android context.
 * @param factory the target-specific factory creating needed client options.
 */
suspend fun createClientForTargetDelegateSample(context: Context, factory: RenbezaOnTargets) {
    // The pair is destructured as (client, failure); failure is checked first and the client is
    // only used when it is null.
    clientForTarget(Renbeza, context, factory).let { (client, failure) ->

        if (failure != null) {

            Log.i("renbeza-test", "Could not create client: $failure", failure.asFailureException())

        } else {

            // A null client without a failure means the factory built no client options, so that
            // message is logged instead of a target.
            Log.i("renbeza-test", client?.run { "Created client for target: ${clientOptions.integrator.target} -> $client" } ?: "No client options created by factory")

        }
    }
}
