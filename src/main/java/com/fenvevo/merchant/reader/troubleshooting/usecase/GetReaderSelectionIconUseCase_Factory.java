/*
 * Produces GetReaderSelectionIconUseCase for Dagger with no dependencies. get() returns a new
 * object from newInstance() each time, and create() hands out the one factory stored in
 * InstanceHolder, initialized on its first access.
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase;

import dagger.internal.Factory;

public final class GetReaderSelectionIconUseCase_Factory implements Factory<GetReaderSelectionIconUseCase> {
  @Override
  public GetReaderSelectionIconUseCase get() {
    return newInstance();
  }

  public static GetReaderSelectionIconUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetReaderSelectionIconUseCase newInstance() {
    return new GetReaderSelectionIconUseCase();
  }

  public static final class InstanceHolder {
    private static final GetReaderSelectionIconUseCase_Factory INSTANCE = new GetReaderSelectionIconUseCase_Factory();

    private InstanceHolder() {
    }
  }
}
