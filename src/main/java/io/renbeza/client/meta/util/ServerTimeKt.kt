/*
 * Subtracts the time elapsed since parsing; a null timestamp subtracts nothing.
 */
package io.renbeza.client.meta.util

fun ServerTimestamp?.toDeviceTime(serverTime: Long?): Long? =
    serverTime?.minus(this?.deviceElapsed() ?: 0L)
