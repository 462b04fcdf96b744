/*
 * Builds the logging pipeline for one client. At construction it assembles a LogFactory whose file
 * delegate writes JSON records, including a nested "failure" object for any FailureException
 * cause, and chains a logcat delegate that prefixes tags with the resume tracker's description.
 * Each createLog call wraps a fresh ConverterRegistry that chooses how values such as Output and
 * FailureException are turned into text. The file side gets a level at least as verbose as logcat,
 * and the time provider is read on every call, so session changes show up in later records.
 */
package io.renbeza.client.meta.logging

import android.app.Application
import android.os.Environment
import android.util.Log
import io.renbeza.client.Failure
import io.renbeza.client.FailureException
import io.renbeza.client.Failures
import io.renbeza.client.Output
import io.renbeza.client.meta.bundles.ServiceTargets
import io.renbeza.client.meta.dispatch.CallbackIdHelper
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.dispatch.ErrorCodes
import io.renbeza.client.meta.dispatch.RenbezaClientManager
import io.renbeza.client.meta.dispatch.isLocalFailure
import io.renbeza.client.meta.dispatch.nameOf
import io.renbeza.client.meta.logging2.Converter
import io.renbeza.client.meta.logging2.LazyLog
import io.renbeza.client.meta.logging2.Levelable
import io.renbeza.client.meta.logging2.Levelables
import io.renbeza.client.meta.logging2.LogFactory
import io.renbeza.client.meta.logging2.LogTag
import io.renbeza.client.meta.logging2.Logger3
import io.renbeza.client.meta.logging2.addDefaultConverters
import io.renbeza.client.meta.logging2.isJsonObject
import io.renbeza.client.meta.logging2.newConverterMap
import io.renbeza.client.meta.logging3.FileLogDelegate
import io.renbeza.client.meta.logging3.FileLogOptions
import io.renbeza.client.meta.logging3.LogCatLogDelegate
import io.renbeza.client.meta.logging3.LogCatOptions
import io.renbeza.client.meta.util.Disposable
import io.renbeza.client.meta.util.contentEquals
import io.renbeza.client.meta.util.describe
import io.renbeza.client.meta.util.findCause
import java.io.BufferedWriter
import java.io.File

internal class LoggingComponent(private val client: DefaultClient) : LazyLog() {

    /**
     * Built during construction, so client.clientManager and client.options must already be set
     * when this component is created; createLogger also hands this half-built instance to the file
     * appender.
     */
    private val logger = createLogger()

    override fun createLog(): TaggedLogger {
        // Every call makes a new registry with no overrides; its converter map is only built when
        // first read.
        return TaggedLogger(logger.create(ConverterRegistry()))
    }

    /**
     * A null level falls back to 5, the value of Log.WARN.
     */
    fun createLevelFilter(logLevel: Int?, timeProvider: () -> Pair<Long?, Long>): LogCatOptions {
        return LevelFilterOptions(timeProvider, logLevel ?: 5)
    }

    private fun createLogger(): LogFactory {
        val clientManager = client.clientManager
        val options = client.options

        // Yields the server time, or null while there is no session, paired with the local millis;
        // it is called per record, not captured once.
        val timeProvider: () -> Pair<Long?, Long> = {
            val now = System.currentTimeMillis()
            Pair(client.session?.toServerTime(now), now)
        }

        val logOptions = options.logOptions

        val logCatOptions = createLevelFilter(logOptions?.logLevel, timeProvider)
        val levelable = Levelables.of(logCatOptions)

        val application = options.application
        val dir = options.logOptions?.dir ?: application.getExternalFilesDir(null)
        // Emulated external storage is not used directly; the default log folder is used instead
        val logDir = if (dir == null || !Environment.isExternalStorageEmulated(dir)) dir else null

        // The combined level becomes the factory's maximum level; how the two levels are merged is
        // decided by Levelable.
        val maxLevel = levelable.combineLevels(levelable.level, Log.WARN)
        // The file appender always gets a levelable that logs VERBOSE: if the configured one does
        // not, a copy at Log.VERBOSE is made, e.g. configured 5 gives a sub level of 2.
        var subLevelable = if (levelable.isLoggable(Log.VERBOSE)) levelable else levelable.withLevel(Log.VERBOSE)
        // New filter options are built only when the level really changed; otherwise the logcat
        // options are shared.
        var subLogCatOptions = if (subLevelable.level != levelable.level) createLevelFilter(subLevelable.level, timeProvider) else logCatOptions

        // Without a usable external dir, the folder comes from FileLogDelegate.NAMES for the
        // application.
        val fileOptions = FileLogOptions(
            client.clientManager.descriptor.info.version,
            "app-switch",
            logDir ?: File(FileLogDelegate.NAMES.getLogFolder(application, "renbeza")),
            "renbeza",
            logCatOptions = subLogCatOptions
        )

        val fileDelegate = FailureJsonAppender(application, subLevelable, this, clientManager, fileOptions)
        val logCatDelegate = ClientTagFormatter(logCatOptions, clientManager)

        // Records go to the file delegate, which passes them on to the logcat delegate.
        return LogFactory(fileDelegate.withDelegate(logCatDelegate), ServiceTargets.resolveTargetName(options.integrator), maxLevel)
    }

    /**
     * Supplies the converter map to loggers; withConverters yields a new registry only when the
     * map really changes.
     */
    inner class ConverterRegistry(overrides: Map<Class<*>, Converter>? = null) : Disposable, Logger3 {

        override var disposed = false
            private set

        /**
         * NONE means no locking, so a concurrent first read may build the map more than once; it
         * is read from client.clientOptions on first access, not at construction.
         */
        override val converters: Map<Class<*>, Converter> by lazy(LazyThreadSafetyMode.NONE) {
            val map = newConverterMap()
            addDefaultConverters(map)
            val logOptions = client.clientOptions.logOptions
            val outputType = logOptions?.outputType
            // A configured output type picks BundleOutput; otherwise plain text is used for Output
            // and as the fallback for FailureException.
            val defaultConverter: Converter = when {
                outputType != null -> BundleOutput(outputType)
                else -> PlainConverter()
            }
            // The chain converter only handles the alternate format itself and otherwise delegates
            // to the default converter.
            map[FailureException::class.java] = FailureChainConverter(defaultConverter)
            map[Output::class.java] = defaultConverter
            // With map + overrides the override wins on any clashing class key, and the result is
            // a new map.
            if (overrides == null) map else map + overrides
        }

        override fun withConverters(converters: Map<Class<*>, Converter>): Logger3 {
            // An empty map or one equal to the current converters returns this, so repeated calls
            // with the same map don't pile up registries; e.g. passing only a custom Output
            // converter returns a new registry whose other entries are the defaults.
            if (converters.isNotEmpty() && !converters.contentEquals(this.converters)) {
                return ConverterRegistry(converters)
            }
            return this
        }

        override fun dispose() {
            // Only sets the flag; the lazily built map is kept.
            disposed = true
        }

        override fun toString(): String {
            return describe()
        }
    }

    /**
     * Adds nothing to LogCatOptions; the level is passed straight through.
     */
    private class LevelFilterOptions(timeProvider: () -> Pair<Long?, Long>, level: Int) : LogCatOptions(timeProvider, level)

    private class FailureJsonAppender(application: Application,
                                      private val levelable: Levelable,
                                      private val owner: LoggingComponent,
                                      private val clientManager: RenbezaClientManager,
                                      options: FileLogOptions) : FileLogDelegate(application, options) {

        override fun buildValues(scope: Logger3, tag: LogTag, message: String?, throwable: Throwable?, values: MutableMap<String, Any>?, args: Array<out Any>): MutableMap<String, Any> {
            // Tags loggable at level 5 push their time into the client before the values are
            // built.
            if (levelable.isTagLoggable(tag, 5)) {
                owner.client.setTimestamp(tag.time)
            }

            // This local hides the message parameter; only the resume description is stored, under
            // "visibility".
            val message = clientManager.resumeTracker.describeResumed()

            // A null map gets a new one; a given map is changed in place and returned, overwriting
            // any earlier "visibility".
            return when (values) {
                null -> mutableMapOf("visibility" to message)
                else -> values.also { it["visibility"] = message }
            }
        }

        override fun writeValues(writer: BufferedWriter, append: Boolean, scope: Logger3, tag: LogTag, message: String?, throwable: Throwable?, args: Array<out Any>, values: Map<String, Any>): Boolean {
            // The result of super is used as nameRequired, deciding whether a comma precedes the
            // "failure" key.
            val after = super.writeValues(writer, append, scope, tag, message, throwable, args, values)

            val failure = throwable?.findCause(FailureException::class.java)?.failure
            // Returns true only when a failure was found in the cause chain and written, whatever
            // super returned.
            return if (failure != null) {
                writeFailure(writer, failure, after)
                true
            } else {
                false
            }
        }

        /**
         * Writes a "failure" JSON member. code is always written first, so every later field
         * starts with a comma. Numbers, booleans and values isJsonObject accepts are written raw;
         * everything else goes through writeJsonString. detailedCode, requestCode and callbackId
         * are always written raw.
         */
        fun writeFailure(writer: BufferedWriter, failure: Failure, nameRequired: Boolean) {
            if (nameRequired) writer.write(",")
            writer.write("\"failure\":{")

            kotlin.run {
                val value = failure.code
                writer.write("\"")
                writer.write("code")
                writer.write("\":")
                if (value !is Number && value !is Boolean && !isJsonObject(value)) writeJsonString(writer, value.toString()) else writer.write(value.toString())
            }

            kotlin.run {
                val value = failure.detailedCode
                if (value != null) {
                    writer.write(",\"")
                    writer.write("detailedCode")
                    writer.write("\":")
                    writer.write(value.toString())
                }
            }

            // Names are added only for local failures and only when they differ from the raw
            // value, e.g. a code whose name equals its own string form adds no codeName.
            if (failure.isLocalFailure) {
                kotlin.run {
                    val value: Any? = Failures.nameOf(failure.code)
                    if (value != null && value != failure.code.toString()) {
                        writer.write(",\"")
                        writer.write("codeName")
                        writer.write("\":")
                        if (value !is Number && value !is Boolean && !isJsonObject(value)) writeJsonString(writer, value.toString()) else writer.write(value.toString())
                    }
                }

                kotlin.run {
                    val value: Any? = ErrorCodes.detailedCodeName(failure.code, failure.detailedCode)
                    if (value != null && value != failure.detailedCode?.toString()) {
                        writer.write(",\"")
                        writer.write("detailedCodeName")
                        writer.write("\":")
                        if (value !is Number && value !is Boolean && !isJsonObject(value)) writeJsonString(writer, value.toString()) else writer.write(value.toString())
                    }
                }
            }

            kotlin.run {
                val value: Any? = failure.message
                if (value != null) {
                    writer.write(",\"")
                    writer.write("message")
                    writer.write("\":")
                    if (value !is Number && value !is Boolean && !isJsonObject(value)) writeJsonString(writer, value.toString()) else writer.write(value.toString())
                }
            }

            kotlin.run {
                val value: Any? = failure.requestId
                if (value != null) {
                    writer.write(",\"")
                    writer.write("requestId")
                    writer.write("\":")
                    if (value !is Number && value !is Boolean && !isJsonObject(value)) writeJsonString(writer, value.toString()) else writer.write(value.toString())
                }
            }

            kotlin.run {
                val value = failure.requestCode
                if (value != null) {
                    writer.write(",\"")
                    writer.write("requestCode")
                    writer.write("\":")
                    writer.write(value.toString())
                }
            }

            kotlin.run {
                val value: Any? = failure.origin
                if (value != null) {
                    writer.write(",\"")
                    writer.write("origin")
                    writer.write("\":")
                    if (value !is Number && value !is Boolean && !isJsonObject(value)) writeJsonString(writer, value.toString()) else writer.write(value.toString())
                }
            }

            kotlin.run {
                val value: Any? = failure.version
                if (value != null) {
                    writer.write(",\"")
                    writer.write("version")
                    writer.write("\":")
                    if (value !is Number && value !is Boolean && !isJsonObject(value)) writeJsonString(writer, value.toString()) else writer.write(value.toString())
                }
            }

            // fullVersion appears only when it differs from version; a null fullVersion is still
            // skipped below.
            if (failure.fullVersion != failure.version) {
                val value: Any? = failure.fullVersion
                if (value != null) {
                    writer.write(",\"")
                    writer.write("fullVersion")
                    writer.write("\":")
                    if (value !is Number && value !is Boolean && !isJsonObject(value)) writeJsonString(writer, value.toString()) else writer.write(value.toString())
                }
            }

            kotlin.run {
                // The failure's value held under the Any class key, written as "value" when
                // present.
                val value = failure[Any::class.java]
                if (value != null) {
                    writer.write(",\"")
                    writer.write("value")
                    writer.write("\":")
                    if (value !is Number && value !is Boolean && !isJsonObject(value)) writeJsonString(writer, value.toString()) else writer.write(value.toString())
                }
            }

            kotlin.run {
                val value: Any? = failure.error
                if (value != null) {
                    writer.write(",\"")
                    writer.write("error")
                    writer.write("\":")
                    if (value !is Number && value !is Boolean && !isJsonObject(value)) writeJsonString(writer, value.toString()) else writer.write(value.toString())
                }
            }

            // callbackId and its formatted name are written only when an id is set.
            if (failure.callbackId != null) {
                kotlin.run {
                    val value = failure.callbackId
                    if (value != null) {
                        writer.write(",\"")
                        writer.write("callbackId")
                        writer.write("\":")
                        writer.write(value.toString())
                    }
                }

                kotlin.run {
                    val value: Any? = CallbackIdHelper.format(failure.callbackId)
                    if (value != null && value != failure.callbackId?.toString()) {
                        writer.write(",\"")
                        writer.write("callbackIdName")
                        writer.write("\":")
                        if (value !is Number && value !is Boolean && !isJsonObject(value)) writeJsonString(writer, value.toString()) else writer.write(value.toString())
                    }
                }
            }

            (failure.error as? FailureException)?.failure?.also {
                // A FailureException error is written as a nested "failure" member inside this
                // object, so a chain A to B gives {"code":…,"failure":{"code":…}} and recursion
                // continues down the chain.
                writeFailure(writer, it, true)
            }

            // Closes only this level's object; each nested call closes its own.
            writer.write("}")
        }
    }

    private class ClientTagFormatter(options: LogCatOptions, private val clientManager: RenbezaClientManager) : LogCatLogDelegate(options) {

        override fun selectTag(scope: Logger3, tag: LogTag, vararg args: Any?): String {
            // Prefixes the usual tag, e.g. a description "X" and base tag "T" give "X/T"; the
            // tracker is asked on every call.
            return "${clientManager.resumeTracker.describeResumed()}/${super.selectTag(scope, tag, *args)}"
        }
    }
}
