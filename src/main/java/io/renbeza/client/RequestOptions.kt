package io.renbeza.client

import android.content.ComponentName
import android.os.PersistableBundle
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Pos
import java.util.Locale

/**
 * Per-request options layered over the POS settings; also convertible to output through Output.
 */
interface RequestOptions : Pos, Output {

    /**
     * Read-only id of the request.
     */
    val requestId: String

    /**
     * The optional token of the request.
     */
    var token: String?

    /**
     * Optional deadline for resuming the request.
     */
    var resumedDeadline: Long?

    /**
     * Optional timeout for switching back.
     */
    var switchBackTimeout: Long?

    /**
     * Whether processing updates are wanted for the request.
     */
    @Deprecated("As of 1.7.2, use ProcessingAction.processingUpdates", ReplaceWith("processingUpdates"), level = DeprecationLevel.WARNING)
    var processingUpdates: Boolean?

    /**
     * The locale to use for the app for this request.
     */
    var appLocale: Locale?

    /**
     * Set the locale of the app on running this request by country
     * code. An unknown country code clears the locale.
     *
     * @see [Locale]
     * @see [appLocale]
     */
    fun appLocale(countryCode: Any?) {
        // Lookup by any key type accepted by Country.Countries; a miss gives null and clears the
        // locale instead of keeping the old one.
        appLocale = countryCode?.let { Country.Countries[it] }?.locale()
    }

    /**
     * Same as [appLocale] by country code.
     */
    fun setAppLocale(countryCode: Any?) {
        // Java-bean style alias so Java callers and property syntax can set the locale from a
        // country code.
        appLocale(countryCode)
    }

    /**
     * The locale to use for the POS for this request.
     */
    var posLocale: Locale?

    /**
     * Set the locale of POS on running this request by country
     * code. An unknown country code clears the locale.
     *
     * @see [Locale]
     * @see [posLocale]
     */
    fun posLocale(countryCode: Any?) {
        // As with appLocale, an unknown code sets posLocale to null.
        posLocale = countryCode?.let { Country.Countries[it] }?.locale()
    }

    /**
     * Same as [posLocale] by country code.
     */
    fun setPosLocale(countryCode: Any?) {
        // Java-bean style alias for posLocale by country code.
        posLocale(countryCode)
    }

    /**
     * Arbitrary app data for this request.
     */
    @Deprecated("As of 1.4.0, use RequestOptions.posData", ReplaceWith("posData"), level = DeprecationLevel.ERROR)
    var appData: PersistableBundle?

    /**
     * The POS data for this request.
     */
    override var posData: PersistableBundle?

    /**
     * The client compatibility to use for this request.
     */
    var compatibility: ClientCompatibility?

    /**
     * The component of the activity to resume.
     */
    var activityToResume: ComponentName?

    /**
     * Chainable setter for posData property
     *
     * @see [posData]
     */
    fun posData(key: String, value: Any?): RequestOptions

    /**
     * Whether these options are immutable.
     */
    override fun immutable(): Boolean

    /**
     * Convert these options to the given output [type].
     */
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T

}
