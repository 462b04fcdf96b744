/*
 * Creates the utility's Version from constant arguments each time it is invoked.
 */
package io.renbeza.client.meta.util

object UtilityVersionProvider : () -> Version {

    override fun invoke(): Version = createVersion(0, 162, "27", if ("release" == "release") "" else "release")

}
