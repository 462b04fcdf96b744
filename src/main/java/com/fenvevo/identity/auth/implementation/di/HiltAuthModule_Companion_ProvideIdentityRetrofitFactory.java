/*
 * Produces the identity Retrofit instance from an OkHttpClient and an AuthEnvironmentContract. get
 * resolves the client first and the environment contract second, then delegates to the module
 * method. The factory itself keeps no result between calls. The static method lets callers that
 * already hold both inputs build the Retrofit directly.
 */
package com.fenvevo.identity.auth.implementation.di;

import com.fenvevo.identity.auth.api.contracts.AuthEnvironmentContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class HiltAuthModule_Companion_ProvideIdentityRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<AuthEnvironmentContract> authEnvironmentContractProvider;

  public HiltAuthModule_Companion_ProvideIdentityRetrofitFactory(
      Provider<OkHttpClient> clientProvider,
      Provider<AuthEnvironmentContract> authEnvironmentContractProvider) {
    this.clientProvider = clientProvider;
    this.authEnvironmentContractProvider = authEnvironmentContractProvider;
  }

  @Override
  public Retrofit get() {
    // Both providers are read on every get, so any reuse of the client or the environment comes
    // from how those providers are bound, not from this factory.
    return provideIdentityRetrofit(clientProvider.get(), authEnvironmentContractProvider.get());
  }

  public static HiltAuthModule_Companion_ProvideIdentityRetrofitFactory create(
      Provider<OkHttpClient> clientProvider,
      Provider<AuthEnvironmentContract> authEnvironmentContractProvider) {
    return new HiltAuthModule_Companion_ProvideIdentityRetrofitFactory(clientProvider, authEnvironmentContractProvider);
  }

  public static Retrofit provideIdentityRetrofit(OkHttpClient client,
      AuthEnvironmentContract authEnvironmentContract) {
    // Rejects a null from the module method with a NullPointerException before the Retrofit
    // reaches any consumer.
    return Preconditions.checkNotNullFromProvides(HiltAuthModule.Companion.provideIdentityRetrofit(client, authEnvironmentContract));
  }
}
