/*
 * Builds StubLoginTracer objects for Dagger, one per get() call, from a factory that keeps no
 * state and is shared through create().
 */
package com.fenvevo.merchant.reader.identitylib.stub;

import dagger.internal.Factory;

public final class StubLoginTracer_Factory implements Factory<StubLoginTracer> {
  @Override
  public StubLoginTracer get() {
    return newInstance();
  }

  public static StubLoginTracer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StubLoginTracer newInstance() {
    return new StubLoginTracer();
  }

  public static final class InstanceHolder {
    private static final StubLoginTracer_Factory INSTANCE = new StubLoginTracer_Factory();

    /**
     * Blocks instances; the holder exists only to carry INSTANCE.
     */
    private InstanceHolder() {}
  }
}
