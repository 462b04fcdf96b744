/*
 * Maps each troubleshooting step to the step after it. READER_SELECTION, BT_RESET_OPTION and
 * BT_CONNECTION_FAILURE form a loop back to READER_SELECTION, and READER_NOT_FOUND joins that loop
 * at BT_RESET_OPTION. The when has no else, so any new step value must be given a successor here
 * before the code compiles.
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase

import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingStep
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingStep.BT_CONNECTION_FAILURE
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingStep.BT_RESET_OPTION
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingStep.READER_NOT_FOUND
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingStep.READER_SELECTION
import javax.inject.Inject

class GetNextTroubleshootingStepUseCase @Inject constructor() {

    operator fun invoke(
        troubleshootingStep: TroubleshootingStep,
    ): TroubleshootingStep {
        val nextTroubleshootingStep =  when (troubleshootingStep) {
            READER_SELECTION -> BT_RESET_OPTION
            BT_RESET_OPTION -> BT_CONNECTION_FAILURE
            READER_NOT_FOUND -> BT_RESET_OPTION
            BT_CONNECTION_FAILURE -> READER_SELECTION
        }

        return nextTroubleshootingStep
    }
}
