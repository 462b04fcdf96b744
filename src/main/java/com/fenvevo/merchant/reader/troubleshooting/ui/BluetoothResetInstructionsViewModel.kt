/*
 * Builds the display state for a screen of Bluetooth reset instructions for a troubleshot reader,
 * and emits a support-page link on request. Callers must call init with the reader before uiState
 * carries anything. init asks one use case for the instructions model; when one exists, it pairs
 * it with the reader's marketing name and posts Success, otherwise it posts Error.
 * onSupportClicked joins a country-based base URL with a fixed article path and posts it as an
 * Event. The nested Factory hands the same three use cases to the constructor so a
 * ViewModelProvider can create the ViewModel.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenvevo.base.common.util.Event
import com.fenvevo.base.common.util.ViewState
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBluetoothResetInstructionsUiModelUseCase
import com.fenvevo.merchant.reader.usecase.GetBaseSupportUrlByCountryUseCase
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase

import javax.inject.Inject

class BluetoothResetInstructionsViewModel @Inject constructor(
    private val getBluetoothResetInstructionsUiModelUseCase: GetBluetoothResetInstructionsUiModelUseCase,
    private val getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase,
    private val getBaseSupportUrlByCountryUseCase: GetBaseSupportUrlByCountryUseCase
) : ViewModel() {

    /**
     * Only init writes this; postValue allows calls from any thread and delivers the value later
     * on the main thread.
     */
    private val _uiState = MutableLiveData<ViewState<BluetoothResetInstructionsUiState>>()
    val uiState: LiveData<ViewState<BluetoothResetInstructionsUiState>>
        get() = _uiState

    /**
     * Each support click posts a fresh Event carrying the complete URL.
     */
    private val _openSupportPageEvent = MutableLiveData<Event<String>>()
    val openSupportPageEvent: LiveData<Event<String>>
        get() = _openSupportPageEvent

    fun init(troubleshootedReader: TroubleshootedReader) {
        val bluetoothResetInstructionsUiModel =
            getBluetoothResetInstructionsUiModelUseCase(troubleshootedReader)
        // A null model means no instructions exist for this reader type, so the screen gets Error
        // and the marketing-name lookup is skipped.
        if (bluetoothResetInstructionsUiModel == null) {
            val errorMessage = "The Bluetooth on ${troubleshootedReader.readerType} cannot be reset, instructions do not exist."
            _uiState.postValue(ViewState.Error("", null))
            return
        }
        val uiState = BluetoothResetInstructionsUiState(
            bluetoothResetInstructionsUiModel = bluetoothResetInstructionsUiModel,
            readerMarketingName = getReaderMarketingNameUseCase(troubleshootedReader.readerType)
        )
        _uiState.postValue(ViewState.Success(uiState))
    }

    fun onSupportClicked() {
        val baseSupportUrl = getBaseSupportUrlByCountryUseCase()
        // For a base B the result is B, a slash, then the fixed path, so a base already ending in
        // a slash gives a double slash.
        val url = "$baseSupportUrl/352FZ2npYNpAVMzJLxFZnE-firmware-update"
        _openSupportPageEvent.postValue(Event(url))
    }

    class Factory(
        private val getBluetoothResetInstructionsUiModelUseCase: GetBluetoothResetInstructionsUiModelUseCase,
        private val getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase,
        private val getBaseSupportUrlByCountryUseCase: GetBaseSupportUrlByCountryUseCase
    ) : ViewModelProvider.Factory {

        /**
         * Ignores modelClass and always builds this ViewModel, so the unchecked cast only holds
         * when this class is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            BluetoothResetInstructionsViewModel(
                getBluetoothResetInstructionsUiModelUseCase,
                getReaderMarketingNameUseCase,
                getBaseSupportUrlByCountryUseCase
            ) as T
    }
}
