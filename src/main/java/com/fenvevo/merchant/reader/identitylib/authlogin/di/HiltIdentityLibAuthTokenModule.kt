/*
 * Hilt module that binds InvalidTokenCallback as the app-wide InvalidTokenContract. The singleton
 * scope means the auth library gets one shared callback instance.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin.di

import com.fenvevo.identity.auth.api.contracts.InvalidTokenContract
import com.fenvevo.merchant.reader.identitylib.authlogin.api.implementation.InvalidTokenCallback
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
interface HiltIdentityLibAuthTokenModule {

    @Binds
    @Singleton
    fun bindInvalidTokenCallback(
        invalidTokenCallback: InvalidTokenCallback
    ): InvalidTokenContract
}
