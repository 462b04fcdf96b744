/*
 * Builds ReaderPreferencesManager instances for Dagger. The factory holds one provider for each
 * constructor argument. Each get() call pulls a SharedPreferences and a Context from those
 * providers and hands both to newInstance, which calls the constructor.
 */
package com.fenvevo.merchant.reader.managers;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReaderPreferencesManager_Factory implements Factory<ReaderPreferencesManager> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Context> contextProvider;

  public ReaderPreferencesManager_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<Context> contextProvider) {
    this.preferencesProvider = preferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ReaderPreferencesManager get() {
    // Preferences are read before the context, matching the constructor's parameter order. This
    // factory caches nothing, so each call builds a new manager.
    return newInstance(preferencesProvider.get(), contextProvider.get());
  }

  public static ReaderPreferencesManager_Factory create(
      Provider<SharedPreferences> preferencesProvider, Provider<Context> contextProvider) {
    return new ReaderPreferencesManager_Factory(preferencesProvider, contextProvider);
  }

  public static ReaderPreferencesManager newInstance(SharedPreferences preferences, Context context) {
    return new ReaderPreferencesManager(preferences, context);
  }
}
