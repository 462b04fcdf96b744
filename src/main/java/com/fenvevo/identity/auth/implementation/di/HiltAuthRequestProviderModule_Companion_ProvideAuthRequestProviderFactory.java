/*
 * Runs an AuthRequestProvider taken from another provider through the module's
 * provideAuthRequestProvider method. Its input and output share a type, so the module can return
 * its argument or a different implementation. This factory adds only the non-null check.
 */
package com.fenvevo.identity.auth.implementation.di;

import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HiltAuthRequestProviderModule_Companion_ProvideAuthRequestProviderFactory implements Factory<AuthRequestProvider> {
  private final Provider<AuthRequestProvider> authRequestProvider;

  public HiltAuthRequestProviderModule_Companion_ProvideAuthRequestProviderFactory(
      Provider<AuthRequestProvider> authRequestProvider) {
    this.authRequestProvider = authRequestProvider;
  }

  @Override
  public AuthRequestProvider get() {
    // The inner provider is read inside get, not in the constructor, so its AuthRequestProvider is
    // created only when this binding is requested.
    return provideAuthRequestProvider(authRequestProvider.get());
  }

  public static HiltAuthRequestProviderModule_Companion_ProvideAuthRequestProviderFactory create(
      Provider<AuthRequestProvider> authRequestProvider) {
    return new HiltAuthRequestProviderModule_Companion_ProvideAuthRequestProviderFactory(authRequestProvider);
  }

  public static AuthRequestProvider provideAuthRequestProvider(
      AuthRequestProvider authRequestProvider) {
    return Preconditions.checkNotNullFromProvides(HiltAuthRequestProviderModule.Companion.provideAuthRequestProvider(authRequestProvider));
  }
}
