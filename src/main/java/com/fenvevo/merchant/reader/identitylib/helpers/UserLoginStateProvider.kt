/*
 * Reports login state by asking IdentityModel on every read, so the value is never cached.
 */
package com.fenvevo.merchant.reader.identitylib.helpers

import com.fenvevo.base.common.config.LoginStateProvider
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel
import javax.inject.Inject

class UserLoginStateProvider @Inject constructor(private val identityModel: IdentityModel) : LoginStateProvider {
    override val isLoggedIn: Boolean
        get() = identityModel.isLoggedIn()
}
