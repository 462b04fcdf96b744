/*
 * Supplies ObservabilityWrapperStub for Dagger. The factory holds no state, so create() can give
 * every caller the same object while get() still returns a new stub on each call.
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
public final class ObservabilityWrapperStub_Factory implements Factory<ObservabilityWrapperStub> {
  @Override
  public ObservabilityWrapperStub get() {
    return newInstance();
  }

  public static ObservabilityWrapperStub_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  // Static entry point that constructs the stub directly, without a factory object.
  public static ObservabilityWrapperStub newInstance() {
    return new ObservabilityWrapperStub();
  }

  public static final class InstanceHolder {
    private static final ObservabilityWrapperStub_Factory INSTANCE = new ObservabilityWrapperStub_Factory();

    private InstanceHolder() {}
  }
}
