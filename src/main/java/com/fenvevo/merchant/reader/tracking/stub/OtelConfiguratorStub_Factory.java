/*
 * Creates OtelConfiguratorStub objects for Dagger with no inputs: get() forwards to newInstance(),
 * and create() returns a singleton factory that is built lazily.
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
public final class OtelConfiguratorStub_Factory implements Factory<OtelConfiguratorStub> {
  @Override
  public OtelConfiguratorStub get() {
    return newInstance();
  }

  public static OtelConfiguratorStub_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OtelConfiguratorStub newInstance() {
    return new OtelConfiguratorStub();
  }

  // Initialisation-on-demand holder, whose private constructor keeps other code from instantiating
  // the holder itself.
  public static final class InstanceHolder {
    private static final OtelConfiguratorStub_Factory INSTANCE = new OtelConfiguratorStub_Factory();

    private InstanceHolder() {}
  }
}
