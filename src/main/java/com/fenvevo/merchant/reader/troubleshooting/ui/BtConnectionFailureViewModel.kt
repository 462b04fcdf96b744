/*
 * Prepares the Bluetooth connection failure screen and the support link it opens. A caller first
 * passes the troubleshot reader and a tablet flag to init. The view model maps the reader type to
 * an image, pairs it with fixed title and description strings, resolves the device type and
 * marketing name through use cases, and posts the result to uiState. onSupportClicked builds a
 * country-based support URL, appends one of two article paths chosen by the register-app flag, and
 * posts the URL as an Event. The nested Factory builds the view model by hand from the same four
 * dependencies.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.base.common.util.Event
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.usecase.GetBaseSupportUrlByCountryUseCase
import com.fenvevo.merchant.reader.usecase.GetMobileDeviceTypeUseCase
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase
import javax.inject.Inject

class BtConnectionFailureViewModel @Inject constructor(
    private val configProvider: ConfigProvider,
    private val getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase,
    private val getMobileDeviceTypeUseCase: GetMobileDeviceTypeUseCase,
    private val getBaseSupportUrlByCountryUseCase: GetBaseSupportUrlByCountryUseCase
) : ViewModel() {

    /**
     * Only this class writes the mutable backing field, and observers see the read-only LiveData.
     */
    private val _openSupportPageEvent = MutableLiveData<Event<String>>()
    val openSupportPageEvent: LiveData<Event<String>> = _openSupportPageEvent

    /**
     * Holds no value until init runs, so observers receive nothing before that call.
     */
    private val _uiState = MutableLiveData<BtConnectionFailureUiState>()
    val uiState: LiveData<BtConnectionFailureUiState> = _uiState

    private fun getUIState(
        troubleshootedReader: TroubleshootedReader,
        isTablet: Boolean
    ): BtConnectionFailureUiState {
        // The when is an expression with no else, so it must cover every Reader.Type, and a new
        // enum value will not compile until it gets an image here. The five plus and lite types
        // share one image.
        val readerImg = when (troubleshootedReader.readerType) {
            Reader.Type.SOLO -> R.drawable.sumup_troubleshooting_not_found_solo
            Reader.Type.THREE_G -> R.drawable.sumup_troubleshooting_not_found_three_g
            Reader.Type.AIR -> R.drawable.sumup_troubleshooting_not_found_air
            Reader.Type.PIN_PLUS,
            Reader.Type.PIN_PLUS_LITE,
            Reader.Type.AIR_LITE,
            Reader.Type.PIN_PLUS_CLESS,
            Reader.Type.SOLO_UL -> R.drawable.sumup_troubleshooting_not_found_solo_lite
        }

        val btConnectionFailureUiModel = BtConnectionFailureUiModel(
            R.string.sumup_bt_connection_failure_title,
            R.string.sumup_bt_connection_failure_description,
            readerImg
        )
        return BtConnectionFailureUiState(
            btConnectionFailureUiModel,
            getMobileDeviceTypeUseCase(isTablet),
            getReaderMarketingNameUseCase(troubleshootedReader.readerType)
        )
    }

    fun init(troubleshootedReader: TroubleshootedReader, isTablet: Boolean) {
        // postValue hands the state to the main thread later, so two quick calls may leave
        // observers with only the second state.
        _uiState.postValue(getUIState(troubleshootedReader, isTablet))
    }

    fun onSupportClicked() {
        // The country base URL gets exactly one of the two article paths appended below.
        var supportPageUrl = getBaseSupportUrlByCountryUseCase()

        // The support article path depends on whether this is the register app
        supportPageUrl += if (configProvider.isRegisterApp) {
            "/18RWV1d8rq6lcSverfe0CQ"
        } else {
            "/2Zhi4G9QqmfnsJ25U8GftR"
        }
        // postValue lets this run off the main thread, and the URL reaches observers wrapped in an
        // Event.
        _openSupportPageEvent.postValue(Event(supportPageUrl))
    }

    class Factory(
        private val configProvider: ConfigProvider,
        private val getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase,
        private val getMobileDeviceTypeUseCase: GetMobileDeviceTypeUseCase,
        private val getBaseSupportUrlByCountryUseCase: GetBaseSupportUrlByCountryUseCase
    ) : ViewModelProvider.Factory {
        /**
         * The cast to T is unchecked because create ignores modelClass and always builds this view
         * model. A request for another type fails only where the caller uses the result.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BtConnectionFailureViewModel(
                configProvider,
                getReaderMarketingNameUseCase,
                getMobileDeviceTypeUseCase,
                getBaseSupportUrlByCountryUseCase
            ) as T
        }
    }
}
