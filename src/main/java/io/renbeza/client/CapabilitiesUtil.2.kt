@file:JvmName("CapabilitiesUtil")
@file:JvmMultifileClass

package io.renbeza.client

import io.renbeza.client.domain.AcquirerTerminal
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Currencies
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.Store
import io.renbeza.client.domain.TerminalUtil
import io.renbeza.client.transaction.LoyaltyTransaction
import java.util.Currency
import java.util.Locale

/** Passes the readiness of the [capabilities] (if any) and the [failure] on to the [callback]. */
fun notifyReadiness(callback: CallerCallback<Readiness>, capabilities: Capabilities?, failure: Failure?) {
	// Null capabilities still invoke the callback, with a null readiness next to the failure.
	callback(capabilities?.readiness, failure)
}

/** Get the [AcquirerTerminal] in the [processor] (if defined). */
fun Capabilities?.acquirerTerminal(processor: PaymentProcessor): AcquirerTerminal? =
	this?.terminal?.acquirerTerminal(processor)

/** Passes whether the [capabilities] are ready (if known) and the [failure] on to the [callback]. */
fun notifyReady(callback: CallerCallback<Boolean>, capabilities: Capabilities?, failure: Failure?) {
	// The value is null when the capabilities are null or have no readiness.
	callback(capabilities.ready(), failure)
}

/** Store the application identifiers of the supported cards in [out], and return it. */
fun <C: MutableCollection<String>> Capabilities?.cardApplicationIds(out: C): C {
	// Only the keys (application identifiers) are added. The Aid values are ignored.
	this?.terminal?.supportedApplicationIds?.keys?.let { out.addAll(it) }
	return out
}

/** See [cardApplicationIds], collecting into a new [LinkedHashSet]. */
fun Capabilities?.cardApplicationIds(): LinkedHashSet<String> =
	cardApplicationIds(LinkedHashSet<String>())

/** Get the card name for the [aid] from its [Aid], or `null` if not found. */
fun Capabilities?.cardName(aid: String): String? =
	this?.get(aid)?.name

/** Store the card names of the supported cards in [out], and return it. */
fun <C: MutableCollection<String>> Capabilities?.cardNames(out: C): C {
	// Null capabilities, terminal or application map leave out untouched. Names are added in the
	// map's iteration order.
	for ((_, aid) in this?.terminal?.supportedApplicationIds ?: return out)
		out.add(aid.name)
	return out
}

/** See [cardNames], collecting into a new [LinkedHashSet]. */
fun Capabilities?.cardNames(): LinkedHashSet<String> =
	cardNames(LinkedHashSet<String>())

/** Find the scheme of the [aid], or `null` if not found. */
fun Capabilities?.cardScheme(aid: String): String? =
	this?.get(aid)?.scheme

/** Store the schemes of the supported cards in [out], and return it. */
fun <C: MutableCollection<String>> Capabilities?.cardSchemes(out: C): C {
	for ((_, aid) in this?.terminal?.supportedApplicationIds ?: return out)
		// Cards without a scheme are skipped rather than adding null.
		out.add(aid.scheme ?: continue)
	return out
}

/** See [cardSchemes], collecting into a new [LinkedHashSet]. */
fun Capabilities?.cardSchemes(): LinkedHashSet<String> =
	cardSchemes(LinkedHashSet<String>())

/** Destructuring of [Readiness.ready]. */
operator fun Readiness.component1(): Boolean = ready

/** Destructuring of [Readiness.authenticated]. */
operator fun Readiness.component2(): Boolean = authenticated

/** Destructuring of [Readiness.configured]. */
operator fun Readiness.component3(): Boolean = configured

/** Destructuring of [Readiness.expired]. */
operator fun Readiness.component4(): Boolean? = expired

/** Destructuring of [Readiness.quarantined]. */
operator fun Readiness.component5(): Boolean = quarantined

/** Destructuring of [Readiness.locked]. */
operator fun Readiness.component6(): Boolean = locked

/** Destructuring of [Readiness.terminal]. */
operator fun Readiness.component7(): ClientCompatibility = terminal

/** Destructuring of [Readiness.created]. */
operator fun Readiness.component8(): Long = created

/** A convenient way to check a capability. */
operator fun Capabilities?.contains(privilege: Privilege) =
	this?.let { privilege in it } ?: false

/** A convenient way to check if an action is supported. */
operator fun Capabilities?.contains(action: Class<Action<*>>) =
	this?.let { action in it } ?: false

/** A convenient way to check a capability. */
operator fun Client?.contains(privilege: Privilege) =
	this?.clientManager?.contains(privilege) ?: false

/** A convenient way to check if an action is supported. */
operator fun Client?.contains(action: Class<Action<*>>) =
	this?.clientManager?.contains(action) ?: false

/** A convenient way to check a capability. */
operator fun ClientManager?.contains(privilege: Privilege) =
	this?.capabilities?.let { privilege in it } ?: false

/** A convenient way to check if an action is supported. */
operator fun ClientManager?.contains(action: Class<Action<*>>) =
	this?.capabilities?.let { action in it } ?: false

/** Get the currency in the [code] if supported by the terminal, or otherwise the [default] currency. */
fun Capabilities?.currency(code: Any?, default: Any?): Currency? {
	// The currency for code is returned only if the terminal lists it among its supported
	// currencies. The terminal's own instance is returned. An unsupported or unknown code, or null
	// capabilities, falls through to default.
	Currencies[code]?.also { currency ->
		this?.terminal?.supportedCurrencies?.also { currencies ->
			for (check in currencies)
				if (check == currency)
					return check
		}
	}
	// Used even when code itself was a valid currency that the terminal does not support.
	return Currencies.of(default)
}

/** See [TerminalUtil.defaultCurrency]. */
fun Capabilities?.defaultCurrency(): Currency? =
	TerminalUtil.defaultCurrency(this?.terminal)

/** See [TerminalUtil.defaultCurrency] with a default currency in case there is none. */
fun Capabilities?.defaultCurrency(default: Any?): Currency? =
	defaultCurrency() ?: Currencies.of(default)

/** See [Store.defaultLocale]. */
fun Capabilities?.defaultLocale(): Locale? =
	this?.terminal?.store.defaultLocale()

/** See [Store.defaultLocale] with a default locale in case there is none. */
fun Capabilities?.defaultLocale(default: Locale): Locale =
	defaultLocale() ?: default

/** Default locale is the locale of the country of this store (if defined and it has a language). */
fun Store?.defaultLocale(): Locale? =
	this?.country?.locale()?.takeIf { it.hasLanguage() }

/** Connects if need be, and passes the [Readiness] of this client, or the failure, on to the [callback]. */
fun Client.readiness(callback: CallerCallback<Readiness>) {
	// Delegates to the client manager, which connects first if needed.
	clientManager.readiness(callback)
}

/** Connects if need be, and passes the [Readiness] of this client manager, or the failure, on to the [callback]. */
fun ClientManager.readiness(callback: CallerCallback<Readiness>) {
	// Readiness is evaluated from the capabilities that the connect callback hands over, not from
	// the cached ones.
	connect { capabilities, failure -> notifyReadiness(callback, capabilities, failure) }
}

/** Whether these capabilities are ready, or `null` if unknown. */
@Deprecated("As of 1.5.4, use Readiness?.ready", ReplaceWith("readiness?.ready"))
fun Capabilities?.ready(): Boolean? =
	this?.readiness?.ready

/** Whether the capabilities of this client are ready, or `null` if unknown. */
@Deprecated("As of 1.5.3, use Client.ready(CallerCallback) that will establish a connection if need be before testing if ready", ReplaceWith("ready { ready, failure -> }"))
fun Client?.ready(): Boolean? =
	this?.clientManager.ready()

/** Whether the capabilities of this client manager are ready, or `null` if unknown. */
@Deprecated("As of 1.5.3, use ClientManager.ready(CallerCallback) that will establish a connection if need be before testing if ready", ReplaceWith("ready { ready, failure -> }"))
fun ClientManager?.ready(): Boolean? =
	this?.capabilities.ready()

/**
 * Connects if need be, and passes whether this client is ready (or `null` if unknown), together with the failure,
 * on to the [callback].
 */
@Deprecated("As of 1.5.4, use Client.readiness(CallerCallback)", ReplaceWith("readiness { readiness, failure -> }"))
fun Client.ready(callback: CallerCallback<Boolean>) {
	clientManager.ready(callback)
}

/**
 * Connects if need be, and passes whether this client manager is ready (or `null` if unknown), together with the
 * failure, on to the [callback].
 */
@Deprecated("As of 1.5.4, use ClientManager.readiness(CallerCallback)", ReplaceWith("readiness { readiness, failure -> }"))
fun ClientManager.ready(callback: CallerCallback<Boolean>) {
	// The connect result is passed straight through, so the callback runs even when connecting
	// fails.
	connect { capabilities, failure -> notifyReady(callback, capabilities, failure) }
}

/**
 * Extension method to the [Capabilities] class in order to check if the specified [action] is supported.
 *
 * It does this by matching both implementation and interfaces, and by using [supportedActions] map and comparing
 * the Java class of the [action] specified in this method to [Class.isAssignableFrom].
 */
@JvmOverloads
fun Capabilities.supportedAction(action: Action<*>, includePolicy: Boolean = true): ClientCompatibility {
	// Starts at FULL and only ever lowers, so an action whose class matches no entry in
	// supportedActions comes back as FULL.
	val c = action::class.java
	var r = ClientCompatibility.FULL
	for ((type, compatibility) in supportedActions) {
		// Every entry for a supertype or interface of the action's class counts, and the most
		// restrictive one wins. For example, if one interface maps to FULL and the concrete class
		// maps to NONE, the result is NONE.
		if (type.isAssignableFrom(c)) {
			r = compatibility.coerceAtMost(r)
			// NONE is the lowest value, so further entries cannot change the result.
			if (r == ClientCompatibility.NONE)
				break
		}
	}
	// The policy can only lower the result further, so it is skipped once the result is already
	// NONE.
	if (includePolicy && r != ClientCompatibility.NONE) {
		if (action is LoyaltyTransaction) {
			// Only loyalty transactions are limited by the terminal's loyalty policy. A missing
			// terminal, policy or supported value leaves the result as it is.
			val policy = terminal?.loyaltyPolicy?.supported
			if (policy != null)
				r = r.coerceAtMost(policy)
		}
	}
	return r
}

/**
 * Extension method to the [Request] class in order to check if the action of this request is supported.
 *
 * It does this by matching both implementation and interfaces, and by using [supportedActions] map and comparing
 * the Java class of the [Request.action] of this request to [Class.isAssignableFrom].
 */
@JvmOverloads
fun Request.supportedAction(includePolicy: Boolean = true): ClientCompatibility =
	capabilities.supportedAction(action, includePolicy)

/** Countries in the [Capabilities.supportedLocales]. */
fun Capabilities?.supportedCountries(): Set<Country> =
	this?.supportedLocales?.mapNotNullTo(LinkedHashSet()) { Country.Countries[it] } ?: emptySet()

/**
 * Get the [Capabilities.supportedLocales] in a map where the key is either the full locale code (if [includeCountry])
 * or the language code, and the value is the capitalised display name of the same locale in its own language.
 */
@JvmOverloads
fun Capabilities?.supportedLanguageNames(includeCountry: Boolean = false): Map<String, String> =
	this?.supportedLocales?.associate { locale ->
		(if (includeCountry) locale.getDisplayName(locale) to locale.toString() else locale.getDisplayLanguage(locale) to locale.language)
			.let { (name, code) -> code to name.capitalize(locale) }
	} ?: emptyMap()

/**
 * Sorted language tags of the supported locales, plus a language only tag for each language having more than zero
 * (or, if [moreThanOneCountry], more than one) supported locales, plus the tag of [Locale.ENGLISH].
 */
@JvmOverloads
fun Capabilities?.supportedLanguageTags(moreThanOneCountry: Boolean = false): Set<String> {
	if (this == null)
		return emptySet()
	// Example with da-DK, en-GB and en-US: da-DK, en-GB and en-US, plus da and en, plus en for
	// English gives the sorted set da, da-DK, en, en-GB, en-US. With moreThanOneCountry only en
	// gets a language-only tag, because da has a single locale.
	val countryTags = supportedLocales.map { it.toLanguageTag() }
	val languageCountries = supportedLocales.groupBy { it.languageOrNull() }
		.filter { (language, locales) -> language != null && locales.size > if (moreThanOneCountry) 1 else 0 }
	// The key is never null here, because the filter above drops locales without a language.
	val languageTags = languageCountries.keys.map { Locale(it!!).toLanguageTag() }
	// The sorted set removes the duplicate English tag and orders the tags by plain string
	// comparison.
	return (countryTags + languageTags + Locale.ENGLISH.toLanguageTag()).toSortedSet()
}

/** Get the [Capabilities.supportedLocales] in languages, i.e. language codes. */
fun Capabilities?.supportedLanguages(): Set<String> =
	this?.supportedLocales?.mapNotNull { it.languageOrNull() }?.toSet() ?: emptySet()

/** See [supportedLocale], starting from the locale of the country of the terminal's store. */
fun Capabilities.supportedLocale(): Locale =
	supportedLocale(terminal?.store)

/** See [supportedLocale], starting from the locale of the country of the [store]. */
fun Capabilities.supportedLocale(store: Store?): Locale =
	supportedLocale(store?.country?.locale())

/**
 * Find a suitable locale starting from [default], or the system default locale. If its language is not supported,
 * the locale of its country in English is used, and as a last option [Locale.ENGLISH].
 */
fun Capabilities.supportedLocale(default: Locale?): Locale {
	var locale: Locale? = default ?: Locale.getDefault()
	if (locale != null)
		// A locale without a language yields null, which is never in the supported set, so it
		// always takes the country fallback.
		if (locale.languageOrNull() !in supportedLanguages())
			// Keeps the country but switches to English. This becomes null when no Country matches
			// the locale.
			locale = Country.Countries[locale]?.locale(Locale.ENGLISH.language)
	// Locale.ENGLISH is the last resort when neither the starting locale nor its country gives a
	// usable result.
	return locale ?: Locale.ENGLISH
}
