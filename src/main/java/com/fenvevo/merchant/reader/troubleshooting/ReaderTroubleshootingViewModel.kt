/*
 * Turns the wizard's start arguments into one navigation command. initTroubleshooting picks a
 * lambda over Navigation, wraps it in an Event and publishes it through navigationCommand, and the
 * observing screen runs it.
 */
package com.fenvevo.merchant.reader.troubleshooting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenvevo.base.common.util.Event
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingCaller
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingStep
import javax.inject.Inject

/**
 * Picks the wizard's first screen from the step it was started with. A step that needs a reader
 * falls back to the reader selection when none was handed in.
 */
class ReaderTroubleshootingViewModel @Inject constructor() : ViewModel() {

    /**
     * The backing mutable value that only this class sets; navigationCommand exposes it read-only.
     */
    private val _navigationCommand = MutableLiveData<Event<(Navigation) -> Unit>>()
    val navigationCommand: LiveData<Event<(Navigation) -> Unit>> = _navigationCommand

    fun initTroubleshooting(
        step: TroubleshootingStep,
        caller: TroubleshootingCaller,
        troubleshootedReader: TroubleshootedReader?,
    ) {
        // A repeat call leaves an already published command unchanged, so the first start
        // arguments decide the screen.
        if (_navigationCommand.value != null) return
        // BT_CONNECTION_FAILURE, and any step not named in an earlier branch, reaches the else
        // branch.
        val command: (Navigation) -> Unit = when {
            // A missing reader wins over any step: READER_NOT_FOUND with a null reader still opens
            // the reader selection. Once this branch fails, the later branches can use the reader
            // as non-null.
            troubleshootedReader == null || step == TroubleshootingStep.READER_SELECTION ->
                { navigation -> navigation.showReaderSelectionStep(caller) }
            step == TroubleshootingStep.READER_NOT_FOUND ->
                { navigation -> navigation.showReaderNotFoundStep(caller, troubleshootedReader) }
            step == TroubleshootingStep.BT_RESET_OPTION ->
                { navigation -> navigation.showBtResetOptionStep(troubleshootedReader) }
            else ->
                { navigation -> navigation.showBtConnectionFailureStep(troubleshootedReader) }
        }
        _navigationCommand.value = Event(command)
    }
}
