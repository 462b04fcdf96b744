/*
 * Immutable snapshot of a terminal's readiness, fixed when it is constructed. It derives effective
 * flags from raw inputs: authentication is cleared when locked, configuration is cleared when the
 * update status requires an update, and ready needs both of those plus no quarantine. Cached
 * strings (state bits, text, JSON) and every output format come from the companion formatter, and
 * toOutput hands unrecognised types to OutputSupport. Snapshots order by creation time, while
 * equality ignores that time.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.Readiness
import io.renbeza.client.meta.logging2.FailureInfo
import io.renbeza.client.meta.logging2.LogScope
import io.renbeza.client.meta.logging2.LogTag
import io.renbeza.client.meta.terminal.UpdateStatus
import io.renbeza.client.meta.util.bitString
import io.renbeza.client.meta.util.describe
import java.util.Date
import java.util.Objects
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlin.collections.mapOf
import kotlin.math.sign

internal class TerminalReadiness constructor(
    authenticated: Boolean,
    configured: Boolean,
    internal val updateStatus: UpdateStatus,
    private val terminalCompatibility: ClientCompatibility,
    private val isQuarantined: Boolean,
    private val isLocked: Boolean,
    internal val sdkInfo: SdkInfo
) : Readiness, IndexedOutput, FailureInfo {

    /**
     * Creation time in milliseconds. It backs created, createdDate, age and compareTo.
     */
    private val createdAt: Long = System.currentTimeMillis()

    override val created: Long
        get() = createdAt

    /**
     * Built on first access without synchronisation and reused after that.
     */
    internal val createdDate: Date by lazy(LazyThreadSafetyMode.NONE) { Date(createdAt) }

    internal val authenticatedInput: Boolean = authenticated

    internal val configuredInput: Boolean = configured

    /**
     * UNKNOWN maps to null, MUST_BE_UPDATED maps to true, and every other status maps to false.
     */
    private val expiredState: Boolean? = when (updateStatus) {
        UpdateStatus.UNKNOWN -> null
        UpdateStatus.MUST_BE_UPDATED -> true
        else -> false
    }

    override val expired: Boolean?
        get() = expiredState

    /**
     * The locked getter reads the constructor value, so this is already set here;
     * authenticated=true with locked=true gives false.
     */
    private val authenticatedState: Boolean = authenticated && !locked

    override val authenticated: Boolean
        get() = authenticatedState

    /**
     * A null expired (UNKNOWN status) does not block configuration. Only true does, so
     * configured=true with MUST_BE_UPDATED gives false.
     */
    private val configuredState: Boolean = configured && expired != true

    override val configured: Boolean
        get() = configuredState

    override val terminal: ClientCompatibility
        get() = terminalCompatibility

    override val quarantined: Boolean
        get() = isQuarantined

    override val locked: Boolean
        get() = isLocked

    /**
     * Must stay below authenticatedState and configuredState, because the getters it calls read
     * those fields. If it were moved above them, it would see their unset false values.
     */
    private val readyState: Boolean = this.authenticated && this.configured && !quarantined

    override val ready: Boolean
        get() = readyState

    /**
     * Seven flags in a fixed order, with the raw inputs last. The terminal bit is set when
     * compatibility is PARTIAL or higher.
     */
    val stateText: String by lazy(LazyThreadSafetyMode.NONE) {
        bitString(
            ready, locked, quarantined, expired == true, terminal >= ClientCompatibility.PARTIAL, configuredInput, authenticatedInput
        )
    }

    val text: String by lazy(LazyThreadSafetyMode.NONE) { ReadinessFormatter.formatDetailed(this) }

    val json: String by lazy(LazyThreadSafetyMode.NONE) {
        ReadinessFormatter.toDetailedText(this, OutputTypes.JSON, false)
    }

    override fun attributes(scope: LogScope, tag: LogTag): Map<String, Any?> {
        return mapOf("ready" to ready, "readiness" to stateText)
    }

    /**
     * Elapsed time since creation, converted and truncated by TimeUnit; for example, 90,500 ms in
     * SECONDS gives 90.
     */
    override fun age(unit: TimeUnit): Long {
        return unit.convert(System.currentTimeMillis() - created, TimeUnit.MILLISECONDS)
    }

    override fun <T> withIndex(builder: OutputBuilder<T>, alternate: Boolean, index: Int?): OutputBuilder<T> {
        return ReadinessFormatter.appendFields(builder, this, alternate, index)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> toOutput(
        outputType: OutputType<T>,
        alternate: Boolean,
        index: Int?,
        logLevel: Int?,
        tag: String?
    ): T {
        // Chooses a branch by the base type that OutputUtil.delegate resolves for the requested
        // type.
        return when (OutputUtil.delegate(outputType)) {
            OutputTypes.SHORT_STRING -> ReadinessFormatter.formatBasic(this)
            OutputTypes.STRING -> if (alternate) ReadinessFormatter.formatBasic(this) else text
            OutputTypes.JSON -> {
                // The cached json is reused only for the plain, non-alternate JSON type. Alternate
                // or localised requests are rendered again.
                if (!alternate && outputType !is LocalisedOutputType<*, *>) json else ReadinessFormatter.toDetailedText(this, outputType as OutputType<String>, alternate)
            }

            OutputTypes.JSON_OBJECT -> {
                // Renders JSON through the localised form of the requested type, calling this
                // method again, and then parses that string into an object.
                OutputSupport.parseJson(toOutput(OutputSupport.localiseType(OutputTypes.JSON, outputType), alternate, index, logLevel, tag))
            }

            OutputTypes.CSV -> ReadinessFormatter.toText(this, outputType as OutputType<String>, alternate, index)
            OutputTypes.BUNDLE -> ReadinessFormatter.toBundle(this, outputType as OutputType<PersistableBundle>, alternate)
            else -> OutputSupport.outputOrFailure(outputType, this, alternate, index, logLevel, tag)
        } as T
    }

    /**
     * Returns only -1, 0 or 1; for example, created 1000 against 1500 gives -1.
     */
    override fun compareTo(other: Readiness): Int {
        return (createdAt - other.created).sign
    }

    /**
     * Compares raw inputs, update status and SDK info, never the creation time. Two snapshots
     * taken at different moments can therefore be equal even though compareTo does not return 0.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is TerminalReadiness) {
            return false
        }
        if (this === other) {
            return true
        }
        return ready == other.ready && terminalCompatibility == other.terminalCompatibility && authenticatedInput == other.authenticatedInput && configuredInput == other.configuredInput && updateStatus == other.updateStatus && isQuarantined == other.isQuarantined && isLocked == other.isLocked && sdkInfo == other.sdkInfo
    }

    /**
     * Leaves out ready, which is derived from the hashed fields, so equal snapshots still hash
     * alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(authenticatedInput, configuredInput, terminalCompatibility, isQuarantined, isLocked, updateStatus, sdkInfo)
    }

    override fun toString(): String {
        return text
    }

    companion object ReadinessFormatter {

        /**
         * The three builders differ only in their output target: Output (carrying index) for CSV,
         * BundleOutput for bundles and StringOutput for detailed JSON. Each runs appendFields and
         * then build.
         */
        internal fun toText(readiness: TerminalReadiness, outputType: OutputType<String>, alt: Boolean, index: Int?): String {
            return appendFields(Output(outputType, index), readiness, alt, index).build()
        }

        internal fun toBundle(readiness: TerminalReadiness, outputType: OutputType<PersistableBundle>, alt: Boolean): PersistableBundle {
            return appendFields(BundleOutput(outputType), readiness, alt).build()
        }

        internal fun toDetailedText(readiness: TerminalReadiness, outputType: OutputType<String>, alt: Boolean): String {
            return appendFields(StringOutput(outputType), readiness, alt).build()
        }

        /**
         * Fields go out in a fixed order, using the raw authenticated and configured inputs rather
         * than the effective values. State appears only when not ready, and alt sets
         * hideStackTrace for created and targetApp.
         */
        internal fun <T> appendFields(buf: OutputBuilder<T>, readiness: TerminalReadiness, alt: Boolean, index: Int? = null): OutputBuilder<T> {
            return buf
                .append("ready", readiness.ready)
                .append("authenticated", readiness.authenticatedInput)
                .append("configured", readiness.configuredInput)
                .append("expired", readiness.expired)
                .append("terminal", readiness.terminal)
                .append("quarantined", readiness.quarantined)
                .append("locked", readiness.locked)
                .appendIf("state", readiness.stateText, filter = { !readiness.ready })
                .append("created", readiness.createdDate, hideStackTrace = alt)
                .append("age", readiness.age())
                .append("app", readiness.sdkInfo.app)
                .append("targetApp", readiness.sdkInfo.targetApp, hideStackTrace = alt)
        }

        /**
         * Passes null for terminal when it is FULL, for locked unless it is true, and for state
         * when ready. The header is hidden when the snapshot is not ready or when the update
         * status is at or above SHOULD_BE_UPDATED in enum order.
         */
        internal fun formatDetailed(readiness: TerminalReadiness): String {
            return describe(
                readiness, "Readiness",
                arrayOf<Any?>(
                    readiness.ready,
                    readiness.configured,
                    readiness.terminal.takeIf { it != ClientCompatibility.FULL },
                    readiness.authenticated,
                    readiness.quarantined,
                    readiness.expired,
                    if (readiness.locked) true else null,
                    readiness.sdkInfo.app,
                    readiness.sdkInfo.targetApp,
                    if (readiness.ready) null else readiness.stateText
                ),
                alwaysHideHeader = !readiness.ready || readiness.updateStatus >= UpdateStatus.SHOULD_BE_UPDATED
            )
        }

        /**
         * Short form carrying only ready, the app values and, when not ready, the state bits, with
         * the same header rule as formatDetailed.
         */
        internal fun formatBasic(readiness: TerminalReadiness): String {
            return describe(
                readiness, "Readiness",
                arrayOf(readiness.ready, readiness.sdkInfo.app, readiness.sdkInfo.targetApp, if (readiness.ready) null else readiness.stateText),
                alwaysHideHeader = !readiness.ready || readiness.updateStatus >= UpdateStatus.SHOULD_BE_UPDATED
            )
        }
    }
}
