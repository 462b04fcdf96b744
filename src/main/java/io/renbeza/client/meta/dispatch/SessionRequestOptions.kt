/*
 * Holds the per-request settings a caller fills in before sending, keyed by the request's id.
 * Every setter returns the same object for chaining, and immutable() reports false, so nothing
 * here locks the options once the request is under way. POS data lives in a bundle made on first
 * use. The app's texts and titles each live in a private Texts store, which keeps literal strings
 * by locale apart from string-resource ids.
 */
package io.renbeza.client.meta.dispatch

import android.content.ComponentName
import android.os.PersistableBundle
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.LocalisedTexts
import io.renbeza.client.OutputType
import io.renbeza.client.Tier
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.BatchType
import io.renbeza.client.transaction.TransactionRequestOptions
import java.util.Locale

/**
 * The options of one request, set by the caller before the request is sent.
 */
class SessionRequestOptions(override val requestId: String) : TransactionRequestOptions {

    override var token: String? = null
    override var resumedDeadline: Long? = null
    override var switchBackTimeout: Long? = null
    @Deprecated("As of 1.7.2, use ProcessingAction.processingUpdates", ReplaceWith("processingUpdates"))
    override var processingUpdates: Boolean? = null
    override var appLocale: Locale? = null
    override var posLocale: Locale? = null
    override var posData: PersistableBundle? = null
    /**
     * Reads and writes posData itself, so both names share one bundle.
     */
    @Deprecated("As of 1.4.0, use RequestOptions.posData", ReplaceWith("posData"), level = DeprecationLevel.ERROR)
    override var appData: PersistableBundle?
        get() = posData
        set(value) { posData = value }
    override var compatibility: ClientCompatibility? = null
    override var activityToResume: ComponentName? = null
    override var batchType: BatchType = BatchType.of('0')
    override var applicationIds: Collection<Aid>? = null
    override var receipt: Tier = Tier.LOCAL
    @Deprecated("As of 1.5.0, use TransactionRequestOptions.appTexts", level = DeprecationLevel.ERROR)
    override var appText: String? = null
    @Deprecated("As of 1.5.0, use TransactionRequestOptions.appTitles", level = DeprecationLevel.ERROR)
    override var appTitle: String? = null
    override val appTexts: LocalisedTexts = Texts()
    override val appTitles: LocalisedTexts = Texts()
    override var amountIsoCodes: Boolean? = null
    override var cardHolderLocale: Locale? = null
    override var cardSelection: Boolean? = null

    /**
     * Creates the bundle on first use. A null value removes the key; Long, Int, Boolean and Double
     * keep their type. Anything else, such as a Float 1.5f, is stored as its string "1.5".
     */
    override fun posData(key: String, value: Any?) = apply {
        val data = posData ?: PersistableBundle().also { posData = it }
        when (value) {
            null -> data.remove(key)
            is Long -> data.putLong(key, value)
            is Int -> data.putInt(key, value)
            is Boolean -> data.putBoolean(key, value)
            is Double -> data.putDouble(key, value)
            else -> data.putString(key, value.toString())
        }
    }

    override fun setAppText(id: Int, text: Int?) = apply { appTexts.set(id, text) }

    override fun setAppText(id: Int, text: String?, locale: Locale?) = apply { appTexts.set(id, locale, text) }

    override fun setAppTitle(id: Int, title: Int?) = apply { appTitles.set(id, title) }

    override fun setAppTitle(id: Int, title: String?, locale: Locale?) = apply { appTitles.set(id, locale, title) }

    override fun immutable(): Boolean = false

    /**
     * Only the id, the three locales, the receipt tier and the batch type go into the output.
     */
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T =
            type.outputFrom(this, mapOf("requestId" to requestId, "appLocale" to appLocale, "posLocale" to posLocale,
                    "cardHolderLocale" to cardHolderLocale, "receipt" to receipt, "batchType" to batchType))

    /**
     * Texts by id and locale; a text id stands for a string resource of the payment app.
     */
    private class Texts : LocalisedTexts {

        // Literal texts, from locale to (text id to string); a null locale is stored under
        // Locale.ROOT.
        private val texts = HashMap<Locale, MutableMap<Int, String>>()

        // Maps a text id to a string-resource id. Setting null keeps the key, so contains(id)
        // still answers true.
        private val ids = HashMap<Int, Int?>()

        // Iterates only locales with literal texts; resource ids have no locale.
        override fun iterator() = texts.keys.iterator()

        override fun contains(id: Int) = ids.containsKey(id) || texts.values.any { it.containsKey(id) }

        // With fallback, any stored locale of the same language counts, so de_AT matches when only
        // de_DE is stored.
        override fun contains(locale: Locale, fallback: Boolean) = texts.containsKey(locale) || fallback && texts.keys.any { it.language == locale.language }

        override fun get(id: Int, locale: Locale, fallback: Boolean): String = get(locale, fallback)[id] ?: ""

        // Tries the exact locale first. With fallback it then takes the first same-language locale
        // in HashMap order, which is unspecified if several match; otherwise it returns an empty
        // map. Resource-id texts are not included.
        override fun get(locale: Locale, fallback: Boolean): Map<Int, String> =
                texts[locale] ?: (if (fallback) texts.entries.firstOrNull { it.key.language == locale.language }?.value else null) ?: emptyMap()

        override fun ids(): Set<Int> = ids.keys + texts.values.flatMap { it.keys }

        override fun set(id: Int, locale: Locale?, text: String?) {
            val key = locale ?: Locale.ROOT
            // Removing a text leaves its locale's map in place even when empty, so
            // contains(locale) stays true.
            if (text == null) texts[key]?.remove(id) else texts.getOrPut(key) { HashMap() }[id] = text
        }

        override fun set(id: Int, text: Int?) {
            ids[id] = text
        }

        // The locale is not used; resource ids are stored per text id only.
        override fun set(id: Int, locale: Locale?, text: Int?) {
            ids[id] = text
        }

    }

}
