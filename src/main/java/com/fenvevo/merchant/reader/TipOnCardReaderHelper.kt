/*
 * Decides whether tipping can be shown on a Solo card reader, and converts between order amounts
 * held as BigDecimal and whole minor-unit integers. Each conversion reads the gross amount from
 * the shared OrderModel instance and shifts the decimal point by the currency's decimal places.
 * The conversions therefore match the isTipOnDeviceAvailable check, which requires exactly 2
 * decimal places.
 */
package com.fenvevo.merchant.reader

import com.fenvevo.base.common.util.LocalMoneyFormatUtils
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.OrderModel
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.merchant.reader.util.StringUtils
import java.math.BigDecimal
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TipOnCardReaderHelper @Inject constructor(
    private val readerPreferencesManager: ReaderPreferencesManager,
    private val identityModel: IdentityModel
) {

    var showTipOnDevice = false

    /**
     * False unless the saved reader is a Solo, its saved software version passes the StringUtils
     * check against SUPPORTED_FROM_SOLO_VERSION, and the server currency has exactly 2 decimal
     * places.
     */
    val isTipOnDeviceAvailable: Boolean
        get() {
            if (readerPreferencesManager.savedReaderType != Reader.Type.SOLO) {
                return false
            }
            if (StringUtils.isLessThanSoftwareVersion(
                    SUPPORTED_FROM_SOLO_VERSION,
                    readerPreferencesManager.savedReaderMainSoftwareVersion
                )
            ) {
                return false
            }
            return if (decimalPlaces != 2) {
                false
            } else true

        }

    private val decimalPlaces: Int
        get() = LocalMoneyFormatUtils.getDecimalPlaces(identityModel.serverCurrencyCode)

    /**
     * Get 3 calculated rates from order amount
     *
     * @return an array of three elements with 10%, 15% and 20%
     */
    fun getCalculatedRates(): IntArray {
        val ten = getRateForPercentage(TEN_PERCENT_STRING)
        val fifteen = getRateForPercentage(FIFTEEN_PERCENT_STRING)
        val twenty = getRateForPercentage(TWENTY_PERCENT_STRING)
        return intArrayOf(ten, fifteen, twenty)
    }

    /**
     * Calculate rate from percentage string and order amount
     *
     * @param rate has to be as follows: 0.10
     * @return rate multiplied
     */
    private fun getRateForPercentage(rate: String): Int {
        // For example, gross 12.34 times 0.10 is 1.234, shifting two places gives 123.4, and toInt
        // truncates that to 123 minor units.
        return OrderModel.Instance()
            .getGrossAmount()
            .multiply(BigDecimal(rate))
            .movePointRight(decimalPlaces)
            .toInt()
    }

    fun getTotalAmount(): Int {
        return OrderModel.Instance()
            .getGrossAmount()
            .movePointRight(decimalPlaces)
            .toInt()
    }

    /**
     * Inverse of the conversions above: 150 minor units with 2 decimal places become a tip of
     * 1.50.
     */
    fun setTipAmount(amount: Int) {
        OrderModel.Instance()
            .setTipAmount(BigDecimal(amount).movePointLeft(decimalPlaces))
    }

    /**
     * True when the gross amount is below 10 in major units, for example 9.99.
     */
    fun shouldDoSmartTipping() = OrderModel.Instance()
        .getGrossAmount()
        .compareTo(BigDecimal(SMART_TIPPING_THRESHOLD)) < 0

    companion object {
        private const val SMART_TIPPING_THRESHOLD = 10
        private const val TEN_PERCENT_STRING = "0.10"
        private const val FIFTEEN_PERCENT_STRING = "0.15"
        private const val TWENTY_PERCENT_STRING = "0.20"
        const val SUPPORTED_FROM_SOLO_VERSION = "3.3.12.1"
    }
}
