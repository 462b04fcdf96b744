/*
 * Supplies GetCardReaderPageIconUseCase instances to Dagger. The use case has a no-argument
 * constructor, so the factory holds no providers.
 */
package com.fenvevo.merchant.reader.usecase;

import dagger.internal.Factory;

public final class GetCardReaderPageIconUseCase_Factory implements Factory<GetCardReaderPageIconUseCase> {
  @Override
  public GetCardReaderPageIconUseCase get() {
    return newInstance();
  }

  public static GetCardReaderPageIconUseCase_Factory create() {
    // The factory has no state, so create() always returns the same instance. That instance is
    // built when InstanceHolder is first loaded.
    return InstanceHolder.INSTANCE;
  }

  public static GetCardReaderPageIconUseCase newInstance() {
    return new GetCardReaderPageIconUseCase();
  }

  public static final class InstanceHolder {
    private static final GetCardReaderPageIconUseCase_Factory INSTANCE = new GetCardReaderPageIconUseCase_Factory();

    private InstanceHolder() {
    }
  }
}
