/*
 * Constructs OptimizelyStub instances for Dagger. The stub needs no dependencies, so the factory
 * has no fields, and the single shared factory from create() serves every request.
 */
package com.fenvevo.merchant.reader.tracking.stub;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class OptimizelyStub_Factory implements Factory<OptimizelyStub> {
  @Override
  public OptimizelyStub get() {
    return newInstance();
  }

  // Never returns null, because the holder's INSTANCE is assigned during class initialisation.
  public static OptimizelyStub_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OptimizelyStub newInstance() {
    return new OptimizelyStub();
  }

  public static final class InstanceHolder {
    private static final OptimizelyStub_Factory INSTANCE = new OptimizelyStub_Factory();

    private InstanceHolder() {}
  }
}
