/*
 * Supplies NetworkTracingSpanControllerImpl objects to Dagger. The controller needs no
 * dependencies, so one shared factory serves all requests while each get() builds a new
 * controller.
 */
package com.fenvevo.base.analytics.observability.exporters.otel.span;

import dagger.internal.Factory;

public final class NetworkTracingSpanControllerImpl_Factory implements Factory<NetworkTracingSpanControllerImpl> {
  @Override
  public NetworkTracingSpanControllerImpl get() {
    return newInstance();
  }

  public static NetworkTracingSpanControllerImpl_Factory create() {
    // The holder class is loaded, and the shared factory built, only on the first call here.
    return InstanceHolder.INSTANCE;
  }

  public static NetworkTracingSpanControllerImpl newInstance() {
    return new NetworkTracingSpanControllerImpl();
  }

  public static final class InstanceHolder {
    private static final NetworkTracingSpanControllerImpl_Factory INSTANCE =
        new NetworkTracingSpanControllerImpl_Factory();

    private InstanceHolder() {}
  }
}
