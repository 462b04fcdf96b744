/*
 * Supplies JsonRpcLoggerStub objects, which need no dependencies. create always returns the one
 * factory kept in InstanceHolder, while get and newInstance build a new stub on each call.
 */
package com.fenvevo.merchant.reader.monitoring.cube;

import dagger.internal.Factory;

public final class JsonRpcLoggerStub_Factory implements Factory<JsonRpcLoggerStub> {
  @Override
  public JsonRpcLoggerStub get() {
    return newInstance();
  }

  public static JsonRpcLoggerStub_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonRpcLoggerStub newInstance() {
    return new JsonRpcLoggerStub();
  }

  public static final class InstanceHolder {
    private static final JsonRpcLoggerStub_Factory INSTANCE = new JsonRpcLoggerStub_Factory();

    private InstanceHolder() {}
  }
}
