/*
 * Holds a store's immutable details together with its acquirer store entries, and renders them as
 * display text, JSON, CSV or bundle output. The constructor reorders the entries so that the first
 * active one leads. The default acquirer store id, the display string and the plain JSON are each
 * computed once on first use and cached. These lazy values use LazyThreadSafetyMode.NONE, so they
 * take no lock. Equality and hashing use the numeric id alone, while ordering uses the name.
 */
package io.renbeza.client.meta.terminal

import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.ClientUtil
import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.DomainUtil
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.dispatch.BundleOutput
import io.renbeza.client.meta.dispatch.ClientRegistry
import io.renbeza.client.meta.dispatch.CsvOutput
import io.renbeza.client.meta.dispatch.IndexedOutput
import io.renbeza.client.meta.dispatch.JsonOutput
import io.renbeza.client.meta.dispatch.OutputBuilder
import io.renbeza.client.meta.dispatch.defaultOutput
import io.renbeza.client.meta.dispatch.localise
import io.renbeza.client.meta.dispatch.parseJson
import io.renbeza.client.meta.util.describe
import java.util.Collections
import java.util.TimeZone
import kotlin.LazyThreadSafetyMode.NONE

internal class StoreData(
        id: Long,
        override val partnerId: String?,
        acquirerStores: Collection<AcquirerStoreEntry>,
        name: String,
        override val address: String?,
        override val zip: String?,
        override val city: String?,
        country: String?,
        override val phone: String?,
        override val businessRegistrationNumber: String?,
        timeZone: String?,
        private val requirePin: Boolean
) : MetaStore, IndexedOutput {

    override val id = id

    override val name = name

    /**
     * Parsed on first access; a null id gives null, and an exception during lookup also gives
     * null. TimeZone.getTimeZone returns GMT rather than failing for an unrecognised id.
     */
    override val timeZone: TimeZone? by lazy(NONE) {
        timeZone?.let {
            try {
                TimeZone.getTimeZone(it)
            } catch (e: Throwable) {
                null
            }
        }
    }

    override val country = Country.Countries.of(country)

    // The first default acquirer store, if any, is moved to the front of the set.
    override val acquirerStores: Set<AcquirerStoreEntry> = Collections.unmodifiableSet(
        acquirerStores.firstOrNull { it.active }.let { active ->
            if (!acquirerStores.isEmpty() && active != null && active != acquirerStores.first()) {
                // Reordering happens only when an active entry exists and is not already first;
                // the insertion-ordered set then starts with it, so [A, B*, C] becomes [B*, A, C].
                // Further active entries keep their place and are only logged.
                val set = mutableSetOf(active)
                acquirerStores.forEach {
                    if (it != active) {
                        if (it.active) {
                            // A warning needs a current registry whose log accepts WARN, and a
                            // null formatted message is skipped.
                            val log = ClientRegistry.current()?.log
                            if (log != null && log.isLoggable(Log.WARN)) {
                                val message = log.message("Multiple default acquirer stores: %s: %s !~ %s", id, it, active)
                                if (message != null) {
                                    log.write(log.tag(), Log.WARN, message)
                                }
                            }
                        }
                        set.add(it)
                    }
                }
                set
            } else {
                // Without reordering the input order is kept, duplicates collapse, and an empty
                // input gives an empty set.
                acquirerStores.toSet()
            }
        })

    private val defaultAcquirerStoreId by lazy(NONE) {
        // Chooses the first active entry, else the first entry. If that gives no usable acquirer
        // store id, the store's own id as text is supplied instead: id 42 with no entries yields
        // "42", which makes isDefaultAcquirerStore true.
        val default = this.acquirerStores.firstOrNull { it.active } ?: this.acquirerStores.firstOrNull()
        ClientUtil.ifNotAvailable(default?.acquirerStoreId) { this.id.toString() }
    }

    override val acquirerStoreId get() = defaultAcquirerStoreId

    override fun isPinRequired() = requirePin

    /**
     * Cached because every field it reads is a val.
     */
    private val displayValue by lazy(NONE) { formatter.describeStore(this) }

    private class StoreFormatter {

        /**
         * requirePin is written only when true, and only the address field receives the alternate
         * flag.
         */
        fun <T : Any?> appendFields(builder: OutputBuilder<T>, store: StoreData, alternateFormat: Boolean, alternateIndex: Int?): OutputBuilder<T> {
            return builder
                    .append("id", store.id)
                    .append("partnerId", store.partnerId, compat = false)
                    .append("acquirerStoreIds", DomainUtil.acquirerStoreIds(store))

                    .append("name", store.name)
                    .append("address", store.address, alternate = alternateFormat)
                    .append("zip", store.zip)
                    .append("city", store.city)
                    .append("timeZone", store.timeZone)
                    .append("country", store.country)
                    .append("currency", store.country.currency(), compat = false)

                    .append("phone", store.phone, compat = false)
                    .append("businessRegistrationNumber", store.businessRegistrationNumber)
                    .appendIf("requirePin", store.requirePin) { store.requirePin }
        }

        fun describeStore(store: Store): String {
            val parameters = arrayOf<Any?>(
                    store.id,
                    store.acquirerStores,
                    store.name,
                    store.address,
                    store.zip,
                    store.city,
                    store.country,
                    store.phone,
                    store.businessRegistrationNumber
            )
            // The final flag is true for any Store that is not a MetaStore, or for a MetaStore
            // whose id matches its acquirer store id.
            return describe(store, "Store", parameters, store !is MetaStore || AcquirerUtil.isDefaultAcquirerStore(store))
        }

        /**
         * Short form with only the id, entries and name, used for SHORT_STRING and alternate
         * STRING.
         */
        fun describe(store: StoreData) = describe(store, "Store", arrayOf(store.id, store.acquirerStores, store.name), AcquirerUtil.isDefaultAcquirerStore(store))

        fun toBundle(store: StoreData, type: OutputType<PersistableBundle>, alternateFormat: Boolean) = appendFields(BundleOutput(type), store, alternateFormat, null).build()

        fun toCsv(store: StoreData, type: OutputType<String>, alternateFormat: Boolean, alternateIndex: Int?) = appendFields(CsvOutput(type, alternateIndex), store, alternateFormat, alternateIndex).build()

        fun toJson(store: StoreData, type: OutputType<String>, alternateFormat: Boolean) = appendFields(JsonOutput(type), store, alternateFormat, null).build()

    }

    /**
     * Cached for the plain JSON type without the alternate format; toOutput uses it only in that
     * case.
     */
    private val jsonValue by lazy(NONE) { formatter.toJson(this, OutputTypes.JSON, false) }

    fun toJson() = jsonValue

    fun toDisplayString() = displayValue

    /**
     * Orders by name ignoring case, whereas equals compares only the id, so two distinct stores
     * with the same name compare as 0.
     */
    override fun compareTo(other: Store) = this.name.compareTo(other.name, true)

    override fun equals(other: Any?) = when {
        other !is StoreData -> false
        this === other -> true
        else -> id == other.id
    }

    override fun hashCode() = id.hashCode()

    /**
     * Iterates the acquirer store entries in their reordered sequence.
     */
    override fun iterator() = acquirerStores.iterator()

    override fun <T : Any?> withIndex(builder: OutputBuilder<T>, alternate: Boolean, index: Int?) = formatter.appendFields(builder, this, alternate, index)

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T {
        val delegate = OutputUtil.delegate(type)
        // A non-alternate STRING returns the cached display text. Alternate or localised JSON is
        // rebuilt on each call because the cached JSON was built for plain JSON without the
        // alternate flag.
        return if (delegate == OutputTypes.STRING && !alternate)
            toDisplayString() as T
        else if (delegate == OutputTypes.JSON && (alternate || type is LocalisedOutputType)) {
            formatter.toJson(this, type as OutputType<String>, alternate) as T
        } else if (delegate == OutputTypes.JSON) {
            toJson() as T
        } else if (delegate == OutputTypes.JSON_OBJECT) {
            // Builds the localised JSON string by recursion and parses it into an object.
            toOutput(OutputTypes.JSON.localise(type), alternate, index, logLevel, tag).parseJson() as T
        } else if (delegate == OutputTypes.STRING || delegate == OutputTypes.SHORT_STRING) {
            formatter.describe(this) as T
        } else if (delegate == OutputTypes.CSV) {
            formatter.toCsv(this, type as OutputType<String>, alternate, index) as T
        } else if (delegate == OutputTypes.BUNDLE) {
            formatter.toBundle(this, type as OutputType<PersistableBundle>, alternate) as T
        } else {
            type.defaultOutput(this, alternate, index, logLevel, tag)
        }
    }

    override fun toString() = toDisplayString()

    companion object {

        // One stateless formatter is shared by every store.
        private val formatter = StoreFormatter()

    }


}
