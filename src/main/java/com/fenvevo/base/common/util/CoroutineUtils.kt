/*
 * A runCatching for suspend code: cancellation is rethrown so it still propagates, and every other
 * Throwable becomes Result.failure.
 */
package com.fenvevo.base.common.util

import java.util.concurrent.CancellationException

suspend inline fun <T, R> T.runCatchingCoroutine(function: suspend T.() -> R): Result<R> {
    return try {
        Result.success(function())
    } catch (c: CancellationException) {
        throw c
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
