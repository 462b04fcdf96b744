/*
 * Binds one action to its descriptor, an operation code and up to six positional arguments, and
 * rejects any argument placed beyond the descriptor's arity at construction. Argument and
 * deprecation masks and the required and effective privileges are computed on first read and
 * cached. resolveMessageId records the protocol and fixes the message id, and matchReply and
 * forgetReply consume the pending replies keyed by message id. validateAll checks forwarder state
 * first, then each descriptor slot through validateParameter, then an optional callback parameter,
 * and returns the first failing code with its detail and ordinal, or emptyPair. checkPrivileges
 * turns a privilege mismatch into a FailureImpl.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.Action
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.MustRemainInBackground
import io.renbeza.client.ProcessingAction
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.TippingLocalOptions
import io.renbeza.client.meta.bundles.NamedConstant
import io.renbeza.client.meta.constants.resolveConstant
import io.renbeza.client.meta.dispatch.ActionMeta.Slot
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.messaging.Chunk
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.util.bitMask
import io.renbeza.client.meta.util.formatWithName
import java.util.UUID
import kotlin.LazyThreadSafetyMode.NONE

/**
 * Arguments are positional and one-based: argN is stored at arguments[N - 1], the same index used
 * by descriptor.slots and by Slot.ordinal - 1.
 */
class ActionInvocation<A : Action<*>>(

        val action: A,

        val descriptor: ActionMeta<A>,

        val operation: Int,

        arg1: Any? = null,
        arg2: Any? = null,
        arg3: Any? = null,
        arg4: Any? = null,
        arg5: Any? = null,
        arg6: Any? = null,

) {

    /**
     * Stays null until resolveMessageId runs, and only that method sets it.
     */
    var protocol: ProtocolVersion? = null; private set

    /**
     * Always six entries, so trailing slots a descriptor doesn't declare stay null.
     */
    val arguments = arrayOf(
            arg1, arg2, arg3,
            arg4, arg5, arg6,
    )

    // Arguments beyond the descriptor's arity are rejected
    init {

        // One past the last non-null argument, so gaps don't lower it: with arg1 and arg3 set,
        // indexOfLast is 2 and count is 3. With no arguments the count is 0.
        val count = arguments.indexOfLast { it != null } + 1

        val arity = descriptor.arity

        // This block runs after arguments is initialised because property initialisers and init
        // blocks run in declaration order. Arity 2 with count 3 throws from the constructor.
        if (count > arity) {
            val message = "arity and ordinal mismatch: $count > $arity"
            throw illegalStateOf(IllegalArgumentException(message, null), Environments.current())
        }

    }

    // MUTABLE OUTSIDE CTOR

    private val pendingReplies = LinkedHashMap(descriptor.messageIds)

    /**
     * Starts from the descriptor's fixed id and can be filled in once by resolveMessageId when the
     * descriptor has none.
     */
    var messageId: MessageId? = descriptor.messageId; private set

    // COMPUTED ONCE AND CACHED

    val argumentMask: String by lazy(NONE) {

        // lazy(NONE) does no locking, so these cached values assume access from a single thread.
        val arity = descriptor.arity

        val present = BooleanArray(arity) { ix -> arguments[ix] != null }

        // Padding with leading zeros keeps at least arity characters, so absent leading slots
        // still appear as zeros.
        Integer.toBinaryString(bitMask(*present)).padStart(arity, '0')

    }

    /**
     * A per-invocation copy of the descriptor defaults. A null value, like a missing key, makes
     * isDeprecated fall back to the slot's deprecatedByDefault.
     */
    val deprecations: MutableMap<Int, Boolean?> by lazy { HashMap<Int, Boolean?>(descriptor.deprecationsDefault) }

    val validityMask: String by lazy(NONE) {

        val arity = descriptor.arity

        // The mask reads deprecations once when it is first read, so setDeprecated calls made
        // after that don't change it.
        val deprecated = BooleanArray(arity) { ix -> isDeprecated(descriptor.slots[ix], arguments[ix]) }

        Integer.toBinaryString(bitMask(*deprecated)).padStart(arity, '0')

    }

    val requiredPrivileges: PrivilegeExpression by lazy(NONE) {

        val declared = descriptor.privileges

        // Compares the descriptor's declared privileges with those collected from the action
        // itself.
        val collected = collectPrivileges(action, descriptor.privilegesOf())

        if (toPrivilegeSet(declared) != collected) {

            val declaredMessageId = descriptor.messageId

            // A non-empty collected set that disagrees with the declaration is fatal.
            if (!collected.isEmpty()) {
                throw illegalStateOf(IllegalStateException("privileges mismatch: $declaredMessageId - $collected != $declared", null), Environments.current())
            }

            // When nothing was collected, the error is only built for the INFO log, and the
            // declared privileges are still returned.
            val error = illegalStateOf(IllegalStateException("privileges empty: $declaredMessageId - $collected != $declared", null), Environments.current())

            val log = Environments.current()?.log

            if (log != null && log.isLoggable(Log.INFO)) {

                val message = log.formatError(error, "Missing required privileges: %s -> %s", declaredMessageId, declared)

                if (message is LogMessage) {
                    log.write(log.tag(), Log.INFO, message)
                } else if (message != null) {
                    log.writeArgs(log.tag(), Log.INFO, message)
                }

            }
        }

        // The declared expression is returned whenever no exception was thrown above.
        declared

    }

    val effectivePrivileges: PrivilegeExpression by lazy(NONE) {

        val base = requiredPrivileges

        // A resolver may replace the required privileges, and a null result keeps them. Reading
        // this forces requiredPrivileges, which can throw.
        descriptor.privilegesResolver?.invoke(this, base) ?: base

    }

    // INTERNAL

    val isQuiet get() = descriptor.internal

    /**
     * False when either slot or argument is null. Otherwise a per-invocation entry wins over the
     * slot default, so false in deprecations overrides deprecatedByDefault = true.
     */
    fun isDeprecated(param: Slot?, arg: Any?): Boolean =
            param != null && arg != null && (deprecations[param.key] ?: param.deprecatedByDefault)

    // PUBLIC INTERFACE

    override fun toString() = buildString {

        // Renders "action@id" only for a valid operation on a non-forwarding action whose id is
        // known, and the bare action otherwise.
        val id = messageId

        append(

                if (isValidAction(operation) && action !is ActionForwarder && id != null) {
                    "$action@$id"
                } else {
                    action
                }

        )

        // Reading requiredPrivileges here forces that lazy value, including its mismatch check.
        // Non-internal invocations with no required privileges are wrapped in angle brackets.
        if (!descriptor.internal && requiredPrivileges.size <= 0) {

            insert(0, '<')

            append('>')

        }

    }

    fun resolveMessageId(protocolVersion: ProtocolVersion): MessageId {

        // The protocol is recorded before resolution, so it stays set even when no id can be
        // found.
        protocol = protocolVersion

        // An id that is already known wins, and the descriptor's resolver is asked only when there
        // is none.
        var mid = messageId ?: descriptor.messageIdResolver?.open(this, protocolVersion)
        ?: throw illegalStateOf(IllegalStateException("!message id", null), Environments.current())

        messageId.run {
            // The first resolved id is stored so later calls reuse it. A stored id that differs
            // from the resolved one raises failure 310/127.
            if (this == null) messageId = mid else if (this != mid) throw renbezaException(FailureImpl(code = 310, detailedCode = 127, message = "$mid != $this: $protocolVersion - ${this@ActionInvocation}"))
        }

        return mid

    }

    fun matchReply(managedRequest: ManagedRequest, messageId: MessageId, value: Any?): Any {
        // The expected entry stays pending until evaluate returns true for a reply, and then it is
        // removed. The result is the Slot when the entry is one, true for any other pending entry,
        // and false for an unknown id.
        return pendingReplies[messageId]?.let { expected ->
            if (evaluate(expected, value) == true) pendingReplies.remove(messageId)
            if (expected is Slot) expected else true
        } ?: false
    }

    fun checkPrivileges(log: Logger2?, capabilities: RenbezaCapabilities?, expected: PrivilegeExpression?, validation: Int, arg: Any?): FailureImpl? {

        var armedPrivilege = ""

        val argumentInvalid = if (arg == null) "" else " argument "

        // A null code means the check passed, which happens without capabilities, with capability
        // 1, or when the expectation is accepted. 300 means missing or insufficient privileges,
        // and 310 means the expectation holds an unknown privilege.
        val scode: Int? = when {

            capabilities == null || capabilities.hasCapability(1) -> null

            // Internal actions may declare no privileges at all.
            expected == null -> if (descriptor.internal) null else 300 // No privileges defined

            toPrivilegeSet(expected).any { it.unknown } -> 310 // Unknown privilege

            accepts(capabilities, expected) -> null

            else -> 300

        }

        if (scode == null) {
            return null
        }

        val actualTag: Any = expected ?: "privilege"

        if (arg == null) {
            descriptor.privileges
        } else {
            armedPrivilege = ": $arg"
        }

        val encodedTag = capabilities?.privileges

        // With expectation X, argument a and capability privileges Y, this reads "!X: a != Y".
        val actualText = "!$actualTag$armedPrivilege != $encodedTag"

        // Reaching here means a failure with capabilities or an undefined expectation, which is
        // logged when a log is given.
        log?.log(Log.ERROR, "Insufficient %sprivileges for %s: %s", argumentInvalid, this, actualText)

        // The detailed code is 110 with no expectation, 111 for a whole-invocation check and 112
        // for an argument check. The origin is offset from the validation stage, so validation 2
        // gives origin 72.
        val rootCode = if (expected == null) 110 else if (arg == null) 111 else 112

        return FailureImpl(code = scode, detailedCode = rootCode, origin = validation + 70, message = actualText)

    }

    /**
     * Whole-invocation form: it checks effectivePrivileges with no argument, so failures carry
     * detailed code 111, or 110 when no expectation exists.
     */
    fun checkPrivileges(log: Logger2?, capabilities: RenbezaCapabilities?, validation: Int): FailureImpl? =
            checkPrivileges(log, capabilities, effectivePrivileges, validation, null)

    // Raises a failure argument, else casts the argument at the one-based index
    inline fun <reified T> argumentAt(index: Int): T {
        // Index 1 reads arguments[0]. A FailureImpl argument is raised instead of returned, and a
        // value of the wrong type fails the reified cast.
        val ix = index - 1
        if (arguments[ix] is FailureImpl) {
            (arguments[ix] as FailureImpl).raiseFailureException()
        }
        return arguments[ix] as T
    }

    // Raises a failure argument, else casts the argument of the given parameter
    inline fun <reified T> argumentOf(param: Slot): T? {
        // Same as argumentAt, but the slot's ordinal chooses the index and a null argument may be
        // returned.
        val ix = param.ordinal - 1
        if (arguments[ix] is FailureImpl) {
            (arguments[ix] as FailureImpl).raiseFailureException()
        }
        return arguments[ix] as T?
    }

    fun validateParameter(log: Logger2?, arg: Any?, param: Slot?, validation: Int, compatibility: ClientCompatibility, capabilities: RenbezaCapabilities?): Pair<Int?, Any?> {

        // The code shared by null, blank and empty-string failures.
        val nullErrorCode = 1000

        if (param != null) {

            val case = param.privileges

            // Slot-level privileges are checked only when an argument is present, and they come
            // before every other check. A failure here returns detailed code 112 paired with the
            // FailureImpl.
            if (case != null && arg != null) {

                val failure = checkPrivileges(log, capabilities, case, validation, arg)

                if (failure != null) {
                    return failure.detailedCode to failure
                }

            }

        }

        // Checks run in order and the first match decides: absence, nullability, carried failures,
        // version and protocol, chunk type, then type-specific rules. emptyPair marks a pass.
        val pair: Pair<Int?, Any?> = when {

            // CHECK ARGUMENT PRESENCE

            param == null -> if (arg != null) 1001 to "!$arg" else emptyPair

            // CHECK NULLABILITY

            arg == null -> if (!param.isNullable) nullErrorCode to "!null" else emptyPair

            // ARG IS EXCEPTION, ASSUMING ERROR

            arg is FailureImpl -> arg.detailedCode to arg

            // Any other Throwable passed as an argument is reported as code 950.
            arg is Throwable -> 950 to arg

            // CHECK PROTOCOL COMPATIBILITY

            validation != 1
                    && capabilities != null && compatibility == ClientCompatibility.FULL
                    && param.version?.matches(arg, capabilities.sdkDescriptor.version) == true -> 152 to "!version: ${capabilities.sdkDescriptor.version}${formatWithName(param.version) { it.toString() }}: $arg"

            // A true result from the version or protocol predicate counts as incompatible. It is
            // rejected with 152 only under FULL compatibility and outside validation stage 1, and
            // otherwise it is only warned about further down.
            validation != 1
                    && capabilities != null && compatibility == ClientCompatibility.FULL
                    && param.protocol?.matches(arg, capabilities.protocol) == true -> 152 to "!protocol: ${capabilities.protocol}${formatWithName(param.protocol) { it.toString() }}: $arg"

            // QUICK CHECK: CHUNK TYPE

            arg is Chunk && !param.isChunkable -> 1010 to "!chunkable: $arg"

            else -> when (param.type) {

                // TYPE 4: RESOLVABLE CONSTANT

                4 -> {

                    // An unresolvable value gives 1009, a NamedConstant result gives 1008, and any
                    // other constant passes.
                    val constant = resolveConstant(arg)

                    when (constant) {

                        null -> 1009 to "!type: $arg"

                        is NamedConstant -> 1008 to "!unknown: $arg"

                        else -> emptyPair

                    }

                }

                // TYPE 2: STRING WITHOUT nonAlphanumericRegex MATCHES

                2 -> when {

                    // Size is checked after the content rules: with size 10, a valid 12-character
                    // string gives 1042 with detail "12 > 10".
                    arg !is String -> 1040 to "!${arg::class.java.simpleName}"

                    arg.isBlank() -> nullErrorCode to "!empty"

                    arg.contains(nonAlphanumericRegex) -> 1041 to "!$arg: ${nonAlphanumericRegex.pattern}"

                    param.size != null && arg.length > param.size!! -> 1042 to "!$arg: ${arg.length} > ${param.size}"

                    else -> emptyPair

                }

                // TYPE 3: STRING WITHOUT safeCharsRegex MATCHES

                3 -> when {

                    // Same sequence as type 2, but checked against safeCharsRegex and reported
                    // with codes 1043 to 1045.
                    arg !is String -> 1043 to "!${arg::class.java.simpleName}"

                    arg.isBlank() -> nullErrorCode to "!empty"

                    arg.contains(safeCharsRegex) -> 1044 to "!$arg: ${safeCharsRegex.pattern}"

                    param.size != null && arg.length > param.size!! -> 1045 to "!$arg: ${arg.length} > ${param.size}"

                    else -> emptyPair

                }

                // TYPE 1: ANY CHARACTER SEQUENCE

                1 -> when {

                    // Accepts any CharSequence and applies no pattern, only the blank and size
                    // checks.
                    arg !is CharSequence -> 1046 to "!${arg::class.java.simpleName}"

                    arg.isBlank() -> nullErrorCode to "!empty"

                    param.size != null && arg.length > param.size!! -> 1047 to "!$arg: ${arg.length} > ${param.size}"

                    else -> emptyPair

                }

                // TYPE 5: UUID

                5 -> {

                    when {

                        arg is UUID -> emptyPair

                        else -> try {

                            // Values that aren't UUIDs are parsed from their toString(). Any throw
                            // during parsing turns into code 1050.
                            UUID.fromString(arg.toString())

                            emptyPair

                        } catch (e: Throwable) {

                            null

                        } ?: (1050 to "!UUID: $arg")

                    }

                }

                else -> when (arg) {

                    // AMOUNT

                    is Amount -> when {

                        // A negative minor amount fails before the currency is checked, and the
                        // currency is checked only when capabilities are known.
                        arg.minor < 0 -> 1013 to "$arg < 0 ${arg.currency}"

                        capabilities != null && !capabilities.supportedCurrencies.contains(arg.currency) ->
                            1020 to "$arg != ${capabilities.supportedCurrencies}"

                        else -> emptyPair

                    }

                    // SCHEME

                    is Scheme -> when {

                        capabilities != null -> when {

                            // With capabilities, NO_SCHEME always passes and any other scheme must
                            // match a supported id.
                            arg != Scheme.NO_SCHEME && capabilities.supportedSchemes.firstOrNull { it.id == arg.id } == null ->
                                1030 to "$arg != ${capabilities.supportedSchemes}"

                            else -> emptyPair

                        }

                        // Without capabilities only a negative id fails. Its null detail makes
                        // validateAll report the argument itself.
                        arg.id < 0 -> 1030 to null

                        else -> emptyPair

                    }

                    // TIPPING OPTIONS

                    is TippingLocalOptions -> {

                        val highTip = arg.highTip

                        // Percentages are deduplicated and sorted, and a null or empty list skips
                        // these checks. Four distinct values such as 10, 15, 20 and 25 give 1061,
                        // and {0.0} counts as all-zero and gives 1062.
                        val percentageError = arg.percentages?.takeUnless { it.isEmpty() }?.toSortedSet()?.run {

                            when {

                                size > 3 -> 1061 to "$size > 3: $this"

                                filter { it == 0.0 }.size == size -> 1062 to "$this == 0.0"

                                last() > 100.0 -> 1062 to "$this > 100.0"

                                first() < 0.0 -> 1062 to "$this < 0.0"

                                // Sorting makes last() the largest value, so with highTip 20, the
                                // set {10, 25} fails here.
                                last() > highTip -> 1062 to "$this > $highTip"

                                else -> null

                            }

                        }

                        when {

                            // A percentage error takes precedence, and highTip must then lie in
                            // (0, 100].
                            percentageError != null -> percentageError

                            highTip <= 0.0 -> 1063 to "$highTip <= 0.0"

                            highTip > 100.0 -> 1063 to "$highTip > 100.0"

                            // Tipping style must be supported unless the version predicate matches
                            capabilities != null
                                    && param.version?.matches(arg, capabilities.sdkDescriptor.version) != true
                                    && arg.variant !in capabilities.supportedTippingVariants ->
                                1060 to "${arg.variant} !in ${capabilities.supportedTippingVariants}"

                            else -> emptyPair

                        }

                    }

                    else -> emptyPair

                }

            }

        }

        // Deprecation is only logged, only in stage 1, and never changes the result.
        val deprecated = validation == 1 && isDeprecated(param, arg)

        if (log != null && deprecated && log.isLoggable(Log.WARN)) {

            val message = log.format("Action parameter is deprecated: [%s]: %s -> %s", param?.ordinal, arg, action)

            if (message is LogMessage) {
                log.print(log.tag(), Log.WARN, message)
            } else if (message != null) {
                log.printArgs(log.tag(), Log.WARN, message)
            }

        }

        // Under partial compatibility, a passing stage-2 check that matches a version or protocol
        // predicate produces a warning instead of the 152 rejection used under FULL.
        if (pair == emptyPair && param != null && compatibility != ClientCompatibility.FULL
                && validation == 2 && capabilities != null) {

            val warning = when {

                param.version?.matches(arg, capabilities.sdkDescriptor.version) == true -> "!version: ${capabilities.sdkDescriptor.version}${formatWithName(param.version) { it.toString() }}"

                param.protocol?.matches(arg, capabilities.protocol) == true -> "!protocol: ${capabilities.protocol}${formatWithName(param.protocol) { it.toString() }}"

                else -> null

            }

            if (log != null && warning != null && log.isLoggable(Log.WARN)) {

                val message = log.format("Unsupported action parameter: [%s] %s: %s -> %s", param.ordinal, warning, arg, action)

                if (message is LogMessage) {
                    log.print(log.tag(), Log.WARN, message)
                } else if (message != null) {
                    log.printArgs(log.tag(), Log.WARN, message)
                }

            }

        }

        return pair

    }

    fun validateAll(log: Logger2?, validation: Int, callbackArg: Any? = null, callbackParam: Slot? = null, capabilities: RenbezaCapabilities?, compatibility: ClientCompatibility = ClientCompatibility.NONE): Pair<Int?, Any?> {

        if (action is ActionForwarder) {

            // A pending exception for a forwarding action wins, and it reports its callbackId, or
            // 1003 when it is not a RenbezaException.
            ActionState.exceptionOrNull().first?.also {

                val failure = it as? RenbezaException

                return (failure?.callbackId ?: 1003) to it

            }

            // The lowest set bit chooses the failing argument: bits 0b100 give index 2 and report
            // arguments[1]. Bit 0 reports 1005, and zero bits fall through to the slot checks.
            val (bits, gaps) = action.counters

            Integer.lowestOneBit(bits).let { bit ->

                if (bit > 0) Integer.numberOfTrailingZeros(bit) else -1

            }.also { ix ->

                if (ix >= 0) {

                    return if (ix > 0) 1002 to (("missing or invalid #$ix: ${arguments[ix - 1]}") to ix)
                    else 1005 to ("ctor invariant broken ($gaps)" to null)

                }

            }

        }

        // Slots are validated by index, and the first failure returns code to (detail, or the
        // argument when the detail is null, to ordinal).
        descriptor.slots.forEachIndexed { ix, param ->

            val arg = arguments[ix]

            val (code, value) = validateParameter(log, arg, param, validation, compatibility, capabilities)

            if (code != null) {
                return code to ((if (value != null) value else arg) to param.ordinal)
            }

        }

        // The callback parameter is checked only after every slot has passed.
        if (callbackParam != null) {

            val (code, value) = validateParameter(log, callbackArg, callbackParam, validation, compatibility, capabilities)

            if (code != null) {
                return code to ((if (value != null) value else callbackArg) to callbackParam.ordinal)
            }

        }

        // Reaching this line means every check passed.
        return emptyPair

    }

    /**
     * Takes precedence over the slot default in isDeprecated, but does not alter a validityMask
     * that has already been read.
     */
    fun setDeprecated(parameter: Int, value: Boolean?) {
        deprecations[parameter] = value
    }

    /**
     * Drops a pending reply without evaluating it.
     */
    fun forgetReply(messageId: MessageId) {
        pendingReplies.remove(messageId)
    }

    /**
     * Compares by identity and also matches the delegate of a forwarding action.
     */
    fun matches(action: Action<*>?) = action != null && (this.action === action || (this.action as? ActionForwarder)?.delegate === action)

    // GETTERS

    fun getEarlyResultAction(): MustRemainInBackground<Any?>? =
            (action as? MustRemainInBackground<Any?>)?.takeIf { isValidAction(operation) && it.earlyResult }

    /**
     * Returned only for a valid operation whose action reports processing updates.
     */
    fun getProcessingAction(): ProcessingAction<Any?>? =
            (action as? ProcessingAction<Any?>)?.takeIf { isValidAction(operation) && it.processingUpdates }

}
