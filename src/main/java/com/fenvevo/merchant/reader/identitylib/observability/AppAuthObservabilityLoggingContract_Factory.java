/*
 * Dagger factory for AppAuthObservabilityLoggingContract, built from a single
 * ObservabilityProvider; get() fetches that provider's value and passes it to newInstance each
 * time it is called.
 */
package com.fenvevo.merchant.reader.identitylib.observability;

import com.fenvevo.observabilitylib.ObservabilityProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppAuthObservabilityLoggingContract_Factory implements Factory<AppAuthObservabilityLoggingContract> {
  private final Provider<ObservabilityProvider> observabilityProvider;

  public AppAuthObservabilityLoggingContract_Factory(
      Provider<ObservabilityProvider> observabilityProvider) {
    this.observabilityProvider = observabilityProvider;
  }

  @Override
  public AppAuthObservabilityLoggingContract get() {
    // A fresh contract is created on every call; whether one instance is shared depends on how the
    // surrounding component scopes this binding.
    return newInstance(observabilityProvider.get());
  }

  public static AppAuthObservabilityLoggingContract_Factory create(
      Provider<ObservabilityProvider> observabilityProvider) {
    return new AppAuthObservabilityLoggingContract_Factory(observabilityProvider);
  }

  public static AppAuthObservabilityLoggingContract newInstance(
      ObservabilityProvider observabilityProvider) {
    return new AppAuthObservabilityLoggingContract(observabilityProvider);
  }
}
