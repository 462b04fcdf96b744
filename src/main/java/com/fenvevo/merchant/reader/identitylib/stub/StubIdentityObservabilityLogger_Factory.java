/*
 * Supplies StubIdentityObservabilityLogger instances through Dagger's Factory interface; nothing
 * is cached, so each get() call yields a new logger built by newInstance().
 */
package com.fenvevo.merchant.reader.identitylib.stub;

import dagger.internal.Factory;

public final class StubIdentityObservabilityLogger_Factory implements Factory<StubIdentityObservabilityLogger> {
  @Override
  public StubIdentityObservabilityLogger get() {
    return newInstance();
  }

  /**
   * Every call returns the same factory object, which is built once when InstanceHolder is first
   * loaded.
   */
  public static StubIdentityObservabilityLogger_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StubIdentityObservabilityLogger newInstance() {
    return new StubIdentityObservabilityLogger();
  }

  public static final class InstanceHolder {
    private static final StubIdentityObservabilityLogger_Factory INSTANCE = new StubIdentityObservabilityLogger_Factory();

    private InstanceHolder() {}
  }
}
