/*
 * Supplies FreshAuthStateProvider through one stateless shared factory. Each get returns a newly
 * constructed provider rather than a cached one.
 */
package com.fenvevo.identity.auth.implementation.helper;

import dagger.internal.Factory;

public final class FreshAuthStateProvider_Factory implements Factory<FreshAuthStateProvider> {
  @Override
  public FreshAuthStateProvider get() {
    return newInstance();
  }

  public static FreshAuthStateProvider_Factory create() {
    // The same factory object is returned every time, created on first use through InstanceHolder.
    return InstanceHolder.INSTANCE;
  }

  public static FreshAuthStateProvider newInstance() {
    return new FreshAuthStateProvider();
  }

  private static final class InstanceHolder {
    private static final FreshAuthStateProvider_Factory INSTANCE = new FreshAuthStateProvider_Factory();
  }
}
