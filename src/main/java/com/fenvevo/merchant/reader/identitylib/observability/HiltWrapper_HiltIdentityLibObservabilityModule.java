/*
 * Dagger module whose only content is the inclusion of HiltIdentityLibObservabilityModule.
 */
package com.fenvevo.merchant.reader.identitylib.observability;

@dagger.Module(includes = {HiltIdentityLibObservabilityModule.class})
public final class HiltWrapper_HiltIdentityLibObservabilityModule {
}
