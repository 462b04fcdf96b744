/*
 * Dependency-free Dagger factory for GetBtResetOptionUiModelUseCase. Every get() makes a new use
 * case through newInstance(), and create() reuses the one factory kept in InstanceHolder, which
 * the JVM builds once when it is first read.
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase;

import dagger.internal.Factory;

public final class GetBtResetOptionUiModelUseCase_Factory implements Factory<GetBtResetOptionUiModelUseCase> {
  @Override
  public GetBtResetOptionUiModelUseCase get() {
    return newInstance();
  }

  public static GetBtResetOptionUiModelUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetBtResetOptionUiModelUseCase newInstance() {
    return new GetBtResetOptionUiModelUseCase();
  }

  public static final class InstanceHolder {
    private static final GetBtResetOptionUiModelUseCase_Factory INSTANCE = new GetBtResetOptionUiModelUseCase_Factory();

    private InstanceHolder() {
    }
  }
}
