/*
 * Supplies MerchantActivationCodeMapper instances to Dagger. On each get() call it draws a Context
 * and a ReaderPreferencesManager from its two stored providers and hands them to newInstance,
 * which calls the mapper's constructor. create() wraps the providers, and newInstance serves
 * callers that already hold both objects.
 */
package com.fenvevo.merchant.reader.ui.mapper;

import android.content.Context;

import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MerchantActivationCodeMapper_Factory implements Factory<MerchantActivationCodeMapper> {
  private final Provider<Context> contextProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  public MerchantActivationCodeMapper_Factory(Provider<Context> contextProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    this.contextProvider = contextProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
  }

  @Override
  public MerchantActivationCodeMapper get() {
    // Providers are queried lazily here rather than in the constructor, so every call does new
    // provider lookups and returns a new mapper.
    return newInstance(contextProvider.get(), readerPreferencesManagerProvider.get());
  }

  public static MerchantActivationCodeMapper_Factory create(Provider<Context> contextProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    return new MerchantActivationCodeMapper_Factory(contextProvider, readerPreferencesManagerProvider);
  }

  public static MerchantActivationCodeMapper newInstance(Context context,
      ReaderPreferencesManager readerPreferencesManager) {
    return new MerchantActivationCodeMapper(context, readerPreferencesManager);
  }
}
