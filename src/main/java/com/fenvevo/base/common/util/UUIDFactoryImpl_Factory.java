/*
 * Dagger factory for UUIDFactoryImpl, which takes no dependencies. create returns one shared
 * factory that InstanceHolder holds, while get and newInstance build a new UUIDFactoryImpl on
 * every call.
 */
package com.fenvevo.base.common.util;

import dagger.internal.Factory;

@SuppressWarnings({
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UUIDFactoryImpl_Factory implements Factory<UUIDFactoryImpl> {
  @Override
  public UUIDFactoryImpl get() {
    return newInstance();
  }

  public static UUIDFactoryImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UUIDFactoryImpl newInstance() {
    return new UUIDFactoryImpl();
  }

  // The nested holder creates the single factory instance on the first call to create.
  public static final class InstanceHolder {
    private static final UUIDFactoryImpl_Factory INSTANCE = new UUIDFactoryImpl_Factory();

    private InstanceHolder() {}
  }
}
