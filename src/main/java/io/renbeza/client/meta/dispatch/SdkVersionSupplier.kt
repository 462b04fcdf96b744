/*
 * Supplies a version built from fixed constants; AppDescriptor passes it as the initializer of its
 * lazy version field.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.meta.util.Version
import io.renbeza.client.meta.util.formatVersion
import io.renbeza.client.meta.util.patchOf

object SdkVersionSupplier : () -> Version {

    override fun invoke(): Version {
        return formatVersion(1, 7, patchOf("2", "release", false), build = 1)
    }
}
