/*
 * Builds CancelConsentUnauthenticatedUseCase objects for Dagger from an OkHttpClient and an
 * EnvironmentHandler. The factory keeps one Provider per dependency, and get asks each provider
 * for a value on every call and passes both to newInstance, which runs the constructor. create
 * wraps the given providers in a new factory each time, and newInstance lets callers that already
 * hold the two values skip providers altogether.
 */
package com.fenvevo.merchant.reader.paymentinitiation;

import com.fenvevo.base.common.environment.EnvironmentHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class CancelConsentUnauthenticatedUseCase_Factory implements Factory<CancelConsentUnauthenticatedUseCase> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<EnvironmentHandler> environmentHandlerProvider;

  public CancelConsentUnauthenticatedUseCase_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<EnvironmentHandler> environmentHandlerProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.environmentHandlerProvider = environmentHandlerProvider;
  }

  @Override
  public CancelConsentUnauthenticatedUseCase get() {
    // Java evaluates the arguments left to right, so the client provider is always queried before
    // the environment provider. Whether both calls yield the same client again is up to the
    // providers.
    return newInstance(okHttpClientProvider.get(), environmentHandlerProvider.get());
  }

  public static CancelConsentUnauthenticatedUseCase_Factory create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<EnvironmentHandler> environmentHandlerProvider) {
    return new CancelConsentUnauthenticatedUseCase_Factory(okHttpClientProvider, environmentHandlerProvider);
  }

  public static CancelConsentUnauthenticatedUseCase newInstance(OkHttpClient okHttpClient,
      EnvironmentHandler environmentHandler) {
    return new CancelConsentUnauthenticatedUseCase(okHttpClient, environmentHandler);
  }
}
