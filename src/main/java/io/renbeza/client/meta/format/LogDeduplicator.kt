package io.renbeza.client.meta.format

import io.renbeza.client.meta.logging2.Logger3
import java.util.Collections
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

/**
 * Deduplicates log messages for the same [scope].
 *
 * The deduplicator can be elevated to a scope of the same or a higher level (see [elevate]).
 */
internal class LogDeduplicator(

    /** Deduplication scope. */
    val scope: Logger3,

    /** Logger whose leveler is used by the [formatter]. */
    logger: Logger2

) {
    /** Formatter for [scope]. */
    val formatter = MessageFormatter(scope, logger.leveler)

    /** Hash values of seen log messages. */
    private val seenHashes = Collections.newSetFromMap<Int>(ConcurrentHashMap())

    /**
     * Returns this instance if [newScope] is the same scope, otherwise a new log deduplicator for
     * [newScope], which must not have a lower level than [scope].
     */
    fun elevate(newScope: Logger3, logger: Logger2): LogDeduplicator {
        // Elevating from or to a disposed scope fails with IllegalStateException.
        check(!scope.disposed) { "Cannot elevate from disposed scope" }
        check(!newScope.disposed) { "Cannot elevate to disposed scope" }

        // Check if we're already servicing the given new scope.
        if (isSameScope(scope, newScope)) {
            // An equivalent scope reuses this instance, so messages already seen stay
            // deduplicated.
            return this
        }

        // Only deduplicate on elevated levels.
        require(newScope.defaultLevelValue >= scope.defaultLevelValue) { "Cannot elevate" }
        // The new deduplicator starts with an empty seen set.
        return LogDeduplicator(newScope, logger)
    }

    /** Returns the log level to log [level] on behalf of [scope], or `null` if not loggable. */
    fun resolveLevel(level: Int, leveler: Leveler): Int? {
        // A disposed scope logs nothing, whatever the level.
        if (scope.disposed) {
            return null
        }
        val coercedLevel = leveler.coerce(level)
        return if (scope.isLoggable(coercedLevel, leveler)) coercedLevel else null
    }

    /** Calls [log] if [message] has never been seen before. */
    fun logOnce(message: Any?, log: () -> Unit) {

        // Clean up after a disposed scope.
        if (scope.disposed) {
            // Dropping the seen hashes frees memory once the scope can no longer log.
            seenHashes.clear()
            return
        }

        // Log the message once if it has not been seen before.
        val isSeened = try {
            // Only hash codes are stored, so two different messages with the same hash count as
            // one, and the second is suppressed.
            !seenHashes.add(message.hashCode())
        } catch (t: Throwable) {
            // A message whose hashCode throws counts as unseen and is logged every time.
            false
        }
        if (!isSeened) {
            log()
        }
    }

    /** Returns `true` if [a] and [b] are actually the same resource semantically. */
    fun isSameScope(a: Logger3?, b: Logger3?): Boolean {
        return if (a == null || b == null) a == b else {
            // Different instances match when default level, id and converters are all equal.
            a === b || a.defaultLevelValue == b.defaultLevelValue && a.id == b.id && a.converters == b.converters
        }
    }

    /** Returns `true` if [message] was seen for the first time. */
    fun markSeen(message: Any?): Boolean {
        // A null message is never recorded and always reports false.
        return message != null && try {
            seenHashes.add(message.hashCode())
        } catch (t: Throwable) {
            // A message whose hash code cannot be calculated counts as unseen.
            true
        }
    }

    /** Returns `true` if [other] refers to the same log deduplication resource. */
    override fun equals(other: Any?): Boolean {
        return other is LogDeduplicator && (
            this === other || (
                this.isSameScope(scope, other.scope) && this.formatter == other.formatter
            )
        )
    }

    override fun hashCode(): Int {
        // The identity hash of scope keeps equal deduplicators for distinct but equivalent scopes
        // in separate hash buckets unless the scope objects are identical.
        return Objects.hash(System.identityHashCode(scope), formatter)
    }

    override fun toString(): String {
        return "formatter: $formatter; scope: [${System.identityHashCode(scope)}${scope.id?.let { "; ${it.toInt()}" } ?: ""}]"
    }
}
