/*
 * Builds AuthPreferencesManager objects from an Android Context and a FreshAuthStateProvider. Each
 * is drawn from its Provider when get() runs and passed to newInstance, which invokes the
 * AuthPreferencesManager constructor.
 */
package com.fenvevo.identity.auth.implementation.sso.data.storage;

import android.content.Context;

import com.fenvevo.identity.auth.implementation.helper.FreshAuthStateProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthPreferencesManager_Factory implements Factory<AuthPreferencesManager> {
  private final Provider<Context> contextProvider;

  /**
   * The field name matches the dependency's type name, but the field holds the Provider wrapper,
   * not a FreshAuthStateProvider itself.
   */
  private final Provider<FreshAuthStateProvider> freshAuthStateProvider;

  public AuthPreferencesManager_Factory(Provider<Context> contextProvider,
      Provider<FreshAuthStateProvider> freshAuthStateProvider) {
    this.contextProvider = contextProvider;
    this.freshAuthStateProvider = freshAuthStateProvider;
  }

  @Override
  public AuthPreferencesManager get() {
    // Each call returns a new AuthPreferencesManager, and which Context it receives depends
    // entirely on what contextProvider yields.
    return newInstance(contextProvider.get(), freshAuthStateProvider.get());
  }

  public static AuthPreferencesManager_Factory create(Provider<Context> contextProvider,
      Provider<FreshAuthStateProvider> freshAuthStateProvider) {
    return new AuthPreferencesManager_Factory(contextProvider, freshAuthStateProvider);
  }

  public static AuthPreferencesManager newInstance(Context context,
      FreshAuthStateProvider freshAuthStateProvider) {
    return new AuthPreferencesManager(context, freshAuthStateProvider);
  }
}
