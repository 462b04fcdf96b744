/*
 * Starts the observability library when remote config turns it on, passing in the injected
 * modifiers and a list of exporters. The exporters are built only inside init, after the enabling
 * check. The OpenTelemetry exporter also needs its own flag and a non-null SDK.
 */
package com.fenvevo.base.analytics.observability

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.base.analytics.model.AppConfiguration
import com.fenvevo.observabilitylib.ObservabilityFactory
import com.fenvevo.observabilitylib.core.exporter.Exporter
import com.fenvevo.observabilitylib.core.exporter.tools.ConsoleExporter
import com.fenvevo.observabilitylib.core.modifier.Modifier
import com.fenvevo.observabilitylib.instrumentation.span.OtelSpanExporter
import com.fenvevo.observabilitylib.monitoring.pythia.PythiaExporter
import com.fenvevo.observablib.crashreporting.exception.CrashlyticsExporter
import io.opentelemetry.sdk.OpenTelemetrySdk
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ObservabilityWrapperImpl @Inject constructor(
    private val remoteConfig: RemoteConfig,
    private val appConfiguration: AppConfiguration,
    private val openTelemetrySdk: OpenTelemetrySdk?,
    private val context: Context,
    private val modifiers: Set<@JvmSuppressWildcards Modifier>
) : ObservabilityWrapper {
    override fun init() {
        // If this flag is off, nothing is set up and no exporters are created, including the
        // Pythia exporter, which is started as it is created.
        if (remoteConfig.boolForIdentifier("observabilitykit_enabled")) {
            ObservabilityFactory.setUp(
                modifiers = modifiers.toList(),
                exporters = observabilityLibExporters(),
                isInternalMode = appConfiguration.isInternalBuild
            )
        }
    }

    private fun observabilityLibExporters(): List<Exporter> {
        val firebaseCrashlytics = CrashlyticsExporter(FirebaseCrashlytics.getInstance())
        val pythia = PythiaExporter.createAndStart(
            context = context,
            isDebug = appConfiguration.isInternalBuild
        )
        // Both conditions must hold; the SDK is nullable because its provider may return null. The
        // null check also lets Kotlin smart-cast openTelemetrySdk on the next line.
        val otelExporter = if (remoteConfig.boolForIdentifier("open_telemetry_enabled") && openTelemetrySdk != null) {
            val tracer = openTelemetrySdk.getTracer("merchant-app", "1.0.0")
            OtelSpanExporter(tracer)
        } else {
            null
        }
        // listOfNotNull drops the OpenTelemetry exporter when it is null, so the list holds three
        // or four exporters, with the console exporter first.
        return listOfNotNull(
            ConsoleExporter(),
            firebaseCrashlytics,
            pythia,
            otelExporter
        )
    }
}
