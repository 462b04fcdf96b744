package com.fenvevo.base.common.util

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/** Formats amounts of money in a currency for the device's locale. */
object LocalMoneyFormatUtils {

    /** The currency's fraction digits (2 for EUR, 0 for JPY); 2 for an unknown currency. */
    @JvmStatic
    fun getDecimalPlaces(currencyCode: String?): Int =
        currency(currencyCode)?.defaultFractionDigits?.takeIf { it >= 0 } ?: DEFAULT_DECIMAL_PLACES

    @JvmStatic
    fun formatAmount(amount: BigDecimal, currencyCode: String?): String {
        val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
        currency(currencyCode)?.let { format.currency = it }
        val decimalPlaces = getDecimalPlaces(currencyCode)
        format.minimumFractionDigits = decimalPlaces
        format.maximumFractionDigits = decimalPlaces
        return format.format(amount)
    }

    private fun currency(currencyCode: String?): Currency? =
        currencyCode?.let { runCatching { Currency.getInstance(it) }.getOrNull() }

    private const val DEFAULT_DECIMAL_PLACES = 2
}
