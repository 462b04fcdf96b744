/*
 * Describes an auth request: client ID, redirect URI, optional scopes and extra parameters, and a
 * flag for trusted web activity display that defaults to true.
 */
package com.fenvevo.identity.auth.api.sso.model.request

import android.net.Uri

data class AuthRequestConfig(
    val clientId: String,
    val redirectUri: Uri,
    val scopes: List<String>? = null,
    val params: Map<String, String>? = null,
    val showAsTrustedWebActivity: Boolean = true
) {
    /**
     * Key names for entries that callers may place in params.
     */
    companion object {
        const val LOGIN_HINT_PARAM_KEY = "login_hint"
        const val DEVICE_UUID_PARAM_KEY = "device_id"
        const val KIOSK_MODE_PARAM_KEY = "kiosk_mode"
        const val UI_LOCALES_PARAM_KEY = "ui_locales"
    }
}
