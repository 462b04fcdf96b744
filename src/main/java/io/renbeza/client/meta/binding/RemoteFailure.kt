/*
 * Exception that carries a failed Envelope and the failing method's name across processes. Local
 * code builds it through the public constructor with remote false. The parcel creator rebuilds it
 * with remote true, and toString uses that flag to prefix the envelope's process.
 */
package io.renbeza.client.meta.binding

import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import io.renbeza.client.meta.logging2.Keyed
import java.lang.reflect.Method

class RemoteFailure
@JvmOverloads private constructor(message: String?, val action: Envelope? = null, val method: String? = null,
    cause: Throwable? = null, val remote: Boolean, val backgrounded: Boolean = false,
    val connectionDied: Boolean? = null, override val logLevel: Int?):
    RuntimeException(message, cause), Keyed, Parcelable {

    @JvmOverloads
    constructor(message: String?, action: Envelope? = null, method: Method? = null, backgrounded: Boolean = false,
        connectionDied: Boolean? = null, cause: Throwable? = null, logLevel: Int? = null):
            this(message, action, method?.name, cause, false,  backgrounded, connectionDied,  logLevel)

    // Throws IllegalStateException when no envelope was attached.
    fun requireAction(): Envelope = action ?: throw IllegalStateException("!action: $this")

    override fun describeContents(): Int = 0

    override fun toString(): String {
        val envelope = action
        // A null message prints as "null". Example: message "x" with envelope label "open:2" gives
        // "x: open:2", and a remote copy also prepends the process.
        var d = message.toString()
        if (envelope != null) {
            d = "$d: $envelope"
            if (remote) {
                d = "${envelope.process}: $d"
            }
        }
        if(backgrounded) d += " (backgrounded)"
        return d
    }

    // Neither remote nor logLevel is written, and the cause survives only as its class name and
    // message.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(message)
        out.writeTypedObject(action, flags)
        out.writeString(method)
        out.writeInt(if (backgrounded) 1 else 0)
        // Int.MIN_VALUE encodes an unknown connectionDied.
        out.writeInt(connectionDied?.let { if(it) 1 else 0 } ?: Int.MIN_VALUE)
        out.writeString(cause?.javaClass?.name)
        out.writeString(cause?.message)
    }

    class RemoteFailureCreator: Parcelable.Creator<RemoteFailure> {
        override fun createFromParcel(parcel: Parcel): RemoteFailure {
            var m = parcel.readString()
            val action = parcel.readTypedObject(Envelope.CREATOR)
            val method = parcel.readString()
            val backgrounded = parcel.readInt() == 1
            val connectionDied = parcel.readInt().let { if(it == Int.MIN_VALUE) null else it == 1 }
            val causeType = parcel.readString()
            val causeMessage = parcel.readString()
            // The cause is rebuilt as a RemoteException whose message joins type and text. Without
            // a type, a non-blank cause message is appended to m instead.
            val cause = causeType?.let { RemoteException("$causeType: $causeMessage") }
            if(cause == null && causeMessage != null && !causeMessage.isBlank()) {
                m += " - $causeMessage"
            }
            return RemoteFailure(m, action, method, cause, true, backgrounded, connectionDied, null)
        }

        override fun newArray(size: Int): Array<RemoteFailure?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<RemoteFailure> = RemoteFailureCreator()
    }
}
