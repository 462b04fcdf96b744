/*
 * Creates ConvertAmountToAmountStringUseCase objects, which have no dependencies. create hands out
 * one shared factory held in InstanceHolder, while get and newInstance build a new use case on
 * every call.
 */
package com.fenvevo.txresult.usecase;

import dagger.internal.Factory;

public final class ConvertAmountToAmountStringUseCase_Factory implements Factory<ConvertAmountToAmountStringUseCase> {
  @Override
  public ConvertAmountToAmountStringUseCase get() {
    return newInstance();
  }

  public static ConvertAmountToAmountStringUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConvertAmountToAmountStringUseCase newInstance() {
    return new ConvertAmountToAmountStringUseCase();
  }

  /**
   * The JVM initializes INSTANCE on the first create call, with no explicit locking.
   */
  public static final class InstanceHolder {
    private static final ConvertAmountToAmountStringUseCase_Factory INSTANCE = new ConvertAmountToAmountStringUseCase_Factory();

    private InstanceHolder() {}
  }
}
