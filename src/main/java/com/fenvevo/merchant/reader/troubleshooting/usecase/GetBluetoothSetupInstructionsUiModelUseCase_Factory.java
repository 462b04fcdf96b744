/*
 * Provides GetBluetoothSetupInstructionsUiModelUseCase objects to Dagger. get() delegates to
 * newInstance(), which calls the no-argument constructor, so every call yields a separate use
 * case.
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase;

import dagger.internal.Factory;

public final class GetBluetoothSetupInstructionsUiModelUseCase_Factory implements Factory<GetBluetoothSetupInstructionsUiModelUseCase> {
  @Override
  public GetBluetoothSetupInstructionsUiModelUseCase get() {
    return newInstance();
  }

  public static GetBluetoothSetupInstructionsUiModelUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetBluetoothSetupInstructionsUiModelUseCase newInstance() {
    return new GetBluetoothSetupInstructionsUiModelUseCase();
  }

  /**
   * The JVM initializes this holder class only when create() first reads INSTANCE, so a single
   * factory object is shared without any locking here.
   */
  public static final class InstanceHolder {
    private static final GetBluetoothSetupInstructionsUiModelUseCase_Factory INSTANCE = new GetBluetoothSetupInstructionsUiModelUseCase_Factory();

    private InstanceHolder() {
    }
  }
}
