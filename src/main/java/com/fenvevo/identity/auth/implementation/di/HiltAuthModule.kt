/*
 * Binds the sign-in interfaces to their AppAuth-based classes and provides the objects those
 * classes depend on. AppAuthTokenProvider is bound twice: once as the plain TokenProvider and once
 * under @AuthTokenProvider. The force-refresh qualifier selects a different class. The companion
 * provides one AuthorizationService, a Retrofit aimed at the environment's auth URL, the
 * migration-hint API built from that Retrofit, and one TaskScheduler backed by a single scheduler
 * thread.
 */
package com.fenvevo.identity.auth.implementation.di

import android.content.Context
import com.fenvevo.identity.auth.api.contracts.AuthEnvironmentContract
import com.fenvevo.identity.auth.api.token.provider.RefreshTokenProvider
import com.fenvevo.identity.auth.api.token.provider.TokenProvider
import com.fenvevo.identity.auth.implementation.helper.TaskScheduler
import com.fenvevo.identity.auth.implementation.sso.data.AppAuthRepository
import com.fenvevo.identity.auth.implementation.sso.data.AuthRepository
import com.fenvevo.identity.auth.implementation.sso.data.migration.LoginMigrationHintApi
import com.fenvevo.identity.auth.implementation.sso.data.storage.AuthPreferencesManager
import com.fenvevo.identity.auth.implementation.sso.data.storage.AuthStorage
import com.fenvevo.identity.auth.implementation.sso.manager.AppAuthRequestManager
import com.fenvevo.identity.auth.implementation.sso.manager.AuthRequestManager
import com.fenvevo.identity.auth.implementation.token.AppAuthForceRefreshTokenProvider
import com.fenvevo.identity.auth.implementation.token.AppAuthTokenProvider
import com.fenvevo.identity.auth.implementation.token.AppRefreshTokenProvider
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Binds
import dagger.Module
import dagger.Provides
import java.util.concurrent.Executors
import javax.inject.Singleton
import net.openid.appauth.AuthorizationService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The sign-in (OpenID Connect through AppAuth) implementation and what it talks to. */
@Module
internal abstract class HiltAuthModule {

    @Binds
    abstract fun bindAuthRepository(repository: AppAuthRepository): AuthRepository

    @Binds
    abstract fun bindAuthStorage(storage: AuthPreferencesManager): AuthStorage

    @Binds
    abstract fun bindAuthRequestManager(manager: AppAuthRequestManager): AuthRequestManager

    @Binds
    abstract fun bindTokenProvider(tokenProvider: AppAuthTokenProvider): TokenProvider

    /**
     * This is the same class as the unqualified binding, so a TokenProvider request with or
     * without this qualifier gets an AppAuthTokenProvider.
     */
    @Binds
    @AuthTokenProvider
    abstract fun bindAuthTokenProvider(tokenProvider: AppAuthTokenProvider): TokenProvider

    /**
     * Only a request carrying this qualifier gets the force-refresh class; an unqualified
     * TokenProvider request never does.
     */
    @Binds
    @ForceRefreshAuthTokenProvider
    abstract fun bindForceRefreshTokenProvider(tokenProvider: AppAuthForceRefreshTokenProvider): TokenProvider

    @Binds
    abstract fun bindRefreshTokenProvider(refreshTokenProvider: AppRefreshTokenProvider): RefreshTokenProvider

    companion object {
        @Provides
        @Singleton
        fun provideAuthorizationService(context: Context): AuthorizationService = AuthorizationService(context)

        /** The sign-in server's API (the migration pre-auth) at the environment's auth URL. */
        @Provides
        @AuthRetrofit
        fun provideIdentityRetrofit(client: OkHttpClient, authEnvironmentContract: AuthEnvironmentContract): Retrofit =
            Retrofit.Builder()
                .baseUrl(authEnvironmentContract.authEnvironment.authUrl)
                .client(client)
                .addConverterFactory(
                    MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()),
                )
                .build()

        @Provides
        fun provideLoginMigrationHintApi(@AuthRetrofit retrofit: Retrofit): LoginMigrationHintApi =
            retrofit.create(LoginMigrationHintApi::class.java)

        @Provides
        @Singleton
        fun provideTaskScheduler(): TaskScheduler = TaskScheduler(Executors.newSingleThreadScheduledExecutor())
    }
}
