/*
 * Dagger factory that builds an IdentityPreferencesManager from an injected SharedPreferences;
 * get() resolves the provider on each call and hands the value to newInstance, so this class
 * caches no manager.
 */
package com.fenvevo.merchant.reader.identitylib.managers;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IdentityPreferencesManager_Factory implements Factory<IdentityPreferencesManager> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public IdentityPreferencesManager_Factory(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public IdentityPreferencesManager get() {
    // Each call builds a new manager, so any reuse comes from how the surrounding component scopes
    // this binding, not from this factory.
    return newInstance(sharedPreferencesProvider.get());
  }

  public static IdentityPreferencesManager_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new IdentityPreferencesManager_Factory(sharedPreferencesProvider);
  }

  public static IdentityPreferencesManager newInstance(
      SharedPreferences sharedPreferences) {
    return new IdentityPreferencesManager(sharedPreferences);
  }
}
