/*
 * Builds SharedPreferences from a Context. get() asks the Context provider, hands the result to
 * HiltBaseCommonModule.Companion.provideSharedPreferences, and throws if that returns null.
 * Callers wire it up through create(), which takes the Context provider and keeps it for later
 * calls.
 */
package com.fenvevo.base.common.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HiltBaseCommonModule_Companion_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public HiltBaseCommonModule_Companion_ProvideSharedPreferencesFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(contextProvider.get());
  }

  public static HiltBaseCommonModule_Companion_ProvideSharedPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new HiltBaseCommonModule_Companion_ProvideSharedPreferencesFactory(contextProvider);
  }

  /**
   * Static entry point that skips the provider when a Context is already at hand.
   */
  public static SharedPreferences provideSharedPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(HiltBaseCommonModule.Companion.provideSharedPreferences(context));
  }
}
