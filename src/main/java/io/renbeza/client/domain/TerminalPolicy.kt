package io.renbeza.client.domain

import io.renbeza.client.ClientCompatibility

/**
 * A terminal policy holds the resolved policies and application ids for a given terminal.
 */
interface TerminalPolicy : Policy {

    /**
     * The compatibility settings
     *
     * @see ClientCompatibility
     */
    val compatibility: ClientCompatibility

    /**
     * @see CancellationPolicy
     */
    val cancellationPolicy: CancellationPolicy

    /**
     * @see LoyaltyPolicy
     */
    val loyaltyPolicy: LoyaltyPolicy

    /**
     * @see RefundPolicy
     */
    val refundPolicy: RefundPolicy

    /**
     * Returns a mapping (configured or derived) containing the supported aid values.
     *
     * @return The supported aid application map
     *
     * @see Aid
     */
    val supportedApplicationIds: Map<String, Aid>

    /**
     * Returns the supported AID for the given [aid]
     *
     * @param aid The raw aid value, i.e. `F00000CCCC`
     * @see Aid
     */
    fun supported(aid: String): Aid

    /**
     * Returns the supported AID for the given [aid], or [fallback] if there is none.
     */
    fun supported(aid: String, fallback: Aid): Aid = supportedOrNull(aid) ?: fallback

    /**
     * Returns the supported AID for the given [aid]
     *
     * @param aid The raw aid value, i.e. `F00000CCCC`
     * @return The supported aid application (if any)
     * @see Aid
     */
    fun supportedOrNull(aid: String): Aid?

    /**
     * Returns a mapping (configured or derived) containing the configured aid values.
     *
     * @return The configured aid application map
     * @see AcquirerAid
     */
    val configuredApplicationIds: Map<String, AcquirerAid>

    /**
     * Returns the configured AID for the given [aid]
     *
     * @param aid The raw aid value, i.e. `F00000CCCC`
     * @see AcquirerAid
     */
    fun configured(aid: String): AcquirerAid

    /**
     * Returns the configured AID for the given [aid], or [fallback] if there is none.
     */
    fun configured(aid: String, fallback: AcquirerAid): AcquirerAid = configuredOrNull(aid) ?: fallback

    /**
     * Returns the configured AID for the given [aid]
     *
     * @param aid The raw aid value, i.e. `F00000CCCC`
     * @return The configured aid application (if any)
     * @see AcquirerAid
     */
    fun configuredOrNull(aid: String): AcquirerAid?

}
