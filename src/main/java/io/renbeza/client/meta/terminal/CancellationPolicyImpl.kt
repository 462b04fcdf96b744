/*
 * Decides how long a transaction stays cancellable: a fixed interval after it, a daily deadline in
 * UTC, or both. The init block settles interval so that at least one of the two is always set,
 * which the interval unwraps rely on. DeadlineFactory turns epoch millis into DailyDeadline values
 * and builds the minute-truncated UTC calendars that all deadline arithmetic uses.
 */
package io.renbeza.client.meta.terminal

import io.renbeza.client.ClientCompatibility
import io.renbeza.client.domain.CancellationPolicy
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.meta.dispatch.Failures
import io.renbeza.client.meta.dispatch.attach
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Objects
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.sign

class CancellationPolicyImpl(
    override val processor: PaymentProcessor? = null,
    override val latest: ClientCompatibility? = null,
    interval: kotlin.Long? = null,
    override val deadline: DailyDeadline? = null,
    override val derived: kotlin.Boolean
) : Comparable<CancellationPolicyImpl>, CancellationPolicy {

    override val interval: kotlin.Long?

    init {
        // If neither is given, interval becomes 600000 ms. If both are given, interval is capped,
        // so 4000000 becomes 3540000. If only one is given, it is kept, so interval stays null
        // beside a deadline.
        this.interval = if (deadline == null && interval == null) {
            600000L // 10 minutes
        } else if (deadline != null && interval != null) {
            interval.coerceAtMost(3540000L) // at most 59 minutes
        } else {
            interval
        }
    }

    /**
     * A latest of true maps to FULL, false maps to NONE, and null stays null. The deadline instant
     * keeps only its UTC hour and minute, so 14:37:52 UTC becomes 14:37.
     */
    constructor(
        processor: PaymentProcessor?,
        latest: kotlin.Boolean?,
        interval: kotlin.Long?,
        deadline: kotlin.Long?,
        derived: kotlin.Boolean
    ) : this(
        processor,
        latest?.let { if (it) ClientCompatibility.FULL else ClientCompatibility.NONE },
        interval,
        DeadlineFactory.parseDeadline(deadline),
        derived
    )

    companion object DeadlineFactory {
        fun parseDeadline(deadline: kotlin.Long?) = deadline?.let {
            utcCalendar(it).run { DailyDeadline(get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE)) }
        }

        fun utcCalendar(date: kotlin.Long) = GregorianCalendar().apply {
            timeZone = TimeZone.getTimeZone("UTC")
            timeInMillis = date
            clear(Calendar.SECOND)
            clear(Calendar.MILLISECOND)
        }
    }

    override fun compareTo(other: CancellationPolicyImpl): Int {
        // A null latest counts as -1 and sorts before any known value. Ties go to whichever
        // deadline comes first when both are taken at the same instant.
        val l = latest?.ordinal ?: -1
        val r = other.latest?.ordinal ?: -1

        return l.compareTo(r).takeIf { it != 0 } ?: run {
            val now = System.currentTimeMillis()
            (deadlineAt(now) - other.deadlineAt(now)).sign
        }
    }

    // deadline calculation

    override fun deadlineAt(now: kotlin.Long): kotlin.Long {
        return deadline
            ?.run { nextMillis(now) }
            ?: now + interval!! // one of non-null fields enforced by constructor
    }

    override fun equals(other: Any?): kotlin.Boolean {
        if (other !is CancellationPolicyImpl)
            return false

        return if (this === other) true
        else
            processor == other.processor &&
                    derived == other.derived &&
                    latest === other.latest &&
                    deadline == other.deadline &&
                    interval == other.interval
    }

    override fun hashCode(): Int {
        return Objects.hash(processor, latest, deadline, interval, derived)
    }

    /**
     * Gives the time left to cancel, measured from now and converted to unit with truncation; a
     * negative result means the window has passed.
     */
    override fun remainingTime(
        transactionDate: kotlin.Long,
        now: kotlin.Long,
        unit: TimeUnit
    ): kotlin.Long {
        val adjustedDate = now - transactionDate // make transaction date origin
        if (adjustedDate < 0L) // pathological case; transaction date in the future
            return Long.MIN_VALUE

        val deadlineDiff = deadline?.nextMillis(transactionDate) // in current coordinates

        // Take interval 1800000, transaction at 10:00, deadline 10:20 and now 10:05 UTC. Here dt
        // is 15 minutes and the deadline lies 20 minutes after the transaction, inside the
        // interval, so the result is 1800000 - 300000 = 1500000 ms. A deadline at 11:00 lies
        // outside the interval, so dt of 55 minutes is returned.
        val wantedDateDiff = if (deadlineDiff != null) {
            val dt = deadlineDiff - utcCalendar(now).timeInMillis // relative to current date
            // a pending deadline within the interval of the transaction yields the interval less the elapsed time
            if (interval != null && dt > 0L && (0L..interval).contains(deadlineDiff - transactionDate)) interval - adjustedDate else dt
        } else {
            interval!! - adjustedDate // no deadline
        }

        return unit.convert(wantedDateDiff, TimeUnit.MILLISECONDS)
    }

    override fun toString(): kotlin.String {
        val lazyI = interval

        // With deadline 23:00, interval 600000 and derived set, the tail reads 23:00+600000ms*.
        // The plus appears only when both parts exist.
        return "latest: " + (latest?.toString() ?: "unknown") + " - " +
            (deadline?.run { "$this" + if (lazyI == null) "" else "+" } ?: "") +
            (lazyI?.let { "${it}ms" } ?: "") +
            if (derived) "*" else ""
    }

    /**
     * Hour 0..23 and minute 0..59 are checked in init, so an out-of-range value throws
     * IllegalArgumentException and no instance is ever out of range.
     */
    data class DailyDeadline
    @Throws(IllegalArgumentException::class)
    constructor(override val hour: Int, override val minute: Int) :
        Comparable<CancellationPolicy.Deadline>, CancellationPolicy.Deadline {

        init {
            if (!(0..23).contains(hour))
                throw IllegalArgumentException("!hour: $hour", null).attach(Failures.current())
            if (!(0..59).contains(minute))
                throw IllegalArgumentException("!minute: $minute", null).attach(Failures.current())
        }


        override fun compareTo(other: CancellationPolicy.Deadline): Int {
            var result = (hour - other.hour).sign
            if (result == 0) {
                result = (minute - other.minute).sign
            }
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DailyDeadline) return false

            if (hour != other.hour) return false
            if (minute != other.minute) return false

            return true
        }

        override fun hashCode(): Int {
            var result = hour.hashCode()
            result = 31 * result + minute.hashCode()
            return result
        }

        override fun toString(): kotlin.String {
            return "${hour.toString().padStart(2, '0')}:${
                minute.toString().padStart(2, '0')
            }"
        }

        // Returns the next UTC occurrence of hour:minute at or after now, with seconds dropped.
        // With now at 10:30:45, deadline 09:00 gives tomorrow 09:00, while 10:30 gives today
        // 10:30:00 because the truncated now is not later than it.
        fun nextMillis(now: kotlin.Long = System.currentTimeMillis()): kotlin.Long {
            val nowCal = utcCalendar(now)
            val deadlineCal = utcCalendar(now).apply {
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                // Rolls over a day only when the truncated now is strictly later, and add carries
                // over month and year ends.
                add(Calendar.DAY_OF_MONTH, if (nowCal > this) 1 else 0)
            }

            return deadlineCal.timeInMillis
        }
    }
}
