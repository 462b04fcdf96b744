/*
 * Supplies ReaderTroubleshootingViewModel through one shared factory. get() builds a new view
 * model on each call, since the constructor takes no arguments.
 */
package com.fenvevo.merchant.reader.troubleshooting;

import dagger.internal.Factory;

public final class ReaderTroubleshootingViewModel_Factory implements Factory<ReaderTroubleshootingViewModel> {
  @Override
  public ReaderTroubleshootingViewModel get() {
    return newInstance();
  }

  public static ReaderTroubleshootingViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReaderTroubleshootingViewModel newInstance() {
    return new ReaderTroubleshootingViewModel();
  }

  /**
   * The JVM initialises this holder class on first access from create(), so the shared factory is
   * made once, lazily.
   */
  public static final class InstanceHolder {
    private static final ReaderTroubleshootingViewModel_Factory INSTANCE = new ReaderTroubleshootingViewModel_Factory();

    private InstanceHolder() {
    }
  }
}
