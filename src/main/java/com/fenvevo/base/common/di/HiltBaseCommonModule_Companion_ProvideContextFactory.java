/*
 * Supplies a Context binding. It pulls a Context from an upstream provider, passes it through
 * HiltBaseCommonModule.Companion.provideContext, and fails if the result is null.
 */
package com.fenvevo.base.common.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HiltBaseCommonModule_Companion_ProvideContextFactory implements Factory<Context> {
  private final Provider<Context> contextProvider;

  public HiltBaseCommonModule_Companion_ProvideContextFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Context get() {
    // The upstream provider is queried on every get(), so each call re-runs the module method with
    // a freshly obtained Context.
    return provideContext(contextProvider.get());
  }

  public static HiltBaseCommonModule_Companion_ProvideContextFactory create(
      Provider<Context> contextProvider) {
    return new HiltBaseCommonModule_Companion_ProvideContextFactory(contextProvider);
  }

  public static Context provideContext(Context context) {
    return Preconditions.checkNotNullFromProvides(HiltBaseCommonModule.Companion.provideContext(context));
  }
}
