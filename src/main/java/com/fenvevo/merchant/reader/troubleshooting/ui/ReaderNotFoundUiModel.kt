package com.fenvevo.merchant.reader.troubleshooting.ui

import com.fenvevo.merchant.reader.R

/**
 * Each model represents a different text showed in the "Reader not found" screen.
 *
 * @param title Title.
 * @param description Text description.
 * @param isHelpCtaVisible Indicates whether the Help CTA button is shown.
 * @param isNewSetupBtnVisible Indicates whether the secondary CTA button is shown.
 * @param canNavigateBack Indicates whether the activity can be navigate back.
 * @param readerImg The image of the reader.
 * @param primaryBtnText The text of the primary button.
 */
sealed class ReaderNotFoundUiModel(
    open val title: Int,
    open val description: Int,
    open val isHelpCtaVisible: Boolean,
    open val isNewSetupBtnVisible: Boolean,
    val canNavigateBack: Boolean,
    open val readerImg: Int,
    open val primaryBtnText: Int,
) {

    /**
     * Model used when the serial number of the reader is unknown. The secondary CTA button
     * is hidden and the activity can be navigated back.
     */
    data class ReaderWithUnknownSerialNumber(
        override val title: Int,
        override val description: Int,
        override val isHelpCtaVisible: Boolean,
        override val readerImg: Int,
        override val primaryBtnText: Int,
    ) : ReaderNotFoundUiModel(
        title = title,
        description = description,
        isNewSetupBtnVisible = false,
        isHelpCtaVisible = isHelpCtaVisible,
        canNavigateBack = true,
        readerImg = readerImg,
        primaryBtnText = primaryBtnText,
    )

    /**
     * Model used when the serial number of the reader is known. The primary button offers
     * a retry and the activity cannot be navigated back.
     */
    data class ReaderWithKnownSerialNumber(
        override val title: Int,
        override val description: Int,
        override val isHelpCtaVisible: Boolean,
        override val isNewSetupBtnVisible: Boolean,
        override val readerImg: Int
    ) : ReaderNotFoundUiModel(
        title = title,
        description = description,
        isNewSetupBtnVisible = isNewSetupBtnVisible,
        isHelpCtaVisible = isHelpCtaVisible,
        canNavigateBack = false,
        readerImg = readerImg,
        primaryBtnText = R.string.sumup_btn_retry
    )
}
