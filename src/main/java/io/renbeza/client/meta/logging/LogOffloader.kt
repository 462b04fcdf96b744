/*
 * Uploads the log files written by the file log delegate to a storage connector in chunks of
 * lines, and resumes across runs from a saved progress record. A periodic handler calls
 * flushIfDue, which checks protocol support, loads the saved position and lists the pending files.
 * offloadFiles then opens the next file through nextProgress, and readChunk buffers its lines.
 * offloadChunk sends them and, from the asynchronous callback, either saves the new position and
 * continues or ends the run through finishProgress. The offloading, progress and ackState fields
 * are shared across these steps without locking, and the reading and sending steps first check the
 * busy and disposed state.
 */
package io.renbeza.client.meta.logging

import android.os.TransactionTooLargeException
import android.util.Log.DEBUG
import android.util.Log.ERROR
import android.util.Log.WARN
import io.renbeza.client.FailureUtil
import io.renbeza.client.OutputTypes
import io.renbeza.client.meta.bundles.ClientConnector
import io.renbeza.client.meta.bundles.ProtocolVersions
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.dispatch.HandlerFactory2
import io.renbeza.client.meta.dispatch.Lifecycle
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.logging3.FileLogDelegate
import io.renbeza.client.meta.util.describe
import io.renbeza.client.meta.util.findCause
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.InputStreamReader
import kotlin.LazyThreadSafetyMode.NONE

internal class LogOffloader(private val client: DefaultClient) : Lifecycle {

    // Lifecycle overrides //

    override var disposed: Boolean = false
        get() =
            field || client.clientManager.disposed
        private set

    /**
     * The next readChunk or offloadChunk call sees disposed set and ends the run through
     * finishProgress.
     */
    override fun close2(clear: Boolean) {
        disposed = true
        (flushHandler as Closeable).close()
        ClientConnector.Clients.clear()
    }

    // Internal properties (not thread-safe) //

    private var progress: LogFileRange? = null
    /**
     * Set when a file is opened for upload and cleared by finishProgress; flushIfDue returns early
     * while it is set, so two runs never overlap.
     */
    private var offloading: Boolean = false
    private var firstRun = true
    /**
     * Set at each flush from the connector's activity and quarantine state, and cleared when a run
     * ends; a recorded false makes finishProgress send the "offload done" status.
     */
    private var ackState: Boolean? = null

    // Lazily resolved log settings and storage //

    private val logDirectory: File? by lazy(NONE) { client.log.delegate.get(FileLogDelegate::class.java)?.directory }
    private val progressPrefix: String? by lazy(NONE) { client.log.delegate.get(FileLogDelegate::class.java)?.prefix }
    private val logger: Logger2 by lazy(NONE) { client.log.withLevelCopy(Int.MIN_VALUE) }
    /**
     * Lines per chunk: 200 (shortChunkLimit) when no output type is set or it is STRING or
     * SHORT_STRING, and 100 for any other type.
     */
    private val chunkSizeLimit: Int by lazy(NONE) {
        when (client.clientOptions.logOptions?.outputType) {
            null, OutputTypes.STRING, OutputTypes.SHORT_STRING -> shortChunkLimit
            else -> 100
        }
    }
    /**
     * Obtained once from the shared registry, which close2 clears.
     */
    private val storage: ClientConnector by lazy(NONE) { ClientConnector.Clients.obtain(client) }

    // Public //

    fun isOffloading(): Boolean = offloading
    /**
     * Busy while the client processes a transaction or a config update; the offload stops at its
     * next check rather than running alongside that work.
     */
    fun isBusy(): Boolean = client.transactionManager.processing || client.configManager.processing
    val log: Logger2 get() = logger
    fun getStorageConnector(): ClientConnector = storage
    fun chunkSize(): Int = chunkSizeLimit

    // Handler //

    private val flushHandler = HandlerFactory2.obtain("renbeza-log-offload", true, 1)
        .postPeriodic(flushInterval) {
            // Returning false stops schedulePeriodic from posting this callback again.
            if (disposed) return@postPeriodic false

            val cooldown = flushInterval
            val since = client.clientManager.sinceLastUpdate()
            val uptime = client.clientManager.elapsedSinceStart()
            val initial = firstRun && since == null // first run without any update yet
            firstRun = false

            // Flushes on the first tick if no update has happened yet, or when the last update or
            // the start is less than one interval ago. For example, a client last updated two
            // intervals ago and running for three is skipped.
            if (initial || (since != null && since < cooldown) || (uptime != null && uptime < cooldown))
                flushIfDue()

            return@postPeriodic true
        }

    // Main logic //

    private fun nextProgress(files: MutableList<File>, progress: LogFileRange?): LogFileRange? {
        var prog: LogFileRange? = progress
        if (prog != null) {
            // If the previous file's reader was still open it is closed here, and a debug line
            // records how far the file got when the position is above zero.
            if (prog.closeReader()) {
                val logger = client.log
                val position = prog.position
                if (logger != null && position > 0 && logger.isLoggable(DEBUG)) {
                    val message = logger.format("Log file offloaded: %s = %d -> %s", prog.filename, position, this)
                    if (message is LogMessage)
                        logger.logMessage(logger.tag(), DEBUG, message)
                    else if (message != null)
                        logger.log(logger.tag(), DEBUG, message)
                }
            }
        }

        // Each call takes one file from the front of the list, so the recursion over skipped files
        // ends when the list is empty.
        val file = files.removeFirstOrNull() ?: return null

        // The saved range is kept only for the file it names; any other file starts fresh with
        // lastLine set to the chunk size.
        prog = if (prog != null && prog.filename == file.name)
            prog
        else
            LogFileRange(file.name, lastLine = chunkSize())

        // The range is saved before reading, so that a restart resumes at this file.
        if (!saveProgress(prog)) {
            log.logOnce(WARN, "Cannot save progress for file: %s", this)
            return null
        }

        if (isBusy() || disposed) return null

        val reader = try {
            BufferedReader(InputStreamReader(file.inputStream()))
        } catch (e: Exception) {
            return null
        }

        prog.reader = reader
        prog.position = 0

        // Null means a read error. True means the file has fewer lines than the saved start, so it
        // was already sent and the next file is tried.
        val skipped = skipLines(prog) ?: return null
        if (skipped) return nextProgress(files, prog)
        return prog
    }

    /**
     * all holds the buffered lines that chunk was cut from when more remain. completed says the
     * file end was reached while reading them.
     */
    private fun offloadChunk(chunk: List<String>, all: List<String>?, completed: Boolean, progress: LogFileRange, files: MutableList<File>) {
        if (finishProgress(progress, false)) return

        var completion: Boolean? = completed
        var skipped = false

        storage.offload(chunk) lambda@{ success, error ->
            val nextProgress = if (error != null) {
                // A TransactionTooLargeException anywhere in the cause chain means the chunk was
                // too big to pass, and the same lines are retried.
                val cause = findCause(error, TransactionTooLargeException::class.java)
                when {
                    cause != null -> {
                        // Too large, retry the same lines in smaller chunks
                        completion = null

                        // Halves the range, e.g. a lineCount of 200 becomes slice(0, 100). A
                        // single line that is still too big is stepped over by restarting one line
                        // later with a full chunk size.
                        if (progress.lineCount > 1)
                            progress.slice(0, progress.lineCount / 2).apply {
                                log.logOnce(WARN, "Cannot offload logs, too large, redo with half chunk size: %s -> %s: %s", error.message, this@LogOffloader, this)
                            }
                        else
                            progress.copyFrom(progress.firstLine + 1, chunkSize()).apply {
                                skipped = true
                                log.logOnce(ERROR, error, "Cannot offload log statement at line %d, skipping it: %s -> %s", progress.firstLine, this@LogOffloader, this)
                            }
                    }
                    // Failures carrying code 400 or 410 end the run without logging; other errors
                    // are logged first.
                    !FailureUtil.hasFailureCode(error, 400, 410) -> {
                        log.logOnce(ERROR, error, "Cannot offload logs: %s", this)
                        null
                    }
                    else -> null
                }
            } else {
                if (success == true) {
                    val transferred = chunk.size
                    // For example, if all holds 150 lines and 100 were sent, slice(100, 50) covers
                    // the rest; with no buffer, the next range gets the full chunk size.
                    val remains = if (all == null || all.isEmpty()) chunkSize() else all.size - chunk.size
                    progress.slice(transferred, remains)
                } else {
                    if (success == false)
                        log.logOnce(WARN, "Cannot offload logs, did not get ack: %s", this)
                    else {
                        val info = storage.connectionInfo()
                        log.logOnce(WARN, "Offload logs unsupported: %s -> %s", info?.negotiatedProtocol, this)
                    }
                    null
                }
            }

            // A null range ends the run, and the saved position stays at the last one saved.
            if (nextProgress == null) {
                finishProgress(progress, true)
            } else {
                if (!saveProgress(nextProgress)) {
                    finishProgress(nextProgress, true)
                    log.logOnce(ERROR, "Cannot save successful progress: %s", this)
                    return@lambda
                }

                if (completion == true) {
                    // Chunk sent and log is at the end. Look for more files.
                    offloadFiles(files, nextProgress)
                } else if (completion == false) {
                    // Chunk sent but still forward. Load more lines.
                    if (all != null && all.isNotEmpty())
                        offloadChunk(all.subList(chunk.size, all.size), null, false, nextProgress, files)
                    else
                        readChunk(nextProgress, files)
                } else  {
                    // Retrying in smaller chunks, send the next part of the lines.
                    // A skipped line is dropped from the front of the buffered lines.
                    val next = (all ?: chunk).let { if (skipped) it.subList(1, it.size) else it }
                    val count = minOf(nextProgress.lineCount, next.size)
                    // completed is passed as false here, so once the buffer is sent readChunk
                    // meets the file end, reads no data and moves on to the next file.
                    if (next.isEmpty())
                        readChunk(nextProgress, files)
                    else
                        offloadChunk(next.subList(0, count), if (count < next.size) next else null, false, nextProgress, files)
                }
            }
        }
    }

    private fun readChunk(progress: LogFileRange, files: MutableList<File>) {
        if (finishProgress(progress, false)) return

        val data = progress.newLineList()
        var reached = false

        try {
            // Reads up to lastLine - firstLine + 1 lines, e.g. 200 for the range 1..200; a null
            // line marks the end of the file and sets reached.
            for (l in progress.firstLine .. progress.lastLine) {
                val line = progress.reader?.readLine()
                if (line == null) {
                    reached = true
                    break
                }

                data.add(line)
            }
        } catch (e: Exception) {
            // IO failed, stop offloading
            finishProgress(progress, true)
            return
        }

        if (data.isEmpty()) {
            // No more data, look for further files
            offloadFiles(files, progress)
        } else {
            offloadChunk(data, null, reached, progress, files)
        }
    }

    /**
     * Returns true when the run must stop, either because failure is set or because the client
     * became busy or disposed. It then clears the run state and closes the reader, and callers
     * return without continuing.
     */
    private fun finishProgress(progress: LogFileRange?, failure: Boolean): Boolean {
        if (failure || isBusy() || disposed) {
            // Computed before the fields are reset: the status goes out only when ackState was
            // false at flush start and the client is not busy.
            val finish = ackState == false && !isBusy()

            offloading = false
            ackState = null

            progress?.closeReader()

            if (finish)
                storage.sendStatus("offload done")

            return true
        }

        return false
    }

    /**
     * Reuses the range cached by the last save or load. Otherwise it parses the progress file as a
     * filename and two integers, in the order saveProgress writes them. A missing or malformed
     * file gives null, and the upload then starts from the first listed file.
     */
    private fun loadProgress(): LogFileRange? {
        this.progress?.let { return it }
        val dir = logDirectory ?: return null
        val file = File(dir, progressFileName)
        val progress = if (file.isFile)
            try {
                val lines = file.readLines()
                LogFileRange(lines[0], lines[1].toInt(), lines[2].toInt()).also { this.progress = it }
            } catch (e: Throwable) { null }
        else
            null

        return progress
    }

    private fun saveProgress(progress: LogFileRange): Boolean {
        val dir = logDirectory ?: return false
        val file = File(dir, progressFileName)
        var save = "${progress.filename}\n${progress.firstLine}\n${progress.lastLine}"
        return try {
            file.writeText(save)
            this.progress = progress
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun listPendingFiles(progress: LogFileRange?): MutableList<File>? {
        val dir = logDirectory ?: return null
        val prefix = progressPrefix ?: return null
        if (!dir.exists()) return null
        val candidates = dir.listFiles()?.filter { it.isFile && it.name.startsWith(prefix) }?.sortedBy { it.name }?.toMutableList()
        if (candidates == null || candidates.isEmpty()) return null

        var relevant: MutableList<File>? = candidates
        if (progress != null) {
            // Files before the one named in the saved progress are dropped; if that file is first
            // or absent (index 0 or -1), the full list is kept.
            var i = candidates.indexOfFirst { it.name == progress.filename }
            if (i > 0) {
                relevant = relevant!!.subList(i, candidates.size).toMutableList()
                if (relevant.isEmpty()) relevant = null
            }
        }

        return relevant?.toMutableList()
    }

    private fun offloadFiles(files: MutableList<File>, progress: LogFileRange?) {
        val prog = nextProgress(files, progress)
        if (prog == null) {
            finishProgress(progress, true)
            return
        }

        offloading = true

        readChunk(prog, files)
    }

    private fun skipLines(progress: LogFileRange): Boolean? {
        val first = progress.firstLine
        if (first > 1)
            for (l in 1 until first) {
                val line = try { progress.reader?.readLine() } catch (e: Exception) {
                    progress.closeReader()
                    return null
                }
                if (line == null) return true
            }

        return false
    }

    // Shared business logic for both initial and repeated calls //

    internal fun flushIfDue() {
        // A run already in progress keeps going through its callbacks, so no second run is
        // started.
        if (offloading) return

        // Determine state

        val info = storage.connectionInfo()
        // Offloading needs a negotiated protocol of 3.0 or later; otherwise nothing is done.
        val capable = ProtocolVersions.isProtocolAtLeast(info, ProtocolVersions.protocol3_0, true)

        if (!capable) return

        ackState = storage.isActive() && client.clientManager.quarantineEnd() == null

        // Load current progress (if any)

        val progress = loadProgress()

        // Check files

        val files = listPendingFiles(progress)
        if (files == null) return

        // Begin offloading

        offloadFiles(files, progress)
    }

    override fun toString(): String {
        return describe(this, progress, offloading)
    }

}
