/*
 * Drives the bluetooth reset options screen, exposing its UI model, reset progress and a one-shot
 * navigation event as LiveData. init builds the model while keeping any earlier reset flag.
 * Clicking a phone or tablet option posts Loading once, guarded by isResetInProgress. When the
 * adapter reports on, the model is rebuilt as reset and Success is posted; when a toggle fails, it
 * is rebuilt as not reset and Error is posted, and both paths clear the guard. The reader options
 * Air, Solo and ThreeG instead fire the navigation event.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenvevo.base.common.util.Event
import com.fenvevo.base.common.util.SingleLiveEvent
import com.fenvevo.base.common.util.ViewState
import com.fenvevo.merchant.reader.helpers.BluetoothHelper
import com.fenvevo.merchant.reader.troubleshooting.model.BtResetOption
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBtResetOptionUiModelUseCase
import javax.inject.Inject
import kotlin.Unit

class BtResetOptionViewModel @Inject constructor(
    private val getBtResetOptionUiModelUseCase: GetBtResetOptionUiModelUseCase,
    private val bluetoothHelper: BluetoothHelper
) : ViewModel() {

    private val _uiState = MutableLiveData<BtResetOptionUiState>()
    val uiState: LiveData<BtResetOptionUiState> = _uiState

    /**
     * Stops repeated clicks from posting Loading again until a Success or Error outcome clears it;
     * it lives only in this instance.
     */
    private var isResetInProgress: Boolean = false
    private val _resetBluetoothOnDeviceState = MutableLiveData<ViewState<Unit>>()
    val resetBluetoothOnDeviceState: LiveData<ViewState<Unit>> = _resetBluetoothOnDeviceState

    private val _navigateToReaderResetInstruction = SingleLiveEvent<Event<Unit>>()
    val navigateToReaderResetInstruction: LiveData<Event<Unit>> = _navigateToReaderResetInstruction

    fun init(troubleshootedReader: TroubleshootedReader, isTablet: Boolean) {
        // Reads the last set state so that a repeated init keeps a completed reset, and starts as
        // false when there is no state yet; a value still pending from postValue is not visible
        // here.
        val hasBluetoothOnDeviceBeenReset =
            _uiState.value?.btResetOptionUiModel?.hasBluetoothOnDeviceBeenReset ?: false

        val uiModel =
            getBtResetOptionUiModelUseCase(
                readerType = troubleshootedReader.readerType,
                isTablet = isTablet,
                hasBluetoothOnDeviceBeenReset = hasBluetoothOnDeviceBeenReset
            )

        _uiState.postValue(BtResetOptionUiState(uiModel))
    }

    /**
     * Turns the adapter back on after it reports off; onBluetoothAdapterStateOn is what records
     * the reset as done.
     */
    fun onBluetoothAdapterStateOff() {
        bluetoothHelper.enableBluetooth()
    }

    fun onBluetoothAdapterStateOn(troubleshootedReader: TroubleshootedReader, isTablet: Boolean) {
        val uiModel = getBtResetOptionUiModelUseCase(
            readerType = troubleshootedReader.readerType,
            isTablet = isTablet,
            hasBluetoothOnDeviceBeenReset = true
        )
        _uiState.postValue(BtResetOptionUiState(uiModel))
        isResetInProgress = false
        _resetBluetoothOnDeviceState.postValue(ViewState.Success(Unit))
    }

    fun onBtResetOptionClicked(btResetOption: BtResetOption) {
        // For example, tapping Phone twice before any result posts Loading only once, and the
        // second tap is ignored.
        val isResetOption = (btResetOption is BtResetOption.Phone || btResetOption is BtResetOption.Tablet)
        if (isResetOption) {
            if (!isResetInProgress) {
                isResetInProgress = true
                _resetBluetoothOnDeviceState.postValue(ViewState.Loading(Unit))
            }
        } else {
            val isToRestartReader = (btResetOption == BtResetOption.Air || btResetOption == BtResetOption.Solo)
                || btResetOption == BtResetOption.ThreeG
            if (isToRestartReader) {
                // The posted value is null, so observers get no Event wrapper, only the emission
                // itself.
                _navigateToReaderResetInstruction.postValue(null)
            }
        }
    }

    fun onToggleBluetoothResult(
        isSuccessful: Boolean,
        troubleshootedReader: TroubleshootedReader,
        isTablet: Boolean
    ) {
        // Only failures are handled here; a success is left to onBluetoothAdapterStateOn.
        if (!isSuccessful) {
            val uiModel = getBtResetOptionUiModelUseCase(
                readerType = troubleshootedReader.readerType,
                isTablet = isTablet,
                hasBluetoothOnDeviceBeenReset = false
            )
            _uiState.postValue(BtResetOptionUiState(uiModel))
            isResetInProgress = false
            _resetBluetoothOnDeviceState.postValue(ViewState.Error("Error toggling bluetooth", Unit))
        }
    }

    class Factory(
        private val getBtResetOptionUiModelUseCase: GetBtResetOptionUiModelUseCase,
        private val bluetoothHelper: BluetoothHelper
    ) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always builds this view model, hence the unchecked cast.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BtResetOptionViewModel(
                getBtResetOptionUiModelUseCase,
                bluetoothHelper
            ) as T
        }
    }
}
