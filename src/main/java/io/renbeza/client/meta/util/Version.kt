/*
 * Holds a major.minor.patch version plus a build number, and can be compared, formatted and
 * written to Android parcels. Patch is kept as text: its parsed number drives ordering, while
 * equality and hashing use the exact text. formatWithName builds on format and adds an optional
 * name prefix and a parenthesised tail with the build time and git sha.
 */
package io.renbeza.client.meta.util

import android.os.Parcel
import android.os.Parcelable
import java.util.Objects
import kotlin.math.sign

class Version(val major: Int, val minor: Int, val patch: String, val build: Int) : Parcelable, Comparable<Version> {

    /**
     * Parsed once, on first use; compareTo and numeric formatting depend on it.
     */
    val patchNumber: Int by lazy(LazyThreadSafetyMode.NONE) {
        parsePatchNumber(patch)
    }

    val displayString: String by lazy(LazyThreadSafetyMode.NONE) {
        when {
            patch.isBlank() -> "$major.$minor"
            else -> "$major.$minor.$patch"
        }
    }

    override fun toString(): String = displayString

    fun format(majorDigits: Int? = null, minorDigits: Int? = null, patchDigits: Int? = null, includePatchSuffix: Boolean = true): String {
        val majorString = major.toString().padStart(majorDigits ?: 0, '0')
        val minorString = minor.toString().padStart(minorDigits ?: 0, '0')
        // With patchDigits, the number is zero-padded and the text after the first '-' is added
        // back. For example, patch "7-rc" with patchDigits 2 gives "07-rc" if patchNumber is 7.
        val patchString = if (patchDigits != null) {
            val padded = patchNumber.toString().padStart(patchDigits, '0')
            if (includePatchSuffix) {
                val suffix = patch.substringAfter('-', "")
                if (suffix.isBlank()) padded else "$padded-$suffix"
            }
            else {
                padded
            }
        }
        else {
            if (includePatchSuffix) patch else patchNumber
        }
        // Unlike displayString, this always emits three parts, even when patch is blank.
        return "$majorString.$minorString.$patchString"
    }

    fun formatWithName(
        name: String?,
        majorDigits: Int? = null, minorDigits: Int? = null, patchDigits: Int? = null, includePatchSuffix: Boolean = true,
        buildTime: Long? = null, includeBuildTime: Boolean = buildTime != null,
        buildGitSha: String? = null, includeBuildGitSha: Boolean = buildGitSha != null): String {
        var result = format(majorDigits, minorDigits, patchDigits, includePatchSuffix)
        if (!name.isNullOrBlank()) {
            result = "$name:$result"
        }

        // Tracks whether "(" has been written, so a sha after a build time joins with ", " and one
        // ")" closes both.
        var nested = false
        if (includeBuildTime && buildTime != null) {
            nested = true
            result += " (${ServerTimestamp.FORMATTER(buildTime)}"
        }

        if (includeBuildGitSha && !buildGitSha.isNullOrBlank()) {
            result += (if (nested) ", " else " (") + buildGitSha
            nested = true
        }

        if (nested) {
            result += ")"
        }

        return result
    }

    /**
     * Orders by major, minor, then patchNumber. Build and patch suffix text are ignored, so it can
     * return 0 for versions that equals treats as different.
     */
    override fun compareTo(other: Version): Int {
        var cmp = (major - other.major).sign
        if (cmp == 0) {
            cmp = (minor - other.minor).sign
            if (cmp == 0) {
                cmp = (patchNumber - other.patchNumber).sign
            }
        }
        return cmp
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (other !is Version) return false
        if (other === this) return true
        return major == other.major && minor == other.minor && patch == other.patch
    }

    override fun hashCode(): Int = Objects.hash(major, minor, patch)

    /**
     * The field order must match createFromParcel.
     */
    override fun writeToParcel(dst: Parcel, flags: Int) {
        dst.writeInt(major)
        dst.writeInt(minor)
        dst.writeString(patch)
        dst.writeInt(build)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Version> {
            override fun createFromParcel(src: Parcel): Version {
                // Arguments are evaluated left to right, so the reads follow the write order; a
                // null patch becomes empty.
                return Version(src.readInt(), src.readInt(), src.readString().orEmpty(), src.readInt())
            }

            override fun newArray(size: Int): Array<Version?> {
                return arrayOfNulls(size)
            }
        }

    }

}
