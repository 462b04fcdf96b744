/*
 * Maps an IdentityModel to a UserDetailsProvider through the module companion, fetching the model
 * lazily from its provider on each get().
 */
package com.fenvevo.merchant.reader.di.dagger.modules;

import com.fenvevo.base.common.config.UserDetailsProvider;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSDKSingletonModule_Companion_ProvideUserDetailsProviderFactory implements Factory<UserDetailsProvider> {
    /**
     * Held as a Provider so that the IdentityModel is not resolved until get() runs.
     */
    private final Provider<IdentityModel> identityModelProvider;

    public DaggerSDKSingletonModule_Companion_ProvideUserDetailsProviderFactory(
            Provider<IdentityModel> identityModelProvider) {
        this.identityModelProvider = identityModelProvider;
    }

    public static DaggerSDKSingletonModule_Companion_ProvideUserDetailsProviderFactory create(
            Provider<IdentityModel> identityModelProvider) {
        return new DaggerSDKSingletonModule_Companion_ProvideUserDetailsProviderFactory(identityModelProvider);
    }

    public static UserDetailsProvider provideUserDetailsProvider(IdentityModel identityModel) {
        // A null return from the companion becomes a NullPointerException here instead of reaching
        // the injection site.
        return Preconditions.checkNotNullFromProvides(DaggerSDKSingletonModule.Companion.provideUserDetailsProvider(identityModel));
    }

    @Override
    public UserDetailsProvider get() {
        // There is no caching, so two get() calls mean two identity lookups and two companion
        // calls.
        return provideUserDetailsProvider(identityModelProvider.get());
    }
}
