package com.fenvevo.merchant.reader.troubleshooting.model

import java.io.Serializable

/**
 * Keeps track of the user's choices for troubleshooting.
 */
data class TroubleshootingData(
    val step: TroubleshootingStep,
    val caller: TroubleshootingCaller,
    val troubleshootedReader: TroubleshootedReader?,
) : Serializable
