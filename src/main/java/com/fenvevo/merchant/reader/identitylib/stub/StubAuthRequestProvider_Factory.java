/*
 * Hands out StubAuthRequestProvider objects for Dagger: get() and newInstance() each build a fresh
 * one, and create() always returns one shared factory.
 */
package com.fenvevo.merchant.reader.identitylib.stub;

import dagger.internal.Factory;

public final class StubAuthRequestProvider_Factory implements Factory<StubAuthRequestProvider> {
  @Override
  public StubAuthRequestProvider get() {
    return newInstance();
  }

  public static StubAuthRequestProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StubAuthRequestProvider newInstance() {
    return new StubAuthRequestProvider();
  }

  /**
   * The nested holder class is loaded only when create() first reads INSTANCE, so the shared
   * factory is built lazily and once.
   */
  public static final class InstanceHolder {
    private static final StubAuthRequestProvider_Factory INSTANCE = new StubAuthRequestProvider_Factory();

    private InstanceHolder() {}
  }
}
