/*
 * Reads one remote-config flag, keyed register_new_sso_enabled, and exposes it through isEnabled
 * for injection wherever the check is needed.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin

import com.fenvevo.merchant.reader.identitylib.models.RegisterRemoteConfig
import javax.inject.Inject

class RegisterSsoFeatureFlag @Inject constructor(
    private val registerRemoteConfig: RegisterRemoteConfig
) {
    fun isEnabled() = registerRemoteConfig.isEnabled(
        remoteFeatureFlag = "register_new_sso_enabled"
    )
}
