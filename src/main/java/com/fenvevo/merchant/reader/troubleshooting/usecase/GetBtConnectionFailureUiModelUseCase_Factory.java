/*
 * Builds GetBtConnectionFailureUiModelUseCase for Dagger with no dependencies. get() and the
 * static newInstance() each return a new object, while create() always returns the single factory
 * held in InstanceHolder, which is built lazily on first use.
 */
package com.fenvevo.merchant.reader.troubleshooting.usecase;

import dagger.internal.Factory;

public final class GetBtConnectionFailureUiModelUseCase_Factory implements Factory<GetBtConnectionFailureUiModelUseCase> {
  @Override
  public GetBtConnectionFailureUiModelUseCase get() {
    return newInstance();
  }

  public static GetBtConnectionFailureUiModelUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetBtConnectionFailureUiModelUseCase newInstance() {
    return new GetBtConnectionFailureUiModelUseCase();
  }

  public static final class InstanceHolder {
    private static final GetBtConnectionFailureUiModelUseCase_Factory INSTANCE = new GetBtConnectionFailureUiModelUseCase_Factory();

    private InstanceHolder() {
    }
  }
}
