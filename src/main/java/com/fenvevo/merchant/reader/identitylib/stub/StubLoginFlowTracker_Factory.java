/*
 * Dagger Factory for StubLoginFlowTracker whose get() delegates to newInstance(), so a new tracker
 * is built on every call.
 */
package com.fenvevo.merchant.reader.identitylib.stub;

import dagger.internal.Factory;

public final class StubLoginFlowTracker_Factory implements Factory<StubLoginFlowTracker> {
  @Override
  public StubLoginFlowTracker get() {
    return newInstance();
  }

  public static StubLoginFlowTracker_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StubLoginFlowTracker newInstance() {
    return new StubLoginFlowTracker();
  }

  public static final class InstanceHolder {
    /**
     * Class initialization of the holder builds this single factory on first use, with no locking
     * needed in this code.
     */
    private static final StubLoginFlowTracker_Factory INSTANCE = new StubLoginFlowTracker_Factory();

    private InstanceHolder() {}
  }
}
