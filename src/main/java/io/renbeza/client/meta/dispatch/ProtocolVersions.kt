/*
 * Named protocol version constants built with createVersion; the last one passes its third part as
 * the string 00, not as a number.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.meta.util.createVersion

object ProtocolVersions {
    val V1_7 = createVersion(1, 7, 0)
    val V1_8 = createVersion(1, 8, 0)
    val V1_9_1 = createVersion(1, 9, 1)
    val V1_9_12 = createVersion(1, 9, 12)
    val V1_9_13 = createVersion(1, 9, 13)
    val V2_2 = createVersion(2, 2, "00")
}
