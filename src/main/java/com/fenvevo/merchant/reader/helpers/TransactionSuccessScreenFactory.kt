/*
 * Collects the success-screen data from the current order and hands it to TxResultApi, which
 * returns the fragment. create combines transaction metadata, including receipt URLs from the
 * optional server-driven screen, with the total including tip, the currency and optional cash or
 * tip details. All order values are read through the orderModel getter.
 */
package com.fenvevo.merchant.reader.helpers

import com.fenvevo.android.logging.Log
import com.fenvevo.merchant.reader.models.OrderModel
import com.fenvevo.merchant.reader.models.PaymentMethod
import com.fenvevo.merchant.reader.serverdriven.model.Screen
import com.fenvevo.txresult.api.TransactionResultFragment
import com.fenvevo.txresult.api.TxResultApi
import com.fenvevo.txresult.api.model.AdditionalTransactionDetails
import com.fenvevo.txresult.api.model.CashAdditionalTransactionDetails
import com.fenvevo.txresult.api.model.TipAdditionalTransactionDetails
import com.fenvevo.txresult.api.model.TransactionMetaData
import com.fenvevo.txresult.api.model.TransactionSuccessScreenData
import java.math.BigDecimal
import javax.inject.Inject

class TransactionSuccessScreenFactory @Inject constructor(private val txResultApi: TxResultApi) {
    @JvmOverloads
    fun create(screenData: Screen? = null): TransactionResultFragment {
        val transactionMetaData = TransactionMetaData(
            orderModel.transaction.txCode,
            orderModel.transactionId,
            createReceiptUrlMap(screenData),
        )
        val additionalTransactionDetails = createAdditionalTransactionDetails()

        return txResultApi.createTransactionSuccessScreen(
            TransactionSuccessScreenData(
                transactionMetaData = transactionMetaData,
                totalAmount = calculateTotalAmount(),
                currencyCode = orderModel.currency,
                additionalTransactionDetails = additionalTransactionDetails,
            ),
        )
    }

    /**
     * The total includes the tip: for example, a gross of 10.00 plus a tip of 1.50 gives 11.50.
     */
    private fun calculateTotalAmount(): BigDecimal = orderModel.grossAmount
        .add(orderModel.totals.tipAmount())

    private fun createAdditionalTransactionDetails(): AdditionalTransactionDetails? = when {
        // Cash is checked first, so a cash payment that also has a tip gets cash details only, and
        // the tip is not shown separately.
        orderModel.paymentMethod == PaymentMethod.CASH -> createCashAdditionalTransactionDetails()
        orderModel.totals.tipAmount() != BigDecimal.ZERO -> createTipAdditionalTransactionDetails()
        else -> null
    }

    private fun createTipAdditionalTransactionDetails(): TipAdditionalTransactionDetails = TipAdditionalTransactionDetails(
        tipAmount = orderModel.totals.tipAmount(),
    )

    private fun createCashAdditionalTransactionDetails(): CashAdditionalTransactionDetails {
        val grossAmount = orderModel.grossAmount
        // Without a given amount the gross is used, so the change comes out as zero; otherwise,
        // for example, 20.00 given on a gross of 15.00 yields 5.00 change.
        val cashPaidByCustomer = orderModel.givenAmount ?: grossAmount.also {
            Log.w("No given amount, assuming gross amount as cash paid")
        }

        return CashAdditionalTransactionDetails(
            cashPaidByCustomer = cashPaidByCustomer,
            change = cashPaidByCustomer - grossAmount,
        )
    }

    /**
     * Returns an empty map when screenData is null or has no receipt_urls entry, and turns keys
     * and values into strings with toString.
     */
    private fun createReceiptUrlMap(screenData: Screen?): Map<String, String> =
        screenData?.getSuppInfo("receipt_urls", Map::class.java)?.mapKeys {
            it.key.toString()
        }?.mapValues {
            it.value.toString()
        }
            .orEmpty()

    /**
     * Fetched again through OrderModel.Instance() on each access, so one create call reads it
     * several times.
     */
    private val orderModel: OrderModel
        get() = OrderModel.Instance()
}
