/*
 * Models an app identity from a base package name, an optional variant and a target, passing each
 * name part through validateLowerCase. The full package name is the base name plus "." and the
 * variant when one is present. Equality compares package name and target, and the Factory
 * overloads default the target to RenbezaTarget.ANY.
 */
package io.renbeza.client

import kotlin.LazyThreadSafetyMode.NONE

class RenbezaTargetApp
@JvmOverloads constructor(baseName: String, val target: RenbezaTarget = RenbezaTarget.ANY, variantArg: String? = null) {

    /** The base package name. */
    val name: String = (if (variantArg.isNullOrBlank()) "package name" else "name").let { label ->
        baseName.ifAvailable {
            // The label is "package name" without a variant and "name" with one, so the "missing"
            // error names the field the caller supplied.
            validateLowerCase(baseName, label)
        } ?: throw IllegalArgumentException("missing $label")
    }

    /** The variant. */
    val variant: String? = variantArg.ifAvailable {
        validateLowerCase(it, "variant").also { v ->
            if (name.endsWith(".$v")) {
                // Rejects a variant the base already ends with, e.g. base "a.b.dev" with variant
                // "dev".
                throw IllegalArgumentException("invalid variant: $variantArg != $baseName")
            }
        }
    }

    /** App package name. */
    val packageName: String = if (variant != null) baseName + "." + variantArg else name

    /** Software platform brand. */
    val app: RenbezaApp by lazy(NONE) {
        when {
            name == "io.renbeza" -> RenbezaApp.RENBEZA_IO
            // Checked after the exact "io.renbeza" match, so that name alone maps to RENBEZA_IO.
            name.startsWith("io.renbeza") -> RenbezaApp.WHITE_LABEL
            else -> RenbezaApp.THIRD_PARTY
        }
    }

    override fun equals(other: Any?): Boolean = when {
        other !is RenbezaTargetApp -> false
        other === this -> true
        else -> packageName == other.packageName && target == other.target
    }

    // Hashing toString(false), which holds packageName and target, keeps equal instances hashing
    // alike.
    override fun hashCode(): Int = toString().hashCode()

    override fun toString(): String = toString(false)

    // Passing true evaluates the lazy app.
    fun toString(includeApp: Boolean) = "$packageName: $target" + if (!includeApp) "" else " ($app)"

    companion object Factory {
        @JvmStatic
        fun of(baseName: String) = of(baseName, RenbezaTarget.ANY)

        @JvmStatic
        fun of(packageName: String, target: RenbezaTarget) = RenbezaTargetApp(packageName, target)

        @JvmStatic
        fun of(baseName: String, variant: String) = of(baseName, variant, RenbezaTarget.ANY)

        @JvmStatic
        fun of(baseName: String, variant: String, target: RenbezaTarget) = RenbezaTargetApp(baseName, target, variant)
    }

}
