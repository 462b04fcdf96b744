/*
 * Binds the reader observability interface to ReaderObservabilityAdapter for Dagger, and supplies
 * the ObservabilityProvider that the adapter receives under the ReaderObservability qualifier.
 */
package com.fenvevo.merchant.reader.monitoring.reader

import com.fenvevo.observabilitylib.ObservabilityFactory
import com.fenvevo.observabilitylib.ObservabilityProvider
import dagger.Binds
import dagger.Module
import dagger.Provides

@Module
interface HiltReaderObservabilityModule {

    @Binds
    fun bindReaderObservabilityAdapter(
        readerObservabilityAdapter: ReaderObservabilityAdapter,
    ): ReaderObservabilityAdapterApi

    companion object {
        @ReaderObservability
        @Provides
        fun provideReaderObservability(): ObservabilityProvider {
            // Every injection point qualified with ReaderObservability gets the provider
            // registered under this fixed key.
            return ObservabilityFactory.getProvider("hardware.reader")
        }
    }
}
