package io.renbeza.client.meta

import java.util.Objects

/**
 * Given when stats are enabled and are used to control periodic byproduct reporting.
 *
 * All timeout values use milliseconds.
 *
 * - [requestsLimit] defaults to `3`
 *
 * @param requestsLimit reaching or exceeding limit results in reporting
 * @param waitLimit milliseconds of aggregated time spent between subsequent requests
 * @param execLimit milliseconds of actual aggregated time spent executing
 * @param respLimit milliseconds of aggregated time from request to response
 * @param durationTotalLimit milliseconds of time since last successful report
 * */
open class StatsOptions @JvmOverloads constructor(
  open val logLevel: Int? = null,
  open val callbackIds: Set<Int>? = null,
  open val requestsLimit: Int = 3,
  open val waitLimit: Long? = null,
  open val execLimit: Long? = null,
  open val respLimit: Long? = null,
  open val durationTotalLimit: Long? = null
) {

  /** Constraining equals-contract */
  final override fun equals(other: Any?) = if (other !is StatsOptions) false
  else if (this === other) true
  else (
    logLevel == other.logLevel &&
    callbackIds == other.callbackIds &&
    requestsLimit == other.requestsLimit &&
    waitLimit == other.waitLimit &&
    execLimit == other.execLimit &&
    respLimit == other.respLimit &&
    durationTotalLimit == other.durationTotalLimit
  )

  /** Constraining hash-code to limits set */
  final override fun hashCode() = Objects.hash(
    logLevel, requestsLimit, waitLimit, execLimit, respLimit, durationTotalLimit
  )

  /**
   * Int.MIN_VALUE is treated like an absent log level, and both print as 5, so toString can show
   * the same level for options that are not equal.
   */
  override fun toString(): String {
    val logLevel = logLevel?.let {
      if (it != Int.MIN_VALUE) it else null
    } ?: 5

    // The doubled dollar prints a literal dollar sign before the total limit, e.g. "$null" when it
    // is unset; the limits print as raw milliseconds or null.
    return "StatsOptions[$logLevel; $requestsLimit; $waitLimit/$execLimit/$respLimit; $$durationTotalLimit]"
  }
}
