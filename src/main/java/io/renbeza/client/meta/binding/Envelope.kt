/*
 * Describes a remote action by module, affiliation and action, plus an optional sequence, start
 * value and reply timeout, and parcels it across processes. The with* methods return this when
 * nothing changes and otherwise build a copy. Lazy views such as negated, key and label are
 * computed once per instance. replied is the only field that changes; dispatch sets it so a reply
 * goes out at most once.
 */
package io.renbeza.client.meta.binding

import android.os.Parcel
import android.os.Parcelable
import io.renbeza.client.meta.util.ActionProcess
import io.renbeza.client.meta.util.Affiliation
import io.renbeza.client.meta.util.Named
import io.renbeza.client.meta.util.ProcessHolder
import io.renbeza.client.meta.util.processFor
import java.util.Objects
import kotlin.LazyThreadSafetyMode

class Envelope @JvmOverloads constructor(val module: String, val affiliation: Affiliation, val action: String,
    val sequence: Int? = null, private val start: Any? = null, val flags: Int = 0,
    val connect: ActionStatus = ActionStatus.START, private val awaitReply: Long? = null, private var replied: Boolean = false):
    Parcelable, ProcessHolder, Named {

    /**
     * Mirror envelope with the opposite affiliation and a negated sequence (4 becomes -4, null
     * stays null); any start is reduced to true. It is cached without synchronization.
     */
    val negated by lazy(LazyThreadSafetyMode.NONE) {
        Envelope(module, affiliation.opposite(), action, sequence?.let { -it }, if (start != null) true else null, flags,
            connect, awaitReply, replied)
    }

    override val process: ActionProcess by lazy(LazyThreadSafetyMode.NONE) {
        processFor(module, affiliation)
    }

    val key: String by lazy(LazyThreadSafetyMode.NONE) {
        buildKey() }

    val label: String by lazy(LazyThreadSafetyMode.NONE) {
        // Example: action "open" with sequence 2 and a reply timeout gives "open:2!".
        val l = if (sequence == null) action else "$action:$sequence"
        if (awaitReply != null) "$l!" else l
    }
    override val name: String get() = action

    fun requireSequence(): Int = sequence ?: throw RemoteFailure("!sequence", this)

    fun withSequence(sequence: Int?): Envelope {
        if(sequence == this.sequence) return this
        else return Envelope(module, affiliation, action, sequence, start, flags, connect, awaitReply, replied)
    }

    fun withAwaitReply(awaitReply: Long?): Envelope {
        // Zero or negative timeouts become null; a changed timeout yields a copy with replied
        // reset to false.
        val r = if(awaitReply != null && awaitReply <= 0) null else awaitReply
        if(r == this.awaitReply) return this
        else return Envelope(module, affiliation, action, sequence, start, flags, connect, r, false)
    }

    fun toSlot(collate: Int): ActionKey = ActionKey(this, collate)

    /**
     * Sends only while a timeout is set and no reply has gone out yet. replied is set before send
     * runs, so a send that throws still counts as replied.
     */
    fun <T> dispatch(send: (Envelope) -> T): T? = if(awaitReply != null && !replied) { replied = true; send(this) } else null

    @JvmOverloads
    fun buildKey(withoutSequence: Boolean = false, withoutAction: Boolean = false): String {
        val actionPart = if(withoutAction && !ServiceFactory.isReady()) "" else ":$action"
        // Without start, only a negative sequence is appended, as its absolute value: module "m",
        // action "a" and sequence -3 give "m:<affiliation>:a:3", while 5 or null give
        // "m:<affiliation>:a". With start, the connect status replaces module and affiliation.
        val k = if(start == null) {
            val n = sequence
            if(withoutSequence || n == null || n >= 0) "$module:$affiliation$actionPart"
            else "$module:$affiliation$actionPart:${-n}"
        } else "$connect$actionPart"
        // When ServiceFactory.isReady() is true, the key becomes the decimal text of its hashCode,
        // and matchesAction compares against that form.
        return if(ServiceFactory.isReady()) k.hashCode().toString() else k
    }

    fun replyState(): Pair<Boolean, Long> {
        return Pair(awaitReply != null && !replied, awaitReply ?: 0)
    }

    /**
     * Only envelopes carrying a start value can match.
     */
    fun matchesAction(qualifiedAction: String): Boolean = start != null && key == qualifiedAction

    fun startClass(): Class<*>? {
        val c = start as? Class<*>
        // After parceling, a Class start arrives as its name, so it is resolved again through
        // Class.forName.
        return c ?: (start as? String)?.let { Class.forName(it) }
    }

    override fun describeContents(): Int = 0

    /**
     * Sequence, start, flags and reply state are ignored here, which keeps equals in line with
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if(other !is Envelope) return false
        else if(other === this) return true
        else return module == other.module && affiliation == other.affiliation && action == other.action
    }

    override fun hashCode(): Int = Objects.hash(module, affiliation, action)

    override fun toString(): String = label

    override fun writeToParcel(out: Parcel, flags: Int) {
        val s = start
        // A tag is written first: 0 for null, 1 for a Boolean, 2 for a Class name, 3 for toString
        // of anything else. createFromParcel must read every field in exactly this order.
        when(s) {
            null -> out.writeInt(0)
            is Boolean -> {
                out.writeInt(1)
                out.writeInt(if(s) 1 else 0)
            }
            is Class<*> -> {
                out.writeInt(2)
                out.writeString(s.name)
            }
            else -> {
                out.writeInt(3)
                out.writeString(s.toString())
            }
        }
        out.writeString(module)
        out.writeInt(affiliation.ordinal)
        out.writeString(action)
        // Int.MIN_VALUE and Long.MIN_VALUE encode null, so those exact values read back as null.
        out.writeInt(sequence ?: Int.MIN_VALUE)
        out.writeInt(this.flags)
        out.writeInt(connect.ordinal)
        out.writeLong(awaitReply ?: Long.MIN_VALUE)
        out.writeInt(if (replied) 1 else 0)

    }

    class EnvelopeCreator: Parcelable.Creator<Envelope> {
        override fun createFromParcel(parcel: Parcel): Envelope {
            // Tags 2 and 3 both come back as a String.
            val start = when(parcel.readInt()) {
                0 -> null
                1 -> parcel.readInt() == 1
                else -> parcel.readString()
            }
            return Envelope(
                parcel.readString()!!, Affiliation.values()[parcel.readInt()], parcel.readString()!!,
                parcel.readInt().let { if(it == Int.MIN_VALUE) null else it }, start,
                parcel.readInt(), ActionStatus.values()[parcel.readInt()],
                parcel.readLong().let { if(it == Long.MIN_VALUE) null else it }, parcel.readInt() == 1)
        }

        override fun newArray(size: Int): Array<Envelope?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Envelope> = EnvelopeCreator()
    }
}
