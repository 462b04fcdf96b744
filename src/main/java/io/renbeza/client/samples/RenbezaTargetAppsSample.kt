/*
 * Discovers Renbeza targets through the client's manager and logs each with its priority, package
 * name, target and whether it matches the connected app's package. A failure is logged alone, and
 * a null result without a failure logs nothing.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.targets

/**
 * An example of discovering the Renbeza target apps on the device.
 */
suspend fun renbezaTargetAppsSample(client: Client) {
    val logger = client.log
    val clientManager = client.clientManager

    targets(clientManager).let { (result, failure) ->

        if (failure != null) {

            logger("Could not discover Renbeza targets on device: %s", failure)

        } else if (result != null) {

            // Any missing capabilities or descriptor gives null here, and the connected check then
            // compares against null.
            val connectedPackageName = clientManager.getCapabilities()?.descriptor?.appPackage

            logger("Discovered %d prioritized and *potentially* connectible Renbeza targets on device:", result.size)
            // Priority is list position plus one, so the first target logs as priority 1.
            result.withIndex().forEach { (index, service) ->
                logger("- Priority %d: (package name, target, connected) = (%s, %s, %s)", index + 1,
                        service.name, service.target, connectedPackageName == service.name)
            }

        }
    }

}
