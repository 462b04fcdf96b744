/*
 * Dagger factory for UriUtils, which takes no dependencies. create returns one shared factory that
 * InstanceHolder holds, while get and newInstance build a new UriUtils on each call.
 */
package com.fenvevo.base.common.util;

import dagger.internal.Factory;

@SuppressWarnings({
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UriUtils_Factory implements Factory<UriUtils> {
  @Override
  public UriUtils get() {
    return newInstance();
  }

  public static UriUtils_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UriUtils newInstance() {
    return new UriUtils();
  }

  // The nested holder creates the single factory instance on first use.
  public static final class InstanceHolder {
    private static final UriUtils_Factory INSTANCE = new UriUtils_Factory();

    private InstanceHolder() {}
  }
}
