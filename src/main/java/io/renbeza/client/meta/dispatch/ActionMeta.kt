package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action
import io.renbeza.client.MustRemainInBackground
import io.renbeza.client.Privileges
import io.renbeza.client.ProcessingAction
import io.renbeza.client.config.ConfigAction
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.util.Version
import io.renbeza.client.transaction.TransactionAction

/**
 * Meta-information about an [action type][actionType].
 *
 * @param module the module identifier of this action
 * @param actionType the action type
 * @param isInternal `true` if this action is internal
 * @param messageId the message identifier, or `null` if a [messageIdResolver] is given
 * @param messageIdResolver the resolver for the message identifier if no [messageId] is given
 * @param isReadOnly `true` if this action is read-only, by default when it is not a [ProcessingAction]
 * @param requiresAuthentication whether the action requires authentication, `true` by default
 * @param requiresConfiguration whether the action requires configuration, by default for non read-only
 * [TransactionAction]s
 * @param fullHeader whether the full header is used, by default for non read-only [ConfigAction]s
 * @param p1 the parameter 1 [slot meta][Slot]
 * @param p2 the parameter 2 [slot meta][Slot]
 * @param p3 the parameter 3 [slot meta][Slot]
 * @param p4 the parameter 4 [slot meta][Slot]
 * @param p5 the parameter 5 [slot meta][Slot]
 * @param p6 the parameter 6 [slot meta][Slot]
 * @param r the result [outcome meta][Outcome]
 * @param timeout the operation timeout, or `null`
 * @param durationLimit the duration limit, by default half of the [timeout]
 * @param callbackPairs the callback pairs from which [callbacks] is built
 * @param privileges the privileges of this action, or `null`
 * @param privilegesResolver an optional function resolving the [privileges] for an invocation
 * @param onResult an optional function applied to the result
 * @param options an optional function applied to the options
 * @throws IllegalArgumentException if neither [messageId] nor [messageIdResolver] is given
 */
class ActionMeta<A : Action<*>>(
    val module: Int,
    val actionType: Class<out A>,
    isInternal: Boolean,

    val messageId: MessageId? = null,
    val messageIdResolver: ProtocolFactory? = null,

    val isReadOnly: Boolean = !ProcessingAction::class.java.isAssignableFrom(actionType),

    val requiresAuthentication: Boolean? = true,
    val requiresConfiguration: Boolean? = TransactionAction::class.java.isAssignableFrom(actionType) && !isReadOnly,
    val fullHeader: Boolean = ConfigAction::class.java.isAssignableFrom(actionType) && !isReadOnly,

    p1: Slot? = null,
    p2: Slot? = null,
    p3: Slot? = null,
    p4: Slot? = null,
    p5: Slot? = null,
    p6: Slot? = null,
    val r: Outcome = Outcome.create(),

    val timeout: Long?,
    val durationLimit: Long = (timeout ?: 30000L) / 2,

    vararg callbackPairs: Pair<MessageId, Any?>,

    val privileges: PrivilegeExpression?,
    val privilegesResolver: ((ActionInvocation<A>, PrivilegeExpression?) -> PrivilegeExpression?)? = null,

    val onResult: ((ManagedRequest) -> Unit)? = null,
    val options: ((RequestOptionsImpl) -> Unit)? = null,
) {

    init {
        if (messageId == null && messageIdResolver == null) {
            // Fails construction when neither a fixed message id nor a resolver is given, so later
            // code can rely on at least one of the two being present. The exception goes through
            // withAppSwitchFrame with the current client before it is thrown.
            throw withAppSwitchFrame(IllegalArgumentException("!message id", null), ClientRegistry.instance.client)
        }
    }

    /** `true` if this action is internal, either as given or because the action type is an [InternalAction]. */
    val isInternal = isInternal || InternalAction::class.java.isAssignableFrom(actionType)

    /** `true` if the action type is a [MustRemainInBackground] action. */
    val isMustRemainInBackground = MustRemainInBackground::class.java.isAssignableFrom(actionType)

    /**
     * Secondary form that takes the module from messageId.module, so a non-null messageId is
     * required here. Unlike the primary constructor, isReadOnly defaults to true rather than being
     * derived from ProcessingAction. Callbacks are given as an array and spread into the vararg.
     */
    constructor(
        actionType: Class<out A>,
        isInternal: Boolean,
        messageId: MessageId,

        isReadOnly: Boolean = true,

        requiresAuthentication: Boolean? = true,
        requiresConfiguration: Boolean? = TransactionAction::class.java.isAssignableFrom(actionType) && !isReadOnly,
        fullHeader: Boolean = ConfigAction::class.java.isAssignableFrom(actionType) && !isReadOnly,

        p1: Slot? = null,
        p2: Slot? = null,
        p3: Slot? = null,
        p4: Slot? = null,
        p5: Slot? = null,
        p6: Slot? = null,
        r: Outcome = Outcome.create(),

        timeout: Long?,
        durationLimit: Long = (timeout ?: 30000L) / 2,

        callbacks: Array<out Pair<MessageId, Any?>> = emptyArray(),

        privileges: PrivilegeExpression?,
        privilegesResolver: ((ActionInvocation<A>, PrivilegeExpression?) -> PrivilegeExpression?)? = null,

        onResult: ((ManagedRequest) -> Unit)? = null,
        options: ((RequestOptionsImpl) -> Unit)? = null,
    ) : this(
        module = messageId.module,
        actionType = actionType,
        isInternal = isInternal,
        messageId = messageId,
        isReadOnly = isReadOnly,
        requiresAuthentication = requiresAuthentication,
        requiresConfiguration = requiresConfiguration,
        fullHeader = fullHeader,
        p1 = p1,
        p2 = p2,
        p3 = p3,
        p4 = p4,
        p5 = p5,
        p6 = p6,
        r = r,
        timeout = timeout,
        durationLimit = durationLimit,

        callbackPairs = *callbacks,

        privileges = privileges,
        privilegesResolver = privilegesResolver,

        onResult = onResult,
        options = options,
    )

    /** The given parameter slots without the `null` ones, in the order p1 to p6. */
    val slots = listOfNotNull(p1, p2, p3, p4, p5, p6)

    /**
     * Counts only the non-null slots. With p1 and p3 given and p2 left null, slots holds two
     * entries and slotCount is 2, so a slot's position in the list need not match its ordinal.
     */
    val slotCount = slots.size

    /**
     * Built lazily from the vararg pairs through OptionDefaults with this meta as context. Because
     * the delegate holds the raw pairs, the map is only built when callbacks is first read.
     */
    val callbacks: Map<MessageId, Any?> by lazy(OptionDefaults(callbackPairs, this))

    /** A description of this action meta, its message identifier, [slots], and [r]. */
    val description: String by lazy(LazyThreadSafetyMode.NONE) { (if (messageId != null) "$messageId: " else "") + slots + ": " + r }

    /**
     * Returns the parameter slot meta info with the given [type], or `null` if not found.
     *
     * @param type the parameter slot type identifier to match
     * @return the parameter slot with the given type, or `null` if not found
     */
    fun findSlot(type: Int): Slot? = slots.firstOrNull { it.type == type }

    /** @return `true` if this object's [actionType] is the same as the specified [other] object's */
    override fun equals(other: Any?): Boolean {
        // Equality and hashing use only actionType. Two metas for the same action type are equal
        // even if their message ids, slots or timeouts differ, so a set or map keyed by ActionMeta
        // keeps one entry per action type.
        if (other !is ActionMeta<*>) return false
        if (other === this) return true
        return actionType == other.actionType
    }

    override fun hashCode() = actionType.hashCode()

    override fun toString(): String = description

    /** Meta-information about a parameter slot of an action. */
    class Slot(
        val ordinal: Int,
        type: Int?,

        val nullable: Boolean = true,
        val chunkable: Boolean = false,

        val done: ValueFilter<Boolean>? = null,
        val size: Int? = null,
        val privileges: PrivilegeExpression? = null,
        val version: ValueFilter<Version>? = null,
        val protocol: ValueFilter<ProtocolVersion>? = null,
        val deprecated: Boolean = false,
    ) {

        /**
         * Convenience form that turns plain values into filters. done becomes a filter that always
         * returns the given boolean whatever it is passed. version and protocol are wrapped with
         * lessThan, and a null value is handed to lessThan as is.
         */
        constructor(
            ordinal: Int,
            type: Int? = null,

            nullable: Boolean = true,
            chunkable: Boolean = false,
            done: Boolean = true,
            size: Int? = null,
            privileges: PrivilegeExpression? = null,
            version: Version? = null,
            protocol: ProtocolVersion? = null,
            deprecated: Boolean = false,
        ) : this(
            ordinal = ordinal,
            type = type,

            nullable = nullable,
            chunkable = chunkable,
            done = { _, _ -> done },
            size = size,
            privileges = privileges,
            version = lessThan(version),
            protocol = lessThan(protocol),
            deprecated = deprecated
        )

        // ordinals above 6 are rejected
        init {
            // Only the upper bound is checked. Ordinal 0 and negative ordinals pass, and the
            // createDone and createOrdinalMinus1 factories rely on this by using -1.
            if (ordinal > 6) {
                throw withAppSwitchFrame(IllegalArgumentException("$ordinal > 6", null), ClientRegistry.instance.client)
            }
        }

        // a missing type becomes 0
        val type = type ?: 0

        override fun toString() = buildString {
            // start with ordinal + type
            append(when {
                // Positive ordinals print as is. Zero and negative ones print as "~" and their
                // absolute value, so -1 shows as "~1" and 0 as "~0".
                ordinal > ORDINAL_0 -> ordinal
                else -> "~${Math.abs(ordinal)}"
            })
            append("-")
            append(type)

            // append nullable mark
            append(":")
            // The nullable flag is always written as true or false. The marks after it appear only
            // when set, for example "2-5:false:?:<=16" for a chunkable, non-nullable slot of
            // ordinal 2, type 5, size 16.
            append(nullable)

            // append chunkable mark
            if (chunkable) {
                append(":")
                append("?")
            }

            // append size mark
            size?.also { append(":").append("<=").append(it.toString()) }

            // append version mark(s)
            version?.also { append(":").append(it.toString()) }
            protocol?.also { append(":").append(it.toString()) }

            // append privileges mark
            privileges?.also {
                append(":").append(it.toString())
            }
        }

        /** Constants and factory methods for convenient [Slot] creation. */
        companion object {
            /**
             * Only ORDINAL_0 is used in this file, as the threshold in toString. The factories
             * pass literal ordinals instead of these constants.
             */
            const val ORDINAL_0 = 0
            const val ORDINAL_1 = 1
            const val ORDINAL_2 = 2
            const val ORDINAL_3 = 3
            const val ORDINAL_4 = 4
            const val ORDINAL_5 = 5

            /** Returns a [Slot] with ordinal `-1` using the given [done] filter. */
            fun createDone(
                done: ValueFilter<Boolean>,
                nullable: Boolean = false,
                chunkable: Boolean = true,
                type: Int? = null,
                size: Int? = null,
                protocol: ValueFilter<ProtocolVersion>? = null,
            ): Slot {
                // Positional call into the primary constructor: privileges and version are null,
                // deprecated is false, and chunkable defaults to true here, unlike the numbered
                // factories.
                return Slot(-1, type, nullable, chunkable, done, size, null, null, protocol, false)
            }

            fun createOrdinal1(
                nullable: Boolean,
                type: Int? = null,
                size: Int? = null,
                privilege: Privileges? = null,
                version: Version? = null,
                protocol: ProtocolVersion? = null,
                deprecated: Boolean = false,
            ): Slot {
                // The numbered factories all build non-chunkable slots with done fixed to true,
                // and turn a single Privileges into an expression, which is null when privilege is
                // null.
                return Slot(1, type, nullable, false, true, size, SimplePrivilegeExpression.fromPrivilegeOrNull(privilege), version, protocol, deprecated)
            }

            fun createOrdinal2(
                nullable: Boolean,
                type: Int? = null,
                size: Int? = null,
                privilege: Privileges? = null,
                version: Version? = null,
                protocol: ProtocolVersion? = null,
                deprecated: Boolean = false,
            ): Slot {
                return Slot(2, type, nullable, false, true, size, SimplePrivilegeExpression.fromPrivilegeOrNull(privilege), version, protocol, deprecated)
            }

            fun createOrdinal3(
                nullable: Boolean,
                type: Int? = null,
                size: Int? = null,
                privilege: Privileges? = null,
                version: Version? = null,
                protocol: ProtocolVersion? = null,
                deprecated: Boolean = false,
            ): Slot {
                return Slot(3, type, nullable, false, true, size, SimplePrivilegeExpression.fromPrivilegeOrNull(privilege), version, protocol, deprecated)
            }

            fun createOrdinal4(
                nullable: Boolean,
                type: Int? = null,
                size: Int? = null,
                privilege: Privileges? = null,
                version: Version? = null,
                protocol: ProtocolVersion? = null,
                deprecated: Boolean = false,
            ): Slot {
                return Slot(4, type, nullable, false, true, size, SimplePrivilegeExpression.fromPrivilegeOrNull(privilege), version, protocol, deprecated)
            }

            fun createOrdinal5(
                nullable: Boolean,
                type: Int? = null,
                size: Int? = null,
                privilege: Privileges? = null,
                version: Version? = null,
                protocol: ProtocolVersion? = null,
                deprecated: Boolean = false,
            ): Slot {
                return Slot(5, type, nullable, false, true, size, SimplePrivilegeExpression.fromPrivilegeOrNull(privilege), version, protocol, deprecated)
            }

            fun createOrdinal6(
                nullable: Boolean,
                type: Int? = null,
                size: Int? = null,
                privilege: Privileges? = null,
                version: Version? = null,
                protocol: ProtocolVersion? = null,
                deprecated: Boolean = false,
            ): Slot {
                return Slot(6, type, nullable, false, true, size, SimplePrivilegeExpression.fromPrivilegeOrNull(privilege), version, protocol, deprecated)
            }

            /** Returns a slot with ordinal `-1` and a fixed [done] value. */
            fun createOrdinalMinus1(
                done: Boolean = true,
                nullable: Boolean = false,
                type: Int? = null,
                size: Int? = null,
                version: Version? = null,
                protocol: ProtocolVersion? = null,
            ): Slot {
                // Goes through the secondary constructor, so done becomes a constant filter and
                // version and protocol are wrapped with lessThan. The slot is never chunkable and
                // has no privileges.
                return Slot(-1, type, nullable, false, done, size, null, version, protocol, false)
            }

        }

    }


    /** Meta-information about the result of an action. */
    class Outcome(
        val isNullable: Boolean = true,
        val isChunkable: Boolean = false
    ) {

        /**
         * Prints the nullable flag, with ":?" added when chunkable, for example "false:?".
         */
        override fun toString() = if (isChunkable) "$isNullable:?" else isNullable.toString()

        /** Factory method for convenient [Outcome] creation. */
        companion object {

            // The factory defaults nullable to false, while the Outcome constructor defaults it to
            // true. ActionMeta's default result uses this factory, so results are non-nullable
            // unless stated.
            fun create(
                nullable: Boolean = false,
                chunkable: Boolean = false
            ) = Outcome(nullable, chunkable)

        }

    }

}
