/*
 * Injects a TransactionFailedViewModelFactory into a TransactionFailedFragment for Dagger. create
 * wraps the provider, and each injectMembers call pulls one factory from it and hands it to
 * injectViewModelFactory, which sets the fragment's viewModelFactory field directly.
 */
package com.fenvevo.txresult.failed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransactionFailedFragment_MembersInjector implements MembersInjector<TransactionFailedFragment> {
  /**
   * Queried once per injectMembers call. Whether repeated calls get one shared factory or new ones
   * depends on how this provider is scoped.
   */
  private final Provider<TransactionFailedViewModel.TransactionFailedViewModelFactory> viewModelFactoryProvider;

  public TransactionFailedFragment_MembersInjector(
      Provider<TransactionFailedViewModel.TransactionFailedViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TransactionFailedFragment> create(
      Provider<TransactionFailedViewModel.TransactionFailedViewModelFactory> viewModelFactoryProvider) {
    return new TransactionFailedFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TransactionFailedFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(TransactionFailedFragment instance,
      TransactionFailedViewModel.TransactionFailedViewModelFactory viewModelFactory) {
    // This writes the field directly, so viewModelFactory must stay non-private and the fragment
    // must stay in this package.
    instance.viewModelFactory = viewModelFactory;
  }
}
