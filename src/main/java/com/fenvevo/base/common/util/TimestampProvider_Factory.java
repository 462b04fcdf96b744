/*
 * Dagger factory for TimestampProvider, which takes no dependencies. create returns one shared
 * factory that InstanceHolder holds, while get and newInstance build a new TimestampProvider on
 * every call.
 */
package com.fenvevo.base.common.util;

import dagger.internal.Factory;

@SuppressWarnings({
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TimestampProvider_Factory implements Factory<TimestampProvider> {
  @Override
  public TimestampProvider get() {
    return newInstance();
  }

  public static TimestampProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TimestampProvider newInstance() {
    return new TimestampProvider();
  }

  // The nested holder creates the single factory instance on the first call to create.
  public static final class InstanceHolder {
    private static final TimestampProvider_Factory INSTANCE = new TimestampProvider_Factory();

    private InstanceHolder() {}
  }
}
