/*
 * Exposes KeyModule's class-name string as a Factory through one shared, lazily created instance.
 * get() and the static provide() return the same string.
 */
package com.fenvevo.merchant.reader.troubleshooting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderTroubleshootingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ReaderTroubleshootingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive a null key.
    return Preconditions.checkNotNullFromProvides(ReaderTroubleshootingViewModel_HiltModules.KeyModule.provide());
  }

  public static final class InstanceHolder {
    private static final ReaderTroubleshootingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReaderTroubleshootingViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
