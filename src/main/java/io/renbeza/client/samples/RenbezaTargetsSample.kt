/*
 * Discovers Renbeza targets through the client's manager and converts the result with
 * toRenbezaTargets. It then logs each map entry with its 1-based priority, its key as the package
 * name, its value as the target, and whether the key equals the connected app's package.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.targets
import io.renbeza.client.toRenbezaTargets

/**
 * An example of discovering the Renbeza targets on the device.
 */
suspend fun renbezaTargetsSample(client: Client) {
    val logger = client.log
    val clientManager = client.clientManager

    targets(clientManager).let { (result, failure) ->

        if (failure != null) {

            logger("Could not discover Renbeza targets on device: %s", failure)

        } else if (result != null) {

            val connectedPackageName = clientManager.getCapabilities()?.descriptor?.appPackage

            // The count logged is the size of the raw result, not of the converted map.
            logger("Discovered %d prioritized and *potentially* connectible Renbeza targets on device:", result.size)
            // Priority follows the converted map's entry iteration order, so index 0 logs as
            // priority 1.
            result.toRenbezaTargets().entries.withIndex().forEach { (index, entry) ->
                val packageName = entry.key
                val target = entry.value
                logger("- Priority %d: (package name, target, connected) = (%s, %s, %s)", index + 1,
                        packageName, target, connectedPackageName == packageName)
            }

        }
    }

}
