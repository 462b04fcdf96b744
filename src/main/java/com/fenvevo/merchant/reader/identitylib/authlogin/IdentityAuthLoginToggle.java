package com.fenvevo.merchant.reader.identitylib.authlogin;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager;
import com.fenvevo.merchant.reader.models.AffiliateModel;

import javax.inject.Inject;

/**
 * Whether sign-in goes through the identity (OpenID Connect) login: on the register app only when
 * its remote flag says so, everywhere else always.
 */
public class IdentityAuthLoginToggle {

    private final ConfigProvider mConfigProvider;

    private final RegisterSsoFeatureFlag mRegisterSsoFeatureFlag;

    @Inject
    public IdentityAuthLoginToggle(ConfigProvider configProvider, IdentityPreferencesManager identityPreferencesManager,
            AffiliateModel affiliateModel, RegisterSsoFeatureFlag registerSsoFeatureFlag) {
        mConfigProvider = configProvider;
        mRegisterSsoFeatureFlag = registerSsoFeatureFlag;
    }

    /**
     * Only the register app reads the remote flag; every other app always uses the identity login,
     * whatever the flag says.
     */
    public boolean isEnabled() {
        if (mConfigProvider.isRegisterApp()) {
            return mRegisterSsoFeatureFlag.isEnabled();
        }
        return true;
    }
}
