/*
 * Keeps a start/stop lifecycle as two signed clock marks plus a disposal mark, all guarded by one
 * private lock, and derives the current State from their signs and relative times. Callers begin a
 * transition with setStarting/setStopping, tryStart, startWithFailure, whenStarted or startAndRun.
 * They finish it with completeStart/completeStop or start/stop, which record the completion time
 * and any failure value of type F. Each begin or finish call clears the matching failure, so the
 * helpers read it first and pass the previous failure on. Once dispose has set the disposal mark,
 * the four mark setters stop changing anything and the state reads DISPOSED.
 */
package io.renbeza.client.meta.util

import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import java.util.Objects
import kotlin.math.abs
import kotlin.math.sign

/**
 * Tracks a start/stop lifecycle using clock marks.
 *
 * A negative mark records a transition in progress (starting or stopping), a positive mark a completed
 * transition, and zero means no transition recorded. The absolute value of a mark is the clock time at
 * which it was set.
 */
class Stopwatch<F : Any>(log: Logger2? = null, private val logLevel: Int = 2, name: String? = null,
                         private val timeProvider: () -> Long = { System.currentTimeMillis() }) : Disposable, Named {

    // Null when no logger was given; every log call goes through ?. so logging is then skipped.
    private val logx: Logger2? = log?.withTagObject(logLevel)

    private var startMark = 0L
    // Set by completeStart (and copy); any later setStarting or setStarted call resets it to null.
    var startFailure: F? = null
        private set

    private var stopMark = 0L
    var stopFailure: F? = null
        private set

    // Nonzero once dispose has run; its sign follows dispose's stopped argument.
    private var disposedMark = 0L

    // A null or blank name falls back to "lc".
    override val name: String = if (name.isNullOrBlank()) "lc" else name

    private val state: State
        get() {
            // Disposal overrides everything; otherwise, when both marks are set, the transition
            // with the later clock time wins. Example: startMark = 500 and stopMark = -300 give
            // STARTED because 500 > 300; with stopMark = -700 the result is STOPPING.
            return when {
                disposedMark != 0L -> State.DISPOSED
                startMark.sign == 0 -> when {
                    stopMark.sign == 0 -> State.CREATED
                    stopMark.sign < 0 -> State.STOPPING
                    else -> State.STOPPED
                }
                stopMark.sign == 0 -> if (startMark.sign > 0) State.STARTED else State.STARTING
                startMark.sign == 1 -> when {
                    // Both transitions completed; equal times give STOPPED.
                    stopMark.sign == 1 -> if (startMark > stopMark) State.STARTED else State.STOPPED
                    // Start completed at startMark, stopping began at -stopMark; equal times give
                    // STOPPING.
                    startMark > -stopMark -> State.STARTED
                    else -> State.STOPPING
                }
                else -> when {
                    // Starting began at -startMark, stop completed at stopMark; equal times give
                    // STARTING.
                    stopMark.sign == 1 -> when {
                        -startMark < stopMark -> State.STOPPED
                        else -> State.STARTING
                    }
                    // Both in progress: startMark >= stopMark means stopping began no earlier than
                    // starting, e.g. -100 vs -200 gives STOPPING, and equal times also give
                    // STOPPING.
                    startMark >= stopMark -> State.STOPPING
                    else -> State.STARTING
                }
            }
        }

    // Locked read of the private state getter, which itself assumes the caller already holds lock.
    val currentState: State get() = lock.synchronized { state }

    // Guards every mark and failure field; the mark setters take it themselves and are also called
    // from inside other locked blocks.
    private val lock = Any()

    override val disposed: Boolean get() = lock.synchronized { disposedMark != 0L }

    val activity: Activity2 get() = currentState.activity

    /** Coarse activity level derived from a [State]. */
    enum class Activity2 {
        ACTIVE, ACTIVATING, NOT_ACTIVE;

        /**
         * True for both ACTIVE and ACTIVATING.
         */
        val isActive get() = this != NOT_ACTIVE
    }

    /** The possible state of the instance. */
    enum class State {
        CREATED,
        STARTING,
        STARTED,
        STOPPING,
        STOPPED,
        DISPOSED;

        val activity: Activity2
            get() = when (this) {
                STARTED -> Activity2.ACTIVE
                STARTING -> Activity2.ACTIVATING
                else -> Activity2.NOT_ACTIVE
            }

        val isStartingOrStarted get() = this == STARTED || this == STARTING

        val isStoppingOrStopped get() = this == STOPPED || this == STOPPING

    }

    // These flags test a single mark's sign, not the derived state: isStopped stays true after a
    // later start, while currentState reads STARTED.
    val isStopped get() = lock.synchronized { stopMark > 0L }

    val isStopping get() = lock.synchronized { stopMark < 0L }

    val isStopRecorded get() = lock.synchronized { stopMark != 0L }

    // Ignores the disposal mark, so a disposed instance whose marks are both 0 still reports idle.
    val isIdle: Boolean
        get() = lock.synchronized { startMark == 0L && stopMark == 0L }

    val isStarted get() = lock.synchronized { startMark > 0L }

    val isStarting get() = lock.synchronized { startMark < 0L }

    val isStartRecorded get() = lock.synchronized { startMark != 0L }

    // Calls timeProvider on every read, so two reads in one method can differ.
    private val readClock get() = timeProvider()

    // A disposed instance returns itself; otherwise a new instance with its own lock gets both
    // marks and both failures, and its disposal mark stays 0.
    fun copy(): Stopwatch<F> {
        return lock.synchronized {
            if (disposed) this else Stopwatch<F>(logx, logLevel, name, timeProvider).also {
                it.startMark = startMark
                it.startFailure = startFailure
                it.stopMark = stopMark
                it.stopFailure = stopFailure
            }
        }
    }

    // With true, an already STARTED state is left as is (the return leaves setStarted); otherwise
    // startMark becomes now and the log reports how long a start had been in progress, e.g.
    // startMark = -1000 and now = 1250 give 250, or 0 with no start in progress. With false the
    // start mark is cleared unconditionally.
    private fun setStarted(started: Boolean) {
        lock.synchronized {
            if (!disposed) {
                // Cleared before any early return, so even a no-op call drops a previous start
                // failure.
                startFailure = null
                if (started) when (state) {
                    State.STARTED -> {
                        return
                    }
                    else -> {
                        val now = readClock
                        val restartTime = if (startMark < 0) now + startMark else 0L
                        startMark = now
                        logx?.logAt(logLevel, "__0a18d38555a87911c2bdc8142b8d6a6f__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__" +
                                "11789ea59670397f4c25ec8e7ba75b34__%d__29c0e52be4262f205113afa9f3370454__%s",
                                name, FORMATTER.deviceElapsed(now), restartTime, currentState)
                    }
                } else {
                    startMark = 0
                    logx?.logAt(logLevel, "__544c687396a580ef161a606ae529263c4ff4c84da6fcdc4791e30552944db513__%s__e24aaba4610ad7f3f5d0180cb562fc4c__%s__" +
                            "1b98ce22e8b882a24b047a8c7358d911__%s", name, FORMATTER.deviceElapsed(readClock), currentState)
                }
            }
        }
    }

    // Begins a start by storing the negated clock time unless the state is already STARTING or
    // STARTED; false cancels only a start in progress and keeps a completed start mark.
    fun setStarting(starting: Boolean) {
        lock.synchronized {
            if (!disposed) {
                startFailure = null
                if (starting) when {
                    state.isStartingOrStarted -> {
                    }
                    else -> {
                        val now = readClock
                        startMark = -now
                        logx?.logAt(logLevel, "__bdc5026d8fa5b5d37f1e26c964ddb824__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                                name, FORMATTER.deviceElapsed(now), currentState)
                    }
                } else {
                    if (startMark < 0) {
                        startMark = 0
                        logx?.logAt(logLevel, "__c979d295bbe9811c74a542c26287658272b2db64ebaab929da3b21a734004e87__%s__e24aaba4610ad7f3f5d0180cb562fc4c__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                                name, FORMATTER.deviceElapsed(readClock), currentState)
                    }
                }
            }
        }
    }

    // Same as setStarted for the stop mark: an already STOPPED state keeps its old stop time, and
    // false clears the mark unconditionally.
    private fun setStopped(stopped: Boolean) {
        lock.synchronized {
            if (!disposed) {
                stopFailure = null
                if (stopped) when (state) {
                    State.STOPPED -> {
                        return
                    }
                    else -> {
                        val now = readClock
                        // Elapsed time of a stop in progress, e.g. stopMark = -400 and now = 900
                        // give 500.
                        val stopTime = if (stopMark < 0) now + stopMark else 0L
                        stopMark = now
                        logx?.logAt(logLevel, "__e50aa65c20c58576e06ba5a6cf848495__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__" +
                                "11789ea59670397f4c25ec8e7ba75b34__%d__29c0e52be4262f205113afa9f3370454__%s",
                                name, FORMATTER.deviceElapsed(now), stopTime, currentState)
                    }
                } else {
                    stopMark = 0
                    logx?.logAt(logLevel, "__0b10d2bfc1a22ea72c4f979a5984772df7da828ecd242a766a2329cc0c096a59__%s__e24aaba4610ad7f3f5d0180cb562fc4c__%s__" +
                            "1b98ce22e8b882a24b047a8c7358d911__%s", name, FORMATTER.deviceElapsed(readClock), currentState)
                }
            }
        }
    }

    // Same as setStarting for the stop mark; false cancels only a stop in progress.
    fun setStopping(stopping: Boolean) {
        lock.synchronized {
            if (!disposed) {
                stopFailure = null
                if (stopping) when {
                    state.isStoppingOrStopped -> {
                    }
                    else-> {
                        val now = readClock
                        stopMark = -now
                        logx?.logAt(logLevel, "__62c089c354eb3666370cc2762f5aa323__%s__8aa66d15da883ea3d1cdb08189e64d68__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                                name, FORMATTER.deviceElapsed(now), currentState)
                    }
                } else {
                    if (stopMark < 0) {
                        stopMark = 0
                        logx?.logAt(logLevel, "__a48512859c9d80a28ff043c2d6ed188c4b5d9816dd8a5026e95df24d80947f8b__%s__e24aaba4610ad7f3f5d0180cb562fc4c__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                                name, FORMATTER.deviceElapsed(readClock), currentState)
                    }
                }
            }
        }
    }

    override fun toString(): String {
        return "$name=$state"
    }

    // Compares only the signs of the three marks, not their times or the failures.
    override fun equals(other: Any?): Boolean {
        if (other !is Stopwatch<*>) return false
        if (other === this) return true
        return disposedMark.sign == other.disposedMark.sign && startMark.sign == other.startMark.sign && stopMark.sign == other.stopMark.sign
    }

    override fun hashCode(): Int {
        // Leaves out the disposal mark; instances equal under equals still hash alike.
        return Objects.hash(startMark.sign, stopMark.sign)
    }

    // Runs block with this instance as receiver while holding lock; the helpers below use it to
    // check state and begin a transition as one step.
    fun <T> withLock(block: Stopwatch<F>.() -> T): T = lock.synchronized { block() }

    // Returns ifStartingOrStarted without running block when a start is in progress or done.
    // Otherwise reads startFailure before setStarting clears it, begins a start and returns
    // block's result; block runs under the lock with that previous failure, or null.
    fun <T> whenStarted(ifStartingOrStarted: T, block: (F?) -> T): T {
        return withLock {
            when {
                state.isStartingOrStarted -> ifStartingOrStarted
                else -> {
                    val failure = startFailure
                    setStarting(true)
                    block(failure)
                }
            }
        }
    }

    // Same flow as whenStarted, for stopping and stopFailure.
    fun <T> whenStopped(ifStoppingOrStopped: T, block: (F?) -> T): T {
        return withLock {
            when {
                state.isStoppingOrStopped -> ifStoppingOrStopped
                else -> {
                    val failure = stopFailure
                    setStopping(true)
                    block(failure)
                }
            }
        }
    }

    // Same flow as whenStarted, but returns the current STARTING or STARTED state when nothing
    // ran, and null after block has run.
    fun startAndRun(block: (F?) -> Unit): State? = withLock {
        val s = state
        when {
            s.isStartingOrStarted -> s
            else -> null.also {
                val f = startFailure
                setStarting(true)
                block(f)
            }
        }
    }

    // Same as startAndRun for stopping: returns STOPPING or STOPPED when nothing ran.
    fun stopAndRun(block: (F?) -> Unit): State? = withLock {
        val s = state
        if (s.isStoppingOrStopped) s else null.also {
            val f = stopFailure
            setStopping(true)
            block(f)
        }
    }

    /** Use null failure to mean successful start. */
    fun completeStart(failure: F? = null, started: Boolean = failure == null, clearStopped: Boolean = false) = lock.synchronized {
        // A failure forces setStarted(false), clearing the start mark even when started is true;
        // failure is stored afterwards because setStarted resets startFailure.
        setStarted(started && failure == null)
        startFailure = failure
        // Only after a successful start does clearStopped drop the stop mark, so the state then
        // follows the start mark alone.
        if (clearStopped && startMark > 0) setStopped(false)
    }

    /** Use null failure to mean successful stop. */
    fun completeStop(failure: F? = null, stopped: Boolean = failure == null, clearStarted: Boolean = false) = lock.synchronized {
        // Same order as completeStart: setStopped resets stopFailure, so the failure is stored
        // after it.
        setStopped(stopped && failure == null)
        stopFailure = failure
        if (clearStarted && stopMark > 0) setStarted(false)
    }

    // Returns the absolute clock time held by the mark matching state, or 0 when that mark is
    // unset or has the other sign; DISPOSED returns the signed disposal mark and CREATED always 0.
    private fun getDuration(state: State): Long {
        return lock.synchronized {
            when (state) {
                State.DISPOSED -> if (disposedMark != 0L) disposedMark else 0L
                State.STARTING -> if (startMark < 0) abs(startMark) else 0L
                State.STARTED -> if (startMark > 0) startMark else 0L
                State.STOPPING -> if (stopMark < 0) abs(stopMark) else 0L
                State.STOPPED -> if (stopMark > 0) stopMark else 0L
                else -> 0L
            }
        }
    }

    // This records the stop first, then stores the stop time as the disposed mark, negated when
    // stopped=false. When no stop time is recorded, the current clock time is used instead, so the
    // mark is never 0.
    fun dispose(stopped: Boolean = true) {
        lock.synchronized {
            // Does nothing if already disposed, yet the disposal mark below is still recomputed
            // from the existing stop mark or the clock.
            setStopped(stopped)
            // After setStopped(false) the stop mark is 0, so the current clock time is used here.
            disposedMark = (getDuration(State.STOPPED).takeIf { it != 0L } ?: readClock) * if (stopped) 1 else -1
            // Builds the message with messageOnce only when VERBOSE is loggable; a LogMessage
            // result goes to logAtTag, any other non-null result to logOnceAtTag.
            run { //Logging
                logx?.let {
                    disposedMark.takeIf { it != 0L }?.takeIf { logx.isLoggable(Log.VERBOSE) }?.let {
                        logx.messageOnce("__6b9c8e10f0eedb8aa29b59ad58fd0d27__%s__8aa66d15da883ea3d1cdb08189e64d68__%d__1b98ce22e8b882a24b047a8c7358d911__%s",
                                logx.name, it, currentState)
                    }?.let {
                        if (it is LogMessage) {
                            logx.logAtTag(logx.tag, Log.VERBOSE, it)
                        } else logx.logOnceAtTag(logx.tag, Log.VERBOSE, it)
                    }
                }
            }
        }
    }

    //Start

    fun tryStart(): Boolean {
        // True only when a start was already in progress; a completed start also gives false, and
        // setStarting then leaves its mark as is. Example: startMark = -1000 gives true, startMark
        // = 0 gives false and begins a start.
        return lock.synchronized {
            (startMark < 0L).also {
                setStarting(true)
            }
        }
    }

    fun startWithFailure(): Pair<Boolean, F?> {
        // Returns (true, null) when starting or started; otherwise false with the failure left by
        // completeStart, read before setStarting clears it, and begins a start.
        return lock.synchronized {
            when {
                state.isStartingOrStarted -> Pair(true, null)
                else -> Pair(false, startFailure).also {
                    setStarting(true)
                }
            }
        }
    }

    fun start(clearStopped: Boolean = false): Pair<Boolean, Long> {
        // Returns whether a completed start mark existed, true even when a later stop makes the
        // state STOPPED, and how long a start had been in progress; e.g. startMark = -1000 and
        // clock 1250 give (false, 250). clearStopped then clears any stop mark, completed or in
        // progress.
        return lock.synchronized {
            Pair<Boolean, Long>(startMark > 0, if (startMark < 0) readClock + startMark else 0).also {
                setStarted(true)
                if (clearStopped) setStopped(false)
            }
        }
    }

    //Stop

    fun tryStop(): Boolean {
        // Same as tryStart for stopping: true only when a stop was already in progress.
        return lock.synchronized {
            (stopMark < 0L).also {
                setStopping(true)
            }
        }
    }

    fun stopWithFailure(): Pair<Boolean, F?> {
        // Same as startWithFailure, for stopping and stopFailure.
        return lock.synchronized {
            when {
                state.isStoppingOrStopped -> Pair(true, null)
                else -> Pair(false, stopFailure).also {
                    setStopping(true)
                }
            }
        }
    }

    fun stop(clearStarted: Boolean = false): Pair<Boolean, Long> {
        // Same as start for the stop mark; clearStarted then clears any start mark, completed or
        // in progress.
        return lock.synchronized {
            Pair<Boolean, Long>(stopMark > 0, if (stopMark < 0) readClock + stopMark else 0).also {
                setStopped(true)
                if (clearStarted) setStarted(false)
            }
        }
    }

}
