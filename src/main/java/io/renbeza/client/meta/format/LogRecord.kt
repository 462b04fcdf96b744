/*
 * Reference-counted log entry that is pooled and reused, and can be passed between processes as a
 * Parcelable. Records come from Logger3.factory2.obtain and are populated by fill. Extra holders
 * call retain, and each holder calls release when done. When the count reaches zero the factory
 * clears the fields and may put the object back in its pool. writeToParcel and readFrom must keep
 * the same field order. Equality, hashing and ordering rest only on sequence and deviceTime.
 */
package io.renbeza.client.meta.format

import android.os.Parcel
import android.os.Parcelable
import io.renbeza.client.meta.logging2.LogTag
import java.util.Objects
import kotlin.math.sign

class LogRecord : LogTag, Parcelable {

    private var module: String? = null
    private var version: String? = null
    private var sequence: Int? = null
    private var serverTime: Long? = null
    private var deviceTime: Long? = null
    private var level: Int? = null
    private var root: String? = null
    private var tag: String? = null
    private var process: String? = null
    private var thread: String? = null
    private var remote: Boolean = false
    /**
     * Starts at 1, so whoever creates or obtains a record owns it. A count of 0 means released and
     * claimable by tryAcquire.
     */
    private var refCount = 1

    override fun getServerTime(): Long? = serverTime

    /**
     * These !! getters throw NullPointerException on a record that was never filled or was cleared
     * by recycling.
     */
    override fun getDeviceTime(): Long = deviceTime!!

    override fun getSequence(): Int = sequence!!

    override fun getLevel(): Int = level!!

    override fun getTag(): String? = tag

    override fun getProcess(): String? = process

    override fun getModule(): String? = module

    override fun getVersion(): String? = version

    override fun getRoot(): String? = root

    override fun getThread(): String? = thread

    /**
     * Each retain needs a matching release before the record can be recycled.
     */
    override fun retain(): LogRecord {
        synchronized(this) {
            refCount++
        }
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (other !is LogRecord)
            return false
        if (other === this)
            return true
        // Only sequence and deviceTime count, so two records with the same pair are equal even
        // when their tags differ; hashCode hashes the same pair.
        return sequence == other.sequence && deviceTime == other.deviceTime
    }

    override fun hashCode(): Int {
        return Objects.hash(sequence, deviceTime)
    }

    override fun release(): Int {
        val count: Int
        synchronized(this) {
            refCount--
            count = refCount
        }
        // Recycling happens outside the lock, and only on the release that brings the count to
        // exactly zero.
        if (count == 0)
            Logger3.factory2.recycle(this)
        return count
    }

    override fun compareTo(other: LogTag): Int {
        // Compares by sequence first, then by deviceTime, using only the sign; an unset own value
        // counts as 0. Example: sequence 5 against 7 gives -1 without looking at the times.
        val difference = ((sequence ?: 0) - other.getSequence()).sign
        if (difference == 0)
            return ((deviceTime ?: 0L) - other.getDeviceTime()).sign
        return difference
    }

    fun fill(module: String?, version: String?, sequence: Int, serverTime: Long?, deviceTime: Long, level: Int, root: String?, tag: String?, process: String?, thread: String?, remote: Boolean = false) =
        apply {
            this.module = module
            this.version = version
            this.sequence = sequence
            this.serverTime = serverTime
            this.deviceTime = deviceTime
            this.level = level
            this.root = root
            this.tag = tag
            this.process = process
            this.thread = thread
            this.remote = remote
        }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and always marks the result
     * remote.
     */
    private fun readFrom(parcel: Parcel) =
        fill(
            module = parcel.readString(),
            version = parcel.readString(),
            sequence = parcel.readInt(),
            serverTime = parcel.readLong().takeUnless { it < 0L },
            deviceTime = parcel.readLong(),
            level = parcel.readInt(),
            root = parcel.readString(),
            tag = parcel.readString(),
            process = parcel.readString(),
            thread = parcel.readString(),
            remote = true
        )

    override fun describeContents(): Int = 0

    /**
     * Requires sequence, deviceTime and level to be set. remote is not written; the reading side
     * sets it instead.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(module)
        parcel.writeString(version)
        parcel.writeInt(sequence!!)
        // -1 stands for a missing serverTime, and readFrom turns any negative value back into
        // null.
        parcel.writeLong(serverTime ?: -1L)
        parcel.writeLong(deviceTime!!)
        parcel.writeInt(level!!)
        parcel.writeString(root)
        parcel.writeString(tag)
        parcel.writeString(process)
        parcel.writeString(thread)
    }

    /**
     * Shows only the tag, or the text null when there is none.
     */
    override fun toString(): String = "${tag ?: "null"}"

    fun clearAndGetSequence(): Int {
        // Captures the sequence before wiping every field, because recycle uses it to decide
        // whether to pool the record; an unset sequence gives 0.
        val sequence = this.sequence ?: 0
        module = null
        version = null
        this.sequence = null
        serverTime = null
        deviceTime = null
        level = null
        root = null
        tag = null
        process = null
        thread = null
        remote = false
        return sequence
    }

    fun isRemote(): Boolean = remote

    fun setRemote(remote: Boolean) {
        this.remote = remote
    }

    fun tryAcquire(): LogRecord? {
        synchronized(this) {
            // Only a released record (count 0) can be claimed, and claiming sets its count to 1. A
            // record still held elsewhere yields null, so obtain builds a new one.
            if (refCount == 0) {
                refCount = 1
                return this
            }
            return null
        }
    }

    companion object CREATOR : Parcelable.Creator<LogRecord> {
        /**
         * Takes a pooled or new record and fills it from the parcel.
         */
        override fun createFromParcel(parcel: Parcel): LogRecord = Logger3.factory2.obtain().readFrom(parcel)
        override fun newArray(size: Int): Array<LogRecord?> = arrayOfNulls(size)
    }
}
