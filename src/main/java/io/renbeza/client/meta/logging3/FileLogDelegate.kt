/*
 * Queues log calls from any thread and writes them on one background thread to a single log file,
 * one JSON object per line, or only the message when rawOutput is set. The constructor opens the
 * file and starts the worker. log gathers extra values from FailureInfo arguments, appends a
 * LogRecord to the deque and signals the worker for records at config.levels.min or once the queue
 * reaches queueLimit. The worker first deletes old files with the same prefix, then drains the
 * queue through writeNextRecord, flushing when the queue is empty and waiting up to 30 seconds for
 * a signal. shutdown stops and joins the worker, can drain the remaining records on the caller's
 * thread, and closes the writer.
 */
package io.renbeza.client.meta.logging3

import android.app.Application
import io.renbeza.client.meta.logging2.FailureInfo
import io.renbeza.client.meta.logging2.Json
import io.renbeza.client.meta.logging2.Log2
import io.renbeza.client.meta.logging2.LogErrors
import io.renbeza.client.meta.logging2.LogOptions2
import io.renbeza.client.meta.logging2.LogTag
import io.renbeza.client.meta.logging2.Logger3
import io.renbeza.client.meta.logging2.createMap
import java.io.BufferedWriter
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.Flushable
import java.io.OutputStreamWriter
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.abs

/**
 * A log delegate that serializes and writes logged events to files. It writes only to files, so it is usually
 * combined with other log delegates.
 *
 * This delegate requires write access to the [directory][ExceptionFactory.directory], which defaults to a subfolder of
 * [Application.getNoBackupFilesDir].
 *
 * This delegate writes on a worker thread, asynchronously from the caller. Closing it writes all pending records
 * before the file is closed.
 */
open class FileLogDelegate(
    private val application: Application,
    options: LogOptions2
) : Log2, Flushable, Closeable {
    /**
     * Provides access to the configuration options.
     */
    override val options: LogOptions2
        get() = config

    /**
     * The file configuration options; the given options are wrapped unless they already are an [ExceptionFactory].
     */
    val config: ExceptionFactory = if (options is ExceptionFactory) {
        // An ExceptionFactory is used as is, so the init block can take version and module from
        // it.
        options
    } else {
        ExceptionFactory(options = options)
    }

    /**
     * A lock free queue to decouple log enqueueing from disk writes.
     */
    private val queue = ConcurrentLinkedDeque<LogRecord>()

    /**
     * The configured version, nullable as it may arrive late. Once set, it cannot be changed.
     */
    var version: String? = null
        set(value) {
            // Any assignment after a non-null value is stored throws, even of the same value or of
            // null, while assignments made while the field is still null pass, so the init block's
            // null assignment still allows one later set.
            if (field != null) throw IllegalStateException()
            field = value
        }

    /**
     * The configured module, nullable as it may arrive late. Once set, it cannot be changed.
     */
    var module: String? = null
        set(value) {
            if (field != null) throw IllegalStateException()
            field = value
        }

    /**
     * A lock for signaling the worker.
     */
    private val lock = ReentrantLock()

    /**
     * A condition for signaling the worker.
     */
    private val condition = lock.newCondition()

    /**
     * The directory to use for writing log statements to disk.
     */
    val directory: File

    /**
     * A counter for number of statements since last flush to disk.
     */
    private var unflushedCount = 0

    /**
     * The underlying writer.
     */
    private var writer: BufferedWriter? = null

    /**
     * A thread that writes items from the queue to disk.
     */
    @Volatile
    private var worker: Thread? = null

    /**
     * The file name prefix to use.
     */
    val prefix = FileNames.filePrefix(application, config.prefix)

    /**
     * The file name.
     */
    val fileName = FileNames.buildFileName(application, config.prefix)

    /**
     * The absolute file path to the log file, or "-" if the file could not be opened.
     */
    private val filePath: String

    /**
     * Version and module are assigned here, before writing starts, because the worker reads them
     * for every record.
     */
    init {
        this.version = if (options is ExceptionFactory) options.version else null
        this.module = if (options is ExceptionFactory) options.module else null
        // Without a configured directory, the files go to the "trace" folder under
        // noBackupFilesDir.
        this.directory = config.directory ?: File(FileNames.logFolderPath(application))
        // mkdir creates only the last folder and its result is ignored; if the folder is still
        // missing, opening the stream throws and the catch below handles it.
        if (!directory.exists()) directory.mkdir()
        val file = File(directory, fileName)
        // If opening the file fails, writer and worker stay null, filePath becomes "-" and log
        // returns at once for every call.
        filePath = runCatching {
            // With config.append the existing file of the same name is extended; otherwise it is
            // truncated.
            val stream: FileOutputStream = FileOutputStream(file, config.append)
            val underlying: OutputStreamWriter = OutputStreamWriter(stream, Charsets.UTF_8)
            // Output is buffered in DEFAULT_BUFFER_SIZE chars and reaches disk only when the
            // buffer fills, on flush or on close.
            val writer: BufferedWriter = (underlying as? BufferedWriter) ?: BufferedWriter(underlying, DEFAULT_BUFFER_SIZE)
            this.writer = writer
            // With no configured prefix the thread is named "file-delegate:trace".
            this.worker = Thread({ runWorker() }, "file-delegate:${config.prefix ?: "trace"}")
            this.worker!!.start()

            file.absolutePath
        }.getOrDefault("-")
    }

    /**
     * Built on the first toString without synchronization; it includes filePath, so it shows "-"
     * when the file could not be opened.
     */
    val description: String by lazy(LazyThreadSafetyMode.NONE) {
        "FileLogDelegate[${LogErrors.describe(config).name}; $filePath]"
    }

    override fun log(scope: Logger3, tag: LogTag, message: String, throwable: Throwable?, vararg args: Any?) {
        val worker = worker
        // Records are dropped once shutdown has cleared worker or the thread has died.
        if (worker == null || !worker.isAlive) return
        var ev: MutableMap<String, Any?>? = null
        // Only FailureInfo arguments add values, and exceptions from extraValues are swallowed;
        // with several such arguments, putAll lets a later key overwrite an earlier one.
        args.forEach { arg -> if (arg is FailureInfo) {
            val values = runCatching { arg.extraValues(scope, tag) }.getOrNull()
            if (!values.isNullOrEmpty()) {
                if (ev == null) ev = createMap()
                ev?.putAll(values)
            }
        } }
        // ev is still null here if no FailureInfo gave values, and the default buildValues passes
        // it through unchanged.
        val values = buildValues(scope, tag, message, throwable, ev, args)
        // The record keeps tag.snapshot() rather than tag, and writeNextRecord recycles that
        // snapshot after writing it.
        queue.offerLast(LogRecord(scope, tag.snapshot(), message, throwable, args, values))
        // Other records wait for the worker's 30 second timeout; for example, with queueLimit 100
        // the hundredth pending record wakes it.
        if ((tag.level == config.levels.min) || (queue.size >= config.queueLimit)) wakeWorker()
    }

    /**
     * Subclass hook that runs on the caller's thread and returns the map stored with the record
     * and later passed to writeValues.
     */
    open fun buildValues(scope: Logger3, tag: LogTag, message: String, throwable: Throwable?, values: MutableMap<String, Any?>?, args: Array<out Any?>): Map<String, Any?>? {
        return values
    }

    /**
     * Writes the next record enqueued to disk, returning true if the queue was empty. Failures while writing are
     * ignored, so this method does not throw.
     */
    @Suppress("KotlinConstantConditions")
    private fun writeNextRecord(): Boolean {
        val rec: LogRecord? = queue.pollFirst()
        // true tells runWorker that the queue is empty, so it can flush and wait.
        if (rec == null) return true
        try {
            val w = writer
            if (w != null) {
                // Raw output drops the tag, throwable and values and writes only the message and a
                // newline.
                if (config.rawOutput) {
                    w.write(rec.message)
                    w.write('\n'.code)
                } else {
                    val tag: LogTag = rec.tag
                    // A typical line reads
                    // {"sequence":5,"version":"1.2","deviceTime":…,"deviceTimeZone":"UTC","root":"app","level":…,"message":"hi","values":{}}.
                    w.write("{\"sequence\":")
                    w.write(tag.sequence.toString())
                    // A version or module on the tag takes precedence over the delegate's own.
                    val version = tag.version ?: version
                    if (version != null) {
                        w.write(",\"version\":")
                        writeJsonString(w, version)
                    }
                    val module = tag.module ?: module
                    if (module != null) {
                        w.write(",\"module\":")
                        writeJsonString(w, module)
                    }
                    w.write(",\"deviceTime\":\"")
                    w.write(FileNames.formatTimestamp(tag.deviceTime))
                    w.write("\",\"localTime\":\"")
                    w.write(Date(tag.deviceTime).toString())
                    w.write("\",\"deviceTimeZone\":")
                    writeJsonString(w, TimeZone.getDefault().id)
                    w.write(",")
                    // The synchronizedTime field is left out when the tag has none, and the
                    // trailing comma is written either way because root always follows.
                    val syncTime: Long? = tag.synchronizedTime?.toLong()
                    syncTime?.let {
                        w.write("\"synchronizedTime\":\"")
                        w.write(FileNames.formatTimestamp(it))
                        w.write("\",")
                    }
                    w.write("\"root\":\"")
                    w.write(tag.root)
                    w.write("\",")
                    // A detailLevel above zero adds tag, process and thread fields.
                    if (config.detailLevel > 0) {
                        w.write("\"tag\":\"")
                        w.write(tag.tag)
                        w.write("\",\"process\":\"")
                        w.write(tag.process)
                        w.write("\",\"thread\":\"")
                        w.write(tag.thread)
                        w.write("\",")
                    }
                    w.write("\"level\":\"")
                    w.write(config.levels.levelName(tag.level, short = false).toString())
                    w.write("\"") // note: no comma
                    val message: String = rec.message
                    val throwable: Throwable? = rec.throwable
                    // A message that already is a JSON object is written as an empty "message"
                    // string and embedded raw as values.message; json then records that values
                    // already holds a field, so the next one needs a leading comma.
                    var json = Json.isJsonObject(message)
                    w.write(",\"message\":")
                    if (json) w.write("\"\"") else writeJsonString(w, message)
                    w.write(",\"values\":{")
                    if (json) {
                        w.write("\"message\":")
                        w.write(message)
                    }
                    // The throwable goes under "exception" in values, and json is set because a
                    // field now precedes any values that follow.
                    if (throwable != null) {
                        writeThrowable(w, throwable, json)
                        json = true
                    }
                    writeValues(w, json, rec.scope, tag, message, throwable, rec.args, rec.values)
                    w.write("}}\n")
                }
                // For example, with flushInterval 10 every tenth record forces a flush even while
                // the queue keeps filling.
                if (++unflushedCount >= config.flushInterval) {
                    runCatching { w.flush() }
                    unflushedCount = 0
                }
            }
        } catch (err: Throwable) {
        } finally {
            // The snapshot is recycled whether or not the write succeeded, so the record must not
            // be used afterwards.
            rec.tag.recycle()
        }
        // false means a record was taken, so the worker loops again without waiting.
        return false
    }

    /**
     * append says whether a field already precedes in values; the result says whether one does
     * now, so a subclass can chain writeField calls.
     */
    open fun writeValues(w: BufferedWriter, append: Boolean, scope: Logger3, tag: LogTag, message: String, throwable: Throwable?, args: Array<out Any?>, values: Map<String, Any?>?): Boolean {
        var foo = append
        if (values != null) {
            var bar = values.entries
            var it = bar.iterator()
            while (it.hasNext()) {
                val ev: Map.Entry<String, Any?> = it.next()
                val value = ev.value
                if (value != null) {
                    w.write(if (foo) ",\"" else "\"")
                    w.write(ev.key)
                    w.write("\":")
                    // Numbers, booleans and JSON-object values are written raw, and anything else
                    // is quoted from its toString.
                    if ((value is Number) || (value is Boolean) || Json.isJsonObject(value)) w.write(value.toString()) else writeJsonString(w, value.toString())
                } else {
                    // Null values are skipped in both branches, since setting foo below changes
                    // nothing when it is already true.
                    if (!foo) continue
                }
                foo = true
            }
        }
        return foo
    }

    /**
     * Writes one field with the same formatting as writeValues; a null value writes nothing and
     * returns false, so the result can be passed as the next call's append.
     */
    fun writeField(w: BufferedWriter, name: String, value: Any?, append: Boolean = true): Boolean {
        if (value != null) {
            w.write(if (append) ",\"" else "\"")
            w.write(name)
            w.write("\":")
            if ((value is Number) || (value is Boolean) || Json.isJsonObject(value)) w.write(value.toString()) else writeJsonString(w, value.toString())
            return true
        }
        return false
    }

    /**
     * Produces "exception":{"type":…,"message":…,"trace":[…]}, and each cause is nested
     * recursively inside its parent's object under "cause"; the message is omitted when it is
     * null.
     */
    fun writeThrowable(w: BufferedWriter, err: Throwable, append: Boolean, type: String = "exception") {
        if (append) w.write(",")
        w.write("\"")
        w.write(type)
        w.write("\":{\"type\":\"")
        w.write(err.javaClass.name)
        w.write("\"")
        err.message?.let { w.write(",\"message\":"); writeJsonString(w, it) }
        w.write(",\"trace\":[")
        err.stackTrace.forEachIndexed { i, elem ->
            if (i > 0) w.write(",")
            w.write("\"")
            w.write(elem.toString())
            w.write("\"")
        }
        w.write("]")
        err.cause?.let { writeThrowable(w, it, true, type = "cause") }
        w.write("}")
    }

    private fun writeJsonString(w: BufferedWriter, s: String) {
        Json.writeQuoted(s, w)
    }

    /**
     * Swallows every Throwable, including InterruptedException from join.
     */
    fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (err: Throwable) {
        }
    }

    /**
     * age is a cutoff in epoch milliseconds, not a duration. The result is (matched, deleted): for
     * example (3, 2) when three files matched and one could not be removed, (0, 0) when listFiles
     * returns null, and -1 first when listing or deleting threw.
     */
    fun deleteOldFiles(age: Long): Pair<Int, Int> {
        val prefix = FileNames.filePrefix(application, config.prefix)
        val files: Array<out File?>? = try {
            directory.listFiles(object : FilenameFilter {
                override fun accept(dir: File, name: String): Boolean {
                    return isOldLogFile(prefix, age, dir, name)
                }
            })
        } catch (err: Throwable) {
            return Pair(-1, 0)

        }
        if (files == null) return Pair(0, 0)

        var removed = 0
        try {
            files.forEach {
                if (it?.delete() ?: false) {
                    removed += 1
                }
            }
        } catch (err: Throwable) {
            return Pair(-1, removed)
        }
        return Pair(files.size, removed)
    }

    /**
     * A lastModified of 0, which File reports for a missing file or on error, keeps the file; only
     * files with this delegate's prefix are considered.
     */
    private fun isOldLogFile(prefix: String, age: Long, dir: File, name: String): Boolean {
        if (name.startsWith(prefix)) {
            val lastModified = File(dir, name).lastModified()
            if (lastModified != 0L) {
                if (lastModified < age) {
                    return true
                }
            }
        }
        return false
    }

    fun shutdown(dequeue: Boolean) {
        val thread = this.worker
        // Clearing worker first makes log drop new calls and ends the worker loop after its
        // current pass.
        this.worker = null
        // The interrupt ends the worker's condition wait, which swallows the exception and then
        // sees the null worker.
        thread?.interrupt()
        // join is skipped on the worker's own thread because a thread joining itself would block
        // forever.
        if (thread != null && thread !== Thread.currentThread()) runSafely { thread.join() }
        // The drain runs only after the worker has stopped, so the writer is never used by two
        // threads at once.
        if (dequeue) {
            // Pending records are written on the calling thread once the worker has finished its
            // final pass.
            while (!writeNextRecord()) {
                // keep going
            }
        }
        // Closing the BufferedWriter also flushes it.
        runSafely { writer?.close() }
        writer = null
    }

    override fun close() {
        shutdown(dequeue = true)
    }

    /**
     * Only signals the worker and returns before anything reaches disk; it does nothing once the
     * worker is gone.
     */
    override fun flush() {
        wakeWorker()
    }

    /**
     * Deletes old files once, then loops until shutdown clears worker.
     */
    private fun runWorker() {
        worker!!.priority = Thread.MAX_PRIORITY

        // Cleanup old files
        deleteOldFiles(System.currentTimeMillis() - abs(config.maxAge))

        // Write log records until shutdown
        while (worker != null) {
            val writeCompleted = writeNextRecord()
            // While records remain, they are written back to back without waiting.
            if (!writeCompleted) continue
            // flush writer at end of queue
            if (unflushedCount > 0) runCatching { writer?.flush() }
            unflushedCount = 0
            // yield+sleep 30sec if up-to-date
            lock.withLock {
                try {
                    // The timeout means records that do not wake the worker are written at most
                    // about 30 seconds late, and a signal that arrives while no one is waiting is
                    // covered by it.
                    condition.await(30, TimeUnit.SECONDS)
                } catch (err: InterruptedException) {
                }
            }
        }
    }

    /**
     * A Condition may only be signaled while its lock is held, hence withLock.
     */
    private fun wakeWorker() {
        val worker = worker
        if (worker != null && worker.isAlive) {
            lock.withLock {
                condition.signal()
            }
        }
    }

    override fun toString(): String {
        return description
    }

    companion object FileNames {

        fun formatTimestamp(time: Long): String {
            return DateFormats.timeFormat.format(Date(time))
        }

        /**
         * For example, with a null folder this returns the path of "trace" under noBackupFilesDir.
         */
        fun logFolderPath(application: Application, folder: String? = null): String {
            // Log files are kept in a folder under the no-backup files directory
            return "${application.noBackupFilesDir}/${folder ?: "trace"}"
        }

        fun buildFileName(application: Application, filename: String?): String {
            // The name starts with filePrefix, so deleteOldFiles also finds files written by
            // earlier instances with the same config.prefix.
            return "${filePrefix(application = application, filename = filename)}${DateFormats.fileStampFormat.format(Date(System.currentTimeMillis()))}.log"
        }

        fun filePrefix(application: Application, filename: String?): String {
            // For example, package com.example.app with a null filename gives
            // "com_example_app_trace_".
            return "${application.packageName.replace(".", "_")}_${filename ?: "trace"}_"
        }
    }
}
