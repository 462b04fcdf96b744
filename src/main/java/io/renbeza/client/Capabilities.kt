package io.renbeza.client

import io.renbeza.client.domain.Acquirer
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.PaymentServiceProvider
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Store
import io.renbeza.client.domain.Terminal
import io.renbeza.client.domain.TippingVariant
import java.util.Currency
import java.util.Locale

/**
 * Capabilities of the payment terminal.
 */
public interface Capabilities : Output {

    /**
     * Partner ID of the service instance.
     */
    public val partnerId: String

    /**
     * Payment service provider owning/managing the store/terminal.
     */
    public val paymentServiceProvider: PaymentServiceProvider

    /**
     * Store that the terminal belongs to.
     */
    public val store: Store

    /**
     * Identifies the service client that these capabilities belong to.
     */
    public val descriptor: Descriptor

    /**
     * Identifier of the operative target application of the capabilities.
     *
     * @see [target]
     */
    public val targetApp: RenbezaTargetApp

    /**
     * Operative target of the capabilities, as given by [targetApp].
     *
     * @see [targetApp]
     */
    public val target: RenbezaTarget
        get() = targetApp.target

    /**
     * Identifies the configuration that the service instance has been configured with.
     */
    public val terminalConfigId: String

    /**
     * Compatibility state of the client w.r.t. the service instance.
     */
    public val compatibility: ClientCompatibility
    
    /**
     * Flag indicating if the client is authenticated or not.
     */
    @Deprecated("As of 1.5.4, use Readiness.authenticated", ReplaceWith("readiness.authenticated"))
    public val authenticated: Boolean?

    /**
     * Flag indicating if the client is locked or not.
     */
    @Deprecated("As of 1.5.4, use Readiness.locked", ReplaceWith("readiness.locked"))
    public val locked: Boolean?

    /**
     * Last known readiness state of the client, or null if readiness state has never been determined.
     */
    public val readiness: Readiness?

    /**
     * Last known terminal configuration, or null if unknown.
     */
    public val terminal: Terminal?

    @Deprecated("As of 1.7.1, use AcquirerTerminal.terminalId", ReplaceWith("terminal.acquirerTerminals[x].terminalId"))
    public val terminalId: String?
        get() {
            // Null whenever the terminal configuration is unknown.
            return terminal?.id
        }

    @Deprecated("As of 1.7.0, use Capabilities.terminal.acquirerTerminals", ReplaceWith("terminal.acquirerTerminals"))
    public val acquirer: Acquirer

    /**
     * The replacement expression falls back to 10*60*1000 = 600000 when there is no terminal or no
     * cancellation setting.
     */
    @Deprecated("As of 1.7.0, use Capabilities.terminal?.cancellation?.interval", ReplaceWith("terminal.cancellation?.interval ?: (10*60*1000)"))
    public val cancellationInterval: Long

    /**
     * Kept separate from supportedSchemes; nothing here requires it to be a member of that set.
     */
    public val defaultScheme: Scheme

    public val supportedCurrencies: Set<Currency>

    public val supportedLocales: Set<Locale>

    public val supportedSchemes: Set<Scheme>

    /**
     * Identifiers that can be used to reference localised text.
     */
    public val supportedLocalisedTextIds: Set<Int>

    public val supportedTippingVariants: Set<TippingVariant>

    /**
     * Keys are application ID strings. The card helpers build their results from these keys, in
     * the map's iteration order.
     */
    public val supportedApplicationIds: Map<String, Aid>

    /**
     * Reflection of all supported actions and their supported capability-/compatibility-state.
     *
     * @see [supportedAction]
     */
    public val supportedActions: Map<Class<out Action<*>>, ClientCompatibility>

    /**
     * Action support tester.
     *
     * @see [supportedAction]
     * @param action Action class; must not be null
     * @return Action support state
     */
    public fun contains(action: Class<out Action<*>>): Boolean

    /**
     * Privilege support tester.
     *
     * @param privilege Privilege; must not be null
     * @return Privilege support state
     */
    public fun contains(privilege: Privilege): Boolean

    /**
     * Privileges declared by the service instance.
     */
    public val privileges: Set<Privilege>

    /**
     * Supported [Aid] for [aid] according to the [terminal] policy, or null.
     */
    public operator fun get(aid: String): Aid? {
        // Null both when the terminal configuration is unknown and when its policy does not
        // support the application ID.
        return terminal?.supportedOrNull(aid)
    }

    /**
     * Supported [Aid] for [aid], or [fallback].
     */
    public operator fun get(aid: String, fallback: Aid): Aid {
        // The fallback also applies when the terminal configuration is unknown, not only when the
        // policy rejects the application ID.
        return this[aid] ?: fallback
    }

    /**
     * Supported [Scheme] with [schemeId], or null.
     */
    public operator fun get(schemeId: Int?): Scheme?

    /**
     * Supported [Scheme] with [schemeId], or [fallback].
     */
    public operator fun get(schemeId: Int?, fallback: Scheme): Scheme {
        // A null schemeId is passed on unchanged; whatever get(Int?) returns for it decides
        // whether the fallback is used.
        return this[schemeId] ?: fallback
    }

    /**
     * Obtain text for output in the specified type.
     */
    public override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T

}
