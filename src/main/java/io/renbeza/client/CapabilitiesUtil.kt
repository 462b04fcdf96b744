@file:JvmName("CapabilitiesUtil")
@file:JvmMultifileClass

package io.renbeza.client

import io.renbeza.client.domain.AcquirerTerminal
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.Store
import io.renbeza.client.transaction.LoyaltyTransaction
import java.util.Currency
import java.util.Locale

/**
 * Determines the readiness state of the client.
 */
public fun Client.readiness(callback: CallerCallback<Readiness>){
    // Delegates to the client manager, which connects first if needed.
    clientManager.readiness(callback)
}

/**
 * Determines the readiness state of the client.
 */
public fun ClientManager.readiness(callback: CallerCallback<Readiness>) {
    // Readiness is evaluated from the capabilities that the connect callback hands over, not from
    // the cached ones.
    connect { capabilities, failure -> notifyReadiness(callback, capabilities, failure) }
}

/**
 * Readiness state determination of the client.
 *
 * @return Readiness state
 */
@Deprecated("As of 1.5.3, use Client.ready(CallerCallback) that will establish a connection if need be before testing if ready", ReplaceWith("ready { ready, failure -> }"))
public fun Client.ready(): Boolean? {
    return clientManager.ready()
}

/**
 * Readiness state determination of the client.
 *
 * @return Readiness state
 */
@Deprecated("As of 1.5.3, use ClientManager.ready(CallerCallback) that will establish a connection if need be before testing if ready", ReplaceWith("ready { ready, failure -> }"))
public fun ClientManager.ready(): Boolean? {
    return capabilities?.ready()
}

/**
 * Readiness state determination of the client.
 *
 * @see Client.readiness
 * @see ClientManager.readiness
 *
 * @return Readiness state
 */
@Deprecated("As of 1.5.4, use Readiness?.ready", ReplaceWith("readiness?.ready"))
public fun Capabilities.ready(): Boolean? {
    // Null when readiness has never been determined, as well as when the readiness itself has no
    // ready value.
    return readiness?.ready
}

/**
 * Readiness state determination of the client.
 *
 * @see Capabilities.ready
 */
@Deprecated("As of 1.5.4, use Client.readiness(CallerCallback)", ReplaceWith("readiness { readiness, failure -> }"))
public fun Client.ready(callback: CallerCallback<Boolean>) {
    clientManager.ready(callback)
}

/**
 * Readiness state determination of the client.
 *
 * @see Capabilities.ready
 */
@Deprecated("As of 1.5.4, use ClientManager.readiness(CallerCallback)", ReplaceWith("readiness { readiness, failure -> }"))
public fun ClientManager.ready(callback: CallerCallback<Boolean>) {
    // The connect result is passed straight through, so the callback runs even when connecting
    // fails.
    connect { capabilities, failure -> notifyReady(callback, capabilities, failure) }
}

/** Passes the readiness of the [capabilities] (if any) and the [failure] on to the [callback]. */
fun notifyReadiness(callback: CallerCallback<Readiness>, capabilities: Capabilities?, failure: Failure?) {
    // Null capabilities still invoke the callback, with a null readiness next to the failure.
    callback(capabilities?.readiness, failure)
}

/** Passes whether the [capabilities] are ready (if known) and the [failure] on to the [callback]. */
fun notifyReady(callback: CallerCallback<Boolean>, capabilities: Capabilities?, failure: Failure?) {
    // The value is null when the capabilities are null or have no readiness.
    callback(capabilities?.ready(), failure)
}

/**
 * Destructuring components of [Readiness].
 */
public operator fun Readiness.component1(): Boolean {
    return ready
}

public operator fun Readiness.component2(): Boolean {
    return authenticated
}

public operator fun Readiness.component3(): Boolean {
    return configured
}

public operator fun Readiness.component4(): Boolean? {
    return expired
}

public operator fun Readiness.component5(): Boolean {
    return quarantined
}

public operator fun Readiness.component6(): Boolean {
    return locked
}

public operator fun Readiness.component7(): ClientCompatibility {
    return terminal
}

public operator fun Readiness.component8(): Long {
    return created
}

/**
 * [ClientCompatibility] checker for an [action][Action].
 *
 * @see Action
 * @see ClientCompatibility
 *
 * @param thorough Optional flag indicating if tests should be thorough or fast. True by default.
 */
@JvmOverloads
public fun Capabilities.supportedAction(action: Action<*>, thorough: Boolean = true): ClientCompatibility {
    // Starts at FULL and only ever lowers, so an action whose class matches no entry in
    // supportedActions comes back as FULL; every entry for a supertype or interface of the action's
    // class counts, and the most restrictive one wins.
    val actionClass = action::class.java
    var supported = ClientCompatibility.FULL
    for ((type, compatibility) in supportedActions) {
        if (type.isAssignableFrom(actionClass)) {
            supported = compatibility.coerceAtMost(supported)
            if (supported == ClientCompatibility.NONE)
                break
        }
    }
    // Only loyalty transactions are limited further, by the terminal's loyalty policy.
    if (thorough && supported != ClientCompatibility.NONE && action is LoyaltyTransaction) {
        val policy = terminal?.loyaltyPolicy?.supported
        if (policy != null)
            supported = supported.coerceAtMost(policy)
    }
    return supported
}

/**
 * [ClientCompatibility] checker for all actions used with the request.
 *
 * @see Action
 * @see ClientCompatibility
 */
@JvmOverloads
public fun Request.supportedAction(thorough: Boolean = true): ClientCompatibility {
    return capabilities.supportedAction(action, thorough)
}

/**
 * Set of ISO-639 language codes of the supported locales.
 */
public fun Capabilities.supportedLanguages(): Set<String> {
    // Locales that differ only by country collapse to one entry, so en_GB and en_US give just
    // "en". A locale without a language adds "".
    return supportedLocales.map { it.language }.toMutableSet()
}

/**
 * Set of [Country] objects of the supported locales.
 */
public fun Capabilities.supportedCountries(): Set<Country> {
    // Locales whose country is unknown are dropped rather than failing.
    return supportedLocales.mapNotNull { it.countryOrNull() }.toSet()
}

/**
 * Map of supported language tags and corresponding capitalised language names in the default locale of the device.
 *
 * @param required Only locales with a known language; true by default
 */
@JvmOverloads
public fun Capabilities.supportedLanguageNames(required: Boolean = true): Map<String, String> {
    val locale = Locale.getDefault()
    // Names are rendered in the device locale, so with an English device "da-DK" maps to "Danish
    // (Denmark)". A tag without a language falls back to the device locale itself.
    return supportedLanguageTags(required).associateWith { it.toLocale(locale).getDisplayName(locale).capitalize(locale) }
}

/**
 * Set of language tags of the supported locales.
 *
 * @param required Only locales with a known language; true by default
 */
@JvmOverloads
public fun Capabilities.supportedLanguageTags(required: Boolean = true): Set<String> {
    // With required set to false, a locale without a language is kept and its tag starts with
    // "und". The LinkedHashSet keeps the order of supportedLocales.
    return supportedLocales
            .filter { !required || it.hasLanguage() }
            .mapTo(LinkedHashSet()) { it.toLanguageTag() }
}

/**
 * Supported [Locale], or null if not supported.
 *
 * @param locale Locale to test for support; null for an unknown locale
 *
 * @return Supported locale matching [locale], otherwise one of the supported locales, otherwise null
 */
public fun Capabilities.supportedLocale(locale: Locale?): Locale? {
    fun matches(other: Locale): Boolean {
        // A null locale matches the first supported locale. Otherwise a supported locale must be
        // equal to it or have the same language and country, ignoring any variant. The null test
        // comes before the third clause, so locale is non-null there.
        return other == locale || null == locale || other.country == locale.country && other.language == locale.language
    }
    // Null only when supportedLocales is empty. Otherwise an unmatched locale still yields the
    // first supported one.
    return supportedLocales.find(::matches) ?: supportedLocales.firstOrNull()
}

/**
 * Supported [Locale] matching the default locale of [store].
 */
public fun Capabilities.supportedLocale(store: Store): Locale? {
    return supportedLocale(store.defaultLocale())
}

/**
 * Supported [Locale] matching the default locale of the store.
 */
public fun Capabilities.supportedLocale(): Locale? {
    return supportedLocale(store)
}

/**
 * Default [Locale] to use, with the default locale of the device as the reference point.
 *
 * @see [supportedLocale]
 */
public fun Capabilities.defaultLocale(): Locale {
    return defaultLocale(Locale.getDefault())
}

/**
 * Default [Locale] to use: [reference] if supported, otherwise the supported locale of the store.
 *
 * @param reference Reference point used as the preferred supported locale
 *
 * @see [supportedLocale]
 */
public fun Capabilities.defaultLocale(reference: Locale): Locale {
    // The reference must be contained exactly, including its variant. The result is never null,
    // because an unsupported reference is returned when nothing else matches.
    return reference.takeIf { supportedLocales.contains(it) } ?: supportedLocale(store) ?: reference
}

/**
 * Default [Locale] of the store.
 */
public fun Store?.defaultLocale(): Locale? {
    // The locale of the store's country, if it has a language.
    return this?.country?.locale()?.takeIf { it.hasLanguage() }
}

/**
 * Default currency of [defaultLocale].
 */
public fun Capabilities.defaultCurrency(): Currency? {
    return defaultCurrency(defaultLocale())
}

/**
 * Supported currency of the [reference] (a [Currency], [Locale] or currency code), otherwise one of the supported
 * currencies.
 */
public fun Capabilities.defaultCurrency(reference: Any?): Currency? {
    // Null only when supportedCurrencies is empty. An unconvertible or unsupported reference falls
    // back to the first supported currency.
    return reference.currencyOrNull()?.takeIf { it in supportedCurrencies } ?: supportedCurrencies.firstOrNull()
}

/**
 * Supported currency of [currency] (a [Currency], [Locale] or currency code), otherwise the default currency of
 * [reference].
 *
 * @see [defaultCurrency]
 */
public fun Capabilities.currency(currency: Any?, reference: Any?): Currency? {
    // The currency argument takes priority. The reference is consulted only when the currency is
    // unconvertible or unsupported.
    return currency.currencyOrNull()?.takeIf { it in supportedCurrencies } ?: defaultCurrency(reference)
}

private fun Any?.currencyOrNull(): Currency? {
    // Currency.getInstance throws IllegalArgumentException for a locale without a known country or
    // for a code that is not ISO 4217. Both cases become null here.
    return try {
        when (this) {
            is Currency -> this
            is Locale -> Currency.getInstance(this)
            is String -> Currency.getInstance(this)
            else -> null
        }
    } catch (ignore: IllegalArgumentException) { null }
}

/**
 * Card names of all supported application IDs.
 */
public fun Capabilities.cardNames(): LinkedHashSet<String> {
    return cardNames(LinkedHashSet())
}

/**
 * Adds the card names of all supported application IDs to [destination].
 *
 * @see Capabilities.cardApplicationIds
 */
public fun <C:MutableCollection<String>> Capabilities.cardNames(destination: C): C {
    // Entries are appended to destination. With a set, two application IDs that share a label give
    // a single name.
    return supportedApplicationIds.keys.mapTo(destination) { cardName(it) }
}

/**
 * Extract application [Aid.label] field.
 *
 * @param aid Application Identifier
 *
 * @return Label, or a default label if not found
 */
public fun Capabilities.cardName(aid: String): String {
    // "Card" is used both when the terminal configuration is unknown and when the application ID
    // is unsupported.
    return this[aid]?.name ?: "Card"
}

/**
 * Supported application IDs.
 *
 * @see Capabilities.cardSchemes
 * @see Capabilities.cardNames
 */
public fun Capabilities.cardApplicationIds(): LinkedHashSet<String> {
    return cardApplicationIds(LinkedHashSet())
}

/**
 * Adds the supported application IDs to [destination].
 *
 * @see Capabilities.cardSchemes
 * @see Capabilities.cardNames
 */
public fun <C:MutableCollection<String>> Capabilities.cardApplicationIds(destination: C): C {
    return supportedApplicationIds.keys.toCollection(destination)
}

/**
 * Card schemes of all supported application IDs.
 *
 * @see Capabilities.cardApplicationIds
 * @see Capabilities.cardNames
 */
public fun Capabilities.cardSchemes(): LinkedHashSet<String> {
    return cardSchemes(LinkedHashSet())
}

/**
 * Adds the card schemes of all supported application IDs to [destination].
 *
 * @see Capabilities.cardSchemes
 * @see Capabilities.cardNames
 */
public fun <C: MutableCollection<String>> Capabilities.cardSchemes(destination: C): C {
    // Unknown schemes contribute the raw application ID, so names and IDs can be mixed in the
    // result.
    return supportedApplicationIds.keys.mapTo(destination) { cardScheme(it) }
}

/**
 * Card scheme name of an application ID, taken from its first two bytes (first four hex characters).
 *
 * @param aid Application ID string value
 * @see Capabilities.cardApplicationIds
 * @see Capabilities.cardNames
 */
public fun Capabilities.cardScheme(aid: String): String {
    // At least 8 characters are required, and the first four are parsed as hex. For example
    // "12345678" gives "1234", which is 4660. Shorter or non-hex input gives null.
    val schemeId = aid.takeIf { it.length >= 8 }?.substring(0, 4)?.toIntOrNull(16)
    // When no scheme matches, the application ID itself stands in as the name.
    return this[schemeId]?.name ?: aid
}

/**
 * Determine if the capabilities support [action]; false if there are no capabilities.
 */
public fun Capabilities?.contains(action: Class<Action<*>>): Boolean {
    // After ?. the receiver is non-null, so the member contains is chosen over this extension.
    // Comparing with true turns a missing capabilities object into false.
    return this?.contains(action) == true
}

/**
 * Determine if the capabilities support [privilege]; false if there are no capabilities.
 */
public fun Capabilities?.contains(privilege: Privilege): Boolean {
    return this?.contains(privilege) == true
}

/**
 * Determine if the capabilities support [privilege].
 */
public fun Client.contains(privilege: Privilege): Boolean {
    return clientManager.capabilities.contains(privilege)
}

/**
 * Determine if the capabilities support [action].
 */
public fun Client.contains(action: Class<Action<*>>): Boolean {
    return clientManager.capabilities.contains(action)
}

/**
 * Determine if the capabilities support [privilege].
 */
public fun ClientManager.contains(privilege: Privilege): Boolean {
    return capabilities.contains(privilege)
}

/**
 * Determine if the capabilities support [action].
 */
public fun ClientManager.contains(action: Class<Action<*>>): Boolean {
    return capabilities.contains(action)
}

/**
 * Acquirer terminal of the payment processor.
 *
 * @param processor Payment processor
 */
public fun Capabilities.acquirerTerminal(processor: PaymentProcessor): AcquirerTerminal? {
    return terminal?.acquirerTerminal(processor)
}
