/*
 * Dagger factory for LoginTracerImpl, built from an ObservabilityProvider and a
 * NetworkTracingSpanController. create() stores the two providers, and get() resolves them in
 * constructor order on each call. newInstance does the construction, so both paths produce
 * identically wired instances.
 */
package com.fenvevo.merchant.reader.identitylib.observability;

import com.fenvevo.base.analytics.observability.exporters.otel.span.NetworkTracingSpanController;
import com.fenvevo.observabilitylib.ObservabilityProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginTracerImpl_Factory implements Factory<LoginTracerImpl> {
  private final Provider<ObservabilityProvider> observabilityProvider;

  private final Provider<NetworkTracingSpanController> networkTracingSpanControllerProvider;

  public LoginTracerImpl_Factory(Provider<ObservabilityProvider> observabilityProvider,
      Provider<NetworkTracingSpanController> networkTracingSpanControllerProvider) {
    this.observabilityProvider = observabilityProvider;
    this.networkTracingSpanControllerProvider = networkTracingSpanControllerProvider;
  }

  @Override
  public LoginTracerImpl get() {
    // The ObservabilityProvider is resolved first, then the span controller. If either provider
    // throws, no LoginTracerImpl is created and the exception reaches the caller of get().
    return newInstance(observabilityProvider.get(), networkTracingSpanControllerProvider.get());
  }

  public static LoginTracerImpl_Factory create(
      Provider<ObservabilityProvider> observabilityProvider,
      Provider<NetworkTracingSpanController> networkTracingSpanControllerProvider) {
    return new LoginTracerImpl_Factory(observabilityProvider, networkTracingSpanControllerProvider);
  }

  public static LoginTracerImpl newInstance(ObservabilityProvider observabilityProvider,
      NetworkTracingSpanController networkTracingSpanController) {
    return new LoginTracerImpl(observabilityProvider, networkTracingSpanController);
  }
}
