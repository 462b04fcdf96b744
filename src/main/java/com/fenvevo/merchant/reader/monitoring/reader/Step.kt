/*
 * Names the firmware download stages, each carrying the lowercase string used as the step tag.
 */
package com.fenvevo.merchant.reader.monitoring.reader

sealed class Step(val name: String) {
    object Start : Step(name = "start")
    object Success : Step(name = "success")
    object Failed : Step(name = "failed")
}
