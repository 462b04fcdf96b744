/*
 * Handles one reply Message for a MessengerBridge: the bridge's hub decodes it into an Envelope,
 * and that envelope's status code, strictness, validity and error flag steer everything after.
 * Replies whose status has bit 1 or 4 set are logged and dropped. Any other reply updates the
 * bridge's reply and activity times and asks the bridge's tracker when its sequence was sent. A
 * valid reply with a waiting callback goes to that callback. Any other reply is logged at a
 * computed level and passed to the bridge's replyHandler, except a valid reply whose level stayed
 * below error. The bridge's hub, log, tracker, awaits, options and timestamps are shared state
 * read or written here.
 */
package io.renbeza.client.meta.messaging

import android.os.Message
import android.util.Log
import io.renbeza.client.meta.logging2.LogErrors
import io.renbeza.client.meta.logging2.LogMessage

/**
 * Implements Function0, so an instance fits wherever a () -> Unit is expected; each instance
 * handles only the one reply it was constructed with.
 */
class ReplyDispatch(private val bridge: MessengerBridge, private val reply: Message) : Function0<Unit> {
    override fun invoke() {
        val envelope = bridge.hub.fromMessage(reply)
        val log = bridge.log

        // a non-zero status code is always logged, status bits 1 and 4 refuse the reply
        val statusCode = envelope.statusCode
        if (statusCode != 0) {
            // Bit 1 or bit 4 makes a status severe: 5 (binary 101) and 6 (110) are severe and end
            // processing after the log call, while 2 (010) is logged with the non-severe label and
            // processing goes on. The binary string is padded to five digits, so 5 logs as
            // "sc:00101".
            val isSevere = statusCode != 0 && (statusCode and 1) == 1 ||
                (statusCode != 0 && (statusCode and 4) == 4)
            log.logOnce(
                Log.ERROR,
                "__893e0d1bf4af2bf97350edbbe23a027c658489acac3b0d5abd73ef7d3fc78689__%s__ff6e60f19582b5666c8a0bfdfc720ad9__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                if (isSevere) "__af13dd28ebae0c6672a0855faa3b44dd__" else "__d42c0957c53869011b2fe07fa04b5a53__",
                "sc:" + Integer.toBinaryString(statusCode).padStart(5, '0'),
                reply
            )
            if (isSevere) return
        }

        // The timestamps are written only after the severity check, so refused replies never move
        // lastReplyAt.
        val now = System.currentTimeMillis()
        bridge.lastReplyAt = now

        // Strict envelopes count as replies but not as activity, so lastActivityAt keeps its older
        // value for them.
        if (!envelope.isStrict) {
            bridge.lastActivityAt = now
        }

        // look up when the originating request was sent, zero if it is not known
        val error = envelope.error
        val sequence = envelope.sequence
        // The tracker returns the send time (0 when unknown) and a nullable overflow flag; the `!=
        // true` test below treats a null flag the same as false.
        val (sent, originalOverflow) = bridge.tracker.resolve(sequence, error)

        // The level stays WARN when no rule below applies, for example a tracked send with no
        // error and status 0, or an error reply whose send time is unknown. It becomes ERROR for
        // any non-zero status, or for a tracked, non-overflowed send marked as an error. It is
        // left to LogErrors only when the send time is unknown and there is no error.
        var logThreshold = Log.WARN
        if (statusCode != 0 || (sent != 0L && originalOverflow != true && error)) {
            logThreshold = Log.ERROR
        } else if (sent == 0L && !error) {
            logThreshold = LogErrors.levelFor(envelope, Log.DEBUG)
        }

        // check if the android message should be part of the logged reply
        val logSendMessage = envelope.policy?.includeMessage ?: (bridge.options.traceMessages || statusCode != 0)

        // Invalid envelopes skip the callback lookup and go straight to the final log and the
        // default handler, keeping the level computed above.
        if (envelope.isValid) {
            // look up the callback awaiting this reply
            val await = bridge.awaits.lookup(envelope)
            val awaited = await.awaited
            val elapsed = await.elapsed
            val callback = await.callback
            // A callback runs only when the await lookup reports the reply as awaited and also
            // supplies a callback; otherwise the reply is treated as unclaimed.
            if (awaited && callback != null) {
                // The log message is built only when the level is loggable, so formatting is
                // skipped otherwise; the round-trip time now - sent appears only when the send
                // time is known.
                if (log.isLoggable(logThreshold)) {
                    val msg = if (logSendMessage) {
                        val policy = envelope.policy
                        val policyDescription = policy?.description ?: "__f36d9708457c993fed28d7c54830b7fe__"
                        if (sent != 0L) {
                            log.messageOnce(
                                "__0b8f1c4452c4a662a9b18ab415063c45__%s__7b5e05396efc10494a00848af06fbbfe__%d__4daa15d978b9473562737060047904ae__%s__9f11c515c6930cad629f5081e6ddb976__%d__f36712e395d9a0e69172c2f3faa63f22__%s__1b98ce22e8b882a24b047a8c7358d911__%s__8aa66d15da883ea3d1cdb08189e64d68__%s",
                                policyDescription, now - sent, elapsed, sequence, bridge.tracker, envelope, reply
                            )
                        } else {
                            log.messageOnce(
                                "__0b8f1c4452c4a662a9b18ab415063c45__%s__7b5e05396efc10494a00848af06fbbfe__%d__f5ae5c9c9f464afdd9420d5da50090b0__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                                policyDescription, elapsed, envelope, reply
                            )
                        }
                    } else {
                        val policy = envelope.policy
                        val policyDescription = policy?.description ?: "__f36d9708457c993fed28d7c54830b7fe__"
                        if (sent != 0L) {
                            log.messageOnce(
                                "__0b8f1c4452c4a662a9b18ab415063c45__%s__7b5e05396efc10494a00848af06fbbfe__%d__4daa15d978b9473562737060047904ae__%s__9f11c515c6930cad629f5081e6ddb976__%d__f36712e395d9a0e69172c2f3faa63f22__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                                policyDescription, now - sent, elapsed, sequence, bridge.tracker, envelope
                            )
                        } else {
                            log.messageOnce(
                                "__0b8f1c4452c4a662a9b18ab415063c45__%s__7b5e05396efc10494a00848af06fbbfe__%d__f5ae5c9c9f464afdd9420d5da50090b0__%s",
                                policyDescription, elapsed, envelope
                            )
                        }
                    }
                    // The built message chooses the logging call: a LogMessage goes through
                    // logAtTag, any other non-null value through logOnceAtTag, and null logs
                    // nothing.
                    if (msg is LogMessage) {
                        log.logAtTag(log.tag, logThreshold, msg)
                    } else if (msg != null) {
                        log.logOnceAtTag(log.tag, logThreshold, msg)
                    }
                }
                // Returning here keeps a claimed reply away from the bridge's default
                // replyHandler.
                callback.invoke(bridge, envelope, null)
                return
            }

            // nothing awaits this reply, lenient replies are only logged verbosely
            if (logThreshold != Log.ERROR && envelope.isLenient) {
                logThreshold = Log.VERBOSE
            }

            // Unclaimed valid replies log the awaited flag as well, which helps tell an unmatched
            // reply from a matched one without a callback.
            if (log.isLoggable(logThreshold)) {
                val msg = if (logSendMessage) {
                    val policy = envelope.policy
                    val policyDescription = policy?.description ?: "__f36d9708457c993fed28d7c54830b7fe__"
                    if (sent != 0L) {
                        log.messageOnce(
                            "__0de36140bfc37b39e5999bdafa5686ae__%s__6023faa170dda310f4d34ce56a0e9ce5__%s__9f11c515c6930cad629f5081e6ddb976__%d__f36712e395d9a0e69172c2f3faa63f22__%s__1b98ce22e8b882a24b047a8c7358d911__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                            policyDescription, sequence, now - sent, bridge.tracker, envelope, reply, awaited
                        )
                    } else {
                        log.messageOnce(
                            "__0de36140bfc37b39e5999bdafa5686ae__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__1b98ce22e8b882a24b047a8c7358d911__%s__8aa66d15da883ea3d1cdb08189e64d68__%s",
                            policyDescription, envelope, reply, awaited
                        )
                    }
                } else {
                    val policy = envelope.policy
                    val policyDescription = policy?.description ?: "__f36d9708457c993fed28d7c54830b7fe__"
                    if (sent != 0L) {
                        log.messageOnce(
                            "__0de36140bfc37b39e5999bdafa5686ae__%s__6023faa170dda310f4d34ce56a0e9ce5__%s__9f11c515c6930cad629f5081e6ddb976__%d__f36712e395d9a0e69172c2f3faa63f22__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                            policyDescription, sequence, now - sent, bridge.tracker, envelope
                        )
                    } else {
                        log.messageOnce(
                            "__0de36140bfc37b39e5999bdafa5686ae__%s__8aa66d15da883ea3d1cdb08189e64d68__%s",
                            policyDescription, envelope
                        )
                    }
                }
                if (msg is LogMessage) {
                    log.logAtTag(log.tag, logThreshold, msg)
                } else if (msg != null) {
                    log.logOnceAtTag(log.tag, logThreshold, msg)
                }
            }

            // only errors fall through to the default reply handler
            if (logThreshold != Log.ERROR) {
                return
            }
            // An error reply falls through, but the final log uses the formatter's default level
            // in place of ERROR.
            logThreshold = log.formatter.defaultLevel()
        }

        // Reached by invalid envelopes and by valid replies at error level; the tracker state is
        // included only when the send time is known.
        if (log.isLoggable(logThreshold)) {
            val msg = if (logSendMessage) {
                if (sent != 0L) {
                    log.messageOnce(
                        "__0070c88e8c80c69173722e3669652a6c__%s__9f11c515c6930cad629f5081e6ddb976__%d__f36712e395d9a0e69172c2f3faa63f22__%s__1b98ce22e8b882a24b047a8c7358d911__%s__8aa66d15da883ea3d1cdb08189e64d68__%s",
                        sequence,
                        now - sent,
                        bridge.tracker,
                        envelope,
                        reply
                    )
                } else {
                    log.messageOnce(
                        "__65d6aab098e68d9f6cbb8c3422002c78__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                        envelope,
                        reply
                    )
                }
            } else {
                if (sent != 0L) {
                    log.messageOnce(
                        "__0070c88e8c80c69173722e3669652a6c__%s__9f11c515c6930cad629f5081e6ddb976__%d__f36712e395d9a0e69172c2f3faa63f22__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                        sequence,
                        now - sent,
                        bridge.tracker,
                        envelope
                    )
                } else {
                    log.messageOnce(
                        "__65d6aab098e68d9f6cbb8c3422002c78__%s",
                        envelope
                    )
                }
            }
            if (msg is LogMessage) {
                log.logAtTag(log.tag, logThreshold, msg)
            } else if (msg != null) {
                log.logOnceAtTag(log.tag, logThreshold, msg)
            }
        }

        // The default handler receives every reply that was not refused, not given to a callback
        // and not stopped by the error check above.
        bridge.replyHandler.invoke(bridge, envelope, null)
    }
}
