/*
 * ReaderTroubleshootingViewModel emits lambdas that call one of these methods, and the screen that
 * implements this interface runs them. The reader-selection step is the only one opened without a
 * reader.
 */
package com.fenvevo.merchant.reader.troubleshooting

import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingCaller

/** The wizard's first screens, shown by the troubleshooting Activity. */
interface Navigation {

    fun showBtConnectionFailureStep(troubleshootedReader: TroubleshootedReader)

    fun showBtResetOptionStep(troubleshootedReader: TroubleshootedReader)

    fun showReaderNotFoundStep(caller: TroubleshootingCaller, troubleshootedReader: TroubleshootedReader)

    fun showReaderSelectionStep(caller: TroubleshootingCaller)
}
