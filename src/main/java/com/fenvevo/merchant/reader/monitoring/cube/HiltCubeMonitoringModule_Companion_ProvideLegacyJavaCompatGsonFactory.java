/*
 * Wraps the HiltCubeMonitoringModule companion method that takes an incoming Gson and returns the
 * Gson bound for this graph. Each get() takes a Gson from gsonProvider and passes it to
 * provideLegacyJavaCompatGson, which rejects a null result through checkNotNullFromProvides.
 */
package com.fenvevo.merchant.reader.monitoring.cube;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HiltCubeMonitoringModule_Companion_ProvideLegacyJavaCompatGsonFactory implements Factory<Gson> {
  /**
   * Source of the input Gson; it is read again on each get(), so the module method runs once per
   * call.
   */
  private final Provider<Gson> gsonProvider;

  public HiltCubeMonitoringModule_Companion_ProvideLegacyJavaCompatGsonFactory(
      Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Gson get() {
    return provideLegacyJavaCompatGson(gsonProvider.get());
  }

  public static HiltCubeMonitoringModule_Companion_ProvideLegacyJavaCompatGsonFactory create(
      Provider<Gson> gsonProvider) {
    return new HiltCubeMonitoringModule_Companion_ProvideLegacyJavaCompatGsonFactory(gsonProvider);
  }

  public static Gson provideLegacyJavaCompatGson(Gson gson) {
    return Preconditions.checkNotNullFromProvides(HiltCubeMonitoringModule.Companion.provideLegacyJavaCompatGson(gson));
  }
}
