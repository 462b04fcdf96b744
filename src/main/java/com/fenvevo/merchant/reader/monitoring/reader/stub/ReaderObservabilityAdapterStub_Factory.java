/*
 * Supplies ReaderObservabilityAdapterStub objects to Dagger through a no-argument constructor, so
 * every get call returns a new object and create always returns one shared factory.
 */
package com.fenvevo.merchant.reader.monitoring.reader.stub;

import dagger.internal.Factory;

public final class ReaderObservabilityAdapterStub_Factory implements Factory<ReaderObservabilityAdapterStub> {
  @Override
  public ReaderObservabilityAdapterStub get() {
    return newInstance();
  }

  public static ReaderObservabilityAdapterStub_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReaderObservabilityAdapterStub newInstance() {
    return new ReaderObservabilityAdapterStub();
  }

  /**
   * The holder class sets up INSTANCE only when create first reads it, and the JVM's class
   * initialization makes that happen once.
   */
  public static final class InstanceHolder {
    private static final ReaderObservabilityAdapterStub_Factory INSTANCE = new ReaderObservabilityAdapterStub_Factory();

    private InstanceHolder() {}
  }
}
