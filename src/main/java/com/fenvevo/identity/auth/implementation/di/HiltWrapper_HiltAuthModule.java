/*
 * Includes HiltAuthModule, so any component that installs this module also gets those bindings.
 */
package com.fenvevo.identity.auth.implementation.di;

@dagger.Module(includes = {
    HiltAuthModule.class
})
public final class HiltWrapper_HiltAuthModule {
}
