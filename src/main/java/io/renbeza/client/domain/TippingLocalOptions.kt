package io.renbeza.client.domain

import io.renbeza.client.Tier
import java.util.Collections

/**
 * Local tipping option configuration.
 *
 * @property [variant] the variant used with this configuration
 * @property [highTip] the high tip threshold
 * @property [percentages] the possible percentages to tip on, sorted and without duplicates
 * @property [employeeReference] the reference of the employee operating the terminal
 */
class TippingLocalOptions @JvmOverloads constructor(val variant: TippingVariant, val highTip: Double = 100.0,
                                                    percentages: List<Double>? = null, employeeReference: String? = null)
    : Tipping(Tier.LOCAL, employeeReference) {

    /**
     * Sorting into a set removes duplicates, so [15.0, 10.0, 15.0] becomes [10.0, 15.0]; the
     * result is read-only.
     */
    val percentages: List<Double>? = percentages?.toSortedSet()?.toList()?.let { Collections.unmodifiableList(it) }

    // equatable

    override fun equals(other: Any?): Boolean =
        other is TippingLocalOptions && (this === other ||
                variant == other.variant &&
                highTip == other.highTip &&
                percentages == other.percentages &&
                employeeReference == other.employeeReference)

    /**
     * Hashes only on name, so equal instances share a hash as required, while unequal options
     * often collide.
     */
    override fun hashCode(): Int = name.hashCode()

    /**
     * Percentages are appended only when present, e.g. name:[variant; 100.0; [10.0, 15.0]].
     */
    override fun toString(): String =
        name + ':' + '[' + variant + ';' + ' ' + highTip + percentages?.let { "; $it" }.orEmpty() + ']'
}
