/*
 * Holds the options of one request, identified by its ticket, and guards each setter with a lock
 * level kept in a SyncedLevel that also serves as the monitor. At level 0 everything can change.
 * Above 0 the resume activity, timeout, token, compatibility and processing-update options are
 * frozen, and above 1 the POS data, locales and resumed deadline are frozen too. A frozen setter
 * accepts an unchanged value but raises failure 310/240 on a different one, and level 2 counts as
 * disposed. lock raises the level and can return a copy built by copyTo, while the companion
 * formats the options as bundle, CSV, JSON or log text.
 */
package io.renbeza.client.meta.dispatch

import android.content.ComponentName
import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.RequestOptions
import io.renbeza.client.meta.bundle.BundleEditor
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.util.Disposable
import io.renbeza.client.meta.util.describe
import java.util.Locale

internal open class RequestOptionsImpl(

    private val ticket: Ticket,

    private val logger: Logger2? = null

) : RequestOptions, IndexedOutput, Disposable {

    /** Id of the request, taken from the ticket's name. */
    override val requestId: String = ticket.name

    /** Use to lock options. */
    private val syncedLevel = SyncedLevel()

    /** Default value for processing updates. */
    private var defaultProcessingUpdates: Boolean? = false

    /** Fallback for [appLocale] if no explicit app locale is set. */
    private var defaultLocale: Locale? = null

    /** Explicitly set app locale, or null for default. */
    private var explicitAppLocale: Locale? = null

    /** Bundle editor [posData]. */
    private var editor: BundleEditor? = null

    /**
     * Frozen once the level is above 0; the getter and the setter's check both run under
     * syncedLevel, so readers see the value the lock decided on.
     */
    override var activityToResume: ComponentName? = null
        get() = synchronized(syncedLevel) { field }
        set(value) {
            val current = field
            synchronized(syncedLevel) {
                if (syncedLevel.level > 0) {
                    if (value != current) {
                        // Locked setters tolerate rewriting the same value, so re-applying
                        // identical options after locking does not fail.
                        RequestFailure(code = 310, detailedCode = 240, message = "request options locked: $value != $current").raiseFailureException()
                    }
                } else {
                    field = value
                }
            }
        }

    override var posData: PersistableBundle? = null
        get() = synchronized(syncedLevel) { field }
        set(value) {
            val current = field
            synchronized(syncedLevel) {
                if (syncedLevel.level > 1) {
                    if (value != current) {
                        RequestFailure(code = 310, detailedCode = 240, message = "request options locked: $value != $current").raiseFailureException()
                    }
                } else {
                    // a new bundle needs a new editor
                    if (field !== value) {
                        // The old editor wraps the previous bundle, so it is dropped and
                        // posData(key, value) builds a new one on demand; reassigning the same
                        // bundle keeps it.
                        editor = null
                    }
                    field = value
                }
            }
        }

    override var posLocale: Locale? = null
        get() = synchronized(syncedLevel) { field }
        set(value) {
            val current = posLocale
            synchronized(syncedLevel) {
                if (syncedLevel.level > 1) {
                    if (value != current) {
                        RequestFailure(code = 310, detailedCode = 240, message = "request options locked: $value != $current").raiseFailureException()
                    }
                } else {
                    field = value
                }
            }
        }

    override var switchBackTimeout: Long? = null
        get() = synchronized(syncedLevel) { field }
        set(value) {
            val current = field
            synchronized(syncedLevel) {
                if (syncedLevel.level > 0) {
                    if (value != current) {
                        RequestFailure(code = 310, detailedCode = 240, message = "request options locked: $value != $current").raiseFailureException()
                    }
                } else {
                    field = value
                }
            }
        }

    override var token: String? = null
        get() = synchronized(syncedLevel) { field }
        set(value) {
            val current = field
            synchronized(syncedLevel) {
                if (syncedLevel.level > 0) {
                    if (value != current) {
                        RequestFailure(code = 310, detailedCode = 240, message = "request options locked: $value != $current").raiseFailureException()
                    }
                } else {
                    field = value
                }
            }
        }

    /**
     * Reads return the explicit locale when one is set and the default otherwise, so clearing the
     * explicit value falls back to defaultLocale.
     */
    override var appLocale: Locale?
        get() = synchronized(syncedLevel) {
            explicitAppLocale ?: defaultLocale
        }
        set(value) {
            // Compares against the explicit locale as getExplicitAppLocale reports it, which is
            // null when it equals the default; with default en and explicit fr, a locked setter
            // passes for fr and fails for de.
            val current = getExplicitAppLocale()
            synchronized(syncedLevel) {
                if (syncedLevel.level > 1) {
                    if (value != current) {
                        RequestFailure(code = 310, detailedCode = 240, message = "request options locked: $value != $current").raiseFailureException()
                    }
                } else {
                    explicitAppLocale = value
                }
            }
        }

    override var resumedDeadline: Long? = null
        get() = synchronized(syncedLevel) { field }
        set(value) {
            val current = field
            synchronized(syncedLevel) {
                if (syncedLevel.level > 1) {
                    if (value != current) {
                        RequestFailure(code = 310, detailedCode = 240, message = "request options locked: $value != $current").raiseFailureException()
                    }
                } else {
                    field = value
                }
            }
        }

    override var compatibility: ClientCompatibility? = null
        get() = synchronized(syncedLevel) { field }
        set(value) {
            val current = field
            synchronized(syncedLevel) {
                if (syncedLevel.level > 0) {
                    if (value != current) {
                        RequestFailure(code = 310, detailedCode = 240, message = "request options locked: $value != $current").raiseFailureException()
                    }
                } else {
                    // Values below PARTIAL are raised to PARTIAL, so reading back may differ from
                    // what was set; null stays null.
                    field = value?.coerceAtLeast(ClientCompatibility.PARTIAL)
                }
            }
        }

    /** @deprecated Same as [posData]. */
    override var appData: PersistableBundle?
        get() = deprecated("appData", posData)
        set(value) {
            // Routes through the posData setter, so the level-1 lock and the editor reset apply to
            // this alias as well.
            posData = deprecated("appData", value)
        }

    /** @deprecated Logged as deprecated whenever read or set. */
    override var processingUpdates: Boolean? = null
        get() = synchronized(syncedLevel) {
            deprecated("processingUpdates", field)
        }
        set(value) {
            val current = field
            synchronized(syncedLevel) {
                // The check is written the other way round from the other setters, but the rule is
                // the same: frozen above level 0.
                if (syncedLevel.level <= 0) {
                    field = deprecated("processingUpdates", value)
                } else if (value != current) {
                    RequestFailure(code = 310, detailedCode = 240, message = "request options locked: $value != $current").raiseFailureException()
                }
            }
        }

    override val disposed: Boolean
        get() {
            // Level 2 is treated as disposed; it is read without taking the monitor.
            return syncedLevel.level == 2
        }

    final override fun immutable(): Boolean {
        // Synchronizes on the instance rather than on syncedLevel, so this does not wait for
        // setters holding that lock.
        return synchronized(this) {
            disposed
        }
    }

    override fun <T> withIndex(builder: OutputBuilder<T>, alternate: Boolean, index: Int?): OutputBuilder<T> {
        return builder.appendOptions(this, alternate, index)
    }

    /**
     * Adds one entry to the POS bundle, creating the bundle and its BundleEditor on first use.
     * Above level 1 the call does nothing instead of failing, and it returns this for chaining.
     */
    override fun posData(key: String, value: Any?): RequestOptionsImpl = apply {
        val current = posData
        synchronized(syncedLevel) {
            // locked pos data is left untouched
            if (syncedLevel.level <= 1) {
                // Assigning through the setter while holding syncedLevel works because the monitor
                // is reentrant; the new bundle also clears editor, which is then built around it.
                val bundle = current ?: PersistableBundle().also { posData = it }
                (editor ?: BundleEditor(bundle).also { editor = it })
                    .put(key, value)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    final override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T {
        // Dispatch uses the type returned by OutputUtil.delegate; types matching none of the
        // built-in cases fall back to the type's own outputOrFailure.
        val delegateType = OutputUtil.delegate(type)
        return when (delegateType) {
            OutputTypes.STRING -> toFormattedString(alternate)
            OutputTypes.SHORT_STRING -> toShortString()
            OutputTypes.JSON -> toJson(alternate)
            // JSON_OBJECT is built by recursing with a JSON type derived through localiseType and
            // parsing that string, so it carries the same content as the JSON output.
            OutputTypes.JSON_OBJECT -> parseJson(toOutput(localiseType(OutputTypes.JSON, type), alternate, index, logLevel, tag))
            OutputTypes.CSV -> toCsv(alternate, index)
            OutputTypes.BUNDLE -> toBundle(alternate)
            else -> type.outputOrFailure(this, alternate, index, logLevel, tag)
        } as T
    }

    override fun toString(): String {
        return toFormattedString(false)
    }

    open fun toBundle(alternate: Boolean): PersistableBundle {
        return OptionsFormatter.toBundle(this, alternate)
    }

    open fun toCsv(alternate: Boolean, index: Int?): String {
        return OptionsFormatter.toCsv(this, alternate, index)
    }

    open fun toJson(alternate: Boolean): String {
        return OptionsFormatter.toJson(this, alternate)
    }

    open fun toShortString(): String {
        return OptionsFormatter.toDebugString(this)
    }

    open fun toFormattedString(alternate: Boolean): String {
        return OptionsFormatter.toLogString(this, alternate)
    }

    fun getDefaultProcessingUpdates(): Boolean? {
        return synchronized(syncedLevel) {
            defaultProcessingUpdates
        }
    }

    fun setDefaultProcessingUpdates(defaulted: Boolean?) {
        val current = defaultProcessingUpdates
        synchronized(syncedLevel) {
            // The default for processing updates freezes above level 0, like processingUpdates
            // itself.
            if (syncedLevel.level > 0) {
                if (defaulted != current) {
                    RequestFailure(code = 310, detailedCode = 240, message = "request options locked: $defaulted != $current").raiseFailureException()
                }
            } else {
                defaultProcessingUpdates = defaulted
            }
        }
    }

    fun getRequestKey(): Ticket {
        return ticket
    }

    fun getLock(): SyncedLevel {
        return syncedLevel
    }

    /**
     * Copies only non-null values, through the target's setters, so the target's lock rules apply
     * and its own values survive wherever this one has null; processingUpdates is copied even when
     * null.
     */
    open fun copyTo(options: RequestOptionsImpl): RequestOptionsImpl = options.also {

        if (this.activityToResume != null)
            it.activityToResume = this.activityToResume

        if (this.getDefaultProcessingUpdates() != null)
            it.setDefaultProcessingUpdates(this.getDefaultProcessingUpdates())

        if (this.compatibility != null)
            it.compatibility = this.compatibility

        if (this.token != null)
            it.token = this.token

        // Both locales are written straight to the target's fields, bypassing its lock. An
        // explicit locale equal to the default reads as null here, but the copied default still
        // gives the same appLocale.
        if (this.getExplicitAppLocale() != null)
            it.explicitAppLocale = this.getExplicitAppLocale()

        if (this.getDefaultLocale() != null)
            it.defaultLocale = this.getDefaultLocale()

        if (this.posLocale != null)
            it.posLocale = this.posLocale

        if (this.switchBackTimeout != null)
            it.switchBackTimeout = this.switchBackTimeout

        if (this.resumedDeadline != null)
            it.resumedDeadline = this.resumedDeadline

        if (this.posData != null)
            it.posData = this.posData

        // Reading here goes through deprecated, so a non-null value may log a warning on this
        // instance.
        it.processingUpdates = this.processingUpdates
    }

    /**
     * Sets the level on this instance only. With copy, it returns a new instance for the same
     * ticket with no logger, filled by copyTo and holding its own SyncedLevel rather than this
     * one.
     */
    open fun lock(level: Int, copy: Boolean = false): RequestOptionsImpl {
        syncedLevel.level = level
        return if (copy) copyTo(RequestOptionsImpl(ticket)) else this
    }

    // ---------------------------------------------
    // Helper Methods
    // ---------------------------------------------

    private fun <T> deprecated(option: String, value: T): T {
        // Warns only when there is a logger, the value is non-null and WARN is loggable;
        // messageOnce may return null, and then nothing is logged. The value always comes back
        // unchanged, so callers can wrap reads and writes.
        val logger = logger
        if (logger != null && value != null && logger.isLoggable(Log.WARN)) {
            val message = logger.messageOnce("Request option is deprecated: '%s' = %s", option, value)
            if (message is LogMessage)
                logger.logFallbackAtTag(logger.tag, Log.WARN, message)
            else if (message != null)
                logger.logFallbackAtTag(logger.tag, Log.WARN, message)
        }
        return value
    }

    /**
     * This setter and assignAppLocale below write without the monitor or a lock check, so they
     * work at any level.
     */
    fun setDefaultLocale(locale: Locale?): Unit {
        defaultLocale = locale
    }

    fun getDefaultLocale(): Locale? {
        return defaultLocale
    }

    fun assignAppLocale(locale: Locale?): Unit {
        explicitAppLocale = locale
    }

    /**
     * With default en, an explicit en reads as null here and an explicit fr reads as fr.
     */
    fun getExplicitAppLocale(): Locale? {

        // use explicit app-local if not equal to default
        // since the explicit local is equals to the app
        // locale, making then the following code works
        // as expected:
        //
        //      options.appLocale = X
        //      options.appLocale == X? // true

        return explicitAppLocale?.takeIf { explicitAppLocale != defaultLocale }
    }

    companion object OptionsFormatter {

        /**
         * Adds requestId, compatibility, token, timeout, POS data and both locales in this order;
         * activityToResume, resumedDeadline and processing updates are left out of bundle, CSV and
         * JSON output.
         */
        fun <T> OutputBuilder<T>.appendOptions(options: RequestOptionsImpl, alternate: Boolean, index: Int? = null): OutputBuilder<T> {
            return this
                .add("requestId", options.requestId)
                .add("compatibility", options.compatibility, false)
                .add("token", options.token, false)
                .add("switchBackTimeout", options.switchBackTimeout, false)
                .add("posData", options.posData, false, alternate)
                .add("posLocale", options.posLocale, false)
                .add("appLocale", options.appLocale, false)
        }

        private fun toBundle(options: RequestOptionsImpl, alternate: Boolean): PersistableBundle {
            return BundleOutputBuilder().appendOptions(options, alternate).build()
        }

        private fun toDebugString(options: RequestOptionsImpl): String {
            return options.describe("RequestOptions", options.compatibility, options.switchBackTimeout)
        }

        private fun toCsv(options: RequestOptionsImpl, alternate: Boolean, index: Int?): String {
            return CsvOutputBuilder(index = index).appendOptions(options, alternate, index).build()
        }

        private fun toJson(options: RequestOptionsImpl, alternate: Boolean): String {
            return JsonOutputBuilder().appendOptions(options, alternate).build()
        }

        private fun toLogString(options: RequestOptionsImpl, alternate: Boolean): String {
            // The alternate log text is the short debug form; the normal form adds the app locale,
            // the resume activity's class name and the POS data.
            if (alternate) {
                return toDebugString(options)
            }
            return options.describe(
                "RequestOptions",
                options.compatibility,
                options.switchBackTimeout,
                options.appLocale,
                options.activityToResume?.className,
                options.posData
            )
        }
    }
}
