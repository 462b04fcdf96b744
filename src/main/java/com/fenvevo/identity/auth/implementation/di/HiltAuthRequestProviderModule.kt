/*
 * Provides a singleton public AuthRequestProvider that returns the binding named Internal from the
 * included module. Consumers can therefore inject the plain interface without the name.
 */
package com.fenvevo.identity.auth.implementation.di

import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

@Module(includes = [HiltInternalAuthRequestProviderModule::class])
internal interface HiltAuthRequestProviderModule {

    companion object {

        @Provides
        @Singleton
        fun provideAuthRequestProvider(@Named("Internal") authRequestProvider: AuthRequestProvider): AuthRequestProvider = authRequestProvider
    }
}
