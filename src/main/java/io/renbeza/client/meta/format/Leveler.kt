/*
 * Wraps a Level spec and a numeric threshold into a Levelable with a fixed level. The constructor
 * orders the spec's bounds, records whether it swapped them, and coerces the given level. Every
 * query and combination coerces its inputs first, then compares in a direction that flips when the
 * spec is inverted. parent, child and withLevel build new instances from the same spec.
 */
package io.renbeza.client.meta.format

import io.renbeza.client.meta.logging2.Level
import io.renbeza.client.meta.logging2.Levelable
import io.renbeza.client.meta.logging2.LogTag
import java.util.Objects

/**
 * A [Levelable] implementation, built with a [levels] spec and a number for its level.
 */
class Leveler(
    val levels: Level,
    level: Int
) : Levelable {

    // -------------------------------------------------------------------------------------------------
    // Member
    // -------------------------------------------------------------------------------------------------

    val unsetLevel: Int = formatter.unsetLevel

    /**
     * True when the spec's min is greater than its max; the query methods flip their comparisons
     * on it.
     */
    var inverted: Boolean

    val minLevel: Int

    val maxLevel: Int

    override val level: Int

    init {

        val min = levels.min
        val max = levels.max

        inverted = min > max
        if (inverted) {
            minLevel = max
            maxLevel = min
        } else {
            minLevel = min
            maxLevel = max
        }

        this.level = coerce(level)

        // The unset value must lie outside the range, or it would look like a real level: with
        // 2..7, unset 0 passes, while 5 fails with "5 != [2,7]".
        require(!(minLevel <= unsetLevel && unsetLevel <= maxLevel)) {
            "$unsetLevel != [$minLevel,$maxLevel]"
        }
    }

    // -------------------------------------------------------------------------------------------------
    // Public
    // -------------------------------------------------------------------------------------------------

    override val formatter: Level
        get() = levels

    /**
     * From unset this jumps to the spec's max; otherwise it steps up by one, and coerce turns an
     * out-of-range step into unset, e.g. 7 in 2..7 gives 8 and so unset.
     */
    override val parent: Leveler
        get() = withLevel(
            if (level == unsetLevel) {
                levels.max
            } else {
                level + 1
            }
        )

    /**
     * Mirror of parent: from unset it jumps to the spec's min, else steps down, e.g. 2 in 2..7
     * gives 1 and so unset.
     */
    override val child: Leveler
        get() = withLevel(
            if (level == unsetLevel) {
                levels.min
            } else {
                level - 1
            }
        )

    val levelName: String
        get() = nameOf(level)

    fun levelForName(name: String): Int {
        return levels.levelOf(name, maxLevel)
    }

    /**
     * A null or blank name falls back to the number as text, e.g. "5".
     */
    fun nameOf(level: Int): String {
        return levels.nameOf(level).let {
            if (it.isNullOrBlank()) level.toString() else it
        }
    }

    /**
     * Out-of-range values are not clamped: in 2..7, 9 gives unsetLevel rather than 7.
     */
    fun coerce(level: Int): Int {
        return if (level == unsetLevel || level !in minLevel..maxLevel) {
            unsetLevel
        } else {
            level
        }
    }

    // -------------------------------------------------------------------------------------------------
    // Levelable
    // -------------------------------------------------------------------------------------------------

    override fun isLoggable(level: Int): Boolean {

        if (this.level == unsetLevel) return false

        val coercedLevel = coerce(level)
        if (coercedLevel == unsetLevel) return false

        // Not inverted, a level passes when it is at or below the threshold: threshold 4 accepts 3
        // and rejects 5.
        return when (inverted) {
            true -> this.level <= coercedLevel
            else -> this.level >= coercedLevel
        }
    }

    override fun isLoggableWithDefault(levelA: Int, levelB: Int?): Boolean {

        val coercedLevelA = coerce(levelA)

        if (!isLoggable(coercedLevelA)) return false

        if (levelB == null) return true

        val coercedLevelB = coerce(levelB)

        if (coercedLevelB == unsetLevel) return false

        // Not inverted, A must also be at or below B: threshold 5, A 3 passes with B 4 and fails
        // with B 2.
        return when (inverted) {
            true -> coercedLevelA >= coercedLevelB
            else -> coercedLevelA <= coercedLevelB
        }
    }

    /**
     * The tag's own level is not coerced; not inverted, the tag passes when its level is at or
     * below the given one.
     */
    override fun isTagLoggable(tag: LogTag, level: Int): Boolean {

        // The tag has no level.
        if (tag.level == unsetLevel) return false

        // No valid given level.
        val coercedLevel = coerce(level)
        if (coercedLevel == unsetLevel) return false

        return when (inverted) {
            true -> tag.level >= coercedLevel
            else -> tag.level <= coercedLevel
        }
    }

    override fun combineLevels(levelA: Int, levelB: Int): Int {
        val coercedLevelA = coerce(levelA)
        val coercedLevelB = coerce(levelB)

        // An unset input yields the other, so two unset inputs give unset; two valid levels give
        // the larger when not inverted, e.g. 3 and 6 give 6.
        return when {
            coercedLevelA == unsetLevel -> coercedLevelB
            coercedLevelB == unsetLevel -> coercedLevelA
            else -> when (inverted) {
                true -> if (coercedLevelA > coercedLevelB) coercedLevelB else coercedLevelA
                else -> if (coercedLevelA > coercedLevelB) coercedLevelA else coercedLevelB
            }
        }
    }

    override fun combineMaxLevels(levelA: Int, levelB: Int): Int {
        val coercedLevelA = coerce(levelA)
        val coercedLevelB = coerce(levelB)

        // Unlike combineLevels, an unset input is returned as the result; two valid levels give
        // the smaller when not inverted, e.g. 3 and 6 give 3.
        return when {
            coercedLevelA == unsetLevel -> coercedLevelA
            coercedLevelB == unsetLevel -> coercedLevelB
            else -> when (inverted) {
                true -> if (coercedLevelA > coercedLevelB) coercedLevelA else coercedLevelB
                else -> if (coercedLevelA > coercedLevelB) coercedLevelB else coercedLevelA
            }
        }
    }

    override fun withLevel(level: Int?): Leveler {
        val coercedLevel = coerce(level ?: this.level)
        // Returns this when the coerced level is unchanged, so a null argument creates no
        // instance.
        return if (this.level == coercedLevel) this else Leveler(levels, coercedLevel)
    }

    // -------------------------------------------------------------------------------------------------
    // Object
    // -------------------------------------------------------------------------------------------------

    override fun equals(other: Any?): Boolean {
        if (other !is Leveler) return false
        if (this === other) return true
        // Compares level and bounds only, not inverted or the spec; hashCode uses the same four
        // fields.
        return level == other.level
                && unsetLevel == other.unsetLevel
                && minLevel == other.minLevel
                && maxLevel == other.maxLevel
    }

    override fun hashCode(): Int {
        return Objects.hash(level, unsetLevel, minLevel, maxLevel)
    }

    override fun toString(): String {
        // Swaps the bounds back when inverted, so min and max print in the spec's own order.
        return "Leveler[level: " +
                nameOf(level) +
                "; min: " +
                (if (inverted) maxLevel else minLevel) +
                "=" +
                nameOf(if (inverted) maxLevel else minLevel) +
                "; max: " +
                (if (inverted) minLevel else maxLevel) +
                "=" +
                nameOf(if (inverted) minLevel else maxLevel) +
                "]"
    }

}
