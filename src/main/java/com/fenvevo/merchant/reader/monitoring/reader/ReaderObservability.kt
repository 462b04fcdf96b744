package com.fenvevo.merchant.reader.monitoring.reader

import javax.inject.Qualifier

/**
 * Marks the observability provider of the reader's events, metrics and exceptions
 * (HiltReaderObservabilityModule provides it, ReaderObservabilityAdapter injects it).
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ReaderObservability
