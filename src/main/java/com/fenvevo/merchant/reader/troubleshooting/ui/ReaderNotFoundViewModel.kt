/*
 * Builds the "Reader not found" screen state for a troubleshooted reader and passes help taps on
 * to the screen as events. A caller runs init first, which asks the two use cases for the display
 * model and the marketing name and publishes them with the formatted serial number through
 * uiState. onHelpClicked wraps the reader in an Event on helpRequestEvent. Both streams use
 * postValue, so they can be fed from any thread.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenvevo.base.common.util.Event
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingCaller
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetReaderNotFoundUiModelUseCase
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase
import javax.inject.Inject

class ReaderNotFoundViewModel @Inject constructor(
    private val getReaderNotFoundUiModelUseCase: GetReaderNotFoundUiModelUseCase,
    private val getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase,
) : ViewModel() {

    private val _helpRequestEvent = MutableLiveData<Event<TroubleshootedReader>>()
    val helpRequestEvent: LiveData<Event<TroubleshootedReader>> = _helpRequestEvent

    private val _uiState = MutableLiveData<ReaderNotFoundUiState>()
    val uiState: LiveData<ReaderNotFoundUiState> = _uiState

    /**
     * uiState has no value until this runs; calling it again replaces the state, and with
     * postValue only the latest pending value reaches observers.
     */
    fun init(troubleshootedReader: TroubleshootedReader, troubleshootingCaller: TroubleshootingCaller) {
        _uiState.postValue(
            ReaderNotFoundUiState(
                readerNotFound = getReaderNotFoundUiModelUseCase(troubleshootedReader, troubleshootingCaller),
                readerName = getReaderMarketingNameUseCase(troubleshootedReader.readerType),
                readerSerialNumber = troubleshootedReader.getFormattedSerialNumber()
            )
        )
    }

    fun onHelpClicked(troubleshootedReader: TroubleshootedReader) {
        _helpRequestEvent.postValue(Event(troubleshootedReader))
    }

    class Factory(
        private val getReaderNotFoundUiModelUseCase: GetReaderNotFoundUiModelUseCase,
        private val getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase
    ) :
        ViewModelProvider.Factory {
        /**
         * modelClass is not checked: every call builds a new ReaderNotFoundViewModel with the same
         * two use cases and casts it to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ReaderNotFoundViewModel(
                getReaderNotFoundUiModelUseCase,
                getReaderMarketingNameUseCase
            ) as T
        }
    }
}
