/*
 * Supplies a Gson instance from HiltBaseSerializationModule's companion and rejects null. It needs
 * no inputs, so one shared factory instance serves every caller.
 */
package com.fenvevo.base.common.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HiltBaseSerializationModule_Companion_ProvideGsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return provideGson();
  }

  public static HiltBaseSerializationModule_Companion_ProvideGsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Gson provideGson() {
    return Preconditions.checkNotNullFromProvides(HiltBaseSerializationModule.Companion.provideGson());
  }

  /**
   * Holder class that delays creating the shared factory until create() first touches INSTANCE;
   * the JVM runs this initialization once.
   */
  public static final class InstanceHolder {
    private static final HiltBaseSerializationModule_Companion_ProvideGsonFactory INSTANCE = new HiltBaseSerializationModule_Companion_ProvideGsonFactory();

    private InstanceHolder() {}
  }
}
