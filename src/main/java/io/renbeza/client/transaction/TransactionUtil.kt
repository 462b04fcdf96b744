/*
 * Extension setters write localised texts and titles into a TransactionRequestOptions by numeric
 * id, and two constants bound the transaction failure codes. A String value given without a locale
 * falls back to cardHolderLocale. An Int value given without a locale uses the setter that takes
 * no locale. The Pair form splits a title and a text and sends each to appTitles or appTexts
 * according to its runtime type.
 */
@file:JvmName("TransactionUtil")
@file:JvmMultifileClass

package io.renbeza.client.transaction

import java.util.Locale

//
// LOCALISED TEXT
//

fun TransactionRequestOptions.set(id: Int, text: Int?) {
    appTexts.set(id, text)
}

@Deprecated("As of 1.7.2, use TransactionRequestOptions.set with locale", ReplaceWith("set[id, locale] = text"))
fun TransactionRequestOptions.set(id: Int, text: String?) {
    appTexts.set(id, cardHolderLocale, text)
}

fun TransactionRequestOptions.set(id: Int, locale: Locale?, text: Int?) {
    appTexts.set(id, locale, text)
}

fun TransactionRequestOptions.set(id: Int, locale: Locale?, text: String?) {
    appTexts.set(id, locale, text)
}

/**
 * Title and text are handled separately: ("Pay", 42) with locale null puts the title under
 * cardHolderLocale and the text through the locale-free Int setter.
 */
fun TransactionRequestOptions.set(id: Int, locale: Locale?, titleAndText: Pair<Any?, Any?>) {
    val (title, text) = titleAndText
    when (title) {
        is String -> if (locale != null) appTitles.set(id, locale, title) else appTitles.set(
            id,
            cardHolderLocale,
            title
        )
        is Int -> if (locale != null) appTitles.set(id, locale, title) else appTitles.set(
            id,
            title
        )
        // A null half is passed on as set(id, null); any other type throws
        // IllegalArgumentException, and a bad text throws only after the title has already been
        // written.
        null -> appTitles.set(id, null)
        else -> throw IllegalArgumentException("$locale: title !~ $title")
    }
    when (text) {
        is String -> if (locale != null) appTexts.set(id, locale, text) else appTexts.set(
            id,
            cardHolderLocale,
            text
        )
        is Int -> if (locale != null) appTexts.set(id, locale, text) else appTexts.set(id, text)
        null -> appTexts.set(id, null)
        else -> throw IllegalArgumentException("$locale: text !~ $text")
    }
}

fun TransactionRequestOptions.set(id: Int, titleAndText: Pair<Any?, Any?>) = set(id, null, titleAndText)

//
// FAILURE CODES
//

const val TRANSACTION_FAILURE_CODE_MIN = 1000
const val TRANSACTION_FAILURE_CODE_MAX = 1999
