/*
 * Supplies the Boolean from PrcLstViewModel_HiltModules.KeyModule.provide() as a Dagger Factory:
 * create() returns one shared instance that the holder class builds on first use, and get() boxes
 * the static provide() result.
 */
package at.solsavio.activity.prclst;

import dagger.internal.Factory;

/**
 * @see at.solsavio.activity.prclst.PrcLstViewModel_HiltModules
 */
public final class PrcLstViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PrcLstViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PrcLstViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PrcLstViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PrcLstViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
