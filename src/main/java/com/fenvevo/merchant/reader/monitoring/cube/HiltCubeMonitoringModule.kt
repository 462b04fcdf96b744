/*
 * Wires cube call-result logging into the singleton Hilt graph. It binds JsonRpcLogger to
 * JsonRpcLoggerImpl and supplies the two qualified dependencies that implementation needs: the
 * "cube" observability provider and a Gson tuned for the legacy JSON field and enum format.
 */
package com.fenvevo.merchant.reader.monitoring.cube

import com.google.gson.Gson
import com.fenvevo.merchant.reader.di.dagger.qualifiers.LegacyJavaCompatGson
import com.fenvevo.merchant.reader.network.parser.LowercaseEnumTypeAdapterFactory
import com.fenvevo.merchant.reader.network.parser.SumUpFieldNamingStrategy
import com.fenvevo.observabilitylib.ObservabilityFactory
import com.fenvevo.observabilitylib.ObservabilityProvider
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
interface HiltCubeMonitoringModule {

    /**
     * Every JsonRpcLogger injection gets JsonRpcLoggerImpl, not JsonRpcLoggerStub, whatever the
     * parameter name suggests.
     */
    @Binds
    fun bindJsonRpcLoggerStub(jsonRpcLoggerStub: JsonRpcLoggerImpl): JsonRpcLogger

    companion object {
        /**
         * Not scoped, so ObservabilityFactory.getProvider("cube") is called again for each
         * injection site.
         */
        @Provides
        @CubeObservability
        fun provideCubeObservability(): ObservabilityProvider = ObservabilityFactory.getProvider("cube")

        @Provides
        @Singleton
        @LegacyJavaCompatGson
        fun provideLegacyJavaCompatGson(gson: Gson): Gson {
            // newBuilder starts from the shared Gson's settings, so this instance keeps them and
            // adds the naming strategy and the enum adapter factory.
            return gson.newBuilder()
                .setFieldNamingStrategy(SumUpFieldNamingStrategy())
                .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
                .create()
        }
    }
}
