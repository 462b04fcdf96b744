// Stand-in for the card-reader library's crash-reporting exporter: hands exceptions on to Firebase Crashlytics.
package com.fenvevo.observablib.crashreporting.exception

import com.fenvevo.observabilitylib.core.exporter.Exporter
import com.fenvevo.observabilitylib.tracking.exception.LogException
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsExporter(private val crashlytics: FirebaseCrashlytics) : Exporter {
    override fun exportException(exception: LogException) = crashlytics.recordException(exception.throwable)
}
