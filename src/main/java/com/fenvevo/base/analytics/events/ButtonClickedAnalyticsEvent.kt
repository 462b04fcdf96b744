/*
 * Describes a button tap as an analytics event named button_clicked, with the given description as
 * its only Bundle parameter.
 */
package com.fenvevo.base.analytics.events

import android.os.Bundle
import com.fenvevo.base.analytics.util.AnalyticsEvent

class ButtonClickedAnalyticsEvent(description: String) : AnalyticsEvent {

    private companion object {
        @Deprecated("")
        private const val EVENT_BUTTON_CLICKED = "button_clicked"

        @Deprecated("")
        private const val PARAM_BUTTON_DESCRIPTION = "button_description"
    }

    override val name: String
        get() = EVENT_BUTTON_CLICKED

    override val params: Bundle

    /**
     * The Bundle is built once here, not each time params is read.
     */
    init {
        params = Bundle().apply {
            putString(PARAM_BUTTON_DESCRIPTION, description)
        }
    }
}
