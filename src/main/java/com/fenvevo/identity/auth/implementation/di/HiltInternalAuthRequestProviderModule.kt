/*
 * Binds AppAuthRequestProvider as the singleton AuthRequestProvider named Internal. The public
 * module then re-exposes it under the unqualified type.
 */
package com.fenvevo.identity.auth.implementation.di

import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider
import com.fenvevo.identity.auth.implementation.sso.provider.AppAuthRequestProvider
import dagger.Binds
import dagger.Module
import javax.inject.Named
import javax.inject.Singleton

@Module
internal interface HiltInternalAuthRequestProviderModule {

    @Binds
    @Singleton
    @Named("Internal")
    fun bindAuthRequestProvider(appAuthRequestProvider: AppAuthRequestProvider): AuthRequestProvider
}
