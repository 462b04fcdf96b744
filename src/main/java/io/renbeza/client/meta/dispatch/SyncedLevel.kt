/*
 * Holds a level that only rises and gates updates on it: once the stored level exceeds a caller's
 * level, that caller may no longer change the value.
 */
package io.renbeza.client.meta.dispatch

internal class SyncedLevel {
    @Synchronized fun getLevel(): Int = level

    inline fun <T> synchronizedGet(get: () -> T): T = synchronized(this) { get() }

    @Synchronized fun setLevel(level: Int) {
        // coerceAtLeast keeps the larger of the old and new level, so setting LOW after HIGH
        // leaves HIGH.
        this.level = level.coerceAtLeast(getLevel())
    }

    inline fun <T> updateIfAllowed(level: Int, value: T, expectedValue: T, action: () -> Unit) {
        synchronized(this) {
            // With HIGH stored and a caller at LOW, a differing value throws a RequestFailure,
            // while an equal one returns without running action.
            if (getLevel() > level) {
                if (value != expectedValue) {
                    RequestFailure(
                        code = 310,
                        detailedCode = 240,
                        message = "request options locked: $value != $expectedValue"
                    ).raiseFailureException()
                }
            } else action()
        }
    }

    override fun toString(): String = getLevel().toString()

    private var level = UNSET
}
