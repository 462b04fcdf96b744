package com.fenvevo.merchant.reader.util

import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel
import com.fenvevo.merchant.reader.identitylib.network.rpcActions.rpcActionLogout
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.AffiliateModel
import com.fenvevo.merchant.reader.models.OrderModel
import com.fenvevo.merchant.reader.network.rpcReaderManager

import javax.inject.Inject

class LogoutReaderUtils @Inject constructor(
        private val identityModel: IdentityModel,
        private val identityAuthLoginToggle: IdentityAuthLoginToggle,
        private val readerPreferencesManager: ReaderPreferencesManager,
        private val identityPreferencesManager: IdentityPreferencesManager,
        private val authRequestProvider: AuthRequestProvider,
        private val affiliateModel: AffiliateModel,
        private val rpcReaderManager: rpcReaderManager,
        private val readerCoreManager: ReaderCoreManager) {

    /**
     * Clears the credentials for whichever login flow the toggle selects, then the shared country,
     * merchant code and activation code for both flows.
     */
    fun logout() {

        if(identityAuthLoginToggle.isEnabled()) {
            //clear values for auth login
            clearAuthLoginCredentials(identityModel)
        } else {
            //clear values for old login
            clearOldLoginCredentials(identityModel)
        }

        identityPreferencesManager.country = null
        identityPreferencesManager.lastLoggedInMerchantCode = null
        readerPreferencesManager.activationCode = null
    }

    /**
     * Cleans the Model Manager states are stand alone, no need to clean it
     */
    fun clearState() {
        // Resets affiliate, order pad, reader core and pending response listeners; this is
        // separate from logout, so callers must invoke both to fully reset.
        affiliateModel.reset()
        OrderModel.Instance().clearOrderPad()
        readerCoreManager.reset()
        rpcReaderManager.clearResponseListeners()
    }

    /**
     * Deletes login data, such as access token after user has logged out
     */
    private fun clearAuthLoginCredentials(identityModel: IdentityModel) {
        //Log out from identity while clearing preferences
        identityModel.setIsLoggedInWithAuth(false)
        // Clears the auth requests held by the provider after the model is marked logged out.
        authRequestProvider.clear()
    }

    /**
     * Deletes login data, such as access token after user has logged out
     */
    @Deprecated("")
    private fun clearOldLoginCredentials(identityModel: IdentityModel) {
        // The logout action is posted only while an access token exists, and before it is cleared,
        // so no logout request is sent without a token.
        if (identityModel.accessToken != null) {
            rpcReaderManager.postAction(rpcActionLogout())
            identityModel.clearAccessToken()
        }
        // The stored password is cleared even when no access token was present.
        identityPreferencesManager.password = null
    }
}
