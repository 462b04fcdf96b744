/*
 * Holds a result code with an optional detail code, compares and hashes them as a pair, and
 * renders them as text. toString describes a local main code through Errors and uses the code's
 * own text otherwise, then appends "/" and the detail text from formatDetailedCode when that text
 * is not null.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Failures
import java.util.Objects

/**
 * A failure [code] together with an optional [detailedCode].
 */
public class FailureCode(
    public val code: ResultCode,
    public val detailedCode: ResultCode?,
) {

    public fun formatDetailedCode(code: ResultCode, detailedCode: ResultCode?): String? {
        return if(detailedCode == null) {
            null
        } else if (detailedCode.isLocal) {
            // A local detail code is described under the main code's category only when the main
            // code is local too.
            ErrorCodes.describeDetail(
                category = if (code.isLocal) code.code else null, // use category from given code
                value = detailedCode.code,
                includeCode = true)
        } else {
            val out = detailedCode.code.toString()
            val offset = if (detailedCode.code < 0) 1 else 0
            // Numbers of seven or more digits, not counting a minus sign, are split after three
            // digits: 1234567 gives "123-4567" and -1234567 (offset 1, n 4) gives "-123-4567",
            // while 123456 stays "123456".
            if (out.length >= offset + 7) {
                val n = offset + 3 // split after the first three digits
                "${out.substring(0, n)}-${out.substring(n)}"
            } else {
                out
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other is FailureCode) {
            if (other === this) return true
            return this.code == other.code && this.detailedCode == other.detailedCode
        }
        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(code, detailedCode)
    }

    override fun toString(): String {
        val out = when {
            code.isLocal -> Errors.describeCode(Failures, code.code, includeCode = true)
            else -> code.toString()
        }
        return when(val suffix = formatDetailedCode(code, detailedCode)) {
            null -> out
            else -> "$out/$suffix"
        }
    }


}
