/*
 * Holds a locale-bound map of field entries for a receipt template and turns raw values into
 * display text. Every write goes through a key normalized by normalizeFieldName, and put
 * increments a version counter whenever the stored entry changes. Values put while no localiser is
 * set are kept raw with localised false. setLocaliser later runs every stored entry through
 * format, so dates, times, amounts and currencies become text once a localiser arrives. The
 * lookup, getDisplay and resolve methods then read the localised names and values, falling back to
 * the field name with underscores turned into spaces.
 */
package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.FieldTemplate
import io.renbeza.client.meta.model.OptionalStyle
import io.renbeza.client.meta.model.StyleSpec.StyleState
import io.renbeza.client.meta.model.Table2
import io.renbeza.client.meta.model.VariableTrait
import java.util.Currency
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.Objects

/**
 * Implements FallbackFormatter itself, so one instance can act as the delegate of another.
 * Equality and hashing use only the locale and the entries, not transactionState, states or the
 * localiser.
 */
class FieldValues @JvmOverloads constructor(
    val locale: Locale,
    val transactionState: TransactionStatus,
    val states: Set<StyleState>? = null,
    data: Map<String, FieldValue>? = null,
    private val delegate: FallbackFormatter? = null,
    localiser: Localiser? = null
) : FallbackFormatter, Iterable<String> {

    /**
     * Takes the locale from the localiser, so the two always match as setLocaliser requires.
     */
    @JvmOverloads
    constructor(
        localiser: Localiser,
        transactionState: TransactionStatus = TransactionStatus.UNKNOWN,
        states: Set<StyleState>? = null,
        data: Map<String, FieldValue>? = null,
        delegate: FallbackFormatter? = null
    ) : this(localiser.locale, transactionState, states, data, delegate, localiser)

    /**
     * Set here or later by setLocaliser, which refuses to replace it with a different localiser.
     */
    private var currentLocaliser: Localiser? = localiser

    val localiser: Localiser? get() = currentLocaliser

    /**
     * mutableMapOf keeps insertion order, so keys, iteration, missingFields and keysNotIn list
     * fields in the order they were first put.
     */
    private val data = mutableMapOf<String, FieldValue>()

    /**
     * Volatile so that version read on another thread sees the latest count.
     */
    @Volatile
    private var modCount: Int = 0

    val version: Int get() = modCount

    /**
     * Must stay below the declarations of currentLocaliser and data, because putAll here formats
     * through the localiser and writes into the map; both would still be uninitialized if this
     * block moved above them. Inside this block, data is the constructor parameter and not the
     * property.
     */
    init {
        // A TransactionStatus passed among states fails with IllegalArgumentException, since
        // transaction status belongs in transactionState.
        states?.forEach { require(it !is TransactionStatus) { "!$it" } }
        if (data != null) putAll(data)
    }

    /**
     * Built on the first non-null applyTo target and reused afterwards; the NONE mode puts no lock
     * around that first access.
     */
    private val builder: AnnotationInjector by lazy(LazyThreadSafetyMode.NONE) { AnnotationInjector(this) }

    /**
     * Computed once from isRtl(locale); isForeignLocale is always its negation.
     */
    private val defaultLocale: Boolean = isRtl(locale)

    private val foreignLocale: Boolean = !defaultLocale

    /**
     * The copy gets its own map filled through putAll, so localised entries are reused as they are
     * and unlocalised ones are formatted again with the same localiser. The copy's version counts
     * only the puts made while copying.
     */
    @JvmOverloads
    fun copyWith(
        transactionState: TransactionStatus = this.transactionState,
        states: Set<StyleState>? = this.states
    ): FieldValues =
        FieldValues(
            locale = locale,
            transactionState = transactionState,
            states = states,
            data = data,
            delegate = delegate,
            localiser = localiser
        )

    /**
     * A null name leaves the entry untouched. With no existing entry, a localised entry with this
     * name and a null value is stored. Otherwise the old value, localised flag and format are kept
     * and only the name changes, without passing through format.
     */
    operator fun set(field: String, name: String?): FieldValues {
        if (name != null) {
            val old = getEntry(field)
            put(field, if (old == null) FieldValue(name, null, true) else FieldValue(
                name = name,
                value = if (old.localised) old.localisedValue else old.rawValue,
                localised = old.localised,
                format = old.format
            ))
        }
        return this
    }

    fun applyTo(target: Any?): FieldValues {
        target?.let { builder.collect(it) }
        return this
    }

    val keys: Set<String> get() = data.keys

    override fun iterator(): Iterator<String> =
        data.keys.iterator()

    /**
     * Removes straight from the map, so version is not incremented.
     */
    fun remove(field: VariableTrait) {
        data.remove(normalizeFieldName(field.variable))
    }

    fun getValue(field: String): String? =
        getEntry(field)?.localisedValue

    /**
     * Runs [block] on a non-null receiver, returning null when the receiver is null or the block throws.
     */
    fun <S, T> S?.tryLet(block: (S) -> T): T? =
        try {
            this?.let(block)
        } catch (e: Exception) {
            null
        }

    val isDefaultLocale get() = defaultLocale

    val isForeignLocale get() = foreignLocale

    /**
     * Returns null for a field not in data. A non-null ignore is returned only for entries stored
     * with format 1. Otherwise useValue fields give the localised value and the others give the
     * localised name. Example: for TOTAL_DUE with no stored name the result is "TOTAL DUE", or
     * null when the field has the OptionalStyle trait; a stored name of "N/A" gives "".
     */
    fun lookup(field: FieldTemplate, ignore: String?): String? {
        val fieldName = normalizeFieldName(field.fieldName)
        if (fieldName !in data) return null
        val value = getEntry(fieldName) ?: return if (!field.useValue && !field.hasTrait(OptionalStyle.name)) fieldName.replaceUnderscores() else null
        val localisedName = value.localisedName
        val localisedValue = value.localisedValue
        val format = value.format
        // entries with format 1 yield the caller's fallback
        if (ignore != null && format == 1) return ignore
        if (field.useValue) return localisedValue
        if (localisedName == null) return if (field.hasTrait(OptionalStyle.name)) null else fieldName.replaceUnderscores()
        return localisedName
    }

    fun getText(field: FieldTemplate): String? =
        lookup(field, null)

    /**
     * Throws NullPointerException for null, IllegalArgumentException when the locale differs, and
     * IllegalStateException when a different localiser is already set; setting the same one again
     * is allowed. The closing putAll passes every stored entry back through put, so entries that
     * are still unlocalised are formatted now, and version moves for each entry that changes.
     */
    infix fun setLocaliser(localiser: Localiser?) {
        if (localiser == null) throw NullPointerException("!localiser")
        require(locale == localiser.locale) { "$locale != ${localiser.locale}" }
        if (this.localiser != null && this.localiser != localiser)
            error("${this.localiser} != $localiser")
        currentLocaliser = localiser
        putAll(data)
    }

    /**
     * The result of withTemplate goes through setLocaliser, so it must have this locale and, if a
     * localiser is already set, be equal to it.
     */
    fun localiseTemplate(localiser: Localiser, template: Table2? = null): FieldValues =
        localiser.withTemplate(template).let { setLocaliser(it); this }

    fun getEntry(field: String) = data[normalizeFieldName(field)]

    /**
     * Falls back on the field as given, not normalized, with underscores shown as spaces.
     */
    fun getDisplay(field: String): String =
        getEntry(field)?.localisedName ?: field.replaceUnderscores()

    fun getValueOr(field: String, ignore: String?): String? =
        getEntry(field)?.localisedValue ?: ignore

    /**
     * Block names are compared with the stored keys as they are, without normalizeFieldName.
     */
    fun missingFields(template: Table2): List<String> {
        return LinkedList<String>().also {
            template.blockNames.forEach { field ->
                if (field !in data) it += field
            }
        }
    }

    fun keysNotIn(template: Table2): List<String> {
        return LinkedList<String>().also {
            val w = template.blockNames
            data.keys.forEach { field ->
                if (field !in w) it += field
            }
        }
    }

    /**
     * A non-null String value makes the entry localised at once. A null value gives an unlocalised
     * entry whose localisedValue is "" until a localiser formats it.
     */
    fun putWithValue(field: String, value: String?): FieldValues =
        putRawWithFormat(field, null, 0, value)

    fun putWithValue(field: String, value: String?, format: Int): FieldValues =
        putRawWithFormat(field, null, format, value)

    fun putRaw(field: String, name: String?, value: String?): FieldValues =
        putRawWithFormat(field, name, 0, value)

    fun putRawWithFormat(field: String, name: String?, format: Int, value: String?): FieldValues =
        put(field, FieldValue(name, value, format))

    /**
     * Picks a branch by field name. Without a localiser the value is kept raw and the entry
     * unlocalised, except that a null value always becomes a localised "". Example: for DATE, a
     * Date becomes its epoch milliseconds and then localiser.formatTime text, an Int 42 first
     * becomes 42L, a String passes unchanged, and any other type gives a localised null value.
     */
    override fun format(field: String, name: Any?, value: Any?, format: Int): FieldValue {
        val localiser = localiser

        val (newValue, localised) = if (value == null)
            "" to true
        else if (field == "DATE") {
            if (localiser == null) value to false
            else {
                val time = when (value) {
                    is Date -> value.time
                    is Number -> value.toLong()
                    is String -> value
                    is Localiser.Timed -> localiser.formatTime(value.time, value.formatHint(localiser))
                    else -> null
                }
                ((time as? Long)?.let { localiser.formatTime(it) } ?: time as? String) to true
            }
        } else if (field == "TIME") {
            if (localiser == null) value to false
            else {
                val time = when (value) {
                    is Date -> value.time
                    is Number -> value.toLong()
                    is String -> value
                    is Localiser.Timed -> localiser.time(value.time, value.formatHint(localiser))
                    else -> null
                }
                ((time as? Long)?.let { localiser.time(it) } ?: time as? String) to true
            }
        } else if (field.startsWith("AMOUNT")) {
            // Matches every field starting with AMOUNT. Only Amount2 values are formatted; Strings
            // pass through and other types become null.
            if (localiser != null) {
                (if (value is Localiser.Amount2) localiser.formatAmount(value) else value as? String) to true
            } else value to false
        } else if (field.startsWith("MONETARY_VALUE")) {
            if (localiser != null) {
                (if (value is Localiser.Amount2) localiser.formatCurrency(value.value, value.currency, 0) else value as? String) to true
            } else value to false
        } else if (field == "CURRENCY") {
            // The currency is resolved even without a localiser, but then only the raw value is
            // kept. A String must be an ISO 4217 code, because Currency.getInstance throws for
            // anything else and the value becomes null. Example: "EUR" gets currencyLabel text,
            // while "euro" gives null.
            val currency = when (value) {
                is Localiser.Amount2 -> value.currency
                is String -> try {
                    Currency.getInstance(value)
                } catch (e: Exception) {
                    null
                }
                is Currency -> value
                else -> null
            }
            (if (localiser == null) value else if (currency != null) localiser.currencyLabel(currency) else null) to (localiser != null)
        } else if (localiser == null) {
            value to false
        } else {
            (when (value) {
                is Localiser.Amount2 -> localiser.formatCurrency(value.value, value.currency)
                is Currency -> localiser.currencyLabel(value)
                is Localiser.Timed -> localiser.formatTime(value.time, value.formatHint(localiser))
                else -> {
                    // a result from the delegate is used as is
                    delegate?.let { postprocess ->
                        try {
                            postprocess.format(field, name, value, format)
                        } catch (e: Exception) {
                            null
                        }
                    }?.let { return it }
                    // Reached when there is no delegate, or when the delegate threw. A successful
                    // delegate result returns from format directly, so its name also skips
                    // valueText.
                    localiser.valueText2(field, value)
                }
            }) to true
        }
        // The name is replaced by localiser.valueText only when that returns non-null.
        return FieldValue(
            name = (if (localiser != null) localiser.valueText(field, name) else null) ?: name,
            value = newValue,
            localised = localised,
            format = format
        )
    }

    /**
     * Example: resolveValue("TAX", "TAX_2", "-") gives the TAX_2 value if stored, else the TAX
     * value, else "-".
     */
    fun resolveValue(field: String, normalizedVariant: String?, ignore: String?): String? =
        normalizedVariant?.let { getEntry(it)?.localisedValue }
            ?: getEntry(field)?.localisedValue
            ?: ignore

    /**
     * Never returns null. Example: with variant null and nothing stored for TAX_RATE, the result
     * is "TAX RATE".
     */
    fun resolve(field: String, normalizedVariant: String?): String =
        normalizedVariant?.let { getEntry(it)?.localisedName }
            ?: getEntry(field)?.localisedName
            ?: normalizedVariant?.replaceUnderscores()
            ?: field.replaceUnderscores()

    fun putWithName(field: String, name: Any?, value: Any?): FieldValues =
        put(field, format(field, name, value, 0))

    fun putWithFormat(field: String, value: Any?, format: Int): FieldValues =
        put(field, format(field, null, value, format))

    fun putNamedWithFormat(field: String, name: Any?, format: Int, value: Any?): FieldValues =
        put(field, format(field, name, value, format))

    /**
     * A null map does nothing; null keys are skipped here, and set skips null names.
     */
    fun putNames(names: Map<out String?, String?>?): FieldValues {
        names?.forEach { (k, v) -> if (k != null) set(k, v) }
        return this
    }

    /**
     * Writes the map directly, bypassing format, and leaves version unchanged. A non-null value
     * becomes a localised entry with no name.
     */
    fun setField(field: VariableTrait, value: String?) {
        val fieldName = normalizeFieldName(field.variable)
        if (value == null) data.remove(fieldName)
        else data[fieldName] = FieldValue(value)
    }

    /**
     * Add the given key and value to the state, replacing any previous value mapped to the same field.
     * The version is incremented when the mapped value changes.
     */
    fun put(field: String, localised: FieldValue): FieldValues {
        // The version only moves when the stored entry differs by FieldValue.equals, so re-putting
        // an equal entry leaves it unchanged; data is keyed by normalizeFieldName, as lookups are.
        if (data.put(normalizeFieldName(field), localised) != localised) modCount++
        return this
    }

    /**
     * Kotlin picks this overload only when the argument's static type is not FieldValue, so a
     * FieldValue typed as Any? is formatted as a plain value rather than stored.
     */
    fun put(field: String, value: Any?): FieldValues {
        return putWithFormat(field, value, 0)
    }

    /**
     * Null keys and null values are skipped. Localised entries are stored unchanged under the
     * normalized key, and the others are rebuilt by format from their rawName, rawValue and
     * format.
     */
    fun putAll(data: Map<out String?, FieldValue?>): FieldValues = apply {
        data.forEach { (field, value) ->
            if (field != null && value != null) {
                var format = value.format
                val localised = value.localised
                val normalizedField = normalizeFieldName(field)
                put(
                    normalizedField,
                    if (localised) value else format(
                        field = normalizedField,
                        name = value.rawName,
                        value = value.rawValue,
                        format = format
                    )
                )
            }
        }
    }

    /**
     * Matches equals, which also compares only locale and entries.
     */
    override fun hashCode() = Objects.hash(locale, data)

    override fun equals(other: Any?): Boolean = when {
        other is FieldValues -> this === other || (locale == other.locale && data == other.data)
        else -> false
    }

    /**
     * Example: "en_US*:UNKNOWN={...}", where the star shows that no localiser is set.
     */
    override fun toString(): String = "$locale${if (localiser == null) "*" else ""}:$transactionState=$data"

    private fun String.replaceUnderscores() = replace("_", " ")


    /**
     * Holds either raw or localised parts, chosen by localised. A localised entry keeps name and
     * value as text and drops the raw parts, while an unlocalised one keeps the raw parts, with
     * localisedName null and localisedValue "". The (value, format) constructor always localises
     * and sets no name; the (name, value, format) one localises only when value is a CharSequence.
     */
    class FieldValue @JvmOverloads constructor(
        name: Any?,
        value: Any?,
        val localised: Boolean, val format: Int = 0
    ) {
        @JvmOverloads
        constructor(value: Any?, format: Int = 0): this(null, value, true, format)

        @JvmOverloads
        constructor(name: Any?, value: Any?, format: Int = 0): this(name, value, (value is CharSequence), format)

        val rawName: Any? =
            if (localised) null else name

        val rawValue: Any? =
            if (localised) null else value

        private val localisedNameRaw: String? =
            if (localised && name != null) name.toString() else null

        // Strings are passed through trimText with new lines kept, and other values use toString.
        private val localisedValueRaw: String? =
            if (localised) when (value) {
                null -> null
                is String -> trimText(value, keepNewLines = true)
                else -> value.toString()
            } else ""

        // "N/A" in any letter case reads back as "", for both name and value.
        val localisedName: String? get() =
            if (localisedNameRaw.equals("N/A", ignoreCase = true)) "" else localisedNameRaw

        val localisedValue: String? get() =
            if (localisedValueRaw.equals("N/A", ignoreCase = true)) "" else localisedValueRaw

        // Leaves format out of the hash even though equals checks it, which keeps the two
        // consistent. Equality ignores rawName and rawValue, so two unlocalised entries with the
        // same format compare equal, and put then leaves version unchanged.
        override fun hashCode() = Objects.hash(localisedName, localisedValue, localised)

        override fun equals(other: Any?): Boolean = when {
            other is FieldValue -> this === other || (localisedName == other.localisedName && localisedValue == other.localisedValue && localised == other.localised && format == other.format)
            else -> false
        }

        // Example: a localised entry named Total with value 9.50 and format 1 prints
        // "Total=9.50*".
        override fun toString(): String =
            when {
                localised -> "$localisedName=$localisedValue"
                else -> "$rawName?=$rawValue"
            }.let { if (format == 0) it else "$it*" }
    }
}
