/*
 * Builds the item that shows the merchant activation code: a fixed title, the code stored in
 * ReaderPreferencesManager as the subtitle, and the logo icon.
 */
package com.fenvevo.merchant.reader.ui.mapper

import android.content.Context
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.MerchantActivationCodeItem
import javax.inject.Inject

class MerchantActivationCodeMapper @Inject constructor(
    private val context: Context,
    private val readerPreferencesManager: ReaderPreferencesManager,
) {

    fun createActivationCodeMapper(): MerchantActivationCodeItem {
        return MerchantActivationCodeItem(
            title = context.getString(R.string.sumup_merchant_activation_code_title),
            subtitle = readerPreferencesManager.getActivationCode(),
            icon = R.drawable.vector_sumup_logo
        )
    }
}
