/*
 * Includes HiltInternalAuthRequestProviderModule, so installing this module brings in its
 * bindings.
 */
package com.fenvevo.identity.auth.implementation.di;

@dagger.Module(includes = {
    HiltInternalAuthRequestProviderModule.class
})
public final class HiltWrapper_HiltInternalAuthRequestProviderModule {
}
