/*
 * Hands Dagger new GetBluetoothResetInstructionsUiModelUseCase objects, each built by the
 * no-argument constructor in newInstance(), which get() simply calls. The factory keeps no state,
 * so create() returns one shared factory instead of allocating a new one.
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase;

import dagger.internal.Factory;

public final class GetBluetoothResetInstructionsUiModelUseCase_Factory implements Factory<GetBluetoothResetInstructionsUiModelUseCase> {
  @Override
  public GetBluetoothResetInstructionsUiModelUseCase get() {
    return newInstance();
  }

  public static GetBluetoothResetInstructionsUiModelUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetBluetoothResetInstructionsUiModelUseCase newInstance() {
    return new GetBluetoothResetInstructionsUiModelUseCase();
  }

  /**
   * Lazy holder: the JVM builds INSTANCE once, when create() first reads it.
   */
  public static final class InstanceHolder {
    private static final GetBluetoothResetInstructionsUiModelUseCase_Factory INSTANCE = new GetBluetoothResetInstructionsUiModelUseCase_Factory();

    private InstanceHolder() {
    }
  }
}
