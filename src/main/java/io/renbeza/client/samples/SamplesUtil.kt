@file:JvmName("SamplesUtil")
@file:JvmMultifileClass

package io.renbeza.client.samples

import kotlin.random.Random

const val DEFAULT_CURRENCY = "DKK"

const val DEFAULT_MAX_WAIT_BEFORE_ABORT = 5_000L

const val POS_APP_ABORT_CODE = 42

const val POS_APP_ABORT_REASON = "POS app abort"

/** Runs [block] after a random delay of at most [maxDelay] milliseconds. */
fun randomDelay(maxDelay: Long, block: () -> Unit) {
    // Upper bound is exclusive, hence plus one; a negative maxDelay is treated as zero, e.g. 0
    // gives no delay.
    Thread.sleep(Random.nextLong(0, maxDelay.coerceAtLeast(0) + 1))
    block()
}
