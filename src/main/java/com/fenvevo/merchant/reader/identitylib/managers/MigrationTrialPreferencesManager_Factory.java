/*
 * Dagger factory for MigrationTrialPreferencesManager that pulls a Context and a Gson from their
 * providers on each get() and passes them, in that order, to the two-argument constructor through
 * newInstance.
 */
package com.fenvevo.merchant.reader.identitylib.managers;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MigrationTrialPreferencesManager_Factory implements Factory<MigrationTrialPreferencesManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public MigrationTrialPreferencesManager_Factory(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public MigrationTrialPreferencesManager get() {
    return newInstance(contextProvider.get(), gsonProvider.get());
  }

  public static MigrationTrialPreferencesManager_Factory create(
      Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new MigrationTrialPreferencesManager_Factory(contextProvider, gsonProvider);
  }

  /**
   * This static path skips the providers and suits a caller that already holds a Context and a
   * Gson; get() delegates here, so both paths construct the manager the same way.
   */
  public static MigrationTrialPreferencesManager newInstance(Context context, Gson gson) {
    return new MigrationTrialPreferencesManager(context, gson);
  }
}
