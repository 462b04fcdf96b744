/*
 * One-method callback that a Kotlin lambda can implement through SAM conversion.
 */
package com.fenvevo.designlib.circuitui.models

fun interface SumUpNotificationModalActionListener {

    fun onAction()
}
