/*
 * Creates log records for one tag and manages the pool that finished records return to. The
 * constructor builds the full tag from baseTag and tag through buildTag, and shortTag keeps the
 * part before the first separator. newRecord reads the time pair and takes a record from
 * Factory2.obtain. It stamps the record with the next value of a counter shared by every Logger3.
 * LogRecord.release later hands the record to Factory2.recycle. The pool, counter, pool size and
 * process id live in the companion, so all instances share them.
 */
package io.renbeza.client.meta.format

import android.os.Process
import io.renbeza.client.meta.logging2.TagFormatter
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

class Logger3 constructor(
    private val factory: TagFormatter? = null,
    private val separator: String,
    private val enrichTags: Int,
    private val timeProvider: () -> Pair<Long?, Long>,
    baseTag: String,
    tag: String,
    tagPoolSize: Int? = null
) {

    val tag: String = factory2.buildTag(factory, separator, baseTag, tag)

    /**
     * Example: tag "renbeza-net-io" with separator "-" gives "renbeza".
     */
    private val shortTag = this.tag.split(separator, limit = 2).first()

    init {
        if (tagPoolSize != null) {
            // Overwrites the shared poolSize, so the last Logger3 built with a size sets it for
            // every logger.
            poolSize = tagPoolSize
        }
    }

    fun matchesTag(tag: String?): Boolean {
        return factory2.matches(this.tag, tag)
    }

    fun newRecord(tag: String?, level: Int, process: String? = null, thread: String? = null, module: String? = null, version: String? = null): LogRecord {

        // The first element is the server time, which may be null; the second is the device time.
        val (serverTime, deviceTime) = timeProvider()

        // With enrichTags above 0, the record tag joins this.tag and the argument; otherwise every
        // record gets shortTag and the argument is ignored. remote is true whenever the caller
        // supplies a process or thread.
        return factory2.obtain().fill(
            module = module,
            version = version,
            sequence = sequence.incrementAndGet(),
            serverTime = serverTime,
            deviceTime = deviceTime,
            level = level,
            root = shortTag,
            tag = if (enrichTags > 0) factory2.buildTag(factory, separator, this.tag, tag) else shortTag,
            thread = thread ?: Thread.currentThread().name,
            process = process ?: processId,
            remote = process != null || thread != null,
        )
    }

    /**
     * Returns this when enrichment is off or tag already ends this.tag. Otherwise it returns a
     * child logger whose base is the current full tag, so "renbeza" with "net" gives
     * "renbeza-net".
     */
    fun withTag(tag: String) =
        if (enrichTags > 0 && !matchesTag(tag)) Logger3(factory, separator, enrichTags, timeProvider, this.tag, tag)
        else this

    override fun toString(): String = tag

    class Factory2 {

        val processId: String
            get() = Logger3.processId

        fun obtain(): LogRecord {
            // If the polled record cannot be claimed, it has already left the queue; it is not put
            // back, and a new record is built instead.
            val record = pool.poll()
            if (record != null) {
                val recycled = record.tryAcquire()
                if (recycled != null)
                    return recycled
            }
            return LogRecord()
        }

        fun recycle(record: LogRecord) {

            val sequence = record.clearAndGetSequence()

            // Example with poolSize 100: a record whose sequence is a multiple of 50 is left out
            // only when the pool already holds 100 entries, and all other records are offered.
            // countUpTo runs only for those multiples. poolSize must stay at least 2, since
            // poolSize / 2 is the divisor.
            if (sequence % (poolSize / 2) != 0 || countUpTo(poolSize) < poolSize)
                pool.offer(record)
        }

        fun countUpTo(max: Int): Int {
            var i = 0
            // Stops at max, so the walk over the queue takes at most max steps.
            for (record in pool) {
                i++
                if (i >= max)
                    break
            }
            return i
        }

        /**
         * True when tag equals baseTag or ends it after a non-alphanumeric boundary: "renbeza-net"
         * matches "net" but not "et". Null or blank never matches.
         */
        fun matches(baseTag: String, tag: String?): Boolean {
            // The index points at the character just before the suffix: "renbeza-net" with "net"
            // gives 11 - 3 - 1 = 7, which is '-'. The equality check comes first, so a suffix
            // match always leaves that index at 0 or above.
            return !tag.isNullOrBlank() && (baseTag == tag || baseTag.endsWith(tag) && !baseTag[baseTag.length - tag.length - 1].isLetterOrDigit())
        }

        /**
         * Joins base and tag with one separator. With base "renbeza" and tag "net" the result is
         * "renbeza-net", and "-net" gives the same. A tag already starting with base is kept as
         * is, and a blank tag yields base.
         */
        fun buildTag(tagMapper: TagFormatter? = null, separator: String = "-", baseTag: String? = null, t: String?): String {
            // A null base falls back to "renbeza".
            val base = baseTag ?: "renbeza"
            // If the mapper returns null, the raw tag is used.
            val filtered = tagMapper?.formatTag(base, t, separator) ?: t
            return if (filtered.isNullOrBlank()) base else when {
               // A tag that already ends the base, such as "net" for base "renbeza-net", gives the
               // base unchanged.
               matches(base, filtered) -> base
               filtered.startsWith(base) -> filtered
               // Any leading character that is not a letter or digit is dropped, whatever it is,
               // so "_net" also gives "renbeza-net".
               base.last().isLetterOrDigit() -> if (filtered.first().isLetterOrDigit()) base + separator + filtered else base + separator + filtered.drop(1)
               else -> if (filtered.first().isLetterOrDigit()) base + filtered else base + filtered.drop(1)
           }
        }
    }


    companion object {

        /**
         * Read once per process from the platform pid.
         */
        val processId: String = "${Process.myPid()}"

        /**
         * Shared by all loggers and starting at 0, so the first record gets sequence 1.
         */
        private val sequence = AtomicInteger(0)

        var poolSize = 100

        private val pool = ConcurrentLinkedQueue<LogRecord>()

        val factory2 = Factory2()

    }

}
