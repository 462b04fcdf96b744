/*
 * Supplies UriWrapper objects to a Dagger graph: one shared factory instance, created when the
 * nested holder class is first loaded, builds a new UriWrapper on every get() call.
 */
package com.fenvevo.base.common.network;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UriWrapper_Factory implements Factory<UriWrapper> {
  @Override
  public UriWrapper get() {
    return newInstance();
  }

  public static UriWrapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UriWrapper newInstance() {
    return new UriWrapper();
  }

  // The JVM initialises this holder only when create() first reads INSTANCE, so the shared factory
  // is built lazily and exactly once.
  public static final class InstanceHolder {
    private static final UriWrapper_Factory INSTANCE = new UriWrapper_Factory();

    private InstanceHolder() {
    }
  }
}
