/*
 * Binds the identity observability implementations to the interfaces other code injects, and
 * supplies the identity-qualified ObservabilityProvider that both loggers receive. Only the login
 * flow tracker binding is marked singleton. The provider method has no scope, so the factory is
 * asked for the identity provider on each injection.
 */
package com.fenvevo.merchant.reader.identitylib.observability

import com.fenvevo.identity.auth.api.contracts.AuthLoggingContract
import com.fenvevo.identity.auth.implementation.di.IdentityObservability
import com.fenvevo.observabilitylib.ObservabilityFactory
import com.fenvevo.observabilitylib.ObservabilityProvider
import dagger.Binds
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
interface HiltIdentityLibObservabilityModule {
    @Binds
    fun bindIdentityObservabilityProvider(
        identityObservabilityHelper: IdentityObservabilityLoggerImpl,
    ): IdentityObservabilityLogger

    @Binds
    fun bindAuthObservabilityLogger(authObservabilityLogger: AppAuthObservabilityLoggingContract): AuthLoggingContract

    @Binds
    @Singleton
    fun bindLoginFlowTracker(loginFlowTracker: LoginFlowObservabilityTracker): LoginFlowTracker

    @Binds
    fun bindLoginTracer(identityObservabilityTracer: LoginTracerImpl): LoginTracer

    companion object {
        @Provides
        @IdentityObservability
        fun provideIdentityObservabilityProvider(): ObservabilityProvider = ObservabilityFactory.getProvider("identity")
    }
}
