/*
 * Fills the injected field of a ReaderWebViewFragment that already exists. The injector keeps a
 * provider for the observability adapter, and each injectMembers call asks it for a value and
 * writes that value into the fragment's field. The static setter assigns an adapter the caller
 * already holds, without building an injector.
 */
package com.fenvevo.merchant.reader.webview;

import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReaderWebViewFragment_MembersInjector implements MembersInjector<ReaderWebViewFragment> {
  private final Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider;

  public ReaderWebViewFragment_MembersInjector(
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider) {
    this.observabilityAdapterProvider = observabilityAdapterProvider;
  }

  public static MembersInjector<ReaderWebViewFragment> create(
      Provider<ReaderObservabilityAdapterApi> observabilityAdapterProvider) {
    return new ReaderWebViewFragment_MembersInjector(observabilityAdapterProvider);
  }

  @Override
  public void injectMembers(ReaderWebViewFragment instance) {
    // A new provider.get() runs on every injection, so whether fragments share one adapter depends
    // on the provider's scope.
    injectObservabilityAdapter(instance, observabilityAdapterProvider.get());
  }

  public static void injectObservabilityAdapter(ReaderWebViewFragment instance,
      ReaderObservabilityAdapterApi observabilityAdapter) {
    instance.observabilityAdapter = observabilityAdapter;
  }
}
