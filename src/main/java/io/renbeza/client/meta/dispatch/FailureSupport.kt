package io.renbeza.client.meta.dispatch

import io.renbeza.client.AbortException
import io.renbeza.client.Failure
import io.renbeza.client.FailureException
import io.renbeza.client.Failures
import io.renbeza.client.Outcome
import io.renbeza.client.Tier
import io.renbeza.client.failure
import io.renbeza.client.hasFailureCode
import io.renbeza.client.meta.bundles.tierOfOrigin
import io.renbeza.client.meta.bundles.tierOfRemoteFlag
import io.renbeza.client.meta.messaging.InvalidDataException
import io.renbeza.client.meta.messaging.MessageException
import io.renbeza.client.meta.messaging.MessageException2
import io.renbeza.client.meta.util.trimStackTrace
import io.renbeza.client.rootCause
import java.io.Serializable
import kotlin.math.abs

const val DEBUG = false
const val LOW_LEVEL = 70
const val MID_LEVEL = 80
const val MARKED_BASE = 100
const val MARKED_MAX = 200
const val SIZE_LIMIT = 32
val DEFAULT_CODE = codeOf(1)
val SYSTEM_PACKAGE_PREFIXES = arrayOf(
    "androidx",
    "android.net", "android.os", "android.app", "android",
    "com.android",
    "kotlin.coroutines", "kotlinx.coroutines",
    "java.lang.reflect"
)
const val SESSION_TIMEOUT_MS = 1000L * 60 * 60 * 4  // = 4 hours

fun Throwable.toFailureException(): FailureException = FailureImpl.from(this).asFailureException(null)

fun Failure.isLocalCause(): Boolean {
    val codes = (this as? FailureImpl)?.codes
    // This is false when the receiver is not a FailureImpl or when it has no detailed code or
    // origin.
    return codes != null && codes.detailedCode?.origin?.local ?: false
}

fun Failure.isLocalCode(): Boolean {
    val codes = (this as? FailureImpl)?.codes
    return codes != null && codes.code?.origin?.local ?: false
}

// Convenience function: returns throwable instance if receiver is `Throwable` or `FailureImpl`; `null` otherwise.
fun Any?.asThrowable(): Throwable? =
    when (this) {
        is Throwable -> this
        is FailureImpl -> this.asFailureException(null)
        else -> null
    }

// Returns description for code.
fun Failures.describeCode(code: Int, qualify: Boolean = false) =
    FailureCatalog.failureLookup.describe(code, qualify)

fun Failures.describeFailureCode(code: ResultCode, qualify: Boolean = false) =
    describeCode(code.code, qualify)

// Adds an application switch frame with SDK version, environment and app ids to this throwable.
internal fun <T : Throwable> T.withAppSwitchFrame(client: DefaultClient? = ClientRegistry.client): T {
    if (client == null) return this
    val manager = client.clientManager ?: return this
    val sdk = manager.descriptor
    val appId = sdk.appId ?: return this
    // Whitespace in the app id becomes underscores, so "my app" is written as "my_app" in the
    // frame.
    val appElement = appId.replace(Regex("\\s+"), "_")
    val sdkElement = sdk.sdkVersion
    // The hash is made non-negative and at least 100, then negated as the frame line number, so
    // this frame always carries a negative line number of -100 or below.
    val sdkHash = abs(sdkElement.hashCode()).coerceAtLeast(100)
    // Formatting the support code may throw; any failure here falls back to an empty prefix so the
    // frame is still added.
    val codePrefix: String = try {
        // if we have a failure exception of local origin then we also format the support code
        if (this !is FailureException) ""
        else if (this.failure.origin.local) this.supportCode(true) + ":" else ""
    } catch (ignored: Throwable) {
        null
    } ?: ""
    // first code element indicates the role: app-switch-<sdk version>.<environment>
    val codeElement = "${codePrefix}app-switch-$sdkElement.${client.clientOptions.integrator.environment.type}"
    // the frame carries the sdk version, the app id and the app id of the current state
    val appSwitchFrame = StackTraceElement(codeElement, appElement, manager.currentState?.sdkDescriptor?.appId, -sdkHash)
    // System frames matching these prefixes are trimmed from the trace when the app switch frame
    // is added.
    return trimStackTrace(appSwitchFrame, SYSTEM_PACKAGE_PREFIXES)
}

// Same as `throw IllegalArgumentException(..)` but triggerable from atomic locations
// such as condition validation or the elvis operator.
internal fun throwIllegalArgument(message: Any, cause: Throwable? = null, client: DefaultClient? = ClientRegistry.client): Nothing = throw IllegalArgumentException(message.toString(), cause).withAppSwitchFrame(client)

// Returns this exception if already of given origin, otherwise a new one with a copy of its failure.
fun FailureException.withOrigin(origin: Tier): FailureException =
    if (failure.origin == origin) {
        this
    } else {
        // The failure is copied into a new exception, so the original exception and its failure
        // stay unchanged.
        FailureException(request, FailureImpl(failure as FailureImpl))
    }

fun IllegalArgumentException.illegalArgumentFailure(detailedCode: Int, request: ManagedRequest? = null): FailureException =
    FailureException(request, FailureImpl(errorType = 320, detailedCode = detailedCode, devMessage = message, cause = this)).withAppSwitchFrame()

fun IllegalStateException.illegalStateFailure(detailedCode: Int = 151, request: ManagedRequest? = null): FailureException =
    FailureException(request, FailureImpl(errorType = 310, detailedCode = detailedCode, devMessage = message, cause = this)).withAppSwitchFrame()

// Resolves the origin tier of the receiver, or given tier if unknown.
fun Any?.originOf(tier: Tier = Tier.LOCAL, rootCause: Boolean = false): Tier? =
    when (this) {
        is Failure -> if (rootCause) this.rootCause()?.origin ?: this.origin else this.origin
        is FailureException -> this.failure.originOf(tier, rootCause)
        is MessageException2 -> this.tierOfOrigin()
        is MessageException -> this.tierOfRemoteFlag()
        is InvalidDataException -> Tier.REMOTE
        else -> tier
    }

fun defaultFailureCode(): ResultCode = DEFAULT_CODE

// code factory
fun codeOf(code: Int, origin: Tier = Tier.LOCAL): ResultCode = ResultCode(code, origin, false)
/**
 * A zero or null detailed code yields null, so zero is never treated as a real detailed code.
 */
fun codeOrNull(detailedCode: Int?, origin: Tier = Tier.LOCAL): ResultCode? = detailedCode?.takeIf { it != 0 }?.let { ResultCode(it, origin, true) }

// Sets callback id on this failure, if any.
internal fun FailureImpl?.withCallbackId(callbackId: Int?, allowOverride: Boolean = false): FailureImpl? =
    this?.setCallbackId(callbackId, allowOverride)

// Resolves failure if any from given instance.
internal fun Any?.failureOf(rootCause: Boolean = false): FailureImpl? =
    failure(this)?.let { if (rootCause) it.rootCause() else it }?.let { FailureImpl.from(it) }

// Returns IllegalStateException with message, cause and application switch frame added.
internal fun illegalStateOf(message: Any? = null, client: DefaultClient? = ClientRegistry.client, cause: Throwable? = null): IllegalStateException = IllegalStateException(message?.toString(), cause).withAppSwitchFrame(client)

// same as `throw IllegalStateException(..)` but triggerable from atomic locations such as in
// condition validation or the elvis operator
internal fun throwIllegalState(message: Any? = null, cause: Throwable? = null, client: DefaultClient? = ClientRegistry.client): Nothing = throw IllegalStateException(message?.toString(), cause).withAppSwitchFrame(client)

// Returns error type simple name.
fun Any?.errorType(): String? =
    when (this) {
        null -> null
        is FailureException -> "failure"
        is Error -> "error"
        is Exception -> "exception"
        else -> "failure reason"
    }

// Tells if this failure is marked with the marked severity level or coerces to that level if specified.
fun FailureImpl?.setMarked(coerce: Boolean? = null): Boolean = when {
    // Adding or removing MARKED_BASE moves a failure in and out of the marked band, so 30 becomes
    // 130 when marked and 130 drops back to 30 when unmarked.
    this != null -> this.severity.let { severity ->
        val isMarked = severity >= MARKED_BASE
        if (coerce == null) isMarked
        else if (coerce) {
            // Coercing an already marked failure leaves its severity unchanged, so repeated
            // marking never stacks MARKED_BASE twice.
            if (!isMarked) this.setSeverity(this.severity + MARKED_BASE)
            true
        } else {
            // When unmarking, the result is true only if the severity still sits at or above
            // MARKED_BASE after one subtraction, so 230 lowers to 130 and still reports marked.
            val lowered = if (isMarked) (severity - MARKED_BASE).also { this.setSeverity(it) } else severity
            lowered >= MARKED_BASE
        }
    }
    else -> false
}

// Recursively tells if failure matches code.
fun Any?.hasDetailedCode(detailedCode: Int): Boolean =
    when (this) {
        null -> false
        is FailureImpl -> (this.detailedCode == detailedCode || this.error.failureOf()?.let { it != this && it.hasDetailedCode(detailedCode) } ?: false)
        is FailureException -> this.failure.hasDetailedCode(detailedCode) || this.cause.hasDetailedCode(detailedCode)
        is Throwable -> if (this.cause != null && this !== this.cause) this.cause.hasDetailedCode(detailedCode) else false
        is Outcome -> this.failure.hasDetailedCode(detailedCode)
        is Result<*> -> this.exceptionOrNull()?.let { it.hasDetailedCode(detailedCode) } ?: false
        else -> false
    }
/**
 * This is true if any one of the codes matches, checking the first code before the rest.
 */
fun Any?.hasAnyDetailedCode(detailedCode: Int, vararg detailedCodes: Int): Boolean =  (hasDetailedCode(detailedCode) || detailedCodes.any { code -> hasDetailedCode(code) })

// Recursively tells if failure matches given code and detailed code.
fun Any?.hasCodeAndDetailed(code: Int?, detailedCode: Int): Boolean =
    when (this) {
        null -> false
        is FailureImpl -> ((code == null || this.code == code) && this.detailedCode?.let { it == detailedCode } ?: false)
                || this.error.failureOf()?.let { it != this && it.hasCodeAndDetailed(code, detailedCode) } ?: false
        is FailureException -> this.failure.hasCodeAndDetailed(code, detailedCode) || this.cause.hasCodeAndDetailed(code, detailedCode)
        is AbortException -> ((code == 800 && this.detailedCode == detailedCode) || this.cause.hasCodeAndDetailed(code, detailedCode))
        is Throwable -> if (this.cause != null && this.cause != this) this.cause.hasCodeAndDetailed(code, detailedCode) else false
        is Outcome -> this.failure.hasCodeAndDetailed(code, detailedCode)
        is Result<*> -> this.exceptionOrNull()?.let { it.hasCodeAndDetailed(code, detailedCode) } ?: false
        else -> false
    }

fun Any?.toSerializable(): Any? = when {
    this == null -> null
    // This cast succeeds because Throwable implements Serializable.
    this is Throwable -> this as Serializable
    // A failure is wrapped as an exception so it can be serialised like any other throwable.
    this is Failure -> this.asFailureException()
    else -> this.toString()
}
