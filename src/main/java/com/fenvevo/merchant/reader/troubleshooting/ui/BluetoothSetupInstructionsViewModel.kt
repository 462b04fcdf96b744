/*
 * Turns a troubleshot reader into Bluetooth setup instructions for the screen and builds a support
 * link. A caller runs init with the reader and observes uiState. onSupportClicked emits a one-time
 * URL on openSupportPageEvent. Both outputs go through postValue, so observers receive them on the
 * main thread.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenvevo.base.common.util.Event
import com.fenvevo.base.common.util.ViewState
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBluetoothSetupInstructionsUiModelUseCase
import com.fenvevo.merchant.reader.usecase.GetBaseSupportUrlByCountryUseCase

import javax.inject.Inject

class BluetoothSetupInstructionsViewModel @Inject constructor(
    private val getBluetoothSetupInstructionsUiModelUseCase: GetBluetoothSetupInstructionsUiModelUseCase,
    private val getBaseSupportUrlByCountryUseCase: GetBaseSupportUrlByCountryUseCase,
) : ViewModel() {

    private val _openSupportPageEvent = MutableLiveData<Event<String>>()
    val openSupportPageEvent: LiveData<Event<String>>
        get() = _openSupportPageEvent

    private val _uiState = MutableLiveData<ViewState<BluetoothSetupInstructionsUiState>>()
    val uiState: LiveData<ViewState<BluetoothSetupInstructionsUiState>>
        get() = _uiState

    /**
     * Asks the use case for a UI model for this reader. A null result becomes ViewState.Error, and
     * any model becomes ViewState.Success wrapping it in BluetoothSetupInstructionsUiState. The
     * chosen state is then posted.
     */
    fun init(troubleshootedReader: TroubleshootedReader) {
        when (val uiModel = getBluetoothSetupInstructionsUiModelUseCase(troubleshootedReader)) {
            null -> {
                // No instructions exist for this reader type
                ViewState.Error<BluetoothSetupInstructionsUiState>("", null)
            }
            else -> {
                ViewState.Success(BluetoothSetupInstructionsUiState(uiModel))
            }
        }.let {
            // postValue delivers on the main thread later, so reading uiState right after init may
            // still return the earlier value.
            _uiState.postValue(it)
        }
    }

    fun onSupportClicked() {
        val baseSupportUrl = getBaseSupportUrlByCountryUseCase()
        // The fixed path is appended, after a single slash, to whatever base URL the country use
        // case returns.
        val fwUpdateSupportUrl = "$baseSupportUrl/352FZ2npYNpAVMzJLxFZnE-firmware-update"
        // Wrapped in an Event, which the observing screen unwraps through contentIfNotHandled
        // before opening the URL.
        _openSupportPageEvent.postValue(Event(fwUpdateSupportUrl))
    }

    class Factory(
        private val getBluetoothSetupInstructionsUiModelUseCase: GetBluetoothSetupInstructionsUiModelUseCase,
        private val getBaseSupportUrlByCountryUseCase: GetBaseSupportUrlByCountryUseCase,
    ) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always returns this view model, so the factory must only
         * be asked for BluetoothSetupInstructionsViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) = BluetoothSetupInstructionsViewModel(
            getBluetoothSetupInstructionsUiModelUseCase,
            getBaseSupportUrlByCountryUseCase,
        ) as T
    }
}
