/*
 * Shared helpers for the dispatch layer: regexes, platform-specific failures built and thrown for
 * an IntegratorEnvironment, platform prefixes on names, and Privileges gathered from Require
 * annotations on the Action interfaces a class implements. Privilege gathering walks the class
 * hierarchy through findActionInterfaces and collectActionInterfaces, then merges the annotation
 * values into a sorted set. Small factories return a strict less-than Predicate2 and a
 * ProtocolFactory that picks a MessageId by protocol version.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Action
import io.renbeza.client.CapabilitiesUtil
import io.renbeza.client.Privileges
import io.renbeza.client.domain.IntegratorEnvironment
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.util.Named
import java.util.Locale

/** Matches any character that is not an ASCII letter or digit. */
internal val nonAlphanumericRegex = "[^a-zA-Z0-9]".toRegex()

/** Matches any character other than ASCII letters, digits and the allowed symbols. */
internal val safeCharsRegex = "[^a-zA-Z0-9*+./=\\-_\\\\]".toRegex()

internal val emptyPair: Pair<Int?, Any?> = null to null

/**
 * Returns a Boolean as it is, asks a ResponseListener's condition to match arg with true as the
 * value, and gives null for any other receiver or for a listener without a condition.
 */
internal fun Any?.evaluate(arg: Any?): Boolean? = when (this) {
    is Boolean -> this
    is Callbacks.ResponseListener -> condition?.matches(arg, true)
    else -> null
}

/**
 * True only for the MAUI and Xamarin environments; withPlatformPrefix relies on it to decide
 * whether a name gets prefixed.
 */
internal val IntegratorEnvironment.binding: Boolean
    get() = this is IntegratorEnvironment.MauiEnvironment ||
            this is IntegratorEnvironment.XamarinEnvironment

internal fun IntegratorEnvironment.newException(
    callbackId: Int?,
    message: String?,
    detailedCode: Int? = null,
    cause: Throwable? = null,
): BaseFailure {
    // MAUI and Xamarin each get their own failure subclass, while every other environment gets a
    // plain BaseFailure tagged with its type.
    return when {
        this is IntegratorEnvironment.MauiEnvironment -> MauiException(
            callbackId,
            message,
            detailedCode,
            cause
        )
        this is IntegratorEnvironment.XamarinEnvironment -> XamarinFailure(
            callbackId,
            message,
            detailedCode,
            cause
        )
        else -> BaseFailure(this.type, callbackId, message, detailedCode, cause)
    }
}

internal fun IntegratorEnvironment.raise(
    callbackId: Int?,
    message: String?,
    detailedCode: Int? = null,
    cause: Throwable? = null,
): Nothing {
    throw newException(callbackId, message, detailedCode, cause)
}

internal fun IntegratorEnvironment.withPlatformPrefix(name: String): String {
    // The contains check ignores case, so a name that already holds the type in any casing comes
    // back unchanged; otherwise the type, passed through CapabilitiesUtil.capitalize with
    // Locale.US, is put in front of it.
    return if (binding && !name.contains(type, true)) {
        CapabilitiesUtil.capitalize(type, Locale.US) + name
    } else {
        name
    }
}

internal fun Action<*>.getPrivileges(actionType: Class<out Action<*>> = Action::class.java): Set<Privileges> {
    return collectPrivileges(actionType)
}

internal fun findActionInterfaces(
    actionType: Class<out Action<*>> = Action::class.java,
    type: Class<*>,
): Set<Class<out Action<*>>> {
    return mutableSetOf<Class<out Action<*>>>().apply { collectActionInterfaces(actionType, type, this) }
}

@Suppress("UNCHECKED_CAST")
internal fun collectActionInterfaces(
    actionType: Class<out Action<*>>,
    type: Class<*>,
    types: MutableSet<Class<out Action<*>>>,
) {
    // Only interfaces assignable to actionType are recorded, but classes are still walked so that
    // the interfaces they declare are reached.
    if (actionType.isAssignableFrom(type) && actionType.isInterface)
        types.add(type as Class<out Action<*>>)
    for (next in type.interfaces)
        // Skipping interfaces already in the set keeps an interface shared by several branches
        // from being walked twice.
        if (next !in types)
            collectActionInterfaces(actionType, next, types)
    type.superclass?.takeUnless { it in types }?.let { collectActionInterfaces(actionType, it, types) }
}

/**
 * For an ActionForwarder the forwarded target type is scanned instead of the forwarder's own
 * class; interfaces without Require add nothing, and repeated privileges collapse in the sorted
 * set.
 */
internal fun Action<*>.collectPrivileges(actionType: Class<out Action<*>>): Set<Privileges> =
    findActionInterfaces(actionType, if (this is ActionForwarder) targetType() else this.javaClass)
        .mapNotNull { type -> type.getAnnotation(Require::class.java)?.privileges }
        .flatMap { it.toList() }
        .toSortedSet()

/**
 * Yields true when there is no invocation or its action is not a Handler2, so only a Handler2
 * action can make this check fail.
 */
internal fun ActionInvocation<*>?.checkQuarantine(): Boolean =
    (this?.action as? Handler2)?.isQuarantineClear() ?: true

/**
 * A null bound gives a null predicate instead of one that matches nothing; the value parameter,
 * never arg, is compared and must be strictly below p.
 */
internal fun <T : Comparable<T>> lessThan(p: T?): Predicate2<T>? {
    if (p == null) return null
    return object : Predicate2<T>, Named {
        override fun getName(): String = text
        override fun matches(arg: Any?, value: T): Boolean = value < p
        private val text = p.toString()
        override fun toString(): String = text
    }
}

/**
 * Protocols at or above minProtocol get newer, all lower ones get older; the invocation passed to
 * open is not used.
 */
internal fun selectByProtocol(minProtocol: ProtocolVersion, newer: MessageId, older: MessageId): ProtocolFactory =
    object : ProtocolFactory {
        override fun open(info: ActionInvocation<*>, protocol: ProtocolVersion): MessageId =
            if (protocol >= minProtocol) newer else older

        override fun toString(): String = newer.describe()
    }

internal const val maxLength = 6

internal const val disabled = false
internal const val relaxed = false

internal const val enabled = true
internal const val strict = true
