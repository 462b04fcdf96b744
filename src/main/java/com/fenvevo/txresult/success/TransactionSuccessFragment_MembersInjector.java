/*
 * Supplies a TransactionSuccessFragment with its TransactionSuccessViewModelFactory. The
 * constructor or create stores the provider. Each injectMembers call takes one factory from it and
 * passes it to injectViewModelFactory, which assigns the fragment field.
 */
package com.fenvevo.txresult.success;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransactionSuccessFragment_MembersInjector implements MembersInjector<TransactionSuccessFragment> {
  private final Provider<TransactionSuccessViewModel.TransactionSuccessViewModelFactory> viewModelFactoryProvider;

  public TransactionSuccessFragment_MembersInjector(
      Provider<TransactionSuccessViewModel.TransactionSuccessViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TransactionSuccessFragment> create(
      Provider<TransactionSuccessViewModel.TransactionSuccessViewModelFactory> viewModelFactoryProvider) {
    return new TransactionSuccessFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TransactionSuccessFragment instance) {
    // The provider is read at injection time rather than at construction, so one injector can
    // serve any number of fragment instances.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(TransactionSuccessFragment instance,
      TransactionSuccessViewModel.TransactionSuccessViewModelFactory viewModelFactory) {
    // This assigns the field directly, so it must remain visible within this package.
    instance.viewModelFactory = viewModelFactory;
  }
}
