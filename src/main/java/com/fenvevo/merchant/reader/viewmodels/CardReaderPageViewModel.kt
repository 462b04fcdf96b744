/*
 * Drives a card reader settings page by publishing header, activation-code, body and
 * connect-button states as LiveData built by injected mappers and helpers. It also emits
 * navigation commands as Navigation-receiver lambdas for the screen to run. A connect attempt
 * wakes the reader and starts a ten-second timer. Unless a connection success stops the timer
 * first, the first timeout shows an error, and a timeout after retryWakeup opens Bluetooth
 * troubleshooting. Results coming back from troubleshooting advance, reset or restart that flow,
 * and initState and onReaderConnectionChanged both rebuild the activation header, toggle header
 * and body in that order.
 */
package com.fenvevo.merchant.reader.viewmodels

import android.content.Intent
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenvevo.base.common.util.Event
import com.fenvevo.base.common.util.ViewState
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager
import com.fenvevo.merchant.reader.helpers.CardReaderTileHelper
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.CardReaderPageToggleHeaderItem
import com.fenvevo.merchant.reader.models.CardReaderTileItem
import com.fenvevo.merchant.reader.models.FeatureSetting
import com.fenvevo.merchant.reader.models.MerchantActivationCodeItem
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingCaller
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingData
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingStep
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetNextTroubleshootingStepUseCase
import com.fenvevo.merchant.reader.ui.interfaces.Navigation
import com.fenvevo.merchant.reader.ui.mapper.CardReaderTileMapper
import com.fenvevo.merchant.reader.ui.mapper.MerchantActivationCodeMapper
import com.fenvevo.merchant.reader.ui.mapper.ToggleHeaderMapper
import com.fenvevo.reader.core.CardReaderHelper
import javax.inject.Inject
import kotlinx.coroutines.launch

class CardReaderPageViewModel
@Inject
constructor(
    val readerConfigurationModel: ReaderConfigurationModel,
    private val cardReaderTileMapper: CardReaderTileMapper,
    private val merchantActivationCodeMapper: MerchantActivationCodeMapper,
    private val toggleHeaderMapper: ToggleHeaderMapper,
    val readerCoreManager: ReaderCoreManager,
    val cardReaderTileHelper: CardReaderTileHelper,
    private val getNextTroubleshootingStepUseCase: GetNextTroubleshootingStepUseCase,
    private val readerPreferencesManager: ReaderPreferencesManager,
) : ViewModel() {
    // Seeded from the configuration at construction and refreshed only by
    // handleReaderSettingsReceived; shouldFooterBeVisible reads it back.
    private val _toggleReaderSettings: MutableLiveData<Boolean> =
        MutableLiveData(isFeatureEnabled())
    val toggleReaderSettings: LiveData<Boolean> = this._toggleReaderSettings

    private val _headerToggleState: MutableLiveData<ViewState<CardReaderPageToggleHeaderItem>> =
        MutableLiveData()
    val headerToggleState: LiveData<ViewState<CardReaderPageToggleHeaderItem>> = this._headerToggleState

    private val _bodyState: MutableLiveData<ViewState<CardReaderTileItem>> = MutableLiveData()
    val bodyState: LiveData<ViewState<CardReaderTileItem>> = this._bodyState

    private val _headerActivationState: MutableLiveData<ViewState<MerchantActivationCodeItem>> =
        MutableLiveData()
    val headerActivationState: LiveData<ViewState<MerchantActivationCodeItem>>
        get() = _headerActivationState

    // Each command is a lambda with a Navigation receiver, so the observer runs it against its own
    // Navigation implementation.
    private val _navigationCommand = MutableLiveData<Event<Navigation.() -> Unit>>()
    val navigationCommand: LiveData<Event<Navigation.() -> Unit>>
        get() = _navigationCommand

    // Holds Loading while a wake-up runs, Success(null) once connected or when a new scan is
    // requested, and Error after the first timeout; the timer compares against Success(null)
    // before acting.
    private val _connectButtonState: MutableLiveData<ViewState<Nothing?>> = MutableLiveData()
    val connectButtonState: LiveData<ViewState<Nothing?>>
        get() = _connectButtonState

    // Counts retryWakeup calls since the last reset; a connection success, a new scan request and
    // a completed troubleshooting flow set it back to zero.
    private var connectionRetryCount: Int = 0

    // Trace: with the count at 0 and no success, expiry posts Error; a retry makes the count 1 and
    // restarts the timer; the next expiry sees 1 >= MAX_CONNECT_ATTEMPTS and opens
    // troubleshooting.
    var wakeupTimer: CountDownTimer =
        object : CountDownTimer(RETRY_TIMEOUT, TIMER_INTERVAL) {
            // Ticks are ignored, so TIMER_INTERVAL has no visible effect; only onFinish matters.
            override fun onTick(millisUntilFinished: Long) {
                // no-op
            }

            override fun onFinish() {
                if (_connectButtonState.value != ViewState.Success(null)) {
                    if (connectionRetryCount >= MAX_CONNECT_ATTEMPTS) {
                        onBtTroubleShootingRequested()
                        wakeUpTimerStop()
                    } else {
                        onMaxConnectAttemptsReached()
                    }
                }
            }
        }

    // When the helper says no code should be shown, posts an Error with a fixed message rather
    // than keeping the old value, so observers always receive a state.
    private fun createActivationCodeHeader() {
        if (cardReaderTileHelper.shouldShowActivationCode()) {
            _headerActivationState.postValue(
                ViewState.Success(merchantActivationCodeMapper.createActivationCodeMapper()),
            )
        } else {
            _headerActivationState.postValue(
                ViewState.Error("Activation code not available", null),
            )
        }
    }

    private fun createBody() {
        _bodyState.postValue(ViewState.Success(cardReaderTileMapper.createItem()))
    }

    // Picks the BR-specific or the default toggle header from the helper's isBR check; both paths
    // post Success.
    private fun createToggleHeader() {
        if (cardReaderTileHelper.isBR()) {
            _headerToggleState.postValue(
                ViewState.Success(toggleHeaderMapper.createToggleHeaderForBR()),
            )
        } else {
            _headerToggleState.postValue(
                ViewState.Success(toggleHeaderMapper.createToggleHeader()),
            )
        }
    }

    // Starts at READER_NOT_FOUND; onTroubleshootingActivityResult advances it through the use case
    // and resetTroubleshootingFlow puts it back.
    private var troubleshootingStep: TroubleshootingStep = TroubleshootingStep.READER_NOT_FOUND
    private val troubleshootingCaller: TroubleshootingCaller = TroubleshootingCaller.CARD_READER_PAGE
    private var selectedTroubleshootedReader: TroubleshootedReader? = null

    // Leaves selectedTroubleshootedReader unchanged when no reader is saved. Otherwise it needs
    // savedReaderType to be non-null, since the !! throws on null; the serial suffix stays null
    // when no reader name is saved.
    private fun initSelectedTroubleshootedReader() {
        if (cardReaderTileHelper.getCardReaderState() == CardReaderTileHelper.CardReaderStates.NotSaved) {
            return
        }

        val readerName: String? = readerPreferencesManager.savedReaderName
        val readerType: Reader.Type = readerPreferencesManager.savedReaderType!!
        val serialSuffix = readerName?.let { CardReaderHelper.getSerialSuffix(it) }
        selectedTroubleshootedReader = TroubleshootedReader(readerType, serialSuffix)
    }

    private fun isFeatureEnabled(): Boolean = readerConfigurationModel.readerPaymentFeatureSetting == FeatureSetting.ON

    // LiveData delivers only the latest value posted before the main thread runs, so when
    // initState posts again straight after, these Loading states may be replaced before observers
    // see them.
    private fun loading() {
        _headerToggleState.postValue(ViewState.Loading(null))
        _headerActivationState.postValue(ViewState.Loading(null))
        _bodyState.postValue(ViewState.Loading(null))
    }

    // The TroubleshootingData is built only when the observer runs the lambda, so it reads the
    // step and selected reader as they are at that moment.
    private fun onBtTroubleShootingRequested() {
        initSelectedTroubleshootedReader()
        _navigationCommand.postValue(
            Event {
                startBtTroubleShooting(
                    troubleshootingData =
                        TroubleshootingData(
                            troubleshootingStep = troubleshootingStep,
                            troubleshootingCaller = troubleshootingCaller,
                            selectedTroubleshootedReader = selectedTroubleshootedReader,
                        ),
                )
            },
        )
    }

    // Marks the button Success(null) and cancels the timer so a pending expiry does nothing, then
    // clears troubleshooting state and the retry count before a fresh scan.
    private fun onNewReaderScanRequested() {
        _connectButtonState.postValue(ViewState.Success(null))
        wakeUpTimerStop()
        resetTroubleshootingFlow()
        resetWakeupCounter()
    }

    private fun resetTroubleshootingFlow() {
        // Unlike initSelectedTroubleshootedReader, this has no NotSaved guard. Without a saved
        // reader type, the selected reader is cleared.
        val readerType = readerPreferencesManager.savedReaderType
        val serialSuffix = CardReaderHelper.getSerialSuffix(readerPreferencesManager.savedReaderName)
        selectedTroubleshootedReader = readerType?.let { TroubleshootedReader(it, serialSuffix) }
        troubleshootingStep = TroubleshootingStep.READER_NOT_FOUND
    }

    private fun resetWakeupCounter() {
        connectionRetryCount = 0
    }

    private fun startReaderScan() {
        _navigationCommand.postValue(
            Event {
                scanReaders()
            },
        )
    }

    private fun wakeUpTimerStart() {
        wakeupTimer.start()
    }

    private fun wakeUpTimerStop() {
        wakeupTimer.cancel()
    }

    // Shows the connect button only when the helper reports no USB connection.
    fun handleConnectButtonVisibility(): Boolean = !cardReaderTileHelper.isUsbConnection()

    // Full refresh: posts Loading for all three sections, then rebuilds the activation header,
    // toggle header and body.
    fun initState() {
        loading()
        createActivationCodeHeader()
        createToggleHeader()
        createBody()
    }

    // A failed connection re-runs the full refresh, Loading states included.
    fun onConnectionFailed() {
        initState()
    }

    // Posting Success(null) and cancelling the timer keep onFinish from posting an error or
    // opening troubleshooting; the counter restarts at zero for the next attempt.
    fun onConnectionSuccess() {
        _connectButtonState.postValue(ViewState.Success(null))
        wakeUpTimerStop()
        resetWakeupCounter()
        onReaderConnectionChanged()
    }

    // With Bluetooth on, starts the timer only after cleanAndWakePinPlusDevice returns inside
    // viewModelScope, so the ten seconds count from there and the work is cancelled with the view
    // model. With Bluetooth off, it only asks the screen to enable it and starts no timer.
    fun onConnectClicked() {
        if (cardReaderTileHelper.isBluetoothEnabled()) {
            _connectButtonState.postValue(ViewState.Loading(null))

            viewModelScope.launch {
                readerCoreManager.cleanAndWakePinPlusDevice()
                wakeUpTimerStart()
            }
        } else {
            _navigationCommand.postValue(
                Event {
                    requestEnableBt()
                },
            )
        }
    }

    fun onConnectToAnotherReaderClicked() {
        onNewReaderScanRequested()
        startReaderScan()
    }

    // Same rebuild as initState without the Loading step.
    fun onReaderConnectionChanged() {
        createActivationCodeHeader()
        createToggleHeader()
        createBody()
    }

    // Rebuilds only the body, leaving both headers as they are.
    fun onDeviceInfoReceived() {
        createBody()
    }

    fun onFirmwareUpdatesRequested() {
        _navigationCommand.postValue(
            Event {
                updateFirmware()
            },
        )
    }

    // Posts Error with an empty message; the timer calls this on an expiry while the retry count
    // is still below MAX_CONNECT_ATTEMPTS.
    fun onMaxConnectAttemptsReached() {
        _connectButtonState.postValue(ViewState.Error("", null))
    }

    fun onNoCardReaderSavedClicked() {
        startReaderScan()
    }

    // A new-setup request triggers a rescan first, and a completed flow then resets state and
    // returns, skipping the step advance and any connection attempt. Otherwise, when a reader is
    // selected, the step moves on through the use case, and EXTRA_ATTEMPT_CONNECTION starts a
    // connect. With null data no extras are read, but the step still advances when a reader is
    // selected.
    fun onTroubleshootingActivityResult(data: Intent?) {
        if (data != null) {
            if (data.getBooleanExtra(
                    "EXTRA_NEW_SETUP_REQUIRED", false,
                )
            ) {
                onConnectToAnotherReaderClicked()
            }

            if (data.getBooleanExtra(
                    "EXTRA_TROUBLESHOOTING_FLOW_COMPLETED", false,
                )
            ) {
                resetTroubleshootingFlow()
                resetWakeupCounter()
                return
            }
        }

        if (selectedTroubleshootedReader != null) {
            troubleshootingStep = getNextTroubleshootingStepUseCase(troubleshootingStep)
        }

        if (data?.getBooleanExtra(
                "EXTRA_ATTEMPT_CONNECTION", false,
            ) == true
        ) {
            onConnectClicked()
        }
    }

    // Increments before connecting, so the restarted timer's onFinish sees a count of at least
    // MAX_CONNECT_ATTEMPTS and opens troubleshooting instead of posting Error again.
    fun retryWakeup() {
        connectionRetryCount++
        onConnectClicked()
    }

    // A null toggle value counts as off; returns true only when the feature is on and a reader is
    // saved.
    fun shouldFooterBeVisible(): Boolean = _toggleReaderSettings.value == true && !cardReaderTileHelper.isReaderNotSaved()

    // Uses setValue rather than postValue, so LiveData requires this call on the main thread.
    fun handleReaderSettingsReceived() {
        _toggleReaderSettings.value = isFeatureEnabled()
    }

    // Every create call builds a new CardReaderPageViewModel from the injected dependencies;
    // modelClass is not read and the result is cast to T unchecked.
    class CardReaderPageViewModelFactory
    @Inject
    constructor(
        private val readerConfigurationModel: ReaderConfigurationModel,
        private val cardReaderTileMapper: CardReaderTileMapper,
        private val merchantActivationCodeMapper: MerchantActivationCodeMapper,
        private val toggleHeaderMapper: ToggleHeaderMapper,
        val readerCoreManager: ReaderCoreManager,
        val cardReaderTileHelper: CardReaderTileHelper,
        private val readerPreferencesManager: ReaderPreferencesManager,
        private val getNextTroubleshootingStepUseCase: GetNextTroubleshootingStepUseCase,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CardReaderPageViewModel(
                readerConfigurationModel = readerConfigurationModel,
                cardReaderTileMapper = cardReaderTileMapper,
                merchantActivationCodeMapper = merchantActivationCodeMapper,
                toggleHeaderMapper = toggleHeaderMapper,
                readerCoreManager = readerCoreManager,
                cardReaderTileHelper = cardReaderTileHelper,
                getNextTroubleshootingStepUseCase = getNextTroubleshootingStepUseCase,
                readerPreferencesManager = readerPreferencesManager,
            ) as T
    }

    // Times are in milliseconds: a ten-second wake-up window ticking each second;
    // MAX_CONNECT_ATTEMPTS of 1 allows one retry before troubleshooting opens.
    companion object {
        const val RETRY_TIMEOUT: Long = 10000
        const val TIMER_INTERVAL: Long = 1000
        const val MAX_CONNECT_ATTEMPTS: Int = 1
    }
}
