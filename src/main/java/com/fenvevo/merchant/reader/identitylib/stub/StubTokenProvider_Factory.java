/*
 * Dagger Factory for StubTokenProvider: each get() call constructs a new provider, and create()
 * always returns the same factory.
 */
package com.fenvevo.merchant.reader.identitylib.stub;

import dagger.internal.Factory;

public final class StubTokenProvider_Factory implements Factory<StubTokenProvider> {
  @Override
  public StubTokenProvider get() {
    return newInstance();
  }

  public static StubTokenProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StubTokenProvider newInstance() {
    // Callers that need the object but not a Factory can call this directly.
    return new StubTokenProvider();
  }

  public static final class InstanceHolder {
    private static final StubTokenProvider_Factory INSTANCE = new StubTokenProvider_Factory();

    private InstanceHolder() {}
  }
}
