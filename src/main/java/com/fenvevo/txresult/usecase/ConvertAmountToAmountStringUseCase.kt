/*
 * Formats a BigDecimal amount for the given currency code by delegating directly to
 * LocalMoneyFormatUtils.formatAmount.
 */
package com.fenvevo.txresult.usecase

import com.fenvevo.base.common.util.LocalMoneyFormatUtils
import java.math.BigDecimal
import javax.inject.Inject

class ConvertAmountToAmountStringUseCase @Inject constructor() {

    operator fun invoke(amount: BigDecimal, currency: String): String {
        return LocalMoneyFormatUtils.formatAmount(amount, currency)
    }
}
