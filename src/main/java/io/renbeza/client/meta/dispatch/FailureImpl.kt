/*
 * Represents one failure as a code pair with request identity, origin tier, version, message,
 * optional payload and underlying error, and turns arbitrary reasons into such failures. The
 * companion's fromReasonWith maps each kind of reason to a fixed code and detail pair, then stamps
 * the request ticket and code on the result. Rendering goes through describeInto, which feeds the
 * same fields to string, CSV and bundle builders; toString, description and fullVersion are
 * computed once and kept. asFailureException builds or reuses one FailureException per instance
 * and caches it. attachCause hangs another failure's exception on the root cause when that root
 * has no error yet.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import android.os.RemoteException
import io.renbeza.client.ClientUtil
import io.renbeza.client.Failure
import io.renbeza.client.FailureException
import io.renbeza.client.FailureUtil
import io.renbeza.client.Failures
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.Request
import io.renbeza.client.Tier
import io.renbeza.client.meta.bundles.tierOfOrigin
import io.renbeza.client.meta.codec.ResponseCodes2
import io.renbeza.client.meta.messaging.InvalidDataException
import io.renbeza.client.meta.messaging.MessageException
import io.renbeza.client.meta.messaging.MessageException2
import io.renbeza.client.meta.messaging.ProtocolMismatch
import io.renbeza.client.meta.messaging.SendTimeoutException
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.messaging.packCode
import io.renbeza.client.meta.util.describe
import java.util.Locale
import java.util.Objects

/**
 * Primary constructor takes ResultCode values. Severity, request ticket and failure message stay
 * mutable through setters, while code, origin and version are fixed once built.
 */
class FailureImpl(
    val id: String? = null,
    private var requestId: Ticket? = null,
    requestCode: Long? = null,
    callbackId: Int? = null,
    code: ResultCode = defaultFailureCode(),
    detailedCode: ResultCode? = null,
    private var severity: Int = 0,
    override val origin: Tier = Tier.LOCAL,
    override val version: String? = currentVersion(),
    message: String? = null,
    error: Throwable? = null,
    val unmarshalled: Boolean = false,
    private var failureMessage: LocalisedMessage? = null
) : Failure {

    /**
     * Int-coded overload that converts code with codeOf and detailedCode with codeOrNull. It has
     * no unmarshalled parameter, so instances built through it keep the default of false.
     */
    constructor(
        id: String? = null,
        requestId: Ticket? = null,
        requestCode: Long? = null,
        callbackId: Int? = null,
        code: Int,
        detailedCode: Int? = null,
        severity: Int = 0,
        origin: Tier = Tier.LOCAL,
        version: String?  = currentVersion(),
        message: String? = null,
        error: Throwable? = null,
        failureMessage: LocalisedMessage? = null
    ) : this(
        id = id,
        requestId = requestId,
        requestCode = requestCode,
        callbackId = callbackId,
        code = codeOf(code),
        detailedCode = codeOrNull(detailedCode),
        severity = severity,
        origin = origin,
        version = version,
        message = message,
        error = error,
        failureMessage = failureMessage
    )

    /**
     * Single holder of both codes; the Int properties code and detailedCode read through it.
     */
    val codes: FailureCode = FailureCode(code, detailedCode)

    /**
     * Evaluated once from the constructor arguments, so later setRequestId or requestCode changes
     * never show up here. A null or blank message becomes describeState's text, e.g.
     * "LOCAL:<codes> <ticket>:9".
     */
    override val message: String? = (if (message.isNullOrBlank()) describeState(requestId, requestCode, id, codes, origin, callbackId) else message)

    override var requestCode: Long? = requestCode
        private set

    override var callbackId: Int? = callbackId
        private set
    /**
     * Writes only when no callback id is set yet or allowOverride is true; with allowOverride,
     * null clears it. Returns this for chaining.
     */
    fun setCallbackId(callbackId: Int?, allowOverride: Boolean): FailureImpl {
        if (this.callbackId == null || allowOverride) {
            this.callbackId = callbackId
        }

        return this
    }

    /**
     * The type check comes first, so a different Failure implementation never equals this one. Id,
     * message, severity, callbackId, error and value are ignored, so two failures for the same
     * request and codes compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FailureImpl) return false
        if (other === this) return true
        return requestId == other.requestId &&
                requestCode == other.requestCode &&
                code == other.code &&
                detailedCode == other.detailedCode &&
                origin == other.origin &&
                version == other.version
    }

    /**
     * Only a value above zero appears in describeDebug's output.
     */
    fun setSeverity(value: Int) { severity = value }
    fun getSeverity(): Int = severity

    fun setFailureMessage(value: LocalisedMessage?) { failureMessage = value }
    fun setRequestId(requestId: Ticket?) { this.requestId = requestId }

    // The stored error is passed through withOrigin once, on its first read.
    override val error: Throwable?
        get() {
            // The flag is cleared before withOrigin runs, so each arming leads to at most one
            // call. attachCause re-arms it when it installs a new error.
            if (errorPending) {
                errorPending = false
                rawError?.withOrigin()
            }
            return rawError
        }
    /**
     * Starts as the constructor's error; attachCause may fill it later on a root cause that had
     * none.
     */
    private var rawError: Throwable? = error
    /**
     * Volatile so that a reset from attachCause on one thread is seen by the error getter on
     * another.
     */
    @Volatile private var errorPending = true

    /**
     * Returns the payload only when it is an instance of type; otherwise null, as also for a null
     * payload.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <R: Any> get(type: Class<R>): R? = if (type.isInstance(value)) value as R else null

    /**
     * The `this` branch uses equals, so any FailureImpl equal to this one by the fields equals
     * compares counts as the cause; unequal ones fall to false. A FailureException is unwrapped
     * and its failure checked recursively.
     */
    fun isCauseOf(reason: Any?): Boolean {
        return when (reason) {
            null -> false
            this -> true
            is FailureImpl -> false
            is FailureException -> isCauseOf(reason.failure)
            else -> false
        }
    }

    /**
     * Acts on the root cause, not on this. Nothing changes when the root is not a FailureImpl, is
     * the given failure itself, or already has an error. Returns this in every case.
     */
    fun attachCause(failure: FailureImpl): FailureImpl {
        val rootCause = FailureUtil.rootCause(this) as? FailureImpl
        if (rootCause != null && rootCause !== failure && rootCause.rawError == null) {
            rootCause.errorPending = true
            rootCause.rawError = failure.asFailureException(null)
        }

        return this
    }

    /**
     * Free payload read by get and copied by the copy constructor. describeInto marks it secret in
     * alternate output.
     */
    override var value: Any? = null

    /**
     * Returns the ticket itself, while getRequestId returns only its name.
     */
    fun getRequestIdentifier(): Ticket? = requestId
    override fun getRequestId(): String? = requestId?.name

    override val code: Int get() = codes.code.code
    override val detailedCode: Int? get() = codes.detailedCode?.code

    /**
     * Hashes the same fields equals compares, but uses the ticket's name in place of the ticket.
     */
    override fun hashCode(): Int = Objects.hash(requestCode, getRequestId(), code, detailedCode, origin, version)

    /**
     * Throws the same cached exception that asFailureException returns.
     */
    override fun raiseFailureException(): Nothing = throw asFailureException(null)

    override fun raiseFailureException(request: Request?): Nothing = throw asFailureException(request)

    override fun asFailureException(): FailureException = asFailureException(null)

    /**
     * When this failure and the request both carry ids and they differ, the result comes from
     * illegalArgumentFailure(1090) on an IllegalArgumentException holding the request's id, and it
     * is never cached. Otherwise the first call reuses the error if it is a FailureException
     * wrapping this very instance, else it builds one with withOrigin. Later calls return that
     * cached exception whatever request they pass.
     */
    override fun asFailureException(request: Request?): FailureException {
        return if (getRequestId() != null && request != null && getRequestId() != request.id)
            IllegalArgumentException(request.id).illegalArgumentFailure(1090)
        else cachedException ?: run {
            val exception = (error as? FailureException)?.takeIf { it.failure === this } ?:
                FailureException(request, this).withOrigin()

            cachedException = exception
            exception
        }
    }

    /**
     * With rootCause true, the message comes from the root cause; the locale is handed to localise
     * as is.
     */
    override fun failureMessage(rootCause: Boolean, locale: Locale?): String? = ownFailureMessage(rootCause)?.localise(locale)

    override fun getFailureMessage(): String? = failureMessage(true, null)

    /**
     * Yields null when the root cause is not a FailureImpl or has no message set.
     */
    fun ownFailureMessage(rootCause: Boolean = true): LocalisedMessage? =
        (if (rootCause) FailureUtil.rootCause(this) as? FailureImpl else this)?.failureMessage

    /**
     * Missing detail prints as 0 and the callback part is added only when asked for and present:
     * codes 470 and 5020 with callback 7 give "470.5020#7", and 490 alone gives "490.0".
     */
    override fun supportCode(includeCallbackId: Boolean): String =
        "$code.${detailedCode ?: 0}${if (includeCallbackId && callbackId != null)"#$callbackId" else ""}"

    /**
     * Root version "2.1" under own version "3.0" gives "2.1 | 3.0". Equal or unavailable root
     * versions give just the own version. The value is fixed on first read, so a later attachCause
     * does not change it.
     */
    private val fullVersionLazy: Lazy<String?> = lazy(LazyThreadSafetyMode.PUBLICATION) {
        FailureUtil.rootCause(this).let { rootCause ->
            if (rootCause != this && rootCause != null && !ClientUtil.notAvailable(rootCause.version) && rootCause.version != version)
                "${rootCause.version} | $version"
            else
                version
        }
    }

    override val fullVersion: String? get() = fullVersionLazy.value

    /**
     * Cached debug text; PUBLICATION mode may compute it on several threads, but only the first
     * result is stored.
     */
    private val stringLazy: Lazy<String> = lazy(LazyThreadSafetyMode.PUBLICATION) {
        describeDebug(this)
    }

    override fun toString(): String = stringLazy.value

    /**
     * Same cached text as toString.
     */
    val summary: String get() = stringLazy.value
    val description: String get() = descriptionLazy.value

    /**
     * Cached non-alternate JSON; alternate JSON is rebuilt on each request in toOutput.
     */
    private val descriptionLazy: Lazy<String> = lazy(LazyThreadSafetyMode.PUBLICATION) {
        toJson(this, alternate = false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T {
        // Dispatch uses the delegated type, so derived output types reach these branches.
        // Non-alternate STRING and JSON return cached text. JSON_OBJECT renders JSON first and
        // then parses it, and unlisted types use the type's own default.
        return when (OutputUtil.delegate(type)) {
            OutputTypes.STRING -> if (alternate) describeSimple(this) else summary
            OutputTypes.SHORT_STRING -> describeSimple(this)
            OutputTypes.JSON -> if (alternate) toJson(this, alternate = true) else description
            OutputTypes.JSON_OBJECT -> toOutput(OutputTypes.JSON.localiseType(type), alternate, index, logLevel, tag).parseJson()
            OutputTypes.CSV -> toCsv(this, alternate, index)
            OutputTypes.BUNDLE -> toBundle(this, alternate)
            else -> type.toDefaultOutput(this, alternate, index, logLevel, tag)
        } as T
    }

    /**
     * Filled by the first asFailureException call that reaches the non-mismatch path.
     */
    private var cachedException: FailureException? = null

    /**
     * Keeps ids, codes, severity, message and failure message. The error becomes the source's
     * cached FailureException, so building a copy also fills the source's cache.
     */
    constructor(failure: FailureImpl) : this(id = failure.id,
        requestId = failure.requestId,
        requestCode = failure.requestCode,
        callbackId = failure.callbackId,
        code = failure.codes.code,
        detailedCode = failure.codes.detailedCode,
        severity = failure.severity,
        // The copy is seen from the other side: a local failure becomes remote, anything else local.
        origin = if (failure.origin == Tier.LOCAL) Tier.REMOTE else Tier.LOCAL,
        version = failure.version,
        message = failure.message,
        error = failure.asFailureException(),
        unmarshalled = false,
        failureMessage = failure.failureMessage
    ) {
        // Unmarshalled remains false.
        value = failure.value
    }

    /**
     * Factory and rendering helpers; their private calls into instances reach setters that are
     * private to the class.
     */
    companion object FailureFactory {

        /**
         * The ticket is taken only from a ManagedRequest, while the request code is taken from any
         * request.
         */
        fun fromReason(reason: Any, request: Request?): FailureImpl {
            return fromReasonWith(reason,
                requestId = (request as? ManagedRequest)?.requestId,
                requestCode = request?.requestCode
            )
        }

        /**
         * A FailureImpl or FailureException reason returns the existing instance, which is then
         * changed in place. Branches are tried top to bottom, so a reason matching several types
         * gets the first match's codes. Throwable catches any exception not listed earlier, and a
         * non-throwable gets 1/951 with an IllegalStateException built from its string. The
         * NullPointerException branch passes no message, so its text comes from describeState.
         */
        fun fromReasonWith(reason: Any, requestId: Ticket? = null, requestCode: Long? = null): FailureImpl {
            // A MessageException whose root cause is a FailureImpl yields that root failure;
            // otherwise it yields code 490.
            var failureImpl = when (reason) {
                is FailureImpl -> reason
                is FailureException -> reason.failure as FailureImpl
                is MessageException -> FailureUtil.rootCause(reason) as? FailureImpl ?:
                FailureImpl(
                    code = 490,
                    origin = reason.tierOfOrigin(),
                    message = reason.message,
                    error = reason)

                // A timeout of the default id is reported as a request id timeout.
                is SendTimeoutException -> {
                    // A timeout on the default id maps to 500; any other id maps to 600 with the
                    // reason's message. In both cases the detail is the packed id negated.
                    val (code, message) =
                        if (reason.id.code == ResponseCodes2.DEFAULT.builder().code)
                            500 to "request id timeout"
                        else
                            600 to reason.message
                    FailureImpl(
                        code = code,
                        detailedCode = -(packCode(reason.id)),
                        origin = reason.tierOfOrigin(),
                        message = message,
                        error = reason
                    )
                }

                is ProtocolMismatch ->
                    FailureImpl(
                        code = 470,
                        detailedCode = 5020,
                        origin = reason.tierOfOrigin(),
                        message = reason.message,
                        error = reason)
                
                is InvalidDataException ->
                    FailureImpl(
                        code = 470,
                        detailedCode = 5030,
                        origin = Tier.REMOTE,
                        message = reason.message,
                        error = reason)

                is MessageException2 ->
                    FailureImpl(
                        code = 470,
                        detailedCode = -(packCode(reason.id)),
                        origin = reason.tierOfOrigin(),
                        message = reason.message,
                        error = reason)

                is RemoteException ->
                    FailureImpl(
                        code = 480,
                        origin = Tier.REMOTE,
                        message = reason.message,
                        error = reason)

                is IllegalArgumentException ->
                    FailureImpl(
                        code = 320,
                        detailedCode = 950,
                        origin = Tier.LOCAL,
                        message = reason.message,
                        error = reason)

                is IllegalStateException ->
                    FailureImpl(
                        code = 310,
                        detailedCode = 950,
                        origin = Tier.LOCAL,
                        message = reason.message,
                        error = reason)
                
                is ClassCastException ->
                    FailureImpl(
                        code = 310,
                        detailedCode = 950,
                        origin = Tier.LOCAL,
                        message = reason.message,
                        error = reason)

                is NullPointerException ->
                    FailureImpl(code = 310,
                        detailedCode = 950,
                        origin = Tier.LOCAL,
                        error = reason)

                is Throwable ->
                    FailureImpl(
                        code = 1,
                        detailedCode = 950,
                        message = reason.message,
                        error = reason)

                else ->
                    FailureImpl(
                        code = 1,
                        detailedCode = 951,
                        message = reason.toString(),
                        error = illegalStateOf(IllegalStateException(reason.toString(), null), ErrorFactory.context()))
            }

            // Both values are overwritten even when null, so a reused instance loses any earlier
            // ticket or code. The message, already built, does not reflect them.
            failureImpl.setRequestId(requestId)
            failureImpl.requestCode = requestCode

            return failureImpl
        }

        /**
         * Renders as "<codes> - <message>".
         */
        private fun describeSimple(failure: FailureImpl): String =
            "${failure.codes} - ${failure.message}"

        /**
         * Fields are appended in a fixed order; appendIf entries appear only when their filter
         * accepts them. A FailureException error is not printed as an error but as its nested
         * failure. The detail name is given the code only for local failures and null otherwise.
         */
        fun <T> ArgBuilder<T>.describeInto(failure: Failure, alternate: Boolean, index: Int? = null): ArgBuilder<T> {
            // failureMessage and unmarshalled are only known for own failures.
            val ownFailure = failure as? FailureImpl

            return append("requestId", failure.getRequestId())
                .append("requestCode", failure.requestCode, false)
                .append("callbackId", failure.callbackId, false)
                .appendIf("callbackIdName", CallbackIdHelper.format(failure.callbackId),
                    filter = FailureCallbackIdFilter(failure))
                .append("version", failure.version)
                .appendIf("fullVersion", failure.fullVersion, false, filter = FailureVersionFilter(failure))
                .append("code", failure.code)
                .appendIf("codeName", Failures.describeCode(failure.code), filter = FailureCodeFilter(failure))
                .append("detailedCode", failure.detailedCode)
                .appendIf("detailedCodeName", ErrorCodes.describeDetail(if (isLocalFailure(failure)) failure.code else null, failure.detailedCode), filter = FailureDetailedCodeFilter(failure))
                .append("supportCode", failure.supportCode())
                .append("message", failure.message)
                .append("failureMessage", ownFailure?.failureMessage, false)
                .append("origin", failure.origin)
                .append("value", failure.value, false, secret = alternate)
                .appendIf("unmarshalled", ownFailure?.unmarshalled, filter = { it == true })
                .append("error", if (failure.error is FailureException) null else failure.error, false, secret = alternate)
                .append("failure", (failure.error as? FailureException)?.failure, false, secret = alternate)
        }

        /**
         * All three formats share describeInto, so a field added there appears in each of them.
         * CSV also passes the index into its builder.
         */
        private fun toJson(failure: Failure, alternate: Boolean): String = StringOutput().describeInto(failure, alternate).build()
        private fun toCsv(failure: Failure, alternate: Boolean, index: Int?): String = CsvOutput(stream = index).describeInto(failure, alternate, index).build()
        private fun toBundle(failure: Failure, alternate: Boolean): PersistableBundle = BundleOutput().describeInto(failure, alternate).build()

        /**
         * A requestCode is added after the ticket only when a ticket exists: ticket R with code 9
         * gives " R:9". An id equal to the ticket name, ignoring case, is omitted.
         */
        private fun describeState(requestId: Ticket?, requestCode: Long?, id: String?, codes: FailureCode, tier: Tier?, callbackId: Int?): String {
            var desc = "$tier:$codes"

            if (requestId != null)
                desc += "${if (requestCode == null) " $requestId" else " $requestId:$requestCode"}"

            if (id != null && !id.equals(requestId?.name, true))
                desc += " $id"

            if (callbackId != null)
                desc += " (${CallbackIdHelper.format(callbackId, true)})"

            return desc
        }

        /**
         * As in describeState, the id is shown only when both it and the ticket name exist and
         * differ ignoring case. Severity is passed only when positive, else null.
         */
        private fun describeDebug(failure: FailureImpl): String {
            val id = if (failure.getRequestId() != null && failure.id != null && !failure.getRequestId().equals(failure.id, true)) failure.id else null
            return describe(failure, "Failure",
                failure.requestCode, failure.getRequestId(), id, failure.codes, if (failure.getSeverity() > 0) failure.getSeverity() else null, failure.message, failure.origin, failure.callbackId, failure.fullVersion, failure.value,
                complete = true
            )
        }
    }
}
