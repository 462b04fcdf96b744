/*
 * Ordered level values; SyncedLevel keeps the highest one it is given.
 */
@file:JvmName("LevelConstants")

package io.renbeza.client.meta.dispatch

internal const val UNSET = 0
internal const val LOW = 1
internal const val HIGH = 2
