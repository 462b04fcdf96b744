/*
 * Holds the transaction-specific request options on top of the fields inherited from
 * RequestOptionsImpl, and serialises them all through one builder pipeline. Setters for
 * application IDs, batch type, card selection and receipt refuse changes once the inherited lock
 * level exceeds 0. Card-holder locale and amount ISO codes stay writable up to level 1. A locked
 * setter accepts only the value already held. Title and text stores are created lazily by their
 * getters and share the options' lock, and lock(level, copy) raises the level and can return a
 * fresh copy built by copyTo.
 */
package io.renbeza.client.meta.transaction

import android.app.Application
import android.os.PersistableBundle

import android.util.Log
import io.renbeza.client.Tier
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.BatchType
import io.renbeza.client.meta.dispatch.BundleOutput
import io.renbeza.client.meta.dispatch.CsvOutput
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.JsonOutput
import io.renbeza.client.meta.dispatch.LocalisedTextStore
import io.renbeza.client.meta.dispatch.OutputBuilder
import io.renbeza.client.meta.dispatch.RequestOptionsImpl
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.util.describe
import io.renbeza.client.transaction.TransactionRequestOptions

import java.util.Collections
import java.util.Locale

/**
 * Mutable request options that can be supplied when performing a transaction.
 */
@Suppress("unused")
internal open class RequestOptions2(
        private val application: Application,
        private val supportedLocales: Set<Locale>,
        private val defaultPosLocale: Locale,
        requestId: Ticket,
        log: Logger2? = null
) : RequestOptionsImpl(requestId, log), TransactionRequestOptions {

    /**
     * Every output format goes through fillBuilder, so a field added there appears in bundle, JSON
     * and CSV output alike.
     */
    companion object Format {

        // ---------------------------------------------------------------------------------------------

        fun <T> fillBuilder(builder: OutputBuilder<T>, options: RequestOptions2, alternate: Boolean, index: Int? = null): OutputBuilder<T> {
            // Starts from the base class's fields, then appends this class's own. The title and
            // text stores are read through peek and snapshotted, so serialising never creates a
            // store and an unset one appends null. Beyond the base call, alternate reaches only
            // the two store entries.
            return RequestOptionsImpl.CSV.fillBuilder(builder, options, alternate, index)
                    .append("cardHolderLocale", options.getCardHolderLocale(), false)
                    .append("applicationIds", options.getApplicationIds(), false)
                    .append("cardSelection", options.getCardSelection(), false)
                    .append("batchType", options.getBatchType(), false)
                    .append("amountIsoCodes", options.getAmountIsoCodes(), false)
                    .append("appTitles", options.peekAppTitles()?.snapshot(), false, alternate)
                    .append("appTexts", options.peekAppTexts()?.snapshot(), false, alternate)
        }

        // ---------------------------------------------------------------------------------------------

        fun buildBundle(options: RequestOptions2, alternate: Boolean): PersistableBundle {
            return fillBuilder(BundleOutput(), options, alternate).build()
        }

        // ---------------------------------------------------------------------------------------------

        fun describeCompact(options: RequestOptions2, alternate: Boolean): String {
            return fillBuilder(JsonOutput(), options, alternate).build()
        }

        // ---------------------------------------------------------------------------------------------

        fun describeIndexed(options: RequestOptions2, alternate: Boolean, index: Int?): String {
            // The same index is given both to the CsvOutput and to fillBuilder.
            return fillBuilder(CsvOutput(index = index), options, alternate, index).build()
        }

        // ---------------------------------------------------------------------------------------------

        fun describeFull(options: RequestOptions2, alternate: Boolean): String {
            // With alternate set, only compatibility and switch-back timeout are described, the
            // same text toShortString gives. Otherwise every option is listed, with the activity
            // shown by its class name.
            return if (alternate) {
                describeOptions(options)
            } else {
                options.describe("TransactionRequestOptions",
                        options.getCompatibility(),
                        options.getSwitchBackTimeout(),
                        options.getAppLocale(),
                        options.getCardHolderLocale(),
                        options.getApplicationIds(),
                        options.getCardSelection(),
                        options.getBatchType(),
                        options.getReceipt(),
                        options.getActivityToResume()?.className,
                        options.peekAppTitles(),
                        options.peekAppTexts(),
                        options.getPosData())
            }
        }

        // ---------------------------------------------------------------------------------------------

        fun describeOptions(options: RequestOptions2): String {
            return options.describe("TransactionRequestOptions",
                    options.getCompatibility(),
                    options.getSwitchBackTimeout())
        }
    }

    /**
     * Both stay null until getAppTitles or getAppTexts first runs. copyTo and fillBuilder read
     * them raw so that they do not create empty stores.
     */
    private var appTitles: LocalisedTextStore? = null
    private var appTexts: LocalisedTextStore? = null

    /**
     * Null means unset; getReceipt reports it as Tier.REMOTE.
     */
    private var receipt: Tier? = null

    /**
     * Raw value; readers go through explicitCardHolderLocale or getCardHolderLocale, which compare
     * it with appLocale.
     */
    private var cardHolderLocale: Locale? = null

    /**
     * Writes directly, skipping the lock-level check and synchronisation that setCardHolderLocale
     * applies.
     */
    fun setCardHolderOverride(locale: Locale?) {
        this.cardHolderLocale = locale
    }

    private var appLocale: Locale? = null

    /**
     * Unlike the guarded setters, this changes the value at any lock level.
     */
    fun setAppLocale2(locale: Locale?) {
        this.appLocale = locale
    }

    /**
     * Starts empty; setApplicationIds replaces it with an unmodifiable, deduplicated copy.
     */
    private var applicationIds: Collection<Aid> = setOf()

    /**
     * Null means not set, and copyTo carries across only non-null values.
     */
    private var cardSelection: Boolean? = null
    private var batchType: BatchType? = null
    private var amountIsoCodes: Boolean? = null

    override fun getAppTitle(): String? {
        // Reads entry 100 of the title store for the effective card-holder locale, creating the
        // store if it does not exist yet.
        val title = getAppTitles().get(100, getCardHolderLocale())
        // Single-title option is deprecated: warn whenever it holds a value
        val logger = log
        // Logs only when a logger is present, the value is non-null and level 5 is enabled; if
        // message returns null, nothing is logged.
        if (logger != null && title != null && logger.isEnabled(5)) {
            val message = logger.message("Request option is deprecated: '%s' = %s", "appTitle", title)
            if (message != null) {
                logger.log(logger.tag(), Log.WARN, message)
            }
        }
        return title
    }

    override fun getAppText(): String? {
        // Same lookup and warning as getAppTitle, against the text store.
        val text = getAppTexts().get(100, getCardHolderLocale())
        // Single-text option is deprecated: warn whenever it holds a value
        val logger = log
        if (logger != null && text != null && logger.isEnabled(5)) {
            val message = logger.message("Request option is deprecated: '%s' = %s", "appText", text)
            if (message != null) {
                logger.log(logger.tag(), Log.WARN, message)
            }
        }
        return text
    }

    /**
     * A null title is still written to entry 100 under the current card-holder locale, but it
     * produces no warning.
     */
    override fun setAppTitle(title: String?) {
        val titles = getAppTitles()
        val locale = getCardHolderLocale()
        val logger = log
        if (logger != null && title != null && logger.isEnabled(5)) {
            val message = logger.message("Request option is deprecated: '%s' = %s", "appTitle", title)
            if (message != null) {
                logger.log(logger.tag(), Log.WARN, message)
            }
        }
        titles.set(100, locale, title)
    }

    override fun setAppText(text: String?) {
        val texts = getAppTexts()
        val locale = getCardHolderLocale()
        val logger = log
        if (logger != null && text != null && logger.isEnabled(5)) {
            val message = logger.message("Request option is deprecated: '%s' = %s", "appText", text)
            if (message != null) {
                logger.log(logger.tag(), Log.WARN, message)
            }
        }
        texts.set(100, locale, text)
    }

    override fun setAmountIsoCodes(isoCodes: Boolean?) {
        val current = amountIsoCodes
        // Amount ISO codes freeze only above level 1. When frozen, repeating the held value passes
        // silently and a different one raises failure 310/240. Example: at level 2 holding true,
        // setting true passes and setting null fails.
        this.lock.apply {
            synchronized(this) {
                if (this.level > 1) {
                    if (isoCodes != current) {
                        FailureImpl(code = 310, subCode = 240, message = "request options locked: $isoCodes != $current").raiseFailureException()
                    }
                } else {
                    this@RequestOptions2.amountIsoCodes = isoCodes
                }
            }
        }
    }

    override fun setApplicationIds(applicationIds: Collection<Aid>) {
        val current = this.applicationIds
        // Freezes from level 1 up. The incoming collection is compared with the stored one by
        // equals. When unlocked, it is stored as a new unmodifiable set, so duplicates collapse
        // and later changes to the caller's collection are not seen.
        this.lock.apply {
            synchronized(this) {
                if (this.level > 0) {
                    if (applicationIds != current) {
                        FailureImpl(code = 310, subCode = 240, message = "request options locked: $applicationIds != $current").raiseFailureException()
                    }
                } else {
                    this@RequestOptions2.applicationIds = Collections.unmodifiableSet(applicationIds.toSet())
                }
            }
        }
    }

    override fun setBatchType(batchType: BatchType?) {
        val current = this.batchType
        // Same freeze rule as setApplicationIds: frozen from level 1, and same-value calls pass.
        this.lock.apply {
            synchronized(this) {
                if (this.level > 0) {
                    if (batchType != current) {
                        FailureImpl(code = 310, subCode = 240, message = "request options locked: $batchType != $current").raiseFailureException()
                    }
                } else {
                    this@RequestOptions2.batchType = batchType
                }
            }
        }
    }

    override fun setCardHolderLocale(locale: Locale?) {
        val current = explicitCardHolderLocale()
        // Freezes only above level 1. The held value is the explicit one, so a card-holder locale
        // equal to the app locale counts as null. With both set to fr at level 2, passing null is
        // accepted, while passing fr raises 310/240.
        this.lock.apply {
            synchronized(this) {
                if (this.level > 1) {
                    if (locale != current) {
                        FailureImpl(code = 310, subCode = 240, message = "request options locked: $locale != $current").raiseFailureException()
                    }
                } else {
                    this@RequestOptions2.cardHolderLocale = locale
                }
            }
        }
    }

    override fun setCardSelection(cardSelection: Boolean?) {
        val current = this.cardSelection
        // Same freeze rule as setApplicationIds.
        this.lock.apply {
            synchronized(this) {
                if (this.level > 0) {
                    if (cardSelection != current) {
                        FailureImpl(code = 310, subCode = 240, message = "request options locked: $cardSelection != $current").raiseFailureException()
                    }
                } else {
                    this@RequestOptions2.cardSelection = cardSelection
                }
            }
        }
    }

    override fun setReceipt(tier: Tier?) {
        val current = receipt
        // Same freeze rule as setApplicationIds; the raw field is compared, so an unset receipt
        // compares as null, not REMOTE.
        this.lock.apply {
            synchronized(this) {
                if (this.level > 0) {
                    if (tier != current) {
                        FailureImpl(code = 310, subCode = 240, message = "request options locked: $tier != $current").raiseFailureException()
                    }
                } else {
                    this@RequestOptions2.receipt = tier
                }
            }
        }
    }

    override fun getAmountIsoCodes(): Boolean? {
        synchronized(lock) { return amountIsoCodes }
    }

    override fun getApplicationIds(): Collection<Aid> {
        synchronized(lock) { return applicationIds }
    }

    override fun getBatchType(): BatchType? {
        synchronized(lock) { return batchType }
    }

    /**
     * The card holder locale, or `null` when it is the same as the app locale.
     */
    fun explicitCardHolderLocale(): Locale? {
        // Example: card-holder fr with app fr gives null, card-holder null with app de gives null,
        // and card-holder it with app de gives it.
        return if (cardHolderLocale == appLocale) {
            null
        } else {
            cardHolderLocale
        }
    }

    override fun getCardHolderLocale(): Locale? {
        // The explicit card-holder locale, otherwise the app locale, otherwise null when neither
        // is set.
        synchronized(lock) { return explicitCardHolderLocale() ?: appLocale }
    }

    /**
     * Raw app locale, without synchronisation or the card-holder fallback.
     */
    fun peekAppLocale(): Locale? {
        return appLocale
    }

    override fun getCardSelection(): Boolean? {
        synchronized(lock) { return cardSelection }
    }

    override fun getReceipt(): Tier {
        synchronized(lock) { return receipt ?: Tier.REMOTE }
    }

    /**
     * Unlike getAppTexts and getAppTitles, the peek readers return null instead of creating the
     * store.
     */
    fun peekAppTexts(): LocalisedTextStore? {
        synchronized(lock) { return appTexts }
    }

    fun peekAppTitles(): LocalisedTextStore? {
        synchronized(lock) { return appTitles }
    }

    override fun getAppTexts(): LocalisedTextStore {
        // Creates and caches the store under the lock, so concurrent first calls get one instance.
        // The text store is built with 256 as its last argument and the title store with 128.
        synchronized(lock) { return appTexts ?: LocalisedTextStore(application, supportedLocales, defaultPosLocale, lock, 256).also { appTexts = it } }
    }

    override fun getAppTitles(): LocalisedTextStore {
        synchronized(lock) { return appTitles ?: LocalisedTextStore(application, supportedLocales, defaultPosLocale, lock, 128).also { appTitles = it } }
    }

    /**
     * Each overload resolves its store through the getter, creating it if needed, and returns this
     * for chaining. The integer form uses the store's two-argument set; the string form also
     * passes a locale.
     */
    override fun setAppText(id: Int, text: Int?): RequestOptions2 {
        return apply {
            getAppTexts()[id] = text
        }
    }

    override fun setAppText(id: Int, text: String?, locale: Locale?): RequestOptions2 {
        return apply {
            getAppTexts()[id, locale] = text
        }
    }

    override fun setAppTitle(id: Int, title: Int?): RequestOptions2 {
        return apply {
            getAppTitles()[id] = title
        }
    }

    override fun setAppTitle(id: Int, title: String?, locale: Locale?): RequestOptions2 {
        return apply {
            getAppTitles()[id, locale] = title
        }
    }

    override fun lock(level: Int, copy: Boolean): RequestOptions2 {
        // The level is set on this instance's lock before any copy, so this object is locked
        // either way. The copy is built without the logger and receives its values through copyTo,
        // which calls the copy's own setters.
        lock.level = level
        return if (copy) {
            copyTo(RequestOptions2(application, supportedLocales, defaultPosLocale, requestKey))
        } else {
            this
        }
    }

    override fun copyTo(options: RequestOptionsImpl): RequestOptions2 {
        return super.copyTo(options).let {

            // The cast holds for the instance lock creates. Any other caller passing a different
            // RequestOptionsImpl gets a ClassCastException.
            it as RequestOptions2

            // Only values that differ from the defaults are pushed, so the target keeps its own
            // settings for the rest.
            if (getApplicationIds().isNotEmpty()) {
                it.setApplicationIds(getApplicationIds())
            }
            if (getCardSelection() != null) {
                it.setCardSelection(getCardSelection())
            }
            // getReceipt never returns null, so this branch always runs and the copy holds an
            // explicit receipt, which is Tier.REMOTE when none was set.
            if (getReceipt() != null) {
                it.setReceipt(getReceipt())
            }
            // Assigned directly, not through setCardHolderLocale, so the target's lock level is
            // not checked. Only a locale that differs from the app locale is copied.
            if (explicitCardHolderLocale() != null) {
                it.cardHolderLocale = explicitCardHolderLocale()
            }
            appLocale?.also { locale ->
                it.appLocale = locale
            }
            if (getAmountIsoCodes() != null) {
                it.setAmountIsoCodes(getAmountIsoCodes())
            }
            // The raw fields are tested so absent stores on this side are not created. The
            // target's getter creates its own store before the merge.
            if (appTitles?.isEmpty() == false) {
                it.getAppTitles().mergeFrom(getAppTitles())
            }
            if (appTexts?.isEmpty() == false) {
                it.getAppTexts().mergeFrom(getAppTexts())
            }
            if (getBatchType() != null) {
                it.setBatchType(getBatchType())
            }

            it
        }
    }

    // ---------------------------------------------------------------------------------------------

    override fun <T> appendTo(builder: OutputBuilder<T>, alternate: Boolean, index: Int?): OutputBuilder<T> {
        // Delegates to the companion so appendTo and the serialising methods below emit the same
        // fields in the same order.
        return Format.fillBuilder(builder, this, alternate, index)
    }

    override fun toString(alternate: Boolean): String {
        return describeFull(this, alternate)
    }

    override fun toShortString(): String {
        return describeOptions(this)
    }

    override fun toCsv(alternate: Boolean, index: Int?): String {
        return describeIndexed(this, alternate, index)
    }

    override fun toBundle(alternate: Boolean): PersistableBundle {
        return buildBundle(this, alternate)
    }

    override fun toJson(alternate: Boolean): String {
        return describeCompact(this, alternate)
    }

    // ---------------------------------------------------------------------------------------------
}
