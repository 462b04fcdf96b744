/*
 * Hilt module that binds AppAuthEnvironmentContract as the app-wide AuthEnvironmentContract. The
 * binding is singleton-scoped, so every consumer shares one instance for the component's lifetime.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin.di

import com.fenvevo.identity.auth.api.contracts.AuthEnvironmentContract
import com.fenvevo.merchant.reader.identitylib.authlogin.api.implementation.AppAuthEnvironmentContract
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
interface HiltIdentityAuthEnvironmentModule {

    @Binds
    @Singleton
    fun bindIdentityAuthEnvironment(
        appAuthEnvironment: AppAuthEnvironmentContract
    ): AuthEnvironmentContract
}
