// Stand-in for the card-reader library's observability SDK: holds the modifiers and exporters set up once and
// hands out one provider a name.
package com.fenvevo.observabilitylib

import com.fenvevo.observabilitylib.core.exporter.Exporter
import com.fenvevo.observabilitylib.core.modifier.Modifier

object ObservabilityFactory {
    @Volatile internal var modifiers: List<Modifier> = emptyList()
    @Volatile internal var exporters: List<Exporter> = emptyList()
    @Volatile var isInternalMode: Boolean = false
        private set
    private val providers = mutableMapOf<String, ObservabilityProvider>()

    @JvmStatic
    fun setUp(modifiers: List<Modifier>, exporters: List<Exporter>, isInternalMode: Boolean) {
        this.modifiers = modifiers
        this.exporters = exporters
        this.isInternalMode = isInternalMode
    }

    @JvmStatic
    @Synchronized
    fun getProvider(name: String): ObservabilityProvider = providers.getOrPut(name) { ObservabilityProvider(name) }
}
