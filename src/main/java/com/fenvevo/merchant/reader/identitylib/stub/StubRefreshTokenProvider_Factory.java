/*
 * Produces StubRefreshTokenProvider objects for Dagger, constructing a new one on each get(),
 * while create() shares one factory instance across callers.
 */
package com.fenvevo.merchant.reader.identitylib.stub;

import dagger.internal.Factory;

public final class StubRefreshTokenProvider_Factory implements Factory<StubRefreshTokenProvider> {
  @Override
  public StubRefreshTokenProvider get() {
    return newInstance();
  }

  public static StubRefreshTokenProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StubRefreshTokenProvider newInstance() {
    // No arguments are passed, so each provider starts from its own default state.
    return new StubRefreshTokenProvider();
  }

  public static final class InstanceHolder {
    private static final StubRefreshTokenProvider_Factory INSTANCE = new StubRefreshTokenProvider_Factory();

    private InstanceHolder() {}
  }
}
