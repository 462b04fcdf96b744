/*
 * Holds the auto-receipt switch state for the settings screen and carries out its side actions.
 * The activity writes the state through updateToggleState and observes it through toggleState, and
 * trackActivityFinished reads that same value when the screen closes. The two open methods resolve
 * a page address from the merchant's business country. They post an event carrying that address
 * and the calling activity on the event bus, then record an analytics event. The nested factory
 * supplies the injected dependencies because the view model takes constructor arguments.
 */
package com.fenvevo.merchant.reader.autoreceipt

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenvevo.analyticskit.Analytics
import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.merchant.reader.events.OpenPrivacyPolicyEvent
import com.fenvevo.merchant.reader.events.OpenPrivacyRulesEvent
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel
import com.fenvevo.merchant.reader.receipt.AutoReceiptToggleState
import com.fenvevo.merchant.reader.receipt.ReceiptEvent
import com.fenvevo.merchant.reader.receipt.ReceiptScreen
import com.fenvevo.merchant.reader.receipt.ReceiptScreenAction
import com.fenvevo.merchant.reader.receipt.trackReceiptEvent
import javax.inject.Inject

class AutoReceiptSettingsViewModel @Inject constructor(
    private val analytics: Analytics,
    private val identityModel: IdentityModel,
    private val eventBusWrapper: EventBusWrapper
) : ViewModel() {

    /**
     * PrivacyPolicyUrlResolver maps the country code to an address, falling back to a default for
     * unmapped codes. The event is posted before the analytics call.
     */
    fun openPrivacyPolicy(activity: Activity) {
        val merchantCountryCode = identityModel.businessCountryCode
        val url = Uri.parse(
            PrivacyPolicyUrlResolver.resolvePrivacyPolicyUrl(merchantCountryCode)
        )
        eventBusWrapper.postEvent(OpenPrivacyPolicyEvent(url, activity))
        analytics.trackReceiptEvent(
            ReceiptEvent.OpenPrivacyPolicyEvent(
                ReceiptScreenAction.OPEN_PRIVACY,
                ReceiptScreen.AUTO_RECEIPT_SETTINGS_SCREEN
            )
        )
    }

    /**
     * Mirrors openPrivacyPolicy but uses PrivacyRulesUrlResolver together with the rules event and
     * action.
     */
    fun openPrivacyPolicyRules(activity: Activity) {
        val merchantCountryCode = identityModel.businessCountryCode
        val url = Uri.parse(
            PrivacyRulesUrlResolver.resolvePrivacyRulesUrl(merchantCountryCode)
        )
        eventBusWrapper.postEvent(OpenPrivacyRulesEvent(url, activity))
        analytics.trackReceiptEvent(
            ReceiptEvent.OpenPrivacyRulesEvent(
                ReceiptScreenAction.OPEN_PRIVACY_RULES,
                ReceiptScreen.AUTO_RECEIPT_SETTINGS_SCREEN
            )
        )
    }

    fun trackActivityFinished() {
        // Logs ON or OFF from the current toggleState. If updateToggleState was never called, the
        // value is null and nothing is logged.
        toggleState.value?.let { isAutoReceiptToggleEnabled ->
            analytics.trackReceiptEvent(
                ReceiptEvent.AutoReceiptSettingsEvent(
                    if (isAutoReceiptToggleEnabled) AutoReceiptToggleState.ON else AutoReceiptToggleState.OFF
                )
            )
        }
    }

    /**
     * Kept private so that only updateToggleState can write it; outside code sees only the
     * read-only toggleState.
     */
    private val _mutableToggleState = MutableLiveData<Boolean>()
    val toggleState: LiveData<Boolean> = _mutableToggleState

    fun updateToggleState(isToggleChecked: Boolean) {
        // Assigning value uses the main-thread LiveData setter, so calls must come from the main
        // thread. Observers are notified even when the value is unchanged.
        _mutableToggleState.value = isToggleChecked
    }

    class AutoReceiptsViewModelFactory @Inject constructor(
        private val analytics: Analytics,
        private val identityModel: IdentityModel,
        private val eventBusWrapper: EventBusWrapper
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is not checked, so this factory only yields a valid result when asked for
         * AutoReceiptSettingsViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            AutoReceiptSettingsViewModel(analytics, identityModel, eventBusWrapper) as T
    }
}
