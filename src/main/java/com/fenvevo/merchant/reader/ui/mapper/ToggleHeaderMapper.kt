/*
 * Builds the header item for the toggle that enables the card reader setting. The toggle's state
 * comes from the reader payment feature setting held in ReaderConfigurationModel, checked by
 * CardReaderTileHelper. The helper also decides whether the header is shown at all.
 */
package com.fenvevo.merchant.reader.ui.mapper

import android.content.Context
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.helpers.CardReaderTileHelper
import com.fenvevo.merchant.reader.models.CardReaderPageToggleHeaderItem
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel
import javax.inject.Inject

class ToggleHeaderMapper @Inject constructor(
    val context: Context,
    val cardReaderTileHelper: CardReaderTileHelper,
    private val readerConfigurationModel: ReaderConfigurationModel,
) {

    /**
     * Uses the generic title. The subtitle, toggle state and visibility are worked out the same
     * way in both builders.
     */
    fun createToggleHeader(): CardReaderPageToggleHeaderItem {
        return CardReaderPageToggleHeaderItem(
            title = context.getString(R.string.sumup_card_reader_setting_enable_generic),
            subtitle = context.getString(R.string.sumup_card_reader_setting_enable_subtitle),
            isToggleOn = cardReaderTileHelper.isSettingOn(readerConfigurationModel.getReaderPaymentFeatureSetting()),
            showToggleHeader = cardReaderTileHelper.shouldShowToggleHeader()
        )
    }

    /**
     * Differs from createToggleHeader only in its title string resource.
     */
    fun createToggleHeaderForBR(): CardReaderPageToggleHeaderItem {
        return CardReaderPageToggleHeaderItem(
            title = context.getString(R.string.sumup_card_reader_setting_enable_generic_br),
            subtitle = context.getString(R.string.sumup_card_reader_setting_enable_subtitle),
            isToggleOn = cardReaderTileHelper.isSettingOn(readerConfigurationModel.getReaderPaymentFeatureSetting()),
            showToggleHeader = cardReaderTileHelper.shouldShowToggleHeader()
        )
    }
}
