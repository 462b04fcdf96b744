/*
 * Builds the analytics events of the receipt screens. Each ReceiptEvent subclass fixes its event
 * name and builds a fresh Bundle of parameters from its enum values. trackReceiptEvent then passes
 * that name and Bundle to Analytics.trackEvent. The toggle state is logged by its constant name,
 * while screens and actions are logged by their own name strings.
 */
package com.fenvevo.merchant.reader.receipt

import android.os.Bundle
import com.fenvevo.analyticskit.Analytics

/** Whether automatic receipts were left on or off when the settings screen closed. */
enum class AutoReceiptToggleState {
    ON,
    OFF
}

/** The receipt screens that report analytics. */
enum class ReceiptScreen(val screenName: String) {
    AUTO_RECEIPT_SETTINGS_SCREEN("auto_receipt_settings")
}

/** What the merchant did on a receipt screen. */
enum class ReceiptScreenAction(val actionName: String) {
    OPEN_PRIVACY("open_privacy_policy"),
    OPEN_PRIVACY_RULES("open_privacy_rules")
}

/** The receipt analytics events: a name and its parameters. */
sealed class ReceiptEvent(val name: String) {

    abstract val params: Bundle

    class AutoReceiptSettingsEvent(private val toggleState: AutoReceiptToggleState) :
        ReceiptEvent("auto_receipt_settings") {
        /**
         * The constant's name is logged, so ON is sent as "ON". Renaming the constant changes what
         * analytics receives.
         */
        override val params: Bundle
            get() = Bundle().apply { putString(PARAM_TOGGLE_STATE, toggleState.name) }
    }

    class OpenPrivacyPolicyEvent(
        private val action: ReceiptScreenAction,
        private val screen: ReceiptScreen,
    ) : ReceiptEvent("open_privacy_policy") {
        /**
         * The getter builds a new Bundle on each read, so a caller that changes one Bundle does
         * not affect later reads.
         */
        override val params: Bundle
            get() = screenActionParams(action, screen)
    }

    class OpenPrivacyRulesEvent(
        private val action: ReceiptScreenAction,
        private val screen: ReceiptScreen,
    ) : ReceiptEvent("open_privacy_rules") {
        override val params: Bundle
            get() = screenActionParams(action, screen)
    }

    private companion object {
        const val PARAM_TOGGLE_STATE = "toggle_state"
        const val PARAM_ACTION = "action"
        const val PARAM_SCREEN = "screen"

        /**
         * Both privacy events share this helper. For example, OPEN_PRIVACY on
         * AUTO_RECEIPT_SETTINGS_SCREEN gives action "open_privacy_policy" and screen
         * "auto_receipt_settings".
         */
        fun screenActionParams(action: ReceiptScreenAction, screen: ReceiptScreen) = Bundle().apply {
            putString(PARAM_ACTION, action.actionName)
            putString(PARAM_SCREEN, screen.screenName)
        }
    }
}

fun Analytics.trackReceiptEvent(event: ReceiptEvent) {
    trackEvent(event.name, event.params)
}
