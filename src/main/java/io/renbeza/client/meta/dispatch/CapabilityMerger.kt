/*
 * Merges two capability sets into one, deciding field by field which side supplies each value and
 * keeping a bitmask of capabilities that survive the merge. `pick` chooses the source for each
 * capability-gated field and clears the bit when the overrides lack it. `resolveLocale` adds a
 * store-derived locale when it is missing from the merged locales. `isAwaitingReadiness` decides
 * whether fresh, ready capabilities let a request go ahead without waiting.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.CapabilitiesUtil
import io.renbeza.client.domain.Country
import io.renbeza.client.meta.terminal.StoreData
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Each constant is a distinct single bit, so they can be OR-ed together in capabilityFlags and
 * tested or cleared one by one.
 */
const val CAP_PRIVILEGES = 0x0001
const val CAP_CLIENT_CONFIG = 0x0002
const val CAP_LOCALES = 0x0004
const val CAP_CODES = 0x0008
const val CAP_SCHEMES = 0x0010
const val CAP_TIPPING_VARIANTS = 0x0020
const val CAP_FEATURES = 0x0040
const val CAP_COMPATIBILITY = 0x0080
const val CAP_STORE_OVERRIDE = 0x0100

/**
 * Returns false while the request's state is incomplete. Otherwise returns true, unless the request's header flag
 * is unset and the capabilities are ready and were fetched within the last 15 minutes.
 */
fun isAwaitingReadiness(base: RenbezaCapabilities?, request: ManagedRequest?): Boolean {
    var awaiting = true
    // A null request counts as having no full-header flag, so only the base's readiness and age
    // decide; 900_000 ms is the 15-minute window.
    if (request?.msgSpec?.header?.fullHeader != true && base != null) {
        val readiness = base.readiness
        if (readiness != null && readiness.ready && base.fetched && System.currentTimeMillis() - base.fetchedAt <= 900_000L) {
            awaiting = false
        }
    }
    // A null request or null state is not seen as incomplete here, so neither forces false.
    if (request?.state?.complete == false) return false
    return awaiting
}

/**
 * Selects from [base] when both support the capability, otherwise from [overrides]; the capability is cleared
 * from [flags] when [overrides] lacks it.
 */
fun <T> pick(overrides: RenbezaCapabilities, base: RenbezaCapabilities, flags: Ref.IntRef, capability: Int, select: (RenbezaCapabilities) -> T): T {
    return select(if (overrides.hasCapability(capability)) {
        if (base.hasCapability(capability)) base else overrides
    } else {
        flags.element = flags.element and capability.inv()
        overrides
    })
}

/**
 * If either side is null, the other is returned as is. Identity fields always come from overrides,
 * and nullable scalars fall back to base when the overrides' value is null.
 */
fun mergeCapabilities(base: RenbezaCapabilities?, overrides: RenbezaCapabilities?): RenbezaCapabilities? {
    if (base == null) return overrides
    if (overrides == null) return base

    // Flags start as the base's bits and only lose bits, never gain them. For example, base 0x0005
    // with overrides lacking CAP_LOCALES ends as 0x0001. CAP_CODES is not passed to pick, so its
    // bit is carried from base unchanged.
    val flags = Ref.IntRef()
    flags.element = base.capabilityFlags
    val privileges = pick(overrides, base, flags, CAP_PRIVILEGES) { it.privileges }
    val terminal = pick(overrides, base, flags, CAP_CLIENT_CONFIG) { it.terminal }
    val supportedSchemes = pick(overrides, base, flags, CAP_SCHEMES) { it.supportedSchemes }
    val supportedLocales = pick(overrides, base, flags, CAP_LOCALES) { it.supportedLocales }
    val supportedLocalisedTextIds = pick(overrides, base, flags, CAP_FEATURES) { it.supportedLocalisedTextIds }
    val supportedTippingVariants = pick(overrides, base, flags, CAP_TIPPING_VARIANTS) { it.supportedTippingVariants }
    val supportedActions = pick(overrides, base, flags, CAP_COMPATIBILITY) { it.supportedActions }
    // The preferred scheme is the overrides' default, or else the base's. It is kept only if it is
    // in the selected supportedSchemes, otherwise the result is null.
    val defaultScheme = supportedSchemes.find { it == overrides.defaultScheme ?: base.defaultScheme }

    // A non-null overrides store wins even without CAP_STORE_OVERRIDE, but then that bit is
    // cleared. When base.store is used instead, the bit stays as base had it.
    val store = overrides.store?.also {
        if (!overrides.hasCapability(CAP_STORE_OVERRIDE)) {
            flags.element = flags.element and CAP_STORE_OVERRIDE.inv()
        }
    } ?: base.store

    // Non-null only when the store-derived locale is absent from supportedLocales, in which case
    // it is appended to the merged list below.
    val defaultLocale = resolveLocale(store, supportedLocales)
    val merged = RenbezaCapabilities(
        overrides.client,
        overrides.id2,
        overrides.partnerId,
        overrides.protocol,
        overrides.sdkDescriptor,
        overrides.authenticated ?: base.authenticated,
        overrides.locked ?: base.locked,
        terminal,
        overrides.paymentServiceProvider ?: base.paymentServiceProvider,
        flags.element,
        privileges,
        defaultScheme,
        supportedSchemes,
        if (defaultLocale != null) supportedLocales + defaultLocale else supportedLocales,
        supportedTippingVariants,
        supportedLocalisedTextIds,
        supportedActions
    )

    // Returning the base instance itself when nothing changed lets identity checks on the result
    // detect a no-op merge.
    return if (merged == base) base else merged
}

/** Returns the store's default locale, or an English fallback for it, when it is not among [supportedLocales]. */
fun resolveLocale(store: StoreData?, supportedLocales: Collection<Locale>): Locale? {
    // No store default locale means there is nothing to add.
    val defaultLocale = CapabilitiesUtil.defaultLocale(store) ?: return null
    var locale = defaultLocale
    val languages = supportedLocales.mapNotNull { CapabilitiesUtil.languageOrNull(it) }
    // Only the language is compared here. For example, a de_DE default with supported [en_GB]
    // gives languages [en], so the locale becomes the country's English locale, or Locale.ENGLISH
    // if the country is unknown.
    if (!languages.contains(locale.language)) {
        locale = Country.Countries.get(locale)?.locale(Locale.ENGLISH.language) ?: Locale.ENGLISH
    }
    // Null tells the caller the exact locale is already supported, so nothing needs appending.
    return if (supportedLocales.contains(locale)) null else locale
}

/**
 * A null capability set counts as supporting everything, so lacksCapability is false for null.
 */
fun RenbezaCapabilities?.supportsCapability(capability: Int) = this == null || this.hasCapability(capability)
fun RenbezaCapabilities?.lacksCapability(capability: Int) = !supportsCapability(capability)
