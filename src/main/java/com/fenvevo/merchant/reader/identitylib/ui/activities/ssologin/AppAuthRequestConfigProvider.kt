/*
 * Builds the AuthRequestConfig for SSO login from the injected device, config, locale and MFA
 * storage sources. getAuthRequestConfig is the only public entry. Its private helpers pick the
 * client ID by app type, form the redirect URI from the package name, assemble the extra params
 * and decide whether to use a trusted web activity. Each call reads these sources again, so a new
 * locale or a stored key ID shows up in the next config.
 */
package com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.base.common.config.model.DeviceInformation
import com.fenvevo.base.common.network.UriWrapper
import com.fenvevo.base.common.util.LocaleUtils
import com.fenvevo.identity.auth.api.sso.model.request.AuthRequestConfig
import javax.inject.Inject

class AppAuthRequestConfigProvider @Inject constructor(
    private val context: Context,
    private val deviceInformation: DeviceInformation,
    private val configProvider: ConfigProvider,
    private val localeUtils: LocaleUtils,
    private val mfaPreferenceStorage: ReaderMfaPreferenceStorage,
    private val uriWrapper: UriWrapper
) {

    private companion object {
        const val REGISTER_APP_CLIENT_ID = "android_register_app"
        const val MERCHANT_APP_CLIENT_ID = "android_merchant_app"

        const val HEADER_KEY_ID = "key_id"
    }

    /**
     * isRegisterApp true gives the register client ID; false gives the merchant one.
     */
    private fun getClientId(): String = if (configProvider.isRegisterApp) {
        REGISTER_APP_CLIENT_ID
    } else {
        MERCHANT_APP_CLIENT_ID
    }

    private fun getDeviceUUID(): String = deviceInformation.deviceId

    @SuppressLint("HardwareIds")
    private fun getParams(loginHint: String?): Map<String, String> {
        // ui_locales and device_id are always present. login_hint, kiosk_mode and key_id are added
        // only when their condition holds, so the map has two to five entries.
        val params = mutableMapOf<String, String>(
            "ui_locales" to localeUtils.currentLocale().toString(),
            "device_id" to getDeviceUUID(),
        )

        if (loginHint != null) {
            params["login_hint"] = loginHint
        }

        if (configProvider.isRegisterApp) {
            params["kiosk_mode"] = "true"
        }

        // Retrieve key ID, if available
        mfaPreferenceStorage.getSoftwareKeyId()?.let {
            // Left out when storage returns no software key ID.
            params[HEADER_KEY_ID] = it
        }

        return params
    }

    private fun getRedirectUri(): Uri {
        val packageName = context.packageName
        return uriWrapper.parse("$packageName://auth-callback")
    }

    /**
     * True for every non-migration request. For a migration it is true only in the register app:
     * isMigration true with isRegisterApp false gives false.
     */
    private fun shouldShowTrustedWebActivity(
        isMigration: Boolean
    ): Boolean = !isMigration || configProvider.isRegisterApp

    /**
     * With the defaults this is a plain login with no hint. The scope is always the single
     * profile:write.
     */
    fun getAuthRequestConfig(
        loginHint: String? = null,
        isMigration: Boolean = false
    ): AuthRequestConfig = AuthRequestConfig(
        clientId = getClientId(),
        redirectUri = getRedirectUri(),
        scopes = listOf("profile:write"),
        params = getParams(loginHint),
        showAsTrustedWebActivity = shouldShowTrustedWebActivity(isMigration)
    )
}
