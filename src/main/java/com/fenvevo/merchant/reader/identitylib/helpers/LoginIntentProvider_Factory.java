/*
 * Supplies LoginIntentProvider objects from three inputs: the IdentityAuthLoginToggle, an
 * AuthRequestProvider and the AffiliateModel. The objects it yields are what
 * ExpiredTokenCallback_Factory and InvalidTokenCallback_Factory pass to their callbacks. The
 * toggle it consumes is itself assembled by IdentityAuthLoginToggle_Factory from the same
 * AffiliateModel type, among others, so the two paths to AffiliateModel share an object only if
 * its provider is scoped that way.
 */
package com.fenvevo.merchant.reader.identitylib.helpers;

import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.models.AffiliateModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginIntentProvider_Factory implements Factory<LoginIntentProvider> {
  private final Provider<IdentityAuthLoginToggle> identityAuthLoginToggleProvider;

  private final Provider<AuthRequestProvider> authRequestProvider;

  private final Provider<AffiliateModel> affiliateModelProvider;

  public LoginIntentProvider_Factory(Provider<IdentityAuthLoginToggle> identityAuthLoginToggleProvider,
      Provider<AuthRequestProvider> authRequestProvider,
      Provider<AffiliateModel> affiliateModelProvider) {
    this.identityAuthLoginToggleProvider = identityAuthLoginToggleProvider;
    this.authRequestProvider = authRequestProvider;
    this.affiliateModelProvider = affiliateModelProvider;
  }

  @Override
  public LoginIntentProvider get() {
    // All three dependencies are fetched on every call, in constructor order, and a new
    // LoginIntentProvider is returned each time.
    return newInstance(identityAuthLoginToggleProvider.get(), authRequestProvider.get(), affiliateModelProvider.get());
  }

  public static LoginIntentProvider_Factory create(
      Provider<IdentityAuthLoginToggle> identityAuthLoginToggleProvider,
      Provider<AuthRequestProvider> authRequestProvider,
      Provider<AffiliateModel> affiliateModelProvider) {
    return new LoginIntentProvider_Factory(identityAuthLoginToggleProvider, authRequestProvider, affiliateModelProvider);
  }

  public static LoginIntentProvider newInstance(
      IdentityAuthLoginToggle identityAuthLoginToggle, AuthRequestProvider authRequestProvider,
      AffiliateModel affiliateModel) {
    return new LoginIntentProvider(identityAuthLoginToggle, authRequestProvider, affiliateModel);
  }
}
