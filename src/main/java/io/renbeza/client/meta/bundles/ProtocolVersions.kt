/*
 * Provides shared ProtocolVersion constants and a null-tolerant check of a connection's session
 * protocol against them. Each version object is created once when the file loads and exposed
 * through a read-only getter. Comparisons elsewhere, such as protocol < protocol10_0 or
 * isProtocolAtLeast(protocol3_0), therefore use these same instances.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.meta.messaging.ProtocolVersion

/**
 * Plain integer constants; VALUE_1 and VALUE_2 also seed the first two versions.
 */
const val VALUE_0 = 0
const val VALUE_1 = 1
const val VALUE_2 = 2

/**
 * Fifteen versions are defined, each built from a single integer: 1 to 10, then 15, 20, 21, 30 and
 * 40.
 */
private val PROTOCOL_1_0 = ProtocolVersion(VALUE_1)
private val PROTOCOL_2_0 = ProtocolVersion(VALUE_2)
private val PROTOCOL_3_0 = ProtocolVersion(3)
private val PROTOCOL_4_0 = ProtocolVersion(4)
private val PROTOCOL_5_0 = ProtocolVersion(5)
private val PROTOCOL_6_0 = ProtocolVersion(6)
private val PROTOCOL_7_0 = ProtocolVersion(7)
private val PROTOCOL_8_0 = ProtocolVersion(8)
private val PROTOCOL_9_0 = ProtocolVersion(9)
private val PROTOCOL_10_0 = ProtocolVersion(10)
private val PROTOCOL_15_0 = ProtocolVersion(15)
private val PROTOCOL_20_0 = ProtocolVersion(20)
private val PROTOCOL_21_0 = ProtocolVersion(21)
private val PROTOCOL_30_0 = ProtocolVersion(30)
private val PROTOCOL_40_0 = ProtocolVersion(40)

/**
 * Each getter returns the same cached instance on every call rather than building a new
 * ProtocolVersion.
 */
val protocol1_0: ProtocolVersion
    get() = PROTOCOL_1_0

val protocol2_0: ProtocolVersion
    get() = PROTOCOL_2_0

val protocol3_0: ProtocolVersion
    get() = PROTOCOL_3_0

val protocol4_0: ProtocolVersion
    get() = PROTOCOL_4_0

val protocol5_0: ProtocolVersion
    get() = PROTOCOL_5_0

val protocol6_0: ProtocolVersion
    get() = PROTOCOL_6_0

val protocol7_0: ProtocolVersion
    get() = PROTOCOL_7_0

val protocol8_0: ProtocolVersion
    get() = PROTOCOL_8_0

val protocol9_0: ProtocolVersion
    get() = PROTOCOL_9_0

val protocol10_0: ProtocolVersion
    get() = PROTOCOL_10_0

val protocol15_0: ProtocolVersion
    get() = PROTOCOL_15_0

val protocol20_0: ProtocolVersion
    get() = PROTOCOL_20_0

val protocol21_0: ProtocolVersion
    get() = PROTOCOL_21_0

val protocol30_0: ProtocolVersion
    get() = PROTOCOL_30_0

val protocol40_0: ProtocolVersion
    get() = PROTOCOL_40_0

// Returns ifNull when there is no connection
fun ClientConnection?.isProtocolAtLeast(protocol: ProtocolVersion, ifNull: Boolean = false): Boolean =
    if (this != null) session.protocol.compareTo(protocol) >= 0 else ifNull
