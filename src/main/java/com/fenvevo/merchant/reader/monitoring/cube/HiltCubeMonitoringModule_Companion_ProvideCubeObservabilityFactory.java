/*
 * Exposes the cube ObservabilityProvider from HiltCubeMonitoringModule's companion as a Dagger
 * factory that takes no inputs. create returns the single instance held in InstanceHolder. get
 * delegates to provideCubeObservability, which calls the companion method and passes the result
 * through checkNotNullFromProvides, so a null from the module fails at provision time rather than
 * later.
 */
package com.fenvevo.merchant.reader.monitoring.cube;

import com.fenvevo.observabilitylib.ObservabilityProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HiltCubeMonitoringModule_Companion_ProvideCubeObservabilityFactory implements Factory<ObservabilityProvider> {
  @Override
  public ObservabilityProvider get() {
    return provideCubeObservability();
  }

  public static HiltCubeMonitoringModule_Companion_ProvideCubeObservabilityFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ObservabilityProvider provideCubeObservability() {
    return Preconditions.checkNotNullFromProvides(HiltCubeMonitoringModule.Companion.provideCubeObservability());
  }

  public static final class InstanceHolder {
    private static final HiltCubeMonitoringModule_Companion_ProvideCubeObservabilityFactory INSTANCE = new HiltCubeMonitoringModule_Companion_ProvideCubeObservabilityFactory();

    private InstanceHolder() {}
  }
}
