/*
 * Builds, parses and formats Version values made of major, minor, a string patch and a build
 * number. parseVersion reads each number in decimal, then hexadecimal, and returns null only when
 * major or minor cannot be read; formatPatch appends a short build-type, internal and snapshot
 * suffix.
 */
package io.renbeza.client.meta.util

fun createVersion(
    major: Int,
    minor: Int,
    patch: Int,
    patchSuffix: String? = null,
    build: Int = 0,
): Version = createVersion(
    major = major,
    minor = minor,
    patch = patch.toString(),
    patchSuffix = patchSuffix,
    build = build
)

fun createVersion(
    major: Int,
    minor: Int,
    patch: String = "",
    patchSuffix: String? = null,
    build: Int = 0,
): Version {

    // A null or blank suffix leaves patch as is, while patch "3" with suffix "rc1" gives "3-rc1".
    val fixedPatch: String = if(patchSuffix.isNullOrBlank()) {
        patch
    } else {
        "${patch}-${patchSuffix}"
    }

    return Version(
        major = major,
        minor = minor,
        patch = fixedPatch,
        build = build
    )

}

fun parseNumber(value: String?): Int = parseIntAnyRadix(value) ?: 0


fun parseVersion(
    version: String,
    delimiter: String = DOT
): Version? {

    val parts: List<String?> = version.splitFixed(4, delimiter)

    val (majorText: String?, minorText: String?, patch: String?, buildText: String?) = parts

    // Major and minor are required; a missing patch becomes "0" and an unreadable build becomes 0.
    val major: Int = parseIntAnyRadix(majorText) ?: return null
    val minor: Int = parseIntAnyRadix(minorText) ?: return null
    val build: Int = parseNumber(buildText)

    return Version(
        major = major,
        minor = minor,
        patch = patch ?: "0",
        build = build
    )

}

fun parseIntOrNull(value: String?, radix: Int): Int? = try {
    value?.toInt(radix)
} catch(e: Exception) {
    // Fallback: parse only the text before the first dash, so "12-beta" gives 12.
    try {
        value?.split(DASH)?.get(0)?.toInt(radix)
    } catch(e2: Exception) {
        null
    }
}

fun formatPatch(
    patch: String?,
    buildType: String?,
    internal: Boolean? = false,
    snapshot: Boolean = patch?.contains("snapshot", ignoreCase = true) == true,
): String {

    var value: String = if(patch.isNullOrBlank()) "0" else patch

    var suffix: String = if(buildType.equals("release", ignoreCase = true)) {
        ""
    } else {
        // Non-release build types contribute their lowercased first letter, e.g. "Debug" gives
        // "d"; a null build type adds nothing.
        buildType?.get(0)?.toString()?.lowercase().orEmpty()
    }

    if(internal == true) {
        suffix += "i"
    }
    if(snapshot) {
        suffix += "s"
        value = value.replace("-snapshot".toRegex(RegexOption.IGNORE_CASE), "")
    }
    if(suffix.isBlank()) {
        return value
    }

    // For patch "2-SNAPSHOT", build type "debug" and internal true, the suffix becomes "dis", the
    // value "2", and the result "2-dis".
    return "${value}-${suffix}"

}

fun String.formatVersion(
    name: String,
    majorDigits: Int? = null,
    minorDigits: Int? = null,
    patchDigits: Int? = null,
    includePatchSuffix: Boolean = true,
    buildTime: Long? = null,
    includeBuildTime: Boolean = buildTime != null,
    buildGitSha: String? = null,
    includeBuildGitSha: Boolean = buildGitSha != null,
) = parseVersion(this)?.formatWithName(
    name = name,
    majorDigits = majorDigits,
    minorDigits = minorDigits,
    patchDigits = patchDigits,
    includePatchSuffix = includePatchSuffix,
    buildTime = buildTime,
    includeBuildTime = includeBuildTime,
    buildGitSha = buildGitSha,
    includeBuildGitSha = includeBuildGitSha,
)

/**
 * Decimal is tried first, so "10" is ten; text like "1a" falls back to hexadecimal, giving 26.
 */
fun parseIntAnyRadix(value: String?): Int? = parseIntOrNull(value, 10) ?: parseIntOrNull(value, 16)


const val DOT = "."
const val DASH = "-"
