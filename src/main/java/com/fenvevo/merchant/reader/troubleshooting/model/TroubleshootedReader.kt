/*
 * Identifies the reader being troubleshot by its type and an optional serial number. It is
 * Serializable, as is the TroubleshootingData that holds it. Equality, hashing and toString are
 * written by hand over both fields.
 */
package com.fenvevo.merchant.reader.troubleshooting.model

import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.merchant.reader.models.Reader.Type.AIR
import com.fenvevo.merchant.reader.models.Reader.Type.AIR_LITE
import com.fenvevo.merchant.reader.models.Reader.Type.PIN_PLUS
import com.fenvevo.merchant.reader.models.Reader.Type.PIN_PLUS_CLESS
import com.fenvevo.merchant.reader.models.Reader.Type.PIN_PLUS_LITE
import com.fenvevo.merchant.reader.models.Reader.Type.SOLO
import com.fenvevo.merchant.reader.models.Reader.Type.SOLO_UL
import com.fenvevo.merchant.reader.models.Reader.Type.THREE_G
import java.io.Serializable

class TroubleshootedReader(
    val readerType: Reader.Type,
    private val serialNumber: String? = null,
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TroubleshootedReader

        if (readerType != other.readerType) return false
        if (serialNumber != other.serialNumber) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash combines both fields and uses 0 for a null serial, so equal readers always hash
        // alike.
        return 31 * readerType.hashCode() + (serialNumber?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "TroubleshootedReader(readerType=$readerType, serialNumber=$serialNumber)"
    }

    fun hasDedicatedTroubleshooting(): Boolean {
        // This when has no else branch, so adding a Reader.Type breaks compilation here until the
        // new type is classified.
        return when (readerType) {
            AIR, SOLO, SOLO_UL, THREE_G -> true
            PIN_PLUS, PIN_PLUS_LITE, AIR_LITE, PIN_PLUS_CLESS -> false
        }
    }

    fun hasSerialNumber(): Boolean {
        return serialNumber != null
    }

    fun getFormattedSerialNumber(): String {
        // A serial of ABC gives " #ABC", with a leading space, and no serial gives an empty
        // string.
        return serialNumber?.let { " #$it" } ?: ""
    }
}
