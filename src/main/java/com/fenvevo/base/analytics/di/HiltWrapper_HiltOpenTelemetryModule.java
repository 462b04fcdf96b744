/*
 * Dagger module adding HiltOpenTelemetryModule's bindings; it declares none itself.
 */
package com.fenvevo.base.analytics.di;

import dagger.Module;
import dagger.internal.DaggerGenerated;

@Module(
    includes = HiltOpenTelemetryModule.class
)
@DaggerGenerated
public final class HiltWrapper_HiltOpenTelemetryModule {
}
