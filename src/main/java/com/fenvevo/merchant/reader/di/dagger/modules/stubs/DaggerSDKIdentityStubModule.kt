/*
 * Binds the identity and authentication interfaces the SDK needs to stub implementations: SSO auth
 * requests, access and refresh tokens, migration-trial data, identity logging and login tracing.
 * The four auth and migration bindings are singleton-scoped and shared across the component, while
 * the logger and tracer bindings add no scope. Hilt's install check is disabled, so a component
 * must list this module itself.
 */
package com.fenvevo.merchant.reader.di.dagger.modules.stubs

import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider
import com.fenvevo.identity.auth.api.token.provider.RefreshTokenProvider
import com.fenvevo.identity.auth.api.token.provider.TokenProvider
import com.fenvevo.merchant.reader.identitylib.observability.IdentityObservabilityLogger
import com.fenvevo.merchant.reader.identitylib.observability.LoginTracer
import com.fenvevo.merchant.reader.identitylib.stub.StubAuthRequestProvider
import com.fenvevo.merchant.reader.identitylib.stub.StubIdentityObservabilityLogger
import com.fenvevo.merchant.reader.identitylib.stub.StubLoginTracer
import com.fenvevo.merchant.reader.identitylib.stub.StubMigrationRepository
import com.fenvevo.merchant.reader.identitylib.stub.StubRefreshTokenProvider
import com.fenvevo.merchant.reader.identitylib.stub.StubTokenProvider
import com.fenvevo.migration.MigrationTrialRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck
import javax.inject.Singleton

@Module
@DisableInstallInCheck
interface DaggerSDKIdentityStubModule {

    @Binds
    @Singleton
    fun bindAuthRequestProvider(
        authRequestProvider: StubAuthRequestProvider
    ): AuthRequestProvider

    /**
     * When this module and HiltReaderReceiptModule share a component, the receipts service
     * receives this StubTokenProvider whenever its auth-login toggle is enabled.
     */
    @Binds
    @Singleton
    fun bindTokenProvider(
        tokenProvider: StubTokenProvider
    ): TokenProvider

    @Binds
    @Singleton
    fun bindRefreshTokenProvider(
        refreshTokenProvider: StubRefreshTokenProvider
    ): RefreshTokenProvider

    @Binds
    @Singleton
    fun bindMigrationTrialRepository(migrationTrialRepository: StubMigrationRepository): MigrationTrialRepository

    @Binds
    fun bindIdentityObservabilityLogger(stub: StubIdentityObservabilityLogger): IdentityObservabilityLogger

    @Binds
    fun bindLoginTracer(stub: StubLoginTracer): LoginTracer
}
