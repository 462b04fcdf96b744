package io.renbeza.client.transaction

import io.renbeza.client.LocalisedTexts
import io.renbeza.client.OutputType
import io.renbeza.client.RequestOptions
import io.renbeza.client.Tier
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.BatchType
import io.renbeza.client.domain.Country
import java.util.Locale

/**
 * Options for controlling elements of a transaction request.
 *
 */
interface TransactionRequestOptions : RequestOptions {

    /** If supplied to the card transaction request, this will be the batch type you request for this transaction. */
    var batchType: BatchType

    /** If supplied to the card transaction request, these will be the application ids you are willing to accept for identification of cards. */
    var applicationIds: Collection<Aid>?

    /** If supplied to the card transaction request, this will be the receipt you are requesting for this transaction. */
    var receipt: Tier

    /**
     * At ERROR level, code using this no longer compiles, so callers must move to appTexts.
     */
    @Deprecated(
        "As of 1.5.0, use TransactionRequestOptions.appTexts",
        ReplaceWith("appTexts[LocalisedTextIds.TEXT_CONFIRM_AMOUNT_CHANGE_LOYALTY]"),
        DeprecationLevel.ERROR
    )
    var appText: String?

    val appTexts: LocalisedTexts

    /**
     * Same as appText: ERROR level, so callers must move to appTitles.
     */
    @Deprecated(
        "As of 1.5.0, use TransactionRequestOptions.appTitles",
        ReplaceWith("appTitles[LocalisedTextIds.TEXT_CONFIRM_AMOUNT_CHANGE_LOYALTY]"),
        DeprecationLevel.ERROR
    )
    var appTitle: String?

    val appTitles: LocalisedTexts

    /**
     * This setting indicates whether International Currency and/or International Amounts
     * should be used for transact requests.
     *
     * If not set, then the deployed configuration will be used.
     */
    var amountIsoCodes: Boolean?

    /**
     * Locale of the card holder.
     *
     * @see RequestOptions.posLocale
     * @see RequestOptions.appLocale
     */
    var cardHolderLocale: Locale?

    /**
     * Card scheme selection preference of the transaction.
     */
    var cardSelection: Boolean?

    @Deprecated(
        "As of 1.7.2, use TransactionRequestOptions.getAppTexts().set(..)",
        ReplaceWith("getAppTexts().set(id, text)")
    )
    fun setAppText(id: Int, text: Int?): TransactionRequestOptions

    @Deprecated(
        "As of 1.7.2, use TransactionRequestOptions.getAppTexts().set(..)",
        ReplaceWith("getAppTexts().set(id, cardHolderLocale, text)")
    )
    /**
     * Without a locale, the String text is stored under the card holder locale as it stands at
     * call time.
     */
    fun setAppText(id: Int, text: String?) = setAppText(id, text, cardHolderLocale)

    @Deprecated(
        "As of 1.7.2, use TransactionRequestOptions.getAppTexts().set(..)",
        ReplaceWith("getAppTexts().set(id, locale, text)")
    )
    fun setAppText(id: Int, text: String?, locale: Locale?): TransactionRequestOptions

    @Deprecated(
        "As of 1.7.2, use TransactionRequestOptions.getAppTitles().set(..)",
        ReplaceWith("getAppTitles().set(id, title)")
    )
    fun setAppTitle(id: Int, title: Int?): TransactionRequestOptions

    @Deprecated(
        "As of 1.7.2, use TransactionRequestOptions.getAppTitles().set(..)",
        ReplaceWith("getAppTitles().set(id, cardHolderLocale, title)")
    )
    /**
     * Same as setAppText: the String title takes the card holder locale current at call time.
     */
    fun setAppTitle(id: Int, title: String?) = setAppTitle(id, title, cardHolderLocale)

    @Deprecated(
        "As of 1.7.2, use TransactionRequestOptions.getAppTitles().set(..)",
        ReplaceWith("getAppTitles().set(id, locale, title")
    )
    fun setAppTitle(id: Int, title: String?, locale: Locale?): TransactionRequestOptions

    @Deprecated(
        "As of 1.7.2, use TransactionRequestOptions.appTexts or extension methods",
        ReplaceWith("appTexts[id] = text")
    )
    fun appText(id: Int, text: Int?): TransactionRequestOptions {
        return setAppText(id, text)
    }

    @Deprecated(
        "As of 1.7.2, use TransactionRequestOptions.appTexts or extension methods",
        ReplaceWith("appTexts[id, locale] = text")
    )
    /**
     * The default locale is read from cardHolderLocale on each call, not fixed when the options
     * are built.
     */
    fun appText(id: Int, text: String?, locale: Locale? = cardHolderLocale): TransactionRequestOptions = setAppText(id, text, locale)

    @Deprecated(
        "As of 1.7.2, use TransactionRequestOptions.appTitles or extension methods",
        ReplaceWith("appTitles[id] = title")
    )
    fun appTitle(id: Int, title: Int?): TransactionRequestOptions {
        return setAppTitle(id, title)
    }

    @Deprecated(
        "As of 1.7.2, use TransactionRequestOptions.appTitles or extension methods",
        ReplaceWith("appTitles[id, locale] = title")
    )
    fun appTitle(id: Int, title: String?, locale: Locale? = cardHolderLocale): TransactionRequestOptions = setAppTitle(id, title, locale)

    /** Sets the card holder locale from a country code, optionally also as app and POS locale. */
    fun cardHolderLocale(countryCode: Any, appLocale: Boolean = true, posLocale: Boolean? = null) {
        // An unrecognised country code gives a null locale. It is still assigned, clearing any
        // earlier card holder locale, and the app locale too when appLocale is true.
        val locale = Country.Countries.get(countryCode)?.locale()
        this.cardHolderLocale = locale
        if (appLocale) setAppLocale(locale)
        // Null is treated like false; only an explicit true changes the POS locale.
        if (posLocale == true) setPosLocale(locale)
    }

    /**
     * Explicit overloads give callers without default arguments the same defaults: app locale set,
     * POS locale unchanged.
     */
    fun setCardHolderLocale(countryCode: Any) {
        cardHolderLocale(countryCode)
    }

    fun setCardHolderLocale(countryCode: Any, appLocale: Boolean) {
        cardHolderLocale(countryCode, appLocale)
    }

    fun setCardHolderLocale(countryCode: Any, appLocale: Boolean, posLocale: Boolean) {
        cardHolderLocale(countryCode, appLocale, posLocale)
    }

    /**
     * Abstract here, so every implementation must supply its own output conversion.
     */
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T

}
