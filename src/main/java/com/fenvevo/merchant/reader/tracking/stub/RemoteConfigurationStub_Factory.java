/*
 * Provides RemoteConfigurationStub instances to Dagger. The factory is a singleton built lazily,
 * while each stub it hands out is newly constructed, because get() calls newInstance() every time.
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
public final class RemoteConfigurationStub_Factory implements Factory<RemoteConfigurationStub> {
  @Override
  public RemoteConfigurationStub get() {
    return newInstance();
  }

  public static RemoteConfigurationStub_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  // Can also be called directly to build a stub without going through a factory.
  public static RemoteConfigurationStub newInstance() {
    return new RemoteConfigurationStub();
  }

  public static final class InstanceHolder {
    private static final RemoteConfigurationStub_Factory INSTANCE = new RemoteConfigurationStub_Factory();

    private InstanceHolder() {}
  }
}
